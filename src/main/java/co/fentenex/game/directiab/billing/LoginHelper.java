package co.fentenex.game.directiab.billing;

import co.fentenex.game.directiab.model.ResultCallback;
import co.fentenex.game.directiab.response.TokenResponse;
import co.abrtech.game.core.helper.SharedPrefHelper;
import co.abrtech.game.core.response.ErrorResponse;

import java.util.Date;

/**
 * Keeps the direct-IAB login tokens and their expiry in shared preferences under the keys below.
 */
public class LoginHelper {

    private static final String TAG = "LoginHelper";

    public static final String ACCESS_KEY_PREF_KEY = "DirectIab_AccessKey";

    public static final String REFRESH_KEY_PREF_KEY = "DirectIab_RefreshPrefKey";

    public static final String EXPIRATION_TIME_PREF_KEY = "DirectIab_ExpirationTimePrefKey";

    public static final String USER_NAME_PREF_KEY = "DirectIab_UserNamePrefKey";

    public static void checkLoginStatus(ResultCallback<Boolean> resultCallback) {
    }

    public static void sendVerificationCode(String phoneNumber, final ResultCallback<ErrorResponse> result) {
    }

    public static void verifyCode(String phoneNumber, String code, final ResultCallback<ErrorResponse> result) {


    }

    private static void saveLogin(TokenResponse tokenResponse) {
        SharedPrefHelper.getInstance().setStringPreference(USER_NAME_PREF_KEY, tokenResponse.getUserName());
        SharedPrefHelper.getInstance().setStringPreference(ACCESS_KEY_PREF_KEY, tokenResponse.getAccessToken());
        SharedPrefHelper.getInstance().setStringPreference(REFRESH_KEY_PREF_KEY, tokenResponse.getRefreshToken());
        // Treat the token as expired 30 seconds before the server's expiry.
        long expirationTime = new Date().getTime() + ((tokenResponse.getExpiresIn() - 30L) * 1000L);
        // Stored as epoch milliseconds: expiresIn 3600 stores now + 3,570,000 ms, and an expiresIn
        // under 30 stores a time already passed, so the token counts as expired at once.
        SharedPrefHelper.getInstance().setLongPreference(EXPIRATION_TIME_PREF_KEY, expirationTime);
    }

    /**
     * Nulls every string key and sets the expiry to 0, an epoch time that is always in the past.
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
