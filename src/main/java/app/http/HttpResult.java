/*
 * Holds what HttpClient fills in. text and message decode the body as UTF-8 on every call and give
 * null when there is neither a body nor an error.
 */
package app.http;

import java.nio.charset.StandardCharsets;

/**
 * What HttpClient got: the status (-1 when no answer came), the body bytes and the error text.
 */
public class HttpResult {
    public int responseCode;
    public byte[] body;
    public String error;

    public String text() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The error text, else the body.
     */
    public String message() {
        return error != null ? error : text();
    }
}
