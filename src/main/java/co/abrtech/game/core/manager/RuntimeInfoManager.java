/*
 * Reads device and app facts directly from Android on every call and owns the ConfigManager, built
 * on the shared HttpRequestManager. getUserCountry runs a blocking request on its own
 * single-thread executor. Lookups therefore run one at a time, and the caller waits only when it
 * calls get on the Future.
 */
package co.abrtech.game.core.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.response.GeneralResponse;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * What the runtime knows of this device and app: the device id, the store the app was built for
 * (meta-data co.fentenex.StoreName), the user's country and the config.
 */
public class RuntimeInfoManager {
    private static final String USER_COUNTRY_URL = "https://sdkapi.example/api/user/country";

    private final Context context;
    private final HttpRequestManager httpRequestManager;
    private final ConfigManager configManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public RuntimeInfoManager(Context context, HttpRequestManager httpRequestManager) {
        this.context = context;
        this.httpRequestManager = httpRequestManager;
        this.configManager = new ConfigManager(httpRequestManager);
    }

    public String getDeviceId() {
        // The platform's ANDROID_ID for this device and app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getStoreName() {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Both a missing meta-data block and a missing key give Direct.
            return metaData == null ? "Direct" : metaData.getString("co.fentenex.StoreName", "Direct");
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; the checked exception is rethrown
            // unchecked, so callers need no try block.
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
    }

    /**
     * The country the server sees the user in; null when the server can't tell.
     */
    public Future<String> getUserCountry() {
        return executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A non-2xx status reaches Future.get as an ExecutionException wrapping a
                // RequestErrorException. An answer without a country field gives null.
                return httpRequestManager.executeRequestSync(new HttpRequest().get(USER_COUNTRY_URL), GeneralResponse.class).getCountry();
            }
        });
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }
}
