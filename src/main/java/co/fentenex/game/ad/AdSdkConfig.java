package co.fentenex.game.ad;

import android.content.pm.PackageManager;
import android.os.Bundle;

import co.abrtech.game.core.AbrApplication;

/**
 * Whether this SDK runs in SDK mode (it calls the ad networks' SDKs itself) or for an app written
 * against them: the manifest meta-data co.fentenex.AdSdkMode, false when absent.
 */
public class AdSdkConfig {
    /**
     * Read on every call.
     */
    public static boolean isSdkMode() {
        AbrApplication app = AbrApplication.getInstance();
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getBoolean("co.fentenex.AdSdkMode", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
