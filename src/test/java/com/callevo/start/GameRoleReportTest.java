package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.callevo.view.LoginActivityDialog;
import com.pritato.sh.JsModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameRoleReportTest {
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

    /**
     * Collects one field from every form the server received on path, in arrival order; a form
     * without the key adds null.
     */
    private List<String> received(String path, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> form : server.received(path)) {
            values.add(form.get(key));
        }
        return values;
    }

    @Test
    public void thePagesRoleReportsReachTheServerStartOneHeartbeatAndOpenTheSecretMessage() throws Exception {
        server.initConfig.put("secret_msg_open", "1");
        server.secretMsg.put("secret_msg_float", "1");
        server.secretMsg.put("url", server.baseUrl() + "/h5/secretmsg?");
        session.start();
        final JsModule page = new JsModule(session.game);
        session.js(() -> page.upload("0", "1", "r1", "hero", "7"));
        session.js(() -> page.upload("1", "1", "r1", "hero", "7"));
        session.js(() -> page.upload("2", "2", "r1", "hero", "7"));
        // Waits up to 5000 ms until all three reports have arrived and a LoginActivityDialog is
        // the latest dialog.
        session.host.run(5000, h -> server.received(ApiUrls.roleReportPath).size() == 3
                && ShadowDialog.getLatestDialog() instanceof LoginActivityDialog);

        // Upload types 0, 1 and 2 arrive as scenes 1, 2 and 3.
        assertEquals("[1, 2, 3]", received(ApiUrls.roleReportPath, "scene").toString());
        assertEquals("[r1, r1, r1]", received(ApiUrls.roleReportPath, "roleid").toString());
        List<String> events = received(ApiUrls.eventReportPath, "event");
        // containsAll allows extra events and any order.
        assertTrue(events.toString(), events.containsAll(List.of("loading", "crole", "cgame", "lgame")));
        // Only the role login (type 2) asks for the secret message: its card and its message.
        assertEquals("[r1]", received(ApiUrls.secretMsgPath, "role_id").toString());
        assertTrue(SdkPrefs.cardText, SdkPrefs.cardText.contains("&role_id=r1&role_name=hero&server_id=7"));
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertEquals(server.baseUrl() + "/h5/secretmsg?",
                shadowOf(((LoginActivityDialog) message).getWebView()).getLastLoadedUrl());
        // The first report starts the heartbeat; later reports do not start another one.
        assertEquals(1, server.received(ApiUrls.heartbeatPath).size());
        // Sixty seconds of idle time must give exactly one more heartbeat, two in total.
        session.idle(60 * 1000);
        assertEquals(2, server.received(ApiUrls.heartbeatPath).size());
    }
}
