/*
 * Builds the three managers around one shared HttpRequestManager, so config, runtime info and
 * analytics all use a single OkHttp client. They are published through a static singleton. Each
 * start call replaces the singleton and begins an asynchronous config fetch; getFenteNexManager
 * returns null until start has run.
 */
package co.abrtech.game.core;

import android.content.Context;

import co.abrtech.game.core.manager.AnalyticsManager;
import co.abrtech.game.core.manager.HttpRequestManager;
import co.abrtech.game.core.manager.RuntimeInfoManager;

/**
 * The runtime's entry point: one manager per process, created by AbrApplication at start.
 */
public class FenteNex {
    private static FenteNex manager;

    private final HttpRequestManager httpRequestManager;
    private final RuntimeInfoManager runtimeInfoManager;
    private final AnalyticsManager analyticsManager;

    private FenteNex(Context context) {
        // Created first because both managers built after it take it.
        httpRequestManager = new HttpRequestManager();
        runtimeInfoManager = new RuntimeInfoManager(context, httpRequestManager);
        analyticsManager = new AnalyticsManager(httpRequestManager);
    }

    /**
     * Creates the manager and fetches the config from the server.
     */
    static synchronized void start(Context context) {
        // The application context is used so that no manager keeps an activity alive.
        manager = new FenteNex(context.getApplicationContext());
        manager.runtimeInfoManager.getConfigManager().fetchConfig();
    }

    public static FenteNex getFenteNexManager() {
        return manager;
    }

    public HttpRequestManager getHttpRequestManager() {
        return httpRequestManager;
    }

    public RuntimeInfoManager getRuntimeInfoManager() {
        return runtimeInfoManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
