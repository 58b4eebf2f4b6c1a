/*
 * Stand-in for the Chartboost SDK (not the real one): only the members this project calls. Start
 * initialises, a cache fills and a show displays, completes a rewarded video and dismisses;
 * Chartboost.fill = false makes caching fail.
 */
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE, INTEGRATION, ALL
    }
}
