package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.utils.JsInterface;
import com.callevo.view.FyExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameExitTest {
    private StandInServer server;
    private GameSession session;
    /**
     * Holds every listener callback in order: success messages unchanged, failures prefixed with
     * "fail ". A single assertEquals on its toString, such as "[exit]", therefore checks both how
     * many callbacks came and what kind they were.
     */
    private final List<String> exits = new ArrayList<>();
    private final ExitListener listener = new ExitListener() {
        @Override
        public void ExitSuccess(String msg) {
            exits.add(msg);
        }

        @Override
        public void fail(String msg) {
            exits.add("fail " + msg);
        }
    };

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

    /** The exit page's own bridge, as its JavaScript calls it. */
    private static JsInterface exitPage(Dialog dialog) {
        // The page is found by its resource name through SdkPrefs.getResourceId. The shadow then
        // returns the object registered under "AndroidWebView", cast to JsInterface, so calls on
        // it act as the page's JavaScript would.
        WebView page = dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), "fy_web_exitdialog", "id"));
        return (JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView");
    }

    @Test
    public void aSecondExitWithinTwoSecondsLogsOutAndEndsTheGame() throws Exception {
        session.start();
        CALLEVO.exit(session.game, listener);
        // After 500 ms the first exit on its own must not have sent a logout; only a second exit
        // inside the window does.
        session.host.run(500, null);
        assertTrue(server.received(ApiUrls.logoutPath).isEmpty());
        CALLEVO.exit(session.game, listener);
        // Waits at most 5000 ms, and stops early once the listener has recorded anything.
        session.host.run(5000, h -> !exits.isEmpty());
        assertEquals("[exit]", exits.toString());
        assertEquals(1, server.received(ApiUrls.logoutPath).size());
    }

    @Test
    public void withAnExitPageTheSecondExitShowsItAndThePageEndsOrReturnsToTheGame() throws Exception {
        // With exit_page_open set to "1", the second exit opens FyExitDialog on the ftype 30 page
        // instead of logging out.
        server.initConfig.put("exit_page_open", "1");
        session.start();
        CALLEVO.exit(session.game, listener);
        CALLEVO.exit(session.game, listener);
        session.host.run(2000, h -> ShadowDialog.getLatestDialog() instanceof FyExitDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(server.baseUrl() + "/h5/ftype30?ftype=30",
                shadowOf((WebView) dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), "fy_web_exitdialog", "id"))).getLastLoadedUrl());
        // 返回游戏 on the page closes it and the game goes on.
        exitPage(dialog).JavascriptReturnGame();
        session.host.run(500, null);
        assertFalse(dialog.isShowing());
        assertTrue(server.received(ApiUrls.logoutPath).isEmpty());

        // The 2100 ms wait moves past the two-second window, so the next pair starts a new count
        // and its first call is not taken as a second exit.
        session.host.run(2100, null);
        CALLEVO.exit(session.game, listener);
        CALLEVO.exit(session.game, listener);
        // Waits for a dialog other than the one just closed, so the exit page that follows is a
        // new instance.
        session.host.run(2000, h -> ShadowDialog.getLatestDialog() != dialog);
        // 退出游戏 on the page logs out and ends the game.
        exitPage(ShadowDialog.getLatestDialog()).JavascriptExitGame("");
        session.host.run(5000, h -> !exits.isEmpty());
        assertEquals("[exit]", exits.toString());
        assertEquals(1, server.received(ApiUrls.logoutPath).size());
    }

    @Test
    public void aLogoutAnswerThatIsNotJsonStillEndsTheGame() throws Exception {
        session.start();
        // garble makes the logout answer something other than JSON; the listener must still
        // receive "[exit]".
        server.garble(ApiUrls.logoutPath);
        CALLEVO.exit(session.game, listener);
        CALLEVO.exit(session.game, listener);
        session.host.run(5000, h -> !exits.isEmpty());
        assertEquals("[exit]", exits.toString());
        // The next test's first exit has to fall outside this one's two-second window.
        session.host.run(2100, null);
    }
}
