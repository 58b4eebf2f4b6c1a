/*
 * Stand-in for the AppBrain SDK (not the real one): only the members this project calls. A
 * preload or banner request fills and a show presents and dismisses; AppBrain.fill = false makes
 * them fail.
 */
package com.appbrain;

import android.os.Handler;
import android.os.Looper;

public class AppBrain {
    public static boolean fill = true;
    static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
