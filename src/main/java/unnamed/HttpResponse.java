package unnamed;

/**
 * A server's answer to HttpClient.send: the HTTP status code and the body text.
 */
public final class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
