/*
 * Runs a two-step phone sign-in screen. The user enters a mobile number, LoginHelper sends a
 * verification code, and the user enters the six-digit code for LoginHelper to check. The step
 * field, either "mobile" or "code", decides which container is visible and how Back behaves, while
 * loading blocks Back during network calls. Layout and view ids are looked up by name at runtime.
 * The outcome goes both to setResult and to a ResultReceiver that the launching code must put in
 * the intent under RESULT_RECEIVER_KEY.
 */
package co.fentenex.game.directiab.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.billing.LoginHelper;
import co.fentenex.game.directiab.billing.ResponseHelper;
import co.fentenex.game.directiab.model.ResultCallback;
import co.abrtech.game.core.helper.LogHelper;
import co.abrtech.game.core.helper.ResourceHelper;
import co.abrtech.game.core.helper.Util;
import co.abrtech.game.core.response.ErrorResponse;

public class LoginActivity extends Activity {
    public static final String TAG = "LoginActivity";
    public static final String RESULT_RECEIVER_KEY = "resultReceiver";
    private ViewGroup loadingContainer;
    private ViewGroup mobileContainer;
    private EditText mobileInput;
    private Button mobileOk;
    private EditText codeInput;
    private Button codeOk;
    private ViewGroup codeContainer;
    private Button codeResend;
    private TextView codeTitle;
    private boolean loading = false;
    private String mobileNumber;
    /**
     * Starts empty. onCreate sets it to "mobile"; until then Back falls through to the default
     * behavior.
     */
    private String step = "";
    private Handler handler;
    /**
     * Seconds left before resend is enabled; startCountdown counts it down on the UI thread.
     */
    private int countdown;

