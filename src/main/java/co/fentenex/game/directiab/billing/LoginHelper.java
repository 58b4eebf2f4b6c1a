/*
 * Keeps a phone-number login session in shared preferences. sendVerificationCode asks the server
 * for a code, then verifyCode logs in with it and saveLogin stores the user name, access and
 * refresh tokens and an expiry time. checkLoginStatus and getAccessKey read those entries back,
 * the latter for RequestHelper, and clearLogin resets them. Both network methods report through
 * ResultCallback, with null on success and the ErrorResponse on failure.
 */
package co.fentenex.game.directiab.billing;

import android.os.Build;

import co.fentenex.game.directiab.model.ResultCallback;
import co.fentenex.game.directiab.request.LoginRequest;
import co.fentenex.game.directiab.response.TokenResponse;
import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.callback.SimpleCallback;
import co.abrtech.game.core.helper.SharedPrefHelper;
import co.abrtech.game.core.response.ErrorResponse;

import java.util.Date;

public class LoginHelper {

    private static final String TAG = "LoginHelper";

    /**
     * Preference keys shared by saveLogin, clearLogin, getAccessKey and checkLoginStatus.
     */
    public static final String ACCESS_KEY_PREF_KEY = "DirectIab_AccessKey";

    public static final String REFRESH_KEY_PREF_KEY = "DirectIab_RefreshPrefKey";

    public static final String EXPIRATION_TIME_PREF_KEY = "DirectIab_ExpirationTimePrefKey";

    public static final String USER_NAME_PREF_KEY = "DirectIab_UserNamePrefKey";

    /**
     * Logged in while a saved access key has not expired.
     */
    public static void checkLoginStatus(ResultCallback<Boolean> resultCallback) {
        // The expiry is an absolute time in milliseconds since the epoch, so it compares directly
        // with the clock; the zero written by clearLogin always counts as expired.
        long expirationTime = SharedPrefHelper.getInstance().getLongPreference(EXPIRATION_TIME_PREF_KEY);
        resultCallback.onResult(getAccessKey() != null && expirationTime > new Date().getTime());
    }

    /**
     * Asks the server to send a code to the phone; the result is null once it is sent.
     */
    public static void sendVerificationCode(String phoneNumber, final ResultCallback<ErrorResponse> result) {
        RequestHelper.sendVerificationCode(buildLoginRequest(phoneNumber, null), new SimpleCallback<ErrorResponse>() {
            @Override
            public void onSuccess(ErrorResponse response) {
                result.onResult(null);
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                result.onResult(errorResponse);
            }
        });
    }

    /**
     * Logs in with the phone and its code and saves the tokens; the result is null once logged in.
     */
    public static void verifyCode(String phoneNumber, String code, final ResultCallback<ErrorResponse> result) {
        RequestHelper.login(buildLoginRequest(phoneNumber, code), new SimpleCallback<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse tokenResponse) {
                // Tokens are saved before the caller is told, so a checkLoginStatus call made from
                // inside the callback already sees the new session.
                saveLogin(tokenResponse);
                result.onResult(null);
            }

            @Override
            public void onFail(ErrorResponse errorResponse) {
                result.onResult(errorResponse);
            }
        });
    }

    /**
     * Serves both steps: the phone number goes in as the user name and the code as the password,
     * with the code null when only requesting that one be sent. Device model, OS release and
     * runtime device id are added each time.
     */
    private static LoginRequest buildLoginRequest(String phoneNumber, String code) {
        LoginRequest request = new LoginRequest();
        request.setUserName(phoneNumber);
        request.setPassword(code);
        request.setModel(Build.MODEL);
        request.setDeviceId(FenteNex.getFenteNexManager().getRuntimeInfoManager().getDeviceId());
        request.setVersion(Build.VERSION.RELEASE);
        return request;
    }

    /**
     * expiresIn is treated as seconds and turned into milliseconds. Example: expiresIn 3600 saved
     * at time T gives T + 3,570,000 ms; an expiresIn of 30 or less gives a time no later than now,
     * so checkLoginStatus reports false at once.
     */
    private static void saveLogin(TokenResponse tokenResponse) {
        SharedPrefHelper.getInstance().setStringPreference(USER_NAME_PREF_KEY, tokenResponse.getUserName());
        SharedPrefHelper.getInstance().setStringPreference(ACCESS_KEY_PREF_KEY, tokenResponse.getAccessToken());
        SharedPrefHelper.getInstance().setStringPreference(REFRESH_KEY_PREF_KEY, tokenResponse.getRefreshToken());
        // Treat the token as expired 30 seconds before the server's expiry.
        long expirationTime = new Date().getTime() + ((tokenResponse.getExpiresIn() - 30L) * 1000L);
        SharedPrefHelper.getInstance().setLongPreference(EXPIRATION_TIME_PREF_KEY, expirationTime);
    }

    /**
     * The zero expiry keeps checkLoginStatus false until verifyCode saves a new session.
     */
    public static void clearLogin() {
        SharedPrefHelper.getInstance().setStringPreference(USER_NAME_PREF_KEY, null);
        SharedPrefHelper.getInstance().setStringPreference(ACCESS_KEY_PREF_KEY, null);
        SharedPrefHelper.getInstance().setStringPreference(REFRESH_KEY_PREF_KEY, null);
        SharedPrefHelper.getInstance().setLongPreference(EXPIRATION_TIME_PREF_KEY, 0);
    }

    public static String getAccessKey() {
        return SharedPrefHelper.getInstance().getStringPreference(ACCESS_KEY_PREF_KEY);
    }
}
