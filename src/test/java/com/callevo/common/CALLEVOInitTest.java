package com.callevo.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CALLEVOInitTest {
    private StandInServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 400 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initAfterInitInterfaceReachesTheGamesListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CALLEVO.initInterface(context, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                results.add(msg);
            }

            @Override
            public void fail(String msg) {
                results.add(msg);
            }
        });
        awaitResults(1);
        // As FyPermissionsUtilsActivity does once the phone-state permission is granted.
        CALLEVO.init();
        awaitResults(2);
        assertEquals("[success, success]", results.toString());
    }
}
