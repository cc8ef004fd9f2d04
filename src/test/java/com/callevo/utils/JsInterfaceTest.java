package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.callevo.activity.FyCustomerServiceActivity;
import com.callevo.activity.FyInputActivity;
import com.callevo.common.CALLEVO;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.start.ProgramHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

/** What the SDK's web pages ask of it through their bridge "AndroidWebView". */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh Activity and bridge object.
     */
    private final ProgramHost host = new ProgramHost();
    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final JsInterface page = new JsInterface(screen);

    /**
     * Returns null when the Activity has started nothing since the last read.
     */
    private Intent next() {
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void thePagesOpenTheSdkScreensWithTheirAddresses() {
        // With these arguments the call only shows a toast and starts nothing.
        page.JavascriptStartGame("", "1");
        assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());
        page.JavascriptClickBanner("http://127.0.0.1/h5/banner", "0");
        // Mode 0 opens the link inside the SDK, so the host starts the screen the intent resolves
        // to.
        Activity banner = host.start(next());
        WebView view = banner.findViewById(SdkPrefs.getResourceId(banner, "webview", "id"));
        assertEquals("http://127.0.0.1/h5/banner", shadowOf(view).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, banner.getRequestedOrientation());
        page.JavascriptClickBanner("http://127.0.0.1/h5/out", "1");
        Intent out = next();
        // Mode 1 hands the link to any app answering a view intent.
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/h5/out", out.getAction() + " " + out.getDataString());
        page.JavascriptToDown("http://127.0.0.1/qidian/kf");
        Intent service = next();
        assertEquals(FyCustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/qidian/kf", service.getStringExtra("url"));
        page.JavascriptOpenInput("abc", "2");
        Intent input = next();
        assertEquals(FyInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("abc", input.getStringExtra("et_current_content"));
    }

    @Test
    public void aLinkThatNoInstalledAppOpensIsDropped() {
        // No browser here: nothing answers a view intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.JavascriptToDown("http://127.0.0.1/apk/game.apk");
        page.JavascriptDownload("http://127.0.0.1/apk/game.apk");
        page.JavascriptGoToout("http://127.0.0.1/h5/out");
        page.JavascriptClickBanner("http://127.0.0.1/h5/out", "1");
        page.JavascriptAnnouncementDetails("1", "http://127.0.0.1/h5/notice");
        assertNull(next());
    }

    @Test
    public void thePagesHandTheSdkTheBirthdayTheirEventsAndTexts() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            final List<Object> birthdays = new ArrayList<>();
            CALLEVO.setUserListener(new UserApiListenerInfo() {
                @Override
                public void onRealName(Object msg) {
                    birthdays.add(msg);
                }
            });
            page.JavascriptUserRealname("20000101");
            assertEquals("[20000101]", birthdays.toString());
            assertEquals("20000101", CALLEVO.getBirthday());
            page.JavascriptReportEvent("h5_share");
            // The report is sent asynchronously, so the main looper runs until the server records
            // it or 3 s pass.
            host.run(3000, h -> !server.received(ApiUrls.eventReportPath).isEmpty());
            Map<String, String> event = server.received(ApiUrls.eventReportPath).get(0);
            assertEquals("h5_share", event.get("event"));
            page.CopyToClipboard("gzh01");
            ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("gzh01", clipboard.getText().toString());
            assertEquals("公众号gzh01已复制剪切板", ShadowToast.getTextOfLatestToast());
        } finally {
            // The listener is static SDK state, so it is cleared for the tests that follow.
            CALLEVO.setUserListener(null);
            server.stop();
        }
    }
}
