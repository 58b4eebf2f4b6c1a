/*
 * Wraps an ad's show callback so that each outcome except the ad opening is first posted to the
 * ad-log endpoint and then passed on unchanged. logged reads the zone, provider and ad token once,
 * when the wrapper is made, and every later log for that show reuses them. sendAdLog builds a JSON
 * log body and gives it to the shared HTTP request manager. The HTTP callback only writes the
 * result or the failure to the debug log, so a failed log never reaches the caller's callback.
 */
package co.fentenex.game.ad.provider;

import co.fentenex.game.ad.callback.internal.AdShowCallback;
import co.fentenex.game.ad.request.AdLogRequest;
import co.fentenex.game.ad.request.AdLogStatus;
import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.callback.HttpCallback;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.http.HttpResponse;

import java.io.IOException;

public class AdLogger {
    private static final String TAG = "AdLogHelper";

    /**
     * Passes a show's outcomes on to the callback and posts each one to the ad log with the zone,
     * the provider and the ad's token.
     */
    static AdShowCallback logged(final AdRequest2 request, final AdShowCallback callback) {
        final String zoneId = request.getName();
        final String provider = request.getZoneProviderInfo().getProvider();
        // The token is null when the request has no ad yet, and the log is still sent with a null
        // token.
        final String token = request.getAd() == null ? null : request.getAd().getAdId();
        return new AdShowCallback() {
            @Override
            public void onAdOpened() {
                // Opening is forwarded without a log entry.
                callback.onAdOpened();
            }

            @Override
            public void onAdClosed(AdRequest2 adRequest, boolean completed) {
                // The log goes out before the caller is told, so a callback that throws cannot
                // stop the log being sent.
                sendAdLog(zoneId, provider, token, AdLogStatus.Closed, String.valueOf(completed));
                callback.onAdClosed(adRequest, completed);
            }

            @Override
            public void onRewarded(AdRequest2 adRequest, String reward) {
                sendAdLog(zoneId, provider, token, AdLogStatus.Reward, reward);
                callback.onRewarded(adRequest, reward);
            }

            @Override
            public void onShowFailed(int errorCode, String message) {
                // For example, errorCode 3 with message "timeout" is logged as "3: timeout".
                sendAdLog(zoneId, provider, token, AdLogStatus.Error, errorCode + ": " + message);
                callback.onShowFailed(errorCode, message);
            }
        };
    }

    /**
     * Each field is copied straight onto the log request, so nulls pass through as they are.
     */
    static void sendAdLog(String zoneId, String provider, String token, AdLogStatus status, String message) {
        AdLogRequest adLogRequest = new AdLogRequest();
        adLogRequest.setAbrZoneId(zoneId);
        adLogRequest.setAdProvider(provider);
        adLogRequest.setAdToken(token);
        adLogRequest.setStatus(status);
        adLogRequest.setMessage(message);
        HttpRequest httpRequest = new HttpRequest()
                .post("https://sdkapi.example/api/ad/log/new")
                .body(JsonHelper.getGson().toJson(adLogRequest));
        // Neither branch reports back to the caller, so a lost log entry is visible only in the
        // debug log.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogHelper.d(TAG, "Sending ad log failed, message: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(HttpResponse response) throws IOException {
                LogHelper.d(TAG, "Ad log result: " + response.getBody().string());
            }
        };
        FenteNex.getFenteNexManager().getHttpRequestManager().executeRequest(httpRequest, httpCallback);
    }
}
