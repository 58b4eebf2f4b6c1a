/*
 * Translates server errors into in-app billing response codes and builds the result Bundles that
 * DirectIabManager hands back, all keyed by RESPONSE_CODE. Codes are stored boxed with
 * putSerializable and read back with getInt, which works because the stored object is an Integer.
 */
package co.fentenex.game.directiab.billing;

import android.os.Bundle;

import co.fentenex.game.directiab.BillingConstants;

import co.abrtech.game.core.response.ErrorResponse;

public class ResponseHelper {

    /**
     * Server codes 1 to 8 pass through unchanged. Otherwise an HTTP 503 maps to billing
     * unavailable and anything else to 6, which getResponseDescription labels Error. Example: code
     * 0 with status 500 gives 6; code 12 with status 503 gives billing unavailable.
     */
    public static int toBillingCode(ErrorResponse errorResponse) {
        if (errorResponse.getCode() > 0 && errorResponse.getCode() <= 8) {
            return errorResponse.getCode();
        }
        if (errorResponse.getStatusCode() == 503) {
            return BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        }
        return 6;
    }


    public static Bundle createCanceledBundle() {
        return createBundle(BillingConstants.BILLING_RESPONSE_RESULT_USER_CANCELED);
    }

    public static Bundle createBundle(int responseCode) {
        Bundle result = new Bundle();
        result.putSerializable("RESPONSE_CODE", responseCode);
        return result;
    }

    /**
     * Bundle.getInt yields 0 when the key is missing or holds a non-integer, so such a bundle
     * counts as success only if the OK constant is 0.
     */
    public static boolean isSuccess(Bundle result) {
        return result.getInt("RESPONSE_CODE") == BillingConstants.BILLING_RESPONSE_RESULT_OK;
    }

    public static Bundle createSuccessBundle() {
        return createBundle(BillingConstants.BILLING_RESPONSE_RESULT_OK);
    }

    /**
     * The meaning of a billing response code, for logs.
     */
    public static String getResponseDescription(int code) {
        switch (code) {
            case BillingConstants.BILLING_RESPONSE_RESULT_OK:
                return code + ":OK";
            case BillingConstants.BILLING_RESPONSE_RESULT_USER_CANCELED:
                return code + ":User Canceled";
            case BillingConstants.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                return code + ":Service Unavailable";
            case BillingConstants.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return code + ":Billing Unavailable";
            case BillingConstants.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                return code + ":Item unavailable";
            case BillingConstants.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                return code + ":Developer Error";
            case 6:
                return code + ":Error";
            case BillingConstants.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                return code + ":Item Already Owned";
            case BillingConstants.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                return code + ":Item not owned";
            case BillingConstants.IABHELPER_BAD_RESPONSE:
                return code + ":Bad response received";
            case BillingConstants.IABHELPER_VERIFICATION_FAILED:
                return code + ":Purchase signature verification failed";
            case BillingConstants.IABHELPER_USER_CANCELLED:
                return code + ":User cancelled";
            case BillingConstants.IABHELPER_UNKNOWN_PURCHASE_RESPONSE:
                return code + ":Unknown purchase response";
            // Any other code still shows its number, followed by Unknown.
            default:
                return code + ":Unknown";
        }
    }

}
