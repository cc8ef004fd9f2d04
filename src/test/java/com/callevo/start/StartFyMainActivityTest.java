package com.callevo.start;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.callevo.activity.FyLoginActivity;
import com.example.sdk.FyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/**
 * Start of the SDK demo: `mvn -B test -Dtest=StartFyMainActivityTest`. Its launcher entry opens
 * FyMainActivity with its buttons; it inits the SDK against the stand-in server and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFyMainActivityTest {

    @Test
    public void startsToItsButtonsAndTheLogin() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ProgramHost host = new ProgramHost();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.application(), FyMainActivity.class.getName());
            host.start(launcher);
            host.show("fymain");
            assertTrue(host.screenTexts().size() >= 10);
            host.run(15000, h -> h.top() instanceof FyLoginActivity);
            host.show("fymain-login");
            assertTrue(host.top() instanceof FyLoginActivity);
        } finally {
            server.stop();
        }
    }
}
