/*
 * Stand-in for the stores' signing keys: each store (Direct, GooglePlay, CafeBazaar, Myket) signs
 * its purchase data, and the game's server stand-in checks that signature. HMAC-SHA256 with a key
 * per store, where the real stores use RSA.
 */
package co.fentenex.stubs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StoreKeys {
    public static String sign(String store, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(("store-key-" + store).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
