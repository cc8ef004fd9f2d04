package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callevo.activity.FyPayActivity;
import com.callevo.view.FyAccountListDialog;
import com.pritato.sh.JsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import app.config.ApiUrls;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameJsModuleTest {
    private StandInServer server;
    private GameSession session;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        session = new GameSession(server);
    }

    @After
    public void tearDown() {
        session.close();
        server.stop();
    }

    @Test
    public void thePagesPayOpensThePayScreenAndItsSwitchAccountTheAccountList() throws Exception {
        session.start();
        final JsModule page = new JsModule(session.game);
        session.js(() -> page.pay("60钻石", "6", "cp-7", "10001", "hero", "7", "12"));
        session.host.run(5000, h -> h.top() instanceof FyPayActivity);
        assertTrue(session.host.top() instanceof FyPayActivity);
        Map<String, String> order = server.received(ApiUrls.orderPath).get(0);
        // The seven order fields are joined with spaces in a fixed order. Note that pay takes the
        // server id 7 before the level 12, while the expected string puts the level first.
        assertEquals("6 cp-7 60钻石 10001 hero 12 7", order.get("amount") + " " + order.get("billno") + " " + order.get("subject")
                + " " + order.get("roleid") + " " + order.get("rolename") + " " + order.get("rolelevel") + " " + order.get("serverid"));
        session.host.top().finish();

        // The game answers the logout by logging in again, which lists the saved accounts.
        session.host.run(1100, null);
        session.js(page::switchAccount);
        // Waits until the account list dialog is the latest one and some screen text contains
        // "yk".
        session.host.run(3000, h -> ShadowDialog.getLatestDialog() instanceof FyAccountListDialog
                && String.join(",", h.screenTexts()).contains("yk"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(session.host.screenTexts().toString(), String.join(",", session.host.screenTexts()).contains("yk"));
    }
}
