package co.fentenex.game.directiab.billing;

import android.os.Bundle;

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

}
