/*
 * Tests the play-time rules SessionTimer.launchSession applies after a login. setUp starts a
 * StandInServer, initialises CALLEVO on a new Activity and runs ProgramHost until a session token
 * is set. It then stores a logged-in user and points SdkPrefs.extraText at the server's tip page.
 * tip() reads which tip is showing from the URL its web view last loaded, and events() lists the
 * event names reported to the server. Time moves with idle(seconds) or settle().
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.InitListener;
import com.callevo.start.ProgramHost;
import com.callevo.view.AuthTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

/** The play-time rules that a login's answer sets, as launchSession applies them after login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimerTest {
    private final ProgramHost host = new ProgramHost();
    private StandInServer server;
    private final List<String> exits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so the wait below sees this init's token, not one an earlier test left in the
        // static field.
        SdkPrefs.sessionToken = "";
        CALLEVO.initInterface(game, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
            }

            @Override
            public void fail(String msg) {
            }
        });
        host.run(5000, h -> !SdkPrefs.sessionToken.isEmpty());
        CALLEVO.mExitListener = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                exits.add(msg);
            }

            @Override
            public void fail(String msg) {
            }
        };
        SdkPrefs.saveUser(game, "yk10001", "123456", "10001", "1797350000");
        SdkPrefs.autoLogin = true;
        SdkPrefs.extraText = server.baseUrl() + "/h5/tip?";
        SdkPrefs.chargeState = "1";
        SdkPrefs.floatTag = "0";
        // A static count, so it is reset for each test to start from zero.
        SessionTimer.elapsedSeconds = 0;
    }

    @After
    public void tearDown() {
        // The listener is a static field; clearing it keeps later tests' exits out of this list.
        CALLEVO.mExitListener = null;
        server.stop();
    }

    /** The address of the tip on screen, or null. */
    private String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AuthTipDialog) || !dialog.isShowing()) {
            return null;
        }
        WebView page = dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), "fy_web_dialogtouristinstructions", "id"));
        // Only the part after extraText is kept: loading extraText + "&txtType=1" gives
        // "&txtType=1".
        return shadowOf(page).getLastLoadedUrl().substring(SdkPrefs.extraText.length());
    }

    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (Map<String, String> form : server.received(ApiUrls.eventReportPath)) {
            events.add(form.get("event"));
        }
        return events;
    }

    private void idle(long seconds) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Lets the server's answers arrive without moving the main looper's clock. */
    private static void settle() throws InterruptedException {
        // About half a second of real time in ten rounds; idle() runs only tasks already due, so
        // the looper's clock stays put.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void outsideThePlayWindowTheTipTakesThePlayerOfflineAndOut() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Epoch seconds two and three hours ahead; with these, launchSession must treat now as
        // outside the allowed play time.
        SdkPrefs.realNameStatus = "" + (now + 2 * 3600);
        SdkPrefs.antiAddictionStatus = "" + (now + 3 * 3600);
        SdkPrefs.sdkMode = "0";
        SdkPrefs.remarkText = "19900101";
        SessionTimer.launchSession();
        host.run(2000, h -> tip() != null && events().contains("offline"));
        assertEquals("&txtType=1", tip());
        // The tip cannot be dismissed with Back.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertTrue(events().contains("offline"));
        // The tip page's close button ends the game.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), "fy_web_dialogtouristinstructions", "id"));
        ((JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView")).JavascriptCloseTipDialog();
        host.run(5000, h -> !exits.isEmpty());
        assertEquals("[exit]", exits.toString());
        // Leaving through the tip must send exactly one logout request.
        assertEquals(1, server.received(ApiUrls.logoutPath).size());
    }

    @Test
    public void aMinorsPlayTimeIsCountedWarnedFiveMinutesBeforeTheLimitAndEndedAtIt() throws Exception {
        SdkPrefs.realNameStatus = "0";
        SdkPrefs.antiAddictionStatus = "0";
        SdkPrefs.sdkMode = "400";
        SdkPrefs.remarkText = (Calendar.getInstance().get(Calendar.YEAR) - 10) + "0101";
        SessionTimer.launchSession();
        // Lets the first answers in without moving the clock, so the opening tip is seen at zero
        // elapsed seconds.
        settle();
        // Rtime repeats the limit of 400 taken from sdkMode.
        assertEquals("&txtType=5&Rtime=400", tip());
        idle(100);
        assertEquals(100, SessionTimer.elapsedSeconds);
        // At 100 seconds, 300 remain (five minutes), so the warning tip txtType=3 replaces the
        // first one, and no offline report has gone out yet.
        assertEquals("&txtType=3", tip());
        assertFalse(events().contains("offline"));
        idle(300);
        assertEquals(400, SessionTimer.elapsedSeconds);
        // At 400 the limit is reached: the closing tip shows and an offline report is sent.
        assertEquals("&txtType=1", tip());
        assertTrue(events().contains("offline"));
        // The count is kept with the account, so a new login goes on from it.
        assertEquals("400", new AccountPrefs(host.application()).getValue(AccountPrefs.sharedPrefsName, "fyonlinetime_1"));
    }
}
