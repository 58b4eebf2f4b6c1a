/*
 * A mutable builder. get and post each set the method and URL and return this, so calls chain.
 * body is stored whatever the method, but HttpRequestManager sends it only for POST.
 */
package co.abrtech.game.core.http;

/**
 * A GET, or a POST with a JSON body, to one URL.
 */
public class HttpRequest {
    /**
     * Stays GET when neither get nor post is called; url is then null.
     */
    private String method = "GET";
    private String url;
    private String body;

    public HttpRequest get(String url) {
        this.method = "GET";
        this.url = url;
        return this;
    }

    public HttpRequest post(String url) {
        this.method = "POST";
        this.url = url;
        return this;
    }

    public HttpRequest body(String json) {
        this.body = json;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }
}
