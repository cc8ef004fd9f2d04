/*
 * Makes one synchronous HTTP exchange and folds every outcome into an HttpResult instead of
 * throwing. Any answer, including 4xx and 5xx, gives its status and body. An IOException gives -1
 * and the exception's text. Because it blocks until the timeouts run out, it must be called off
 * the main thread, where Android forbids network access.
 */
package app.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One blocking HTTP exchange over HttpURLConnection, http or https.
 */
public class HttpClient {
    /**
     * In milliseconds; used both as the connect timeout and for each read, so a slow request can
     * take longer than 15 seconds in total.
     */
    private static final int TIMEOUT = 15000;

    public HttpResult getRequest(String url, Map<String, String> headers) {
        return request("GET", url, null, null, headers);
    }

    /**
     * A null contentType sends the body as a UTF-8 form.
     */
    public HttpResult postRequest(Context context, String url, String body, String contentType, Map<String, String> headers) {
        return request("POST", url, body, contentType == null ? "application/x-www-form-urlencoded; charset=utf-8" : contentType, headers);
    }

    private HttpResult request(String method, String url, String body, String contentType, Map<String, String> headers) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Only a non-null body turns on output. GET passes null, so nothing is written.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            result.responseCode = conn.getResponseCode();
            // HttpURLConnection throws from getInputStream for status 400 and above, so the error
            // stream is read instead to keep the server's error body.
            InputStream in = result.responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream may return null when there is no body, which leaves result.body null.
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    result.body = bytes.toByteArray();
                }
            }
        } catch (IOException e) {
            // -1 marks that no HTTP answer arrived, so callers can tell it apart from any real
            // status.
            result.responseCode = -1;
            // String.valueOf keeps error non-null even when the exception has no message, so
            // HttpResult.message reports it instead of the missing body.
            result.error = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                // Runs in finally, so the connection is released on success and on IOException
                // alike.
                conn.disconnect();
            }
        }
        return result;
    }
}
