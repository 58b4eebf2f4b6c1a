/*
 * Exposes the DirectIabManager singleton as this service's binder, but only to bind intents whose
 * action equals BIND_ACTION. Any other or missing action gets null, which refuses the binding.
 */
package co.fentenex.game.directiab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.abrtech.game.core.helper.LogHelper;

public class DirectIabService extends Service {

    private static final String TAG = "DirectIabService";
    private static final String BIND_ACTION = "co.fentenex.game.directiab.InAppBillingService.BIND";
    private DirectIabManager billingManager;

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.d(TAG, "Binding to Nimbus iab service.");
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            LogHelper.e(TAG, "Binding failed because action is empty.");
            return null;
        }
        if (intent.getAction().equals(BIND_ACTION)) {
            return billingManager;
        } else {
            LogHelper.e(TAG, "Binding failed because action is invalid, action : " + intent.getAction());
            return null;
        }
    }

    /**
     * Creating the manager here with the application context has it ready before onBind runs, and
     * makes the weakly held context the long-lived one.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        billingManager = DirectIabManager.getInstance(getApplicationContext());
    }
}
