/*
 * Turns an HttpRequest into an OkHttp call on one shared client. The call either runs queued,
 * reporting to an HttpCallback on OkHttp's thread, or runs blocking and returns a parsed object.
 * Both paths close the response when they finish, so an HttpResponse body must be read inside the
 * callback or before executeRequestSync returns.
 */
package co.abrtech.game.core.manager;

import co.abrtech.game.core.callback.HttpCallback;
import co.abrtech.game.core.exception.RequestErrorException;
import co.abrtech.game.core.http.HttpRequest;
import co.abrtech.game.core.http.HttpResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs the runtime's HTTP requests. The system property fentenex.server (for example
 * http://127.0.0.1:8080) sends every request to that address in place of the URL's scheme and
 * host; unset, URLs go where they say.
 */
public class HttpRequestManager {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();

    private static String resolveUrl(String url) {
        // Read on every request, so setting the property redirects later requests without
        // rebuilding anything.
        String server = System.getProperty("fentenex.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }

    private Call newCall(HttpRequest request) {
        Request.Builder builder = new Request.Builder().url(resolveUrl(request.getUrl()));
        if ("POST".equals(request.getMethod())) {
            // OkHttp requires a body for POST, so a missing body is sent as an empty JSON body.
            String body = request.getBody() == null ? "" : request.getBody();
            builder.post(RequestBody.create(body, JSON));
        }
        return client.newCall(builder.build());
    }

    public void executeRequest(HttpRequest request, final HttpCallback callback) {
        newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response after the callback returns, even if the
                // callback throws.
                try (Response ignored = response) {
                    callback.onResponse(new HttpResponse(response));
                } catch (IOException e) {
                    // An IOException thrown by the callback, such as a failed body read, is passed
                    // to onFailure. The same callback can therefore see onResponse and then
                    // onFailure.
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Blocks until the response arrives and parses it into clazz.
     */
    public <T> T executeRequestSync(HttpRequest request, Class<? extends T> clazz) throws IOException, RequestErrorException {
        // execute blocks the calling thread; on Android's main thread, network access throws
        // NetworkOnMainThreadException.
        try (Response response = newCall(request).execute()) {
            HttpResponse httpResponse = new HttpResponse(response);
            if (!httpResponse.isSuccessful()) {
                // A non-2xx status is thrown as an exception carrying the parsed ErrorResponse
                // with its HTTP status.
                throw new RequestErrorException(httpResponse.parseError());
            }
            return httpResponse.parse(clazz);
        }
    }
}
