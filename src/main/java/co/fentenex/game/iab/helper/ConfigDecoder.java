package co.fentenex.game.iab.helper;

/**
 * Would decode the AbrIabConfig resource, which is stored encoded to hide it. This build has no
 * decoder: decode refuses, IabConfigHelper catches that, and skus pass through unmapped.
 */
public class ConfigDecoder {
    public static byte[] decode(String encoded) {
        throw new UnsupportedOperationException("AbrIabConfig decoding is not available");
    }
}
