package co.fentenex.game.directiab;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "co.fentenex.game.directiab";
  public static final String BUILD_TYPE = "release";
}
