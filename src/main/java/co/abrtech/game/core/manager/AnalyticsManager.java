/*
 * Serializes each report with the shared Gson and POSTs it asynchronously through
 * HttpRequestManager, then moves on without waiting. A network failure is only logged. Any
 * response, including an error status, is ignored.
 */
package co.abrtech.game.core.manager;

import co.abrtech.game.core.analytics.event.IabAnalyticsEvent;
import co.abrtech.game.core.callback.HttpCallback;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.http.HttpResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends purchase events and errors to the server.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    private static final String EVENT_URL = "https://sdkapi.example/api/analytics/event";
    private static final String ERROR_URL = "https://sdkapi.example/api/analytics/error";

    private final HttpRequestManager httpRequestManager;

    public AnalyticsManager(HttpRequestManager httpRequestManager) {
        this.httpRequestManager = httpRequestManager;
    }

    public void reportEvent(IabAnalyticsEvent event) {
        // A null event is dropped without sending anything.
        if (event != null) {
            send(EVENT_URL, event);
        }
    }

    public void reportError(String message, Exception exception) {
        Map<String, String> error = new HashMap<>();
        error.put("message", message);
        // With Gson's default settings, null map values are not written, so a null exception or
        // message leaves that key out of the JSON.
        error.put("exception", exception == null ? null : exception.toString());
        send(ERROR_URL, error);
    }

    private void send(String url, Object body) {
        httpRequestManager.executeRequest(new HttpRequest().post(url).body(JsonHelper.getGson().toJson(body)), new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogHelper.e(TAG, "Failed to report: " + e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response) {
            }
        });
    }
}
