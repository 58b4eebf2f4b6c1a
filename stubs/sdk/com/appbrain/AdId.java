/*
 * Stand-in for the AppBrain SDK (not the real one): only the members this project calls. A
 * preload or banner request fills and a show presents and dismisses; AppBrain.fill = false makes
 * them fail.
 */
package com.appbrain;

public class AdId {
    final String id;

    private AdId(String id) {
        this.id = id;
    }

    public static AdId custom(String id) {
        return new AdId(id);
    }
}
