/*
 * Robolectric test of the notice dialogs around login. After the session starts, a push notice on
 * the ftype 50 page must be showing. A JsInterface built on the game then plays the page's part:
 * it opens activity details, closes the announcement and opens an announcement. Each step is
 * checked through the last LoginActivityWebDialog shown and the URL of its WebView.
 */
package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.callevo.utils.JsInterface;
import com.callevo.view.LoginActivityWebDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.SdkPrefs;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameNoticeTest {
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
     * After 500 ms, walks every dialog shown so far and keeps the last LoginActivityWebDialog, so
     * the newest one wins over an older push notice. It returns null if none was shown.
     */
    private LoginActivityWebDialog shown() throws InterruptedException {
        session.host.run(500, null);
        LoginActivityWebDialog last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoginActivityWebDialog) {
                last = (LoginActivityWebDialog) dialog;
            }
        }
        return last;
    }

    private static String url(LoginActivityWebDialog dialog) {
        WebView page = dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), "fy_web_dialog_loginactivity", "id"));
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void thePushNoticeOpensAfterLoginAndThePagesOpenAndCloseTheNotices() throws Exception {
        session.start();
        String notice = server.baseUrl() + "/h5/ftype50?ftype=50";
        LoginActivityWebDialog push = shown();
        assertTrue(push.isShowing());
        assertEquals(notice, url(push));
        // The push notice can be cancelled, unlike the details dialog opened with push_new_type=4.
        assertTrue(shadowOf(push).isCancelable());
        // The notice page opens an activity in its place, which a push_new_type=4 keeps on screen.
        final JsInterface page = new JsInterface(session.game);
        session.js(() -> page.JavascriptActivityDetails(notice + "&push_new_type=4"));
        LoginActivityWebDialog details = shown();
        assertNotSame(push, details);
        assertFalse(push.isShowing());
        assertEquals(notice + "&push_new_type=4", url(details));
        assertFalse(shadowOf(details).isCancelable());
        session.js(() -> page.JavascriptCloseAnnouncement());
        // After JavascriptCloseAnnouncement, the last such dialog must no longer be showing.
        assertFalse(shown().isShowing());
        // An announcement of type 0 opens in the notice dialog.
        session.js(() -> page.JavascriptAnnouncementDetails("0", notice + "&id=7"));
        // With type "0", the URL passed in, including &id=7, is loaded unchanged.
        LoginActivityWebDialog announcement = shown();
        assertTrue(announcement.isShowing());
        assertEquals(notice + "&id=7", url(announcement));
    }
}
