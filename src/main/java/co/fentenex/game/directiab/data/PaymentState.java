/*
 * Lists the stages of a payment, ending in done, failed or canceled.
 */
package co.fentenex.game.directiab.data;

public enum PaymentState {
    INIT,TNX_INIT,TNX_PAID,DONE,FAILED,CANCELED
}
