/*
 * Runs the game program's start from outside, with ProgramHost acting as the system. The first
 * test goes from the launcher guide through the agree button and the permission grants to GameUi
 * and its login screen. The second starts GameUi with no server, counts the failed init tries
 * logged in two seconds, then starts the server and expects the retries to reach the login screen.
 */
package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.pritato.sh.GameUi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.config.SdkPrefs;
import stubserver.StandInServer;

/**
 * Start of the game program: `mvn -B test -Dtest=StartGameUiTest`. The launcher FyGuideActivity
 * opens, the user agrees to the privacy guide and allows what it asks, and
 * game.MAIN opens GameUi, which inits the SDK against the stand-in server and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameUiTest {

    @Test
    public void startsThroughTheLauncherToTheLoginScreen() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ProgramHost host = new ProgramHost();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.application(), FyGuideActivity.class.getName());
            Activity guide = host.start(launcher);
            host.show("guide");
            // The user taps 同意.
            guide.findViewById(SdkPrefs.getResourceId(guide, "fy_bt_agree", "id")).performClick();
            // During this wait the host grants the permissions asked for and starts GameUi from
            // the intent the guide sends.
            host.run(15000, h -> h.top() instanceof FyLoginActivity);
            host.show("gameui-login");
            assertTrue(host.started(GameUi.class));
            // A non-empty token shows GameUi's SDK init reached the server.
            assertFalse(SdkPrefs.sessionToken.isEmpty());
            assertTrue(host.top() instanceof FyLoginActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void anInitThatFailsIsTriedAgainAfterAPauseUntilTheServerAnswers() throws Exception {
        ProgramHost host = new ProgramHost();
        // GameUi is started straight away, skipping the guide, so its first init runs while no
        // server is listening.
        host.start(new Intent(Intent.ACTION_MAIN).setClassName(host.application(), GameUi.class.getName()));
        // No server yet: each try fails at once.
        host.run(2000, null);
        int tries = 0;
        // Counts the log entries under that tag whose message is exactly the init-failure text
        // shown.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("------>")) {
            tries += "初始化失败".equals(item.msg) ? 1 : 0;
        }
        // Exactly one failure in the first 2 s means a second try had not come within that time.
        assertEquals(1, tries);
        StandInServer server = StandInServer.start();
        try {
            // Retries go on after the server appears, and one must get through to the login screen
            // within 15 s.
            host.run(15000, h -> h.top() instanceof FyLoginActivity);
            assertTrue(host.top() instanceof FyLoginActivity);
        } finally {
            server.stop();
        }
    }
}
