package co.abrtech.game.core.helper;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "FenteNex";

    /**
     * True when debug logging is switched on for the runtime's tag (adb shell setprop
     * log.tag.FenteNex DEBUG).
     */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
