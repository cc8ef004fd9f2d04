/*
 * Tests PayCheckScheduler against a StandInServer, whose received(path) gives the form fields of
 * each request to that path. setUp starts the server, calls CALLEVO.initInterface and waits until
 * SdkPrefs.sessionToken is set. The test starts checks for one order and runs the main looper's
 * clock until three verify-order queries have arrived. It then requires thirty more seconds to add
 * none, and a second order started after that must still be queried once. tearDown cancels the
 * scheduler before stopping the server.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayCheckSchedulerTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        CALLEVO.initInterface(context, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        // At most 400 rounds of 25 ms, about ten seconds of real time, each running what the main
        // looper has ready. It stops early once a token is set; if none comes, setUp still returns
        // and the test fails later.
        for (int i = 0; i < 400 && SdkPrefs.sessionToken.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        PayCheckScheduler.cancel();
        server.stop();
    }

    private int queries(String orderId) {
        int count = 0;
        for (Map<String, String> form : server.received(ApiUrls.verifyOrderPath)) {
            // Forms for other orders, or with no order_id at all, add nothing.
            count += orderId.equals(form.get("order_id")) ? 1 : 0;
        }
        return count;
    }

    /** Lets a second of the main looper's time pass at a time, until the order has had that many queries. */
    private void awaitQueries(String orderId, int count) throws InterruptedException {
        for (int i = 0; i < 200 && queries(orderId) < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(25);
        }
    }

    @Test
    public void aLaterOrderIsCheckedAfterAnEarlierOneUsedUpItsChecks() throws Exception {
        PayCheckScheduler.start(context, "order-1");
        awaitQueries("order-1", 3);
        // The first order has had its three queries, so thirty more simulated seconds must bring
        // no fourth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(3, queries("order-1"));

        PayCheckScheduler.start(context, "order-2");
        awaitQueries("order-2", 1);
        assertEquals(1, queries("order-2"));
    }
}
