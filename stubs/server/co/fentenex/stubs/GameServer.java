/*
 * Stand-in for the game's server, for tests and the example: one small in-process HTTP server on
 * 127.0.0.1 that keeps everything in memory and does the work on what it is sent (config, user
 * country, analytics, ad log, direct billing, login, payment page, IAB check/validate/consume).
 * Billing answers unpaid: a purchase becomes paid only through a test's own call to markPaid.
 */
package co.fentenex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every request goes through the synchronized handle, so requests are served one at a time. The
 * path picks a handler in route; a null result becomes a 404, and a ServerError becomes its own
 * HTTP status with a body of code and message. Direct purchases are kept under a random token, and
 * only markPaid lets purchase, purchases and consume treat one as owned. Store purchases are kept
 * under the store's purchase token, but the game is sent a copy carrying a new token of the
 * server's own. The consume endpoint looks that token up again and marks the purchase consumed.
 */
public class GameServer {
    private static final Gson GSON = new Gson();
    private static GameServer instance;

    private final HttpServer server;
    private final String packageName;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, DirectPurchase> directPurchases = new LinkedHashMap<>();
    private final Map<String, String> sentCodes = new LinkedHashMap<>();
    private final Map<String, StorePurchase> storePurchases = new LinkedHashMap<>();
    private final List<JsonObject> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> adLogs = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private volatile String config = "{}";
    private volatile String userCountry;

    private static class DirectPurchase {
        String token;
        String sku;
        String purchaseJson;
        boolean paid;
        boolean consumed;
    }

    private static class StorePurchase {
        String token = UUID.randomUUID().toString();
        String storeToken;
        JsonObject purchase;
        boolean consumed;
    }

