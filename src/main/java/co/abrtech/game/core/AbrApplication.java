/*
 * Publishes itself through a static field set in onCreate, keeps the most recently created or
 * resumed activity, and then starts the FenteNex runtime. getInstance returns null until onCreate
 * has run, so SharedPrefHelper and any other reader must come after it.
 */
package co.abrtech.game.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The host app's Application, named in the manifest: starts the runtime and tracks the activity
 * in front, held weakly.
 */
public class AbrApplication extends Application {
    private static AbrApplication instance;
    /**
     * Held weakly so the tracking never keeps a finished activity alive. It starts out empty, so
     * getCurrentActivity returns null before any activity exists.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static AbrApplication getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one being tracked. For example,
                // if B resumes and then A is destroyed, B stays current.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
        // instance and the lifecycle callbacks are already in place when the runtime starts.
        FenteNex.start(this);
    }
}
