package co.fentenex.game.directiab.billing;

import android.os.Bundle;

import co.fentenex.game.directiab.BillingConstants;

import co.abrtech.game.core.response.ErrorResponse;

public class ResponseHelper {

    /**
     * Backend codes 1 to 8 pass through unchanged; otherwise HTTP 503 maps to 3 and anything else
     * to 6.
     */
    public static int toBillingCode(ErrorResponse errorResponse) {
        if (errorResponse.getCode() > 0 && errorResponse.getCode() <= 8) {
            return errorResponse.getCode();
        }
        if (errorResponse.getStatusCode() == 503) {
            return 3;
        }
        return 6;
    }


    public static Bundle createCanceledBundle() {
        return createBundle(1);
    }

    public static Bundle createBundle(int responseCode) {
        Bundle result = new Bundle();
        // Stored with putSerializable but read back with getInt, which works because the value is
        // an Integer.
        result.putSerializable("RESPONSE_CODE", responseCode);
        return result;
    }

    /**
     * A bundle with no RESPONSE_CODE reads as 0 and so counts as success.
     */
    public static boolean isSuccess(Bundle result) {
        return result.getInt("RESPONSE_CODE") == 0;
    }

    public static Bundle createSuccessBundle() {
        return createBundle(0);
    }

    /**
     * The meaning of a billing response code, for logs.
     */
    public static String getResponseDescription(int code) {
        switch (code) {
            case BillingConstants.RESULT_CODE_ZERO:
                return code + ":OK";
            case BillingConstants.CODE_1:
                return code + ":User Canceled";
            case BillingConstants.CODE_2:
                return code + ":Service Unavailable";
            case BillingConstants.CODE_3:
                return code + ":Billing Unavailable";
            case BillingConstants.CODE_4:
                return code + ":Item unavailable";
            case BillingConstants.CODE_5:
                return code + ":Developer Error";
            case 6:
                return code + ":Error";
            case BillingConstants.CODE_7:
                return code + ":Item Already Owned";
            case BillingConstants.CODE_8:
                return code + ":Item not owned";
            case BillingConstants.ERROR_CODE_NEG_1002:
                return code + ":Bad response received";
            case BillingConstants.ERROR_CODE_NEG_1003:
                return code + ":Purchase signature verification failed";
            case BillingConstants.ERROR_CODE_NEG_1005:
                return code + ":User cancelled";
            case BillingConstants.ERROR_CODE_NEG_1006:
                return code + ":Unknown purchase response";
            default:
                return code + ":Unknown";
        }
    }

}
