/*
 * Gives the shared IabManager instance as its binder, but only to bind intents whose action is
 * exactly the BIND string; a missing, empty or other action gets a null binder. The manager is
 * fetched in onCreate, before any bind, and disconnected when the service is destroyed.
 */
package co.fentenex.game.iab.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import co.abrtech.game.core.helper.LogHelper;

/**
 * Service that returns the {@link IabManager} binder to clients binding with the BIND action.
 *
 */
public class AbrIabService extends Service {

	private static final String LOG_TAG = "AbrIabService";
	private IabManager iabManager;

	@Override
	public IBinder onBind(Intent intent) {
		LogHelper.d(LOG_TAG, "Binding to FenteNex iab service.");

		// Null and empty actions are turned away here first, so the equals call below never runs
		// on a null action.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			LogHelper.e(LOG_TAG, "Binding failed because action is empty.");
			return null;
		}
		if (!intent.getAction().equals("co.fentenex.game.iab.service.action.BIND")) {
			LogHelper.e(LOG_TAG, "Binding failed because action is invalid, action : " + intent.getAction());
			return null;
		}
		return iabManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		iabManager = IabManager.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (iabManager != null) {
			iabManager.disconnect();
		}
	}
}
