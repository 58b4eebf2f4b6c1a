/*
 * Adapts the raw HttpCallback from HttpRequestManager to a typed SimpleCallback. A 2xx body is
 * parsed into clazz and passed to onSuccess. Any other status becomes the ErrorResponse from
 * parseError. A network IOException becomes an ErrorResponse holding only its message.
 */
package co.abrtech.game.core.callback;

import co.abrtech.game.core.http.HttpResponse;
import co.abrtech.game.core.response.ErrorResponse;

import java.io.IOException;

/**
 * Parses the response body into T for a SimpleCallback; a backend error or a network failure
 * reaches onFail.
 */
public class AbrSimpleCallback<T> implements HttpCallback {
    private final SimpleCallback<T> callback;
    private final Class<T> clazz;

    public AbrSimpleCallback(SimpleCallback<T> callback, Class<T> clazz) {
        this.callback = callback;
        this.clazz = clazz;
    }

    @Override
    public void onFailure(IOException e) {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setMessage(e.getMessage());
        callback.onFail(errorResponse);
    }

    @Override
    public void onResponse(HttpResponse response) throws IOException {
        if (response.isSuccessful()) {
            // A body that is empty or JSON null parses to null, which onSuccess receives;
            // ConfigManager checks for this. An IOException from reading the body propagates, and
            // HttpRequestManager routes it to onFailure.
            callback.onSuccess(response.parse(clazz));
        } else {
            callback.onFail(response.parseError());
        }
    }
}
