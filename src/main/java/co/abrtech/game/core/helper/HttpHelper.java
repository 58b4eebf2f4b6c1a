/*
 * Builds the IAB URLs by plain concatenation onto one base. store and token are inserted
 * unescaped, so each must already be a valid path segment or query value. For example, store
 * Direct gives the base followed by /Direct/check.
 */
package co.abrtech.game.core.helper;

/**
 * Addresses of the IAB endpoints on the game's server.
 */
public class HttpHelper {
    private static final String IAB_URL = "https://sdkapi.example/api/iab";

    public static String getIabCheckPurchasesAddressByStore(String store) {
        return IAB_URL + "/" + store + "/check";
    }

    public static String getIabValidateAddressByStore(String store) {
        return IAB_URL + "/" + store + "/validate";
    }

    public static String getConsumePurchaseAddressByToken(String token) {
        return IAB_URL + "/consume?token=" + token;
    }
}
