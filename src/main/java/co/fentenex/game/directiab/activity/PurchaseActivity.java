/*
 * Runs a purchase flow for one item, whose type, SKU and payload come from serialized data in the
 * launching intent. It asks RequestHelper to buy the item and finishes at once if the server
 * already reports the payment done. Otherwise it shows a purchase screen whose button opens a
 * payment page in an external viewer and switches the mode to "paying". A result URI delivered
 * through onNewIntent is then checked, and the purchase details are looked up by token and turned
 * into the activity result. The mode string and the saved buy response are the shared state
 * between steps; most result paths are posted to the UI thread and end in setResultAndFinish,
 * which sets a result only once.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.fentenex.game.directiab.billing.RequestHelper;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.data.PaymentState;
import co.fentenex.game.directiab.data.PurchaseIntentData;
import co.fentenex.game.directiab.response.PurchaseCheckResponse;
import co.fentenex.game.directiab.response.PurchaseResponse;
import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.callback.SimpleCallback;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.ResourceHelper;
import co.abrtech.game.core.helper.SharedPrefHelper;
import co.abrtech.game.core.helper.Util;
import co.abrtech.game.core.response.ErrorResponse;

public class PurchaseActivity extends Activity {

    public static final String TAG = "DPurchaseActivity";
    /**
     * Compared against the orientation meta-data value in onCreate; anything but this exact string
     * selects portrait.
     */
    public static final String LANDSCAPE = "Landscape";
    public static final String PORTRAIT = "Portrait";
    private static final boolean DEBUG = false;


    /**
     * Preference key for the last mobile number that passed validation in startPayment;
     * populatePurchaseView reads it back to prefill the field.
     */
    private static final String MOBILE_NUMBER_PREF_KEY = "DirectIab_MobileNumber";


    private ViewGroup loadingContainer;
    private ViewGroup purchaseContainer;
    private ImageView purchaseIcon;
    private TextView purchaseTitle;
    private TextView purchaseUser;
    private TextView purchasePrice;
    private ViewGroup paymentButton;
    private TextView deviceIdTitle;
    private TextView deviceIdText;
    private EditText mobileNumberEdit;

    /**
     * Read from the INTENT_EXTRA_DATA extra on every onCreate; fetchBuyProductResponse takes the
     * type, SKU and developer payload from it.
     */
    private PurchaseIntentData purchaseRequest;
    /**
     * Set only when the buy call returns a payment that is not yet DONE; it holds the token used
     * for both the payment URL and the later details lookup, and is saved in onSaveInstanceState
     * so it survives recreation.
     */
    private PurchaseResponse buyProductResponse;

    /**
     * Written only inside the UI-thread runnable in showLoading, so it changes slightly after the
     * call; while true, onBackPressed ignores the back key.
     */
    private boolean processing = false;
    /**
     * "paying" gates handlePurchaseResult and makes onResume cancel, and "purchase" is the only
     * value that shows the purchase container.
     */
    private String mode = "init"; // init, mobile, code, purchase, paying, paid
    private String buyProductResponseKey = "buyProductResponse";

    /**
     * Joins the token and device id onto a fixed base as query parameters, e.g. token abc gives
     * ...?purchaseToken=abc&deviceId=<device id>.
     */
    private String buildPaymentUrl(String purchaseToken) {

        String paymentUrl = "https://sdkapi.payments.example/open/direct-iab/pay?purchaseToken=";
        paymentUrl += purchaseToken;
        paymentUrl += "&deviceId=";
        paymentUrl += FenteNex.getFenteNexManager().getRuntimeInfoManager().getDeviceId();
        return paymentUrl;
    }

    /**
     * Adds the number last, e.g. ...&deviceId=<id>&mobileNumber=<number>.
     */
    private String buildPaymentUrlWithMobile(String purchaseToken, String mobileNumber) {
        return buildPaymentUrl(purchaseToken) + "&mobileNumber=" + mobileNumber;
    }

    /**
     * Ids are looked up by name at run time, so the layout must define these names; an unknown
     * name yields a null view, which later code null-checks except for payment_btn and
     * mobile_number_edit, which bindListeners uses directly.
     */
    private void bindViews() {

        loadingContainer = findViewById(ResourceHelper.getResourceId(this, "loading_container", "id"));

        purchaseContainer = findViewById(ResourceHelper.getResourceId(this, "purchase_container", "id"));
        purchaseTitle = findViewById(ResourceHelper.getResourceId(this, "purchase_title", "id"));
        purchaseUser = findViewById(ResourceHelper.getResourceId(this, "purchase_user", "id"));

        purchaseIcon = findViewById(ResourceHelper.getResourceId(this, "purchase_icon", "id"));
        purchasePrice = findViewById(ResourceHelper.getResourceId(this, "purchase_price", "id"));
        paymentButton = findViewById(ResourceHelper.getResourceId(this, "payment_btn", "id"));

        deviceIdText = findViewById(ResourceHelper.getResourceId(this, "device_id", "id"));
        deviceIdTitle = findViewById(ResourceHelper.getResourceId(this, "device_id_title", "id"));

        mobileNumberEdit = findViewById(ResourceHelper.getResourceId(this, "mobile_number_edit", "id"));
    }

    /**
     * The status travels inside the bundle from ResponseHelper.createBundle, while the activity
     * result code stays RESULT_OK.
     */
    private void finishWithStatus(int status) {
        Bundle bundle = ResponseHelper.createBundle(status);
        Intent result = new Intent();
        result.putExtras(bundle);
        setResultOnUiThread(Activity.RESULT_OK, result);
    }

    /**
     * Network callbacks may arrive off the main thread, so finishing is posted to the UI thread.
     */
    private void setResultOnUiThread(final int resultCode, final Intent data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResultAndFinish(resultCode, data);
            }
        });
    }

    /**
     * Acts only in "paying" mode; in any other mode the activity finishes without setting a
     * result.
     */
    private void handlePurchaseResult(Uri uri) {
        if (!mode.equals("paying")) {
            LogHelper.e(TAG, "handlePurchaseResult: bad mode = " + mode);
            finish();
        } else {
            // Set before any finishing path, so the onResume that follows onNewIntent no longer
            // sees "paying" and does not cancel.
            setMode("paid");
            LogHelper.d(TAG, "Uri: " + uri.toString());

            // Only the exact value "success" continues; a missing parameter or any other value
            // ends with status 6.
            final String status = uri.getQueryParameter("status");
            if (status == null || !status.equals("success")) {
                LogHelper.e(TAG, "status is: " + status);
                finishWithStatus(6);
            } else {
                if (buyProductResponse == null || buyProductResponse.getToken() == null) {
                    LogHelper.e(TAG, "buyProductResponse or token is null");
                    finishWithStatus(6);
                    return;
                }
                // Confirms the payment server-side by token instead of trusting the URI status
                // alone.
                RequestHelper.getPurchaseDetails(buyProductResponse.getToken(), new SimpleCallback<PurchaseCheckResponse>() {
                    @Override
                    public void onSuccess(PurchaseCheckResponse purchaseByTokenResponse) {
                        finishWithTokenResponse(purchaseByTokenResponse);

                    }

                    @Override
                    public void onFail(ErrorResponse errorResponse) {
                        // Turns the error into a billing code for the result bundle.
                        int responseCode = ResponseHelper.toBillingCode(errorResponse);
                        finishWithStatus(responseCode);
                        LogHelper.d(TAG, "purchase by token failed: " + errorResponse.getMessage());
                    }
                });

            }

        }
    }

    /**
     * The response code always goes in; purchase data and signature are added only when present.
     */
    private void finishWithProductResponse(PurchaseResponse purchaseResponse) {
        Bundle bundle = ResponseHelper.createBundle(purchaseResponse.getCode());
        if (purchaseResponse.getPurchaseStr() != null) {
            bundle.putString("INAPP_PURCHASE_DATA", purchaseResponse.getPurchaseStr());
        }
        if (purchaseResponse.getSignature() != null) {
            bundle.putString("INAPP_DATA_SIGNATURE", purchaseResponse.getSignature());
        }
        Intent result = new Intent();
        result.putExtras(bundle);
        setResultOnUiThread(Activity.RESULT_OK, result);
    }

    /**
     * Each of the three checks below ends with status 6 on failure, so only a complete, DONE
     * response reaches the result intent.
     */
    private void finishWithTokenResponse(final PurchaseCheckResponse purchaseCheckResponse) {
        if (purchaseCheckResponse == null) {
            LogHelper.e(TAG, "DirectPurchaseResponse is null");
            finishWithStatus(6);
            return;
        }

        if (purchaseCheckResponse.getPurchase() == null || purchaseCheckResponse.getSignature() == null) {
            LogHelper.d(TAG, "purchase by token result is null");
            finishWithStatus(6);
            return;
        }

        // A filled purchase and signature are still refused unless the state is exactly DONE.
        if (purchaseCheckResponse.getStatus() != PaymentState.DONE) {
            LogHelper.d(TAG, "purchase by token status is " + purchaseCheckResponse.getStatus());
            finishWithStatus(6);
            return;
        }

        Intent result = new Intent();
        // Puts the extras directly rather than through ResponseHelper.createBundle, using the same
        // key names that setResultAndFinish logs.
        result.putExtra("RESPONSE_CODE", purchaseCheckResponse.getCode());
        result.putExtra("INAPP_PURCHASE_DATA", purchaseCheckResponse.getPurchase());
        result.putExtra("INAPP_DATA_SIGNATURE", purchaseCheckResponse.getSignature());

        setResultOnUiThread(Activity.RESULT_OK, result);


    }

    /**
     * The flag and the overlay change together on the UI thread, so both always agree.
     */
    private void showLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processing = loading;
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    private String readOrientationMetaData() {
        try {
            // No meta-data or no key defaults to LANDSCAPE. Any value other than "Landscape" means
            // portrait. The package is always this app's own, so the catch turns an unexpected
            // lookup failure into an IllegalStateException.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle == null ? LANDSCAPE : bundle.getString("co.fentenex.PurchaseOrientation", LANDSCAPE);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to load meta-data, NameNotFound: " + e.getMessage());

        }

    }

    /**
     * The lock and the isFinishing check make the first caller win, e.g. a cancel from onResume
     * that arrives after a success result has already started finishing only logs "Already
     * finishing".
     */
    private void setResultAndFinish(final int resultCode, Intent data) {
        LogHelper.d(TAG, "setResultAndFinish() called with: resultCode = [" + resultCode + "]");
        synchronized (this) {
            if (!this.isFinishing()) {

                LogHelper.d(TAG, "Setting result");

                if (data == null) {
                    LogHelper.e(TAG, "Result intent is null.");
                } else {
                    LogHelper.d(TAG, "data[RESPONSE_CODE] = " + data.getIntExtra("RESPONSE_CODE", -1));
                    LogHelper.d(TAG, "data[INAPP_PURCHASE_DATA] = " + data.getStringExtra("INAPP_PURCHASE_DATA"));
                    LogHelper.d(TAG, "data[INAPP_DATA_SIGNATURE] = " + data.getStringExtra("INAPP_DATA_SIGNATURE"));
                }
                this.setResult(resultCode, data);
                this.finish();
            } else {
                LogHelper.d(TAG, "Already finishing");
            }
        }
    }

    private void openUrl(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * A null response or a failed call ends with status 6; a DONE response finishes right away
     * with the server's purchase data; any other state is stored and shown for payment.
     */
    private void fetchBuyProductResponse() {
        RequestHelper.buyItem(purchaseRequest.getType(), purchaseRequest.getSku(), purchaseRequest.getDeveloperPayload(), new SimpleCallback<PurchaseResponse>() {
            @Override
            public void onSuccess(PurchaseResponse response) {
                if (response == null) {
                    showLoading(false);
                    finishWithStatus(6);
                } else {
                    if (response.getStatus() == PaymentState.DONE) {
                        showLoading(false);
                        finishWithProductResponse(response);
                    } else {
                        buyProductResponse = response;
                        populatePurchaseView();

                    }
                }

            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                LogHelper.e(TAG, JsonHelper.getGson().toJson(errorResponse));
                showLoading(false);
                finishWithStatus(6);
            }
        });
    }


    /**
     * The field changes at once on the calling thread, while the container visibility is posted;
     * every mode except "purchase" hides it.
     */
    private void setMode(final String mode) {
        LogHelper.d(TAG, "setMode() called with: mode = [" + mode + "]");
        this.mode = mode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseContainer != null) {
                    purchaseContainer.setVisibility(mode.equals("purchase") ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Without a stored response the activity shows a toast and finishes without setting a result.
     */
    private void startPayment() {
        if (buyProductResponse == null) {
            Toast.makeText(this, "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f\u060c \u0644\u0637\u0641\u0627\u064b \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final String purchaseToken = buyProductResponse.getToken();
        String mobileNumber = mobileNumberEdit.getText().toString();

        String paymentUrl;
        // The number is saved and sent only when Util.isValidMobile accepts it; otherwise the URL
        // carries no number at all.
        if (Util.isValidMobile(mobileNumber)) {
            SharedPrefHelper.getInstance().setStringPreference(MOBILE_NUMBER_PREF_KEY, mobileNumber);
            paymentUrl = buildPaymentUrlWithMobile(purchaseToken, mobileNumber);
        } else {
            paymentUrl = buildPaymentUrl(purchaseToken);
        }
        openUrl(paymentUrl);
        // Comes after openUrl so that when the user returns without a result URI, onResume sees
        // "paying" and cancels.
        setMode("paying");

    }

    /**
     * The only path that returns RESULT_CANCELED, using the canceled bundle from ResponseHelper.
     */
    private void cancelPayment() {
        Bundle bundle = ResponseHelper.createCanceledBundle();
        Intent result = new Intent();
        result.putExtras(bundle);
        setResultOnUiThread(Activity.RESULT_CANCELED, result);
    }

    private void bindListeners() {
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();

            }
        });
        // Hides the keyboard on the next action and returns false, so the default editor handling
        // still runs.
        mobileNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileNumberEdit.getWindowToken(), 0);
                }
                return false;
            }
        });
        mobileNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full mobile number has been typed; close the keyboard
                if (s != null && s.length() >= 11) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileNumberEdit.getWindowToken(), 0);
                    // Fires the next action as if the user pressed it, e.g. typing the 11th digit
                    // triggers it, and so does every later edit while the length stays at 11 or
                    // more.
                    mobileNumberEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A lookup failure is only logged, and the icon keeps whatever the layout set.
     */
    private void loadAppIcon() {
        try {
            Drawable icon = getPackageManager().getApplicationIcon(getPackageName());
            purchaseIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "Failed to get application icon", e);
        }
    }

    /**
     * Called from the buy callback, so mode and loading changes go through their own posting
     * helpers and the views are filled on the UI thread; it expects buyProductResponse and its SKU
     * details to be set.
     */
    private void populatePurchaseView() {
        showLoading(false);
        setMode("purchase");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (purchaseTitle != null) {
                    String title = buyProductResponse.getSkuDetailResponse().getTitle();
                    // Empty values hide their views, so the screen shows only the fields that have
                    // data.
                    purchaseTitle.setVisibility(Util.isEmpty(title) ? View.GONE : View.VISIBLE);
                    purchaseTitle.setText(title);
                }
                if (purchaseUser != null) {
                    String userName = SharedPrefHelper.getInstance().getStringPreference("DirectIab_UserNamePrefKey");
                    purchaseUser.setVisibility(Util.isEmpty(userName) ? View.GONE : View.VISIBLE);
                    purchaseUser.setText(userName);
                }

                loadAppIcon();

                if (purchasePrice != null) {
                    String priceStr = buyProductResponse.getSkuDetailResponse().getPrice();
                    purchasePrice.setVisibility(Util.isEmpty(priceStr) ? View.GONE : View.VISIBLE);
                    // The price text is shown with its digits converted by
                    // Util.engToPersianNumber.
                    purchasePrice.setText(Util.engToPersianNumber(priceStr));
                }

                // One device id value controls both the id text and its title, so they appear or
                // hide together.
                String deviceId = FenteNex.getFenteNexManager().getRuntimeInfoManager().getDeviceId();
                if (deviceIdText != null) {
                    deviceIdText.setVisibility(Util.isEmpty(deviceId) ? View.GONE : View.VISIBLE);
                    deviceIdText.setText(deviceId);
                }
                if (deviceIdTitle != null) {
                    deviceIdTitle.setVisibility(Util.isEmpty(deviceId) ? View.GONE : View.VISIBLE);
                }
                if (mobileNumberEdit != null) {
                    mobileNumberEdit.setVisibility(View.VISIBLE);
                    // Prefills the last valid number saved by startPayment; an empty preference
                    // leaves the field as it is.
                    String mobileNumber = SharedPrefHelper.getInstance().getStringPreference(MOBILE_NUMBER_PREF_KEY);
                    if (!Util.isEmpty(mobileNumber)) {
                        mobileNumberEdit.setText(mobileNumber);
                    }
                }
            }
        });
    }

    /**
     * Any child activity result is passed through unchanged as this activity's own result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);

        setResultAndFinish(resultCode, data);
    }

    /**
     * In "mobile" or "purchase" mode, back returns a canceled result; in "code" mode it steps back
     * to "mobile"; any other mode uses the default behaviour.
     */
    @Override
    public void onBackPressed() {

        if (processing) {
            return;
        }
        if (mode.equals("mobile")) {
            cancelPayment();
        } else if (mode.equals("code")) {
            setMode("mobile");
        } else if (mode.equals("purchase")) {
            cancelPayment();
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        LogHelper.d(TAG, "onCreate: " + this);
        // Saved state is only read here for logging; the actual restore happens after the views
        // are set up.
        Object bundle = null;
        if (savedInstanceState != null) {
            bundle = savedInstanceState.get(buyProductResponseKey);
        }
        LogHelper.d(TAG, "onCreate: " + bundle);

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // The orientation is requested on every API level except 26, defaulting to landscape when
        // the meta-data gives none.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            String configuredOrientation = readOrientationMetaData();
            if (configuredOrientation.equals(LANDSCAPE)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        setContentView(ResourceHelper.getResourceId(this, "activity_purchase", "layout"));

        bindViews();
        bindListeners();

        Intent i = getIntent();
        purchaseRequest = (PurchaseIntentData) i.getSerializableExtra("INTENT_EXTRA_DATA");
        if (savedInstanceState != null) {
            buyProductResponse = (PurchaseResponse) savedInstanceState.getSerializable(buyProductResponseKey);
            LogHelper.d(TAG, "Loaded BuyProductResponse: " + JsonHelper.getGson().toJson(buyProductResponse));
        }
        // Loading is shown before either branch; populatePurchaseView hides it, and most other
        // paths end by finishing.
        showLoading(true);
        // A URI means the payment page has returned; with no URI the buy request starts.
        Uri data = getIntent().getData();
        if (data != null) {
            handlePurchaseResult(data);

        } else {
            LogHelper.d(TAG, "Uri data is null.");
            fetchBuyProductResponse();
        }


    }

    /**
     * Here the payment page's URI reaches an existing instance whose mode and stored response are
     * still in memory.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            LogHelper.d(TAG, "onNewIntent, handling uri: " + data);
            showLoading(true);
            handlePurchaseResult(data);

        } else {
            LogHelper.d(TAG, "onNewIntent, uri data is null.");
        }
    }

    /**
     * Returning to this screen while still "paying" means no result URI arrived first, so the
     * payment is treated as canceled.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d(TAG, "onResume() called");
        if (mode.equals("paying")) {
            LogHelper.d(TAG, "onResume: Canceling payment");
            cancelPayment();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the response, which may be null, so the token is still available if the activity
        // is recreated while the external page is open.
        outState.putSerializable(buyProductResponseKey, buyProductResponse);
        LogHelper.d(TAG, "Saved BuyProductResponse: " + JsonHelper.getGson().toJson(buyProductResponse));


    }

}
