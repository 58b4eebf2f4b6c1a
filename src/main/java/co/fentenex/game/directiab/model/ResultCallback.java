/*
 * Receives one asynchronous result; LoginHelper passes null for success.
 */
package co.fentenex.game.directiab.model;

public interface ResultCallback<T> {

    void onResult(T result);

}