    /**
     * Resets the resend timer to 60 seconds. The first runnable clears pending ticks from an
     * earlier countdown, or creates the Handler on first use. Both runnables go through
     * runOnUiThread in order, so the Handler exists before the tick runnable posts to it.
     */
    private void startCountdown() {
        countdown = 60;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                } else {
                    handler = new Handler();
                }
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tick stops reposting once the resend button is hidden or the step is no
                // longer "code", so returning to number entry halts the timer.
                if (codeResend != null && codeResend.getVisibility() == View.VISIBLE && step.equals("code")) {
                    String text = "\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f \u067e\u06cc\u0627\u0645\u06a9";
                    // Example: at countdown 3 the label shows 3 in Persian digits, stays disabled,
                    // and reposts. Three ticks later countdown is 0, so the suffix is dropped, the
                    // button is enabled and no further tick is posted.
                    if (countdown > 0) {
                        text += String.format(" (%s)", Util.engToPersianNumber(countdown + ""));
                    }
                    codeResend.setText(text);
                    codeResend.setEnabled(countdown == 0);
                    if (countdown > 0) {
                        countdown--;
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        });

    }

    /**
     * Sets step at once on the caller's thread, but changes visibility on the UI thread. Only
     * "mobile" and "code" show a container; any other value hides both.
     */
    private void showStep(final String s) {
        step = s;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mobileContainer != null) {
                    mobileContainer.setVisibility(s.equals("mobile") ? View.VISIBLE : View.GONE);
                }
                if (codeContainer != null) {
                    codeContainer.setVisibility(s.equals("code") ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * A null ErrorResponse means success and closes the screen with RESULT_OK, leaving the loading
     * overlay up while the activity finishes. Any error clears loading and shows the server
     * message, or a fixed fallback text when the message is empty.
     */
    private void verifyCode(String number, String code) {
        showLoading(true);
        LoginHelper.verifyCode(number, code, new ResultCallback<ErrorResponse>() {
            @Override
            public void onResult(ErrorResponse response) {
                if (response == null) {
                    finishWithResult(Activity.RESULT_OK, null);
                } else {
                    showLoading(false);
                    showToast(Util.isEmpty(response.getMessage())
                            ? "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f"
                            : response.getMessage());
                }
            }
        });
    }

    /**
     * The flag and the overlay change together inside the UI runnable, so onBackPressed sees them
     * in step.
     */
    private void showLoading(boolean s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = s;
                if (loadingContainer != null) {
                    loadingContainer.setVisibility(s ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Ids are resolved by name at runtime, so renaming an id in the layout must be matched in
     * these strings.
     */
    private void bindViews() {
        loadingContainer = findViewById(ResourceHelper.getResourceId(this, "loading_container", "id"));
        mobileContainer = findViewById(ResourceHelper.getResourceId(this, "mobile_number_container", "id"));
        mobileInput = findViewById(ResourceHelper.getResourceId(this, "mobile_number_input", "id"));
        mobileOk = findViewById(ResourceHelper.getResourceId(this, "mobile_number_ok", "id"));
        codeContainer = findViewById(ResourceHelper.getResourceId(this, "code_container", "id"));
        codeTitle = findViewById(ResourceHelper.getResourceId(this, "code_title", "id"));
        codeInput = findViewById(ResourceHelper.getResourceId(this, "code_input", "id"));
        codeOk = findViewById(ResourceHelper.getResourceId(this, "code_ok", "id"));
        codeResend = findViewById(ResourceHelper.getResourceId(this, "code_resend", "id"));
    }

    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Serves both the first send and resend. It always uses the mobileNumber field, so a resend
     * goes to the last number that passed validation.
     */
    private void sendVerificationCode() {
        showLoading(true);
        LoginHelper.sendVerificationCode(mobileNumber, new ResultCallback<ErrorResponse>() {
            @Override
            public void onResult(ErrorResponse response) {
                if (response == null) {
                    showLoading(false);
                    showStep("code");
                    showCodeSentMessage();
                    startCountdown();
                } else {
                    // The exact, case-sensitive server message "cannot send key for now!" is
                    // handled like success. The screen still moves to the code step and restarts
                    // the timer, and an extra toast is shown.
                    if (response.getMessage() != null && response.getMessage().equals("cannot send key for now!")) {
                        showLoading(false);
                        showStep("code");
                        showCodeSentMessage();
                        startCountdown();
                        showToast("\u06a9\u062f \u0648\u0631\u0648\u062f \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 \u0627\u0633\u062a");
                    } else {
                        showLoading(false);
                        showToast(Util.isEmpty(response.getMessage())
                                ? "\u0645\u0634\u06a9\u0644\u06cc \u067e\u06cc\u0634 \u0622\u0645\u062f"
                                : response.getMessage());
                    }
                }
            }
        });
    }

    private void showCodeSentMessage() {
        // Does nothing when the title view or the number is missing. Otherwise the number is
        // turned into Persian digits and formatted into the %s slot of the message.
        if (codeTitle != null && mobileNumber != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = "\u0645\u0627 \u06a9\u062f \u062a\u0627\u06cc\u06cc\u062f \u0631\u0627 \u0628\u0647 \u0634\u0645\u0627\u0631\u0647 %s \u067e\u06cc\u0627\u0645\u06a9 \u06a9\u0631\u062f\u06cc.\n\u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u0646 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u06a9\u0645\u06cc \u0637\u0648\u0644 \u0628\u06a9\u0634\u062f.";
                    message = String.format(message, Util.engToPersianNumber(mobileNumber));
                    codeTitle.setText(message);
                }
            });
        }
    }

    private void setupListeners() {
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action and the auto-advance below both submit by clicking the OK
                // button, so every path goes through the same validation.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
                    mobileOk.performClick();
                }
                // Returning false leaves the action for default handling as well.
                return false;
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At 11 or more characters the keyboard closes and the next action fires, which
                // submits the number. For example, typing the 11th digit submits without a button
                // press.
                if (s != null && s.length() >= 11) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
                    mobileInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persian digits are turned into ASCII before Util.isValidMobile runs, and only a
                // valid number is stored in mobileNumber.
                String number = Util.persianToEngNumber(mobileInput.getText().toString());
                if (Util.isValidMobile(number)) {
                    mobileNumber = number;
                    sendVerificationCode();
                } else {
                    showToast("\u0634\u0645\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a");
                }
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    codeOk.performClick();
                }
                return false;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works like the mobile field's auto-submit, but triggers at 6 characters to match
                // the length check in the OK handler.
                if (s != null && s.length() >= 6) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    codeInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        codeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read again from the input field, not from mobileNumber.
                String number = Util.persianToEngNumber(mobileInput.getText().toString());
                String code = Util.persianToEngNumber(codeInput.getText().toString());
                // The code must be exactly 6 characters after digit conversion; the server then
                // decides whether it is correct.
                if (code.length() != 6) {
                    showToast("\u06a9\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a");
                } else {
                    verifyCode(number, code);
                }
            }
        });

        codeResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCountdown keeps this button disabled until its countdown reaches 0.
                sendVerificationCode();
            }
        });
    }

    /**
     * Reads the billing response code, purchase data and signature from the result extras and only
     * logs the outcome. A success with both data fields present logs nothing.
     */
    public void handlePurchaseResult(int resultCode, Intent data) {
        int responseCode = data.getExtras().getInt(BillingConstants.RESPONSE_CODE_KEY);
        String purchaseData = data.getExtras().getString(BillingConstants.INAPP_PURCHASE_DATA_KEY);
        String dataSignature = data.getExtras().getString(
                BillingConstants.INAPP_DATA_SIGNATURE_KEY);
        // Success needs both the activity result and the billing response to be OK. Example:
        // RESULT_OK with response 7 takes the next branch and logs the description of 7.
        if (resultCode == Activity.RESULT_OK && responseCode == BillingConstants.BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                LogHelper.e(TAG,
                        "BUG: either purchaseData or dataSignature is null.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            LogHelper.d(TAG, "Result code was OK but in-app billing response was not OK: " +
                    ResponseHelper.getResponseDescription(responseCode));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LogHelper.d(TAG, "Purchase canceled - Response: "
                    + ResponseHelper.getResponseDescription(responseCode));
        } else {
            LogHelper.e(TAG,
                    "Purchase failed. Result code: "
                            + Integer.toString(resultCode)
                            + ". Response: "
                            + ResponseHelper.getResponseDescription(responseCode));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is passed straight to the caller and
        // closes this screen.
        finishWithResult(resultCode, data);
    }

    public void finishWithResult(int resultCode, Intent data) {
        // The lock and the isFinishing check let the first call win. A later call finds the
        // activity already finishing and does nothing, so the receiver is notified once.
        synchronized (this) {
            if (!isFinishing()) {
                setResult(resultCode, data);
                // The receiver gets only the result code; the data Intent reaches the caller only
                // through setResult.
                ResultReceiver resultReceiver = getIntent().getParcelableExtra(RESULT_RECEIVER_KEY);
                resultReceiver.send(resultCode, null);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a request is running. On the code step it returns to number entry
        // instead of leaving; on the mobile step it cancels the whole sign-in.
        if (!loading) {
            if (step.equals("mobile")) {
                finishWithResult(RESULT_CANCELED, null);
            } else if (step.equals("code")) {
                showStep("mobile");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before listeners are attached and before the first step is shown.
        setContentView(ResourceHelper.getResourceId(this, "activity_login", "layout"));
        bindViews();
        setupListeners();
        showStep("mobile");
    }
}
