package co.fentenex.game.ad.provider;

import java.util.UUID;

/**
 * An ad a network has loaded. Its id is the token the ad log knows it by. Networks that hold the
 * loaded ad themselves hand back an empty one.
 */
public class Ad {
    private final String adId = UUID.randomUUID().toString();

    public static Ad empty() {
        return new Ad();
    }

    public String getAdId() {
        return adId;
    }
}
