/*
 * Tests how ResponseHelper maps server ErrorResponse objects to billing response codes, and its
 * Bundle helpers; each error is built from JSON holding only a code field plus an HTTP status.
 */
package co.fentenex.game.directiab;

import static org.junit.Assert.assertEquals;

import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.response.ErrorResponse;
import co.fentenex.game.directiab.billing.ResponseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHelperTest {
    /**
     * Parses through the shared Gson so the code field is set the way real parsing sets it, then
     * attaches the HTTP status.
     */
    private static ErrorResponse error(int code, int status) {
        ErrorResponse response = JsonHelper.getGson().fromJson("{\"code\":" + code + "}", ErrorResponse.class);
        response.setStatusCode(status);
        return response;
    }

    @Test
    public void backendCodesOneToEightPassOtherwiseTheStatusDecides() {
        // Codes 1 through 8 pass through unchanged; outside that range a 503 gives 3 and a 500 or
        // 400 gives 6, so code 9 with 503 gives 3.
        assertEquals(1, ResponseHelper.toBillingCode(error(1, 400)));
        assertEquals(8, ResponseHelper.toBillingCode(error(8, 503)));
        assertEquals(3, ResponseHelper.toBillingCode(error(9, 503)));
        assertEquals(3, ResponseHelper.toBillingCode(error(0, 503)));
        assertEquals(6, ResponseHelper.toBillingCode(error(0, 500)));
        assertEquals(6, ResponseHelper.toBillingCode(error(-1, 400)));
    }

    @Test
    public void bundlesCarryTheirCode() {
        assertEquals(1, ResponseHelper.createCanceledBundle().getInt("RESPONSE_CODE"));
        // An empty Bundle counts as success, while a bundle created with code 6 does not.
        assertEquals(true, ResponseHelper.isSuccess(new android.os.Bundle()));
        assertEquals(false, ResponseHelper.isSuccess(ResponseHelper.createBundle(6)));
    }
}
