/*
 * Builds the HTTP requests for the direct billing server and runs them through the shared request
 * manager. The catalog, purchase-list and consume calls run synchronously and throw IOException or
 * RequestErrorException, which DirectIabManager turns into response codes. The purchase-details,
 * buy, send-code and login calls run asynchronously and report to a SimpleCallback wrapped with
 * the expected response class. URLs come from fixed templates whose {1} placeholder is filled by
 * plain string replacement, and postRequest and getRequest can append the saved access token as a
 * query parameter.
 */
package co.fentenex.game.directiab.billing;

import co.fentenex.game.directiab.request.LoginRequest;
import co.fentenex.game.directiab.request.PurchaseRequest;
import co.fentenex.game.directiab.request.SkuQueryRequest;
import co.fentenex.game.directiab.response.OwnedPurchasesResponse;
import co.fentenex.game.directiab.response.ProductListResponse;
import co.fentenex.game.directiab.response.PurchaseCheckResponse;
import co.fentenex.game.directiab.response.PurchaseResponse;
import co.fentenex.game.directiab.response.TokenResponse;
import co.abrtech.game.core.FenteNex;
import co.abrtech.game.core.callback.AbrSimpleCallback;
import co.abrtech.game.core.callback.HttpCallback;
import co.abrtech.game.core.callback.SimpleCallback;
import co.abrtech.game.core.exception.RequestErrorException;
import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.response.ErrorResponse;

import java.io.IOException;
import java.util.List;

public class RequestHelper {
    private static final String TAG = "DirectIabRequestHelper";

    /**
     * Passed as the accessTokenEnabled flag for the catalog, purchase and consume calls; the two
     * login calls pass false directly.
     */
    private static final boolean DEBUG_ENABLED = false;

    private static final String BASE_URL = "https://api.billing.example/api/direct-iab";

    private static final String SKU_DETAILS_URL = BASE_URL + "/sku-details";

    private static final String BUY_URL = BASE_URL + "/buy";
    /**
     * The build*Url helpers put the raw value in place of {1}; String.replace does no URL
     * encoding.
     */
    private static final String CONSUME_URL = BASE_URL + "/consume?purchaseToken={1}";

    private static final String PURCHASES_URL = BASE_URL + "/purchases?type={1}";
    private static final String PURCHASE_URL = BASE_URL + "/purchase?token={1}";

    private static final String SEND_CODE_URL = BASE_URL + "/login/send-code";

    private static final String LOGIN_URL = BASE_URL + "/login";

    /**
     * continuationToken may be null, in which case no paging parameter is added.
     */
    public static OwnedPurchasesResponse getPurchases(String type, String continuationToken) throws IOException, RequestErrorException {
        HttpRequest request = getRequest(buildPurchasesUrl(type, continuationToken), DEBUG_ENABLED);
        return executeSync(request, OwnedPurchasesResponse.class);
    }

    public static ProductListResponse getSkuDetails(String type, List<String> skuList) throws IOException, RequestErrorException {
        SkuQueryRequest queryRequest = new SkuQueryRequest(type, skuList);
        final HttpRequest request = RequestHelper.postRequest(SKU_DETAILS_URL, queryRequest, DEBUG_ENABLED);
        return executeSync(request, ProductListResponse.class);
    }

    /**
     * Serializes body to JSON with the shared Gson instance. With the token flag on, the key is
     * joined with ? or & as needed: CONSUME_URL already has a query, so it gets &access_token=...,
     * while BUY_URL gets ?access_token=.... If no key is saved, string concatenation writes the
     * text null.
     */
    private static HttpRequest postRequest(String url, Object body, boolean accessTokenEnabled) {
        if (accessTokenEnabled) {
            String accessKey = LoginHelper.getAccessKey();
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url = url + "access_token=" + accessKey;
        }
        return new HttpRequest().post(url).body(JsonHelper.getGson().toJson(body));
    }

    /**
     * Same access-token rule as postRequest, for GET requests that carry no body.
     */
    private static HttpRequest getRequest(String url, boolean accessTokenEnabled) {
        if (accessTokenEnabled) {
            String accessKey = LoginHelper.getAccessKey();
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url = url + "access_token=" + accessKey;
        }
        return new HttpRequest().get(url);
    }

    /**
     * Sends no body object; on success the parsed ErrorResponse's code is what
     * DirectIabManager.consumePurchase returns.
     */
    public static ErrorResponse consumePurchase(String purchaseToken) throws IOException, RequestErrorException {
        HttpRequest request = postRequest(buildConsumeUrl(purchaseToken), null, DEBUG_ENABLED);
        return executeSync(request, ErrorResponse.class);
    }

    /**
     * Blocks the calling thread until the response is parsed into clazz; failures surface as one
     * of the two declared exceptions.
     */
    private static <T> T executeSync(HttpRequest req, Class<? extends T> clazz) throws IOException, RequestErrorException {
        return FenteNex.getFenteNexManager().getHttpRequestManager().executeRequestSync(req, clazz);
    }


    /**
     * Returns at once; the request manager invokes the callback later.
     */
    private static void executeAsync(HttpRequest req, HttpCallback callback) {
        FenteNex.getFenteNexManager().getHttpRequestManager().executeRequest(req, callback);
    }

    public static void getPurchaseDetails(String token, SimpleCallback<PurchaseCheckResponse> simpleCallback) {
        HttpRequest request = getRequest(buildPurchaseUrl(token), DEBUG_ENABLED);
        executeAsync(request, new AbrSimpleCallback<>(simpleCallback, PurchaseCheckResponse.class));
    }

    public static void buyItem(String type, String sku, String developerPayload, SimpleCallback<PurchaseResponse> simpleCallback) {
        PurchaseRequest purchaseRequest = new PurchaseRequest(type, sku, developerPayload);
        HttpRequest request = RequestHelper.postRequest(BUY_URL, purchaseRequest, DEBUG_ENABLED);
        RequestHelper.executeAsync(request, new AbrSimpleCallback<>(simpleCallback, PurchaseResponse.class));
    }

    public static void sendVerificationCode(LoginRequest loginRequest, SimpleCallback<ErrorResponse> simpleCallback) {
        HttpRequest request = postRequest(SEND_CODE_URL, loginRequest, false);
        executeAsync(request, new AbrSimpleCallback<>(simpleCallback, ErrorResponse.class));
    }

    public static void login(LoginRequest loginRequest, SimpleCallback<TokenResponse> simpleCallback) {
        HttpRequest request = postRequest(LOGIN_URL, loginRequest, false);
        executeAsync(request, new AbrSimpleCallback<>(simpleCallback, TokenResponse.class));
    }

    /**
     * purchaseToken must not be null, because String.replace throws NullPointerException for a
     * null replacement.
     */
    private static String buildConsumeUrl(String purchaseToken) {
        return CONSUME_URL.replace("{1}", purchaseToken);
    }

    /**
     * Example: type inapp and token abc give .../purchases?type=inapp&continuationToken=abc, while
     * a null token leaves just ?type=inapp. The token is joined with & because the template
     * already holds a query.
     */
    private static String buildPurchasesUrl(String type, String token) {
        String url = PURCHASES_URL.replace("{1}", type);
        if (token != null) {
            url += "&continuationToken=" + token;
        }
        return url;
    }

    private static String buildPurchaseUrl(String token) {
        return PURCHASE_URL.replace("{1}", token);
    }



}
