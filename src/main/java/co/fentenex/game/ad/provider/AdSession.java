package co.fentenex.game.ad.provider;

import co.fentenex.game.ad.callback.internal.AdShowCallback;

/**
 * An ad being shown, with the callback that hears how the show goes.
 */
public class AdSession {
    private final AdRequest2 request;
    private final AdShowCallback showCallback;

    public AdSession(AdRequest2 request, AdShowCallback showCallback) {
        this.request = request;
        this.showCallback = showCallback;
    }

    public AdRequest2 getRequest() {
        return request;
    }

    public AdShowCallback getShowCallback() {
        return showCallback;
    }
}
