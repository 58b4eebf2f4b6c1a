/*
 * Writes purchase results into an Intent's extras under RESPONSE_CODE, INAPP_PURCHASE_DATA and
 * INAPP_DATA_SIGNATURE, and builds a Purchase from the JSON and signature found there. Each
 * failure helper sets a response code and removes the data and signature extras, so no earlier
 * purchase data stays beside a failure code.
 */
package co.fentenex.game.iab.helper;

import android.content.Intent;
import android.os.Bundle;

import co.fentenex.game.iab.data.Purchase;
import co.abrtech.game.core.helper.JsonHelper;
import co.fentenex.game.directiab.BillingConstants;
import co.fentenex.game.directiab.data.PurchaseIntentData;

public class IabIntentHelper {

    /**
     * Sets the code to BillingConstants.IABHELPER_VERIFICATION_FAILED. Unlike setErrorResult, it
     * needs a non-null resultData.
     */
    public static Intent setUserCanceledResult(Intent resultData) {
        resultData.putExtra("RESPONSE_CODE", BillingConstants.IABHELPER_VERIFICATION_FAILED);
        resultData.removeExtra("INAPP_PURCHASE_DATA");
        resultData.removeExtra("INAPP_DATA_SIGNATURE");
        return resultData;
    }

    /**
     * Stores the purchase's original JSON text, which parsePurchase keeps for this purpose, next
     * to its signature, instead of a re-serialized form.
     */
    public static Intent setSuccessResult(Intent resultData, Purchase purchase) {
        resultData.putExtra("RESPONSE_CODE", BillingConstants.BILLING_RESPONSE_RESULT_OK);
        resultData.putExtra("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
        resultData.putExtra("INAPP_DATA_SIGNATURE", purchase.getSignature());
        return resultData;
    }

    /**
     * Accepts a null Intent by creating one, and uses the literal code 6, the same code
     * createErrorBundle puts in its Bundle.
     */
    public static Intent setErrorResult(Intent resultData) {
        if (resultData == null) {
            resultData = new Intent();
        }
        resultData.putExtra("RESPONSE_CODE", 6);
        resultData.removeExtra("INAPP_PURCHASE_DATA");
        resultData.removeExtra("INAPP_DATA_SIGNATURE");
        return resultData;
    }

    public static Bundle createErrorBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 6);
        return bundle;
    }

    /**
     * Gson fills the Purchase, and then the raw JSON and signature are kept on it. A missing item
     * type is taken from intentData, which is read only in that case, and a missing token falls
     * back to the order id. json must parse to an object, since Gson returns null for empty input.
     */
    public static Purchase parsePurchase(String json, String signature, PurchaseIntentData intentData) {
        Purchase purchase = JsonHelper.getGson().fromJson(json, Purchase.class);
        purchase.setOriginalJson(json);
        purchase.setSignature(signature);
        if (purchase.getItemType() == null) {
            purchase.setItemType(intentData.getType());
        }
        if (purchase.getToken() == null) {
            purchase.setToken(purchase.getOrderId());
        }

        return purchase;
    }
}
