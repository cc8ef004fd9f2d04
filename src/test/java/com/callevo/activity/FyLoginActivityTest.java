package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.callevo.start.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FyLoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(SdkPrefs.getResourceId(activity, id, "id"));
    }

    @Test
    public void theGameOpensTheLoginFormThroughLoginAfterInit() throws Exception {
        ProgramHost host = new ProgramHost();
        // The game shell inits the SDK and calls CALLEVO.login on success.
        host.start(new Intent("game.MAIN").setPackage(host.application().getPackageName()));
        host.run(10000, h -> h.top() instanceof FyLoginActivity
                && view(h.top(), "fy_ll_accountview").getVisibility() == View.VISIBLE);
        host.show("login");
        Activity login = host.top();
        assertTrue(login instanceof FyLoginActivity);
        assertEquals(View.VISIBLE, view(login, "fy_rl_loginview").getVisibility());
        assertEquals(View.VISIBLE, view(login, "fy_ll_accountview").getVisibility());
    }
}