    private GameServer(String packageName) throws IOException {
        this.packageName = packageName;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the one server of this process and points the runtime at it (system property
     * fentenex.server).
     */
    public static synchronized GameServer start(String packageName) throws IOException {
        if (instance == null) {
            instance = new GameServer(packageName);
            System.setProperty("fentenex.server", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    /**
     * Forgets every purchase, code, event and setting, as a new server would.
     */
    public synchronized void reset() {
        products.clear();
        directPurchases.clear();
        sentCodes.clear();
        storePurchases.clear();
        events.clear();
        adLogs.clear();
        config = "{}";
        userCountry = null;
    }

    public synchronized void addProduct(String sku, String title, String price, long priceAmount) {
        JsonObject product = new JsonObject();
        product.addProperty("productId", sku);
        product.addProperty("type", "inapp");
        product.addProperty("title", title);
        product.addProperty("description", title);
        product.addProperty("price", price);
        product.addProperty("price_currency_code", "IRR");
        product.addProperty("price_amount", priceAmount);
        product.addProperty("price_amount_micros", priceAmount * 1000000);
        products.put(sku, product);
    }

    public void setConfig(String configJson) {
        config = configJson;
    }

    public void setUserCountry(String country) {
        userCountry = country;
    }

    /**
     * The payment gateway's confirmation: the purchase with this token is paid.
     */
    public synchronized void markPaid(String token) {
        directPurchases.get(token).paid = true;
    }

    /**
     * The code last sent to this phone, as the user reads it from the message.
     */
    public synchronized String getSentCode(String phone) {
        return sentCodes.get(phone);
    }

    public List<JsonObject> getEvents() {
        return events;
    }

    public List<JsonObject> getAdLogs() {
        return adLogs;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object response;
        try {
            response = route(path, query, body);
        } catch (ServerError e) {
            send(exchange, e.status, error(e.code, e.getMessage()));
            return;
        }
        if (response == null) {
            send(exchange, 404, error(0, "not found: " + path));
        } else {
            send(exchange, 200, response instanceof String ? (String) response : GSON.toJson(response));
        }
    }

    private Object route(String path, Map<String, String> query, String body) throws ServerError {
        switch (path) {
            case "/api/config":
                return config;
            case "/api/user/country":
                JsonObject country = new JsonObject();
                country.addProperty("country", userCountry);
                return country;
            case "/api/analytics/event":
            case "/api/analytics/error":
                events.add(GSON.fromJson(body, JsonObject.class));
                return error(0, null);
            case "/api/ad/log/new":
                adLogs.add(GSON.fromJson(body, JsonObject.class));
                return error(0, null);
            case "/api/direct-iab/sku-details":
                return skuDetails(GSON.fromJson(body, JsonObject.class));
            case "/api/direct-iab/buy":
                return buy(GSON.fromJson(body, JsonObject.class));
            case "/api/direct-iab/purchase":
                return purchase(query.get("token"));
            case "/api/direct-iab/purchases":
                return purchases(query.get("type"));
            case "/api/direct-iab/consume":
                return consume(query.get("purchaseToken"));
            case "/api/direct-iab/login/send-code":
                return sendCode(GSON.fromJson(body, JsonObject.class).get("userName").getAsString());
            case "/api/direct-iab/login":
                return login(GSON.fromJson(body, JsonObject.class));
            case "/open/direct-iab/pay":
                return "<html><body><a href=\"fentenexpay://directiab/result?status=success&token="
                        + query.get("purchaseToken") + "\">Pay</a></body></html>";
            case "/api/iab/consume":
                return consumeStorePurchase(query.get("token"));
            default:
                if (path.startsWith("/api/iab/") && path.endsWith("/check")) {
                    return checkStorePurchases(storeOf(path), GSON.fromJson(body, JsonArray.class));
                }
                if (path.startsWith("/api/iab/") && path.endsWith("/validate")) {
                    JsonObject request = GSON.fromJson(body, JsonObject.class);
                    return storeRecord(storeOf(path), request.get("purchase").getAsString(), string(request, "signature"));
                }
                return null;
        }
    }

    private JsonObject skuDetails(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonElement sku : request.getAsJsonArray("skus")) {
            JsonObject product = products.get(sku.getAsString());
            if (product != null) {
                list.add(product);
            }
        }
        JsonObject response = error(0, null);
        response.add("list", list);
        return response;
    }

    private JsonObject buy(JsonObject request) throws ServerError {
        JsonObject product = products.get(string(request, "sku"));
        if (product == null) {
            throw new ServerError(400, 4, "Item unavailable");
        }
        DirectPurchase purchase = new DirectPurchase();
        purchase.token = UUID.randomUUID().toString();
        purchase.sku = string(request, "sku");
        JsonObject data = new JsonObject();
        data.addProperty("orderId", "DIRECT." + purchase.token);
        data.addProperty("packageName", packageName);
        data.addProperty("productId", purchase.sku);
        data.addProperty("purchaseTime", System.currentTimeMillis());
        data.addProperty("purchaseState", 0);
        data.addProperty("developerPayload", string(request, "developerPayload"));
        data.addProperty("purchaseToken", purchase.token);
        purchase.purchaseJson = data.toString();
        directPurchases.put(purchase.token, purchase);
        JsonObject response = error(0, null);
        response.addProperty("status", "TNX_INIT");
        response.addProperty("token", purchase.token);
        response.add("skuDetailResponse", product);
        return response;
    }

    private JsonObject purchase(String token) throws ServerError {
        DirectPurchase purchase = directPurchases.get(token);
        if (purchase == null) {
            throw new ServerError(404, 8, "Item not owned");
        }
        JsonObject response = error(0, null);
        response.addProperty("status", purchase.paid ? "DONE" : "TNX_INIT");
        if (purchase.paid) {
            response.addProperty("purchase", purchase.purchaseJson);
            response.addProperty("signature", StoreKeys.sign("Direct", purchase.purchaseJson));
        }
        return response;
    }

    private JsonObject purchases(String type) {
        List<String> skus = new ArrayList<>();
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (DirectPurchase purchase : directPurchases.values()) {
            if (purchase.paid && !purchase.consumed && "inapp".equals(type)) {
                skus.add(purchase.sku);
                data.add(purchase.purchaseJson);
                signatures.add(StoreKeys.sign("Direct", purchase.purchaseJson));
            }
        }
        JsonObject response = error(0, null);
        response.add("skuList", GSON.toJsonTree(skus));
        response.add("purchaseList", GSON.toJsonTree(data));
        response.add("signatureList", GSON.toJsonTree(signatures));
        return response;
    }

    private JsonObject consume(String token) throws ServerError {
        DirectPurchase purchase = directPurchases.get(token);
        if (purchase == null || !purchase.paid || purchase.consumed) {
            throw new ServerError(400, 8, "Item not owned");
        }
        purchase.consumed = true;
        return error(0, null);
    }

    private JsonObject sendCode(String phone) {
        sentCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return error(0, null);
    }

    private JsonObject login(JsonObject request) throws ServerError {
        String phone = string(request, "userName");
        String code = sentCodes.get(phone);
        if (code == null || !code.equals(string(request, "password"))) {
            throw new ServerError(400, 0, "invalid verification code");
        }
        sentCodes.remove(phone);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("token_type", "bearer");
        token.addProperty("expires_in", 3600);
        token.addProperty("userName", phone);
        token.addProperty("userStatus", "Activated");
        return token;
    }

    private JsonArray checkStorePurchases(String store, JsonArray items) {
        JsonArray records = new JsonArray();
        for (JsonElement item : items) {
            JsonObject request = item.getAsJsonObject();
            records.add(storeRecord(store, string(request, "purchase"), string(request, "signature")));
        }
        return records;
    }

    /**
     * Verifies the store's signature and answers with the purchase under the server's own token:
     * FAKE when the signature is wrong, existing when seen before, shouldConsume when the game
     * consumed it here but the store still holds it.
     */
    private JsonObject storeRecord(String store, String purchaseJson, String signature) {
        JsonObject record = new JsonObject();
        if (signature == null || !StoreKeys.sign(store, purchaseJson).equals(signature)) {
            record.addProperty("status", "FAKE");
            record.addProperty("purchase", purchaseJson);
            return record;
        }
        JsonObject data = GSON.fromJson(purchaseJson, JsonObject.class);
        String storeToken = string(data, "purchaseToken");
        StorePurchase purchase = storePurchases.get(storeToken);
        record.addProperty("existing", purchase != null);
        if (purchase == null) {
            purchase = new StorePurchase();
            purchase.storeToken = storeToken;
            purchase.purchase = data.deepCopy();
            purchase.purchase.addProperty("purchaseToken", purchase.token);
            storePurchases.put(storeToken, purchase);
        }
        record.addProperty("status", "OK");
        record.addProperty("purchase", purchase.purchase.toString());
        record.addProperty("signature", signature);
        record.addProperty("shouldConsume", purchase.consumed);
        record.addProperty("storeToken", storeToken);
        return record;
    }

    private JsonObject consumeStorePurchase(String token) throws ServerError {
        for (StorePurchase purchase : storePurchases.values()) {
            if (purchase.token.equals(token)) {
                purchase.consumed = true;
                JsonObject record = new JsonObject();
                record.addProperty("status", "OK");
                record.addProperty("purchase", purchase.purchase.toString());
                record.addProperty("storeToken", purchase.storeToken);
                return record;
            }
        }
        throw new ServerError(404, 8, "Item not owned");
    }

    private static String storeOf(String path) {
        return path.split("/")[3];
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject error(int code, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("message", message);
        return response;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class ServerError extends Exception {
        final int status;
        final int code;

        ServerError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }
}
