/*
 * Starts a local HttpServer, points ApiUrls.apiHost at it, and checks three things: ApiUrls.post
 * sends its params as a URL-encoded form with a matching sign, a success body parses into order
 * info, and a 503 comes back as a failure code. Both answers must arrive on the main looper.
 * Answer is the blocking collector that other tests reuse for single requests, and tearDown puts
 * the host back and stops the server.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callevo.utils.Md5Util;
import com.callevo.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.http.ResponseParser;
import app.http.StringCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiUrlsTest {
    private HttpServer server;
    /**
     * A TreeMap keeps the received keys sorted, and the sign check below depends on values()
     * coming back in key order.
     */
    private final Map<String, String> received = new TreeMap<>();
    /**
     * Captured when the test instance is built, before the test overwrites the static host.
     */
    private final String oldHost = ApiUrls.apiHost;

    /** Collects the one answer of a request; answers run on the main looper, so idle it while waiting. */
    public static class Answer extends StringCallback {
        public String response;
        public Integer failure;
        public boolean onMainThread;

        @Override
        public void onResponse(String response) {
            this.response = response;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        public Answer await() throws InterruptedException {
            // Gives up after 400 rounds of 25 ms, about ten seconds, and returns anyway, so a
            // timeout shows up as null fields in the caller's asserts. The paused main looper runs
            // posted callbacks only when idled, which is why it is idled every round.
            for (int i = 0; i < 400 && response == null && failure == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @After
    public void tearDown() {
        ApiUrls.apiHost = oldHost;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void postSendsTheSignedFormAndAnswersOnTheMainThread() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when apiHost is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            for (String pair : body.toString("UTF-8").split("&")) {
                // The limit of 2 keeps any '=' inside a value, and decoding undoes the form
                // encoding, so the '&' in the subject arrives intact.
                String[] kv = pair.split("=", 2);
                received.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            boolean ok = exchange.getRequestURI().getPath().equals("/api/ok");
            byte[] answer = "{\"code\":0,\"msg\":\"下单成功\",\"data\":{\"open_page\":\"1\",\"order_id\":\"A7\"}}".getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer that the 503 has no body.
            exchange.sendResponseHeaders(ok ? 200 : 503, ok ? answer.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (ok) {
                    out.write(answer);
                }
            }
        });
        server.start();
        ApiUrls.apiHost = "http://127.0.0.1:" + server.getAddress().getPort();

        Map<String, String> params = new HashMap<>();
        params.put("subject", "钻石 60&");
        params.put("amount", "6");
        // A null value is still sent, and the assert below expects it as the text "null".
        params.put("verify_code", null);
        // The sign is computed before it is added, so it covers only the three other params.
        params.put("sign", Utils.signParams(params));
        Answer answer = new Answer();
        ApiUrls.post(RuntimeEnvironment.getApplication(), "/api/ok", answer, params);
        answer.await();

        assertEquals("钻石 60&", received.get("subject"));
        assertEquals("null", received.get("verify_code"));
        String sign = received.remove("sign");
        // Rebuilds the expected sign from the sorted values amount, subject and verify_code, so
        // "6", then the subject, then "null", then testSecret, hashed with Md5Util.
        assertEquals(Md5Util.md5(String.join("", received.values()) + ApiUrls.testSecret), sign);
        assertTrue(answer.onMainThread);
        assertEquals("A7", ResponseParser.parseOrderInfo(answer.response).getOrderId());

        Answer failed = new Answer();
        ApiUrls.post(RuntimeEnvironment.getApplication(), "/api/missing", failed, params);
        // Every path except /api/ok gets 503, so the failure code here is the HTTP status.
        assertEquals(Integer.valueOf(503), failed.await().failure);
        assertTrue(failed.onMainThread);
    }
}
