/*
 * Receives a request's outcome as either a parsed result or an ErrorResponse.
 */
package co.abrtech.game.core.callback;

import co.abrtech.game.core.response.ErrorResponse;

public interface SimpleCallback<T> {
    void onSuccess(T result);

    void onFail(ErrorResponse errorResponse);
}
