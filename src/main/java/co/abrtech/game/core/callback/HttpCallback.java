package co.abrtech.game.core.callback;

import co.abrtech.game.core.http.HttpResponse;

import java.io.IOException;

/**
 * Receives the outcome of an asynchronous request: a network failure or the server's response.
 */
public interface HttpCallback {
    void onFailure(IOException e);

    void onResponse(HttpResponse response) throws IOException;
}
