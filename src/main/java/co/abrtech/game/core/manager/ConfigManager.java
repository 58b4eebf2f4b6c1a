/*
 * fetchConfig sends an asynchronous GET. A successful, non-null result is posted to the main
 * looper, where it replaces config and is passed to observers as the notifyObservers argument.
 * config is volatile and is only ever replaced whole, so a reader on any thread sees either the
 * empty default or a complete new object.
 */
package co.abrtech.game.core.manager;

import android.os.Handler;
import android.os.Looper;

import co.abrtech.game.core.callback.AbrSimpleCallback;
import co.abrtech.game.core.callback.SimpleCallback;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.response.ErrorResponse;
import co.abrtech.game.core.response.GeneralResponse;

import java.util.Observable;

/**
 * Holds the app's config. It is empty until the server answers; then, on the main thread, the
 * new config is taken and observers are told.
 */
public class ConfigManager extends Observable {
    private static final String TAG = "ConfigManager";
    private static final String CONFIG_URL = "https://sdkapi.example/api/config";

    private final HttpRequestManager httpRequestManager;
    /**
     * Starts as an empty GeneralResponse and is only ever set to a non-null result, so getConfig
     * never returns null.
     */
    private volatile GeneralResponse config = new GeneralResponse();

    /**
     * Package-private: RuntimeInfoManager builds the single instance.
     */
    ConfigManager(HttpRequestManager httpRequestManager) {
        this.httpRequestManager = httpRequestManager;
    }

    public GeneralResponse getConfig() {
        return config;
    }

    public void fetchConfig() {
        httpRequestManager.executeRequest(new HttpRequest().get(CONFIG_URL), new AbrSimpleCallback<>(new SimpleCallback<GeneralResponse>() {
            @Override
            public void onSuccess(final GeneralResponse result) {
                if (result != null) {
                    // Posting runs the swap and the observer notifications on the main thread
                    // rather than on OkHttp's callback thread, so observers can touch the UI.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            config = result;
                            // setChanged must come first, or Observable.notifyObservers returns
                            // without telling anyone.
                            setChanged();
                            notifyObservers(result);
                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                // The previous config is kept and nothing retries, so only a later fetchConfig
                // call can bring a new one.
                LogHelper.e(TAG, "Failed to fetch config: " + errorResponse.getMessage());
            }
        }, GeneralResponse.class));
    }
}
