package co.abrtech.game.core.http;

import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.response.ErrorResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The server's answer: its HTTP status and its body.
 */
public class HttpResponse {
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public ResponseBody getBody() {
        return response.body();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public <T> T parse(Class<T> clazz) throws IOException {
        return JsonHelper.getGson().fromJson(getBody().string(), clazz);
    }

    /**
     * The body read as an ErrorResponse carrying the HTTP status; a body that isn't one gives an
     * ErrorResponse with the status alone.
     */
    public ErrorResponse parseError() throws IOException {
        ErrorResponse errorResponse = null;
        try {
            errorResponse = parse(ErrorResponse.class);
        } catch (RuntimeException ignored) {
        }
        if (errorResponse == null) {
            errorResponse = new ErrorResponse();
            errorResponse.setMessage(response.message());
        }
        errorResponse.setStatusCode(response.code());
        return errorResponse;
    }
}
