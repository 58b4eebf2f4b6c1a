/*
 * Stand-in for the AdColony SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards for a rewarded zone and closes; AdColony.fill = false makes
 * requests go unfilled.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    boolean confirmationDialog;
    boolean resultsDialog = true;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
