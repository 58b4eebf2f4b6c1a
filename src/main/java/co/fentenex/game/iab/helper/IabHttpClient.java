/*
 * Sends the billing server calls that check, validate and consume purchases. Each call is built as
 * an HttpRequest and run through the shared HTTP request manager's executeRequestSync. POST calls
 * serialize their body with the shared Gson instance, and the one GET call carries its data in the
 * address. Each public method returns the response parsed into the requested class and passes
 * IOException and RequestErrorException up to its caller.
 */
package co.fentenex.game.iab.helper;

import co.fentenex.game.iab.model.PurchaseList;
import co.fentenex.game.iab.model.PurchaseRecord;
import co.fentenex.game.iab.request.PurchaseItemRequest;
import co.fentenex.game.iab.request.ValidatePurchaseRequest;
import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.exception.RequestErrorException;
import co.abrtech.game.core.helper.HttpHelper;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.http.HttpRequest;

import java.io.IOException;
import java.util.List;

public class IabHttpClient {
    /**
     * The store key only picks the address; the whole request list becomes the JSON body.
     */
    public static PurchaseList checkPurchases(String storeKey, List<PurchaseItemRequest> purchaseItemRequestList) throws IOException, RequestErrorException {
        String address = HttpHelper.getIabCheckPurchasesAddressByStore(storeKey);
        HttpRequest httpRequest = buildPostRequest(address, purchaseItemRequestList);
        return executeRequest(httpRequest, PurchaseList.class);
    }

    /**
     * The four values are wrapped in a ValidatePurchaseRequest, whose fields decide the JSON body;
     * price goes in as the long amount given.
     */
    public static PurchaseRecord validatePurchase(String storeKey, String purchase,
                                                  String signature, String sku, long price)
            throws IOException, RequestErrorException {
        String address = HttpHelper.getIabValidateAddressByStore(storeKey);
        ValidatePurchaseRequest validatePurchaseRequest = new ValidatePurchaseRequest(
                purchase, signature, sku, price);
        HttpRequest httpRequest = buildPostRequest(address, validatePurchaseRequest);
        return executeRequest(httpRequest, PurchaseRecord.class);
    }

    /**
     * Used only by consumePurchase.
     */
    private static HttpRequest buildGetRequest(String address) {
        return new HttpRequest().get(address);
    }

    private static HttpRequest buildPostRequest(String address, Object body) {
        return new HttpRequest().post(address).body(JsonHelper.getGson().toJson(body));
    }

    /**
     * The generic return type lets each caller receive its own response class without a cast.
     */
    private static <T> T executeRequest(HttpRequest httpRequest, Class<? extends T> responseType) throws IOException, RequestErrorException {
        return FenteNex.getFenteNexManager().getHttpRequestManager().executeRequestSync(httpRequest, responseType);
    }

    /**
     * The token goes into the address rather than into a body, since this call is a GET.
     */
    public static PurchaseRecord consumePurchase(String token) throws IOException, RequestErrorException {
        String address = HttpHelper.getConsumePurchaseAddressByToken(token);
        HttpRequest httpRequest = buildGetRequest(address);
        return executeRequest(httpRequest, PurchaseRecord.class);
    }
}
