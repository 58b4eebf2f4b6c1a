/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50, BANNER_320x100, BANNER_250x250, BANNER_300x250
}
