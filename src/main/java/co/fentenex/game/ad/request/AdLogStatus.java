/*
 * Lists the outcomes an ad log entry can report.
 */
package co.fentenex.game.ad.request;

public enum AdLogStatus {
    Reward, Error, Closed, Loaded, NotAvailable, TimeOut
}
