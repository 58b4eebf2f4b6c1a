/*
 * Stand-in for the AdColony SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards for a rewarded zone and closes; AdColony.fill = false makes
 * requests go unfilled.
 */
package com.adcolony.sdk;

public class AdColonyZone {
    final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }
}
