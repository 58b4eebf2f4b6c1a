/*
 * Runs one purchase while showing only a centred spinner. onCreate sets up the window and
 * orientation, and when the status is INIT it runs InitPurchaseTask on the pool. That task asks
 * IabManager for purchase data and starts the pending BUY_INTENT for a result. onActivityResult
 * passes the store's answer to PurchaseResultTask, whose onPostExecute maps the verified status to
 * a finish or to a restart. An ActivityStatus field moves INIT, RUNNING, RESULT, FINISHED and is
 * saved across recreation, and each step checks it.
 */
package co.fentenex.game.iab.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import co.fentenex.game.iab.helper.IabIntentHelper;
import co.abrtech.game.core.FenteNex;
import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import co.abrtech.game.core.helper.LogHelper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AbrPurchaseActivity extends Activity {

	/**
	 * Read from the launching intent on every call, so it is null whenever the extra is missing;
	 * startPurchaseInit checks for that before any task uses it.
	 */
	private PurchaseIntentData getPurchaseIntentData() {
		return (PurchaseIntentData) getIntent().getSerializableExtra("PURCHASE_INTENT_DATA");
	}

	/**
	 * Called from InitPurchaseTask's background thread and posted to the UI thread before the
	 * store activity starts.
	 */
	private void launchBuyIntent(final Bundle bundle) {
		runOnUiThread(new Runnable() {
			public void run() {

				PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");

				if (pendingIntent == null) {
					LogHelper.e(LOG_TAG, "pendingIntent is null.");
					finishWithError();
					return;
				}

				try {
					LogHelper.d(LOG_TAG, "Starting provider activity.");
					// An empty fill-in intent and zero flag mask, flag values and extra flags send
					// the pending intent unchanged.
					startIntentSenderForResult(pendingIntent.getIntentSender(), REQ_CODE_BUY, new Intent(), 0, 0, 0);
				} catch (IntentSender.SendIntentException e) {
					LogHelper.e(LOG_TAG, "Failed to start provider activity.", e);
					finishWithError();
				}
			}
		});
	}

	private static final int REQ_CODE_BUY = 1000;

	@Override
	public void onBackPressed() {
		// busy is set only by showProgress, once a store result is being verified, so back presses
		// are dropped from then on.
		if (!busy) {
			super.onBackPressed();
		}
	}

	private static final String LOG_TAG = "AbrPurchaseActivity";
	private static final String STATUS = "status";
	private ProgressBar progressBar;
	private boolean busy;

	private IabManager iabManager;
	/**
	 * Two core threads, at most five, with a queue of ten; extra threads start only once the queue
	 * is full, and a sixteenth pending task is rejected. onCreate lets idle threads, core ones too,
	 * end after five minutes.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 5, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(10));
	/**
	 * Restored from saved state in onCreate so that a recreated activity does not start a second
	 * purchase.
	 */
	private ActivityStatus status;
	private void setStatus(ActivityStatus status) {
		this.status = status;
	}

	private String getPurchaseOrientation() {
		try {
			// A missing key, or no meta-data at all, gives "Landscape"; any other value except
			// exactly "Landscape" gives portrait.
			Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? "Landscape" : metaData.getString("co.fentenex.PurchaseOrientation", "Landscape");
		} catch (PackageManager.NameNotFoundException e) {
			// Unchecked, so if this package can't be found onCreate fails instead of picking an
			// orientation.
			throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
	}

	private View createLayout() {

		RelativeLayout relativeLayout = new RelativeLayout(this);
		progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeLayout.addView(progressBar, rlp);
		return relativeLayout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogHelper.d(LOG_TAG, "onCreate: " + this);
		LogHelper.d(LOG_TAG, "onCreate: " + (savedInstanceState != null ? savedInstanceState.get(STATUS) : "null"));

		super.onCreate(savedInstanceState);

		// From API 21 the window draws its own status bar, now transparent rather than
		// translucent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		// On API 26 the requested orientation is left as it is.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if (getPurchaseOrientation().equals("Landscape")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		setContentView(createLayout());

		executor.allowCoreThreadTimeOut(true);
		iabManager = IabManager.getInstance(this);

		// Only INIT starts a purchase. A restored RUNNING status, for example after rotation while
		// the store is open, waits for onActivityResult instead of launching the store again.
		if (savedInstanceState != null && savedInstanceState.containsKey(STATUS)) {
			setStatus((ActivityStatus) savedInstanceState.getSerializable(STATUS));
			LogHelper.d(LOG_TAG, "onCreate: (savedStatus = " + status + ")");
		} else {
			status = ActivityStatus.INIT;
		}
		if (status == ActivityStatus.INIT) {
			startPurchaseInit();
		}
	}

	private void showToast(final String message) {

		// When the configured country is "IR" the toast always shows; anywhere else it shows only
		// while logging is enabled.
		if ("IR".equals(FenteNex.getFenteNexManager().getRuntimeInfoManager().getConfigManager().getConfig().getCountry())) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

			return;
		}

		if (LogHelper.isEnabled()) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	private void logIntentExtras(String tag, Intent intent) {

		if (intent != null && intent.getExtras() != null) {
			for (String str : intent.getExtras().keySet()) {
				LogHelper.d(LOG_TAG, tag + "[" + str + "] = " + intent.getExtras().get(str));
			}
		}
	}

	private void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		busy = true;
	}

	/**
	 * Posted to the UI thread because background tasks call it. Status is set to RESULT first so
	 * that setResultAndFinish accepts it. The failure goes back as RESULT_OK with an
	 * unknown-purchase response bundle, not as a cancel.
	 */
	private void finishWithError() {
		runOnUiThread(new Runnable() {
			public void run() {
				showToast("خرید امکان پذیر نیست.");
				setStatus(ActivityStatus.RESULT);
				setResultAndFinish(Activity.RESULT_OK,
						new Intent().putExtras(ResponseHelper.createBundle(BillingConstants.IABHELPER_UNKNOWN_PURCHASE_RESPONSE)));
			}
		});
	}

	private void startPurchaseInit() {
		LogHelper.d(LOG_TAG, "Executing InitPurchaseTask");
		// RUNNING is set before the null check so that onActivityResult will accept the store's
		// answer.
		setStatus(ActivityStatus.RUNNING);
		if (getPurchaseIntentData() == null) {
			LogHelper.e(LOG_TAG, "Buy intent is null.");
			finishWithError();
			return;
		}

		new InitPurchaseTask().executeOnExecutor(executor, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results arriving in any other state are dropped, for example one that comes after RESULT
		// was already set.
		if (status != ActivityStatus.RUNNING) {
			LogHelper.e(LOG_TAG, "onActivityResult, Bad Status: " + status + " result code " + resultCode);
			return;
		}

		setStatus(ActivityStatus.RESULT);

		// With extras, verification runs off the UI thread. Without them the raw result is passed
		// straight on, and a null intent there becomes USER_CANCELED.
		if (data != null && data.getExtras() != null) {
			logIntentExtras("storeResult", data);

			showProgress();

			new PurchaseResultTask().executeOnExecutor(executor, this, resultCode, data);
		} else {
			LogHelper.e(LOG_TAG, "Empty intent!");
			setResultAndFinish(resultCode, data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogHelper.d(LOG_TAG, "onSaveInstanceState: Saving status = " + status);
		outState.putSerializable(STATUS, status);
	}

	public void setResultAndFinish(int resultCode, Intent data) {

		// A result is set only from RESULT. In any other state the activity still finishes, so the
		// caller gets the platform default of RESULT_CANCELED with no data.
		if (status != ActivityStatus.RESULT) {
			LogHelper.e(LOG_TAG, "setResultAndFinish, Bad Status: " + status);
		} else {
			setStatus(ActivityStatus.FINISHED);

			if (data == null) {
				LogHelper.e(LOG_TAG, "setResultAndFinish: intent is null");
				data = new Intent();
				data.putExtra("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_USER_CANCELED);
			} else {
				logIntentExtras("abrResult", data);
				// A missing RESPONSE_CODE reads as 1000. Codes other than success or verification
				// failure show the server-problem toast, unless resultCode is RESULT_CANCELED,
				// which stays silent.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 1000);
				String msg;
				if (responseCode == BillingConstants.BILLING_RESPONSE_RESULT_OK) {
					msg = "خرید موفق بود.";
					showToast(msg);
				} else if (responseCode == BillingConstants.IABHELPER_VERIFICATION_FAILED) {
					msg = "خرید نامعتبر است.";
					showToast(msg);
				} else if (resultCode != Activity.RESULT_CANCELED) {
					msg = "در ارتباط با سرور مشکلی پیش آمد.\nلطفاً مجدداً اقدام کنید.";
					showToast(msg);
				}
			}

			setResult(resultCode, data);
		}

		finish();
	}

	/**
	 * Called from RESULT after a RePurchase status; startPurchaseInit sets RUNNING again so that
	 * the next store result is accepted.
	 */
	void restartPurchase() {
		startPurchaseInit();
	}

	/**
	 * Static, with the activity passed as its single parameter. Each failure path goes through
	 * finishWithError, which reposts to the UI thread.
	 */
	public static class InitPurchaseTask extends AsyncTask<AbrPurchaseActivity, Void, Void> {
		@Override
		protected Void doInBackground(AbrPurchaseActivity... params) {
			LogHelper.d(LOG_TAG, "Running InitPurchaseTask in " + Thread.currentThread().getName());
			AbrPurchaseActivity activity = params[0];
			if (!activity.iabManager.isAvailable()) {
				LogHelper.e(LOG_TAG, "IabManager is not ready.");
				activity.finishWithError();
				return null;
			}
			try {
				// The purchase data is read three times; startPurchaseInit has already made sure
				// it isn't null.
				Bundle bundle = activity.iabManager.getPurchaseData(activity.getPackageName(),
						activity.getPurchaseIntentData().getSku(), activity.getPurchaseIntentData().getType(),
						activity.getPurchaseIntentData().getDeveloperPayload());

				if (bundle == null) {
					LogHelper.e(LOG_TAG, "Bundle is null.");
					activity.finishWithError();
					return null;
				}

				activity.launchBuyIntent(bundle);

			} catch (RemoteException e) {
				LogHelper.e(LOG_TAG, "Exception happened running the intent", e);
				activity.finishWithError();
			}

			return null;
		}
	}

	/**
	 * Brings the activity and the store's original intent to onPostExecute along with the
	 * verification result. The result is null when IabManager was unavailable.
	 */
	private static class ResultHolder {
		private AbrPurchaseActivity activity;
		private IabManager.BuyIntentResult result;
		private Intent intent;

		public ResultHolder(IabManager.BuyIntentResult result, AbrPurchaseActivity activity, Intent intent) {
			this.result = result;
			this.activity = activity;
			this.intent = intent;
		}

		public AbrPurchaseActivity getActivity() {
			return this.activity;
		}

		public Intent getIntent() {
			return this.intent;
		}

		public IabManager.BuyIntentResult getResult() {
			return this.result;
		}
	}

	/**
	 * The parameters must come in the order activity, Integer result code, Intent, as passed in
	 * onActivityResult; otherwise the casts fail.
	 */
	public static class PurchaseResultTask extends AsyncTask<Object, Void, ResultHolder> {
		@Override
		protected ResultHolder doInBackground(Object... params) {
			LogHelper.d(LOG_TAG, "Running PurchaseResultTask in " + Thread.currentThread().getName());
			AbrPurchaseActivity activity = (AbrPurchaseActivity) params[0];
			Integer resultCode = (Integer) params[1];
			Intent intent = (Intent) params[2];

			if (!activity.iabManager.isAvailable()) {
				return new ResultHolder(null, activity, intent);
			}
			IabManager.BuyIntentResult result = activity.iabManager.getPurchaseResult(resultCode, intent, activity.getPurchaseIntentData());
			return new ResultHolder(result, activity, intent);
		}

		@Override
		protected void onPostExecute(ResultHolder holder) {
			LogHelper.d(LOG_TAG, "PurchaseResultTask: onPostExecute");
			super.onPostExecute(holder);
			AbrPurchaseActivity activity = holder.getActivity();
			IabManager.BuyIntentResult result = holder.getResult();
			// Null means the manager was unavailable, so an error result is built from the store
			// intent. Done returns RESULT_OK. Failed, Fake and Cancelled return RESULT_CANCELED
			// with the manager's intent. RePurchase restarts. Any other status leaves the activity
			// as it is.
			if (result == null) {
				activity.setResultAndFinish(Activity.RESULT_CANCELED, IabIntentHelper.setErrorResult(holder.getIntent()));
			} else if (result.getStatus() == IabManager.PurchaseStatus.Done) {
				activity.setResultAndFinish(Activity.RESULT_OK, result.getIntent());
			} else if (result.getStatus() == IabManager.PurchaseStatus.Failed || result.getStatus() == IabManager.PurchaseStatus.Fake || result.getStatus() == IabManager.PurchaseStatus.Cancelled) {
				activity.setResultAndFinish(Activity.RESULT_CANCELED, result.getIntent());
			} else if (result.getStatus() == IabManager.PurchaseStatus.RePurchase) {
				activity.restartPurchase();
			}
		}
	}

	/**
	 * INIT until a purchase starts, RUNNING while the store is open, RESULT once it answers or
	 * fails, FINISHED after a result is set. RePurchase moves from RESULT back to RUNNING.
	 */
	private enum ActivityStatus {
		INIT, RUNNING, RESULT, FINISHED
	}
}
