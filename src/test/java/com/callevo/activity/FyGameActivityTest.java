/*
 * Calls JsInterface bridge methods from a plain activity and, for each, picks up the activity that
 * was asked to start, builds it from that intent, and checks the URL its "webview" loaded. The
 * game and banner calls also differ in the orientation they request.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import com.callevo.utils.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class FyGameActivityTest {

    private Activity open(Class<? extends Activity> type) {
        // Robolectric records start requests instead of launching them, so the test takes the
        // recorded intent and checks its target class before building the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checking the class first makes a wrong target fail here and not as a missing view later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String loaded(Activity page) {
        WebView web = page.findViewById(SdkPrefs.getResourceId(page, "webview", "id"));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void bridgeOpensGamesBannersAndServiceAtTheirUrl() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JsInterface bridge = new JsInterface(game);

        // The game and banner calls pass the same "0", so the landscape and portrait difference
        // comes from which bridge method is called.
        bridge.JavascriptStartGame("http://127.0.0.1/h5/game", "0");
        Activity started = open(FyGameActivity.class);
        assertEquals("http://127.0.0.1/h5/game", loaded(started));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, started.getRequestedOrientation());

        bridge.JavascriptClickBanner("http://127.0.0.1/h5/banner", "0");
        Activity banner = open(FyGameActivity.class);
        assertEquals("http://127.0.0.1/h5/banner", loaded(banner));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, banner.getRequestedOrientation());

        bridge.JavascriptToDown("http://127.0.0.1/h5/qidian");
        assertEquals("http://127.0.0.1/h5/qidian", loaded(open(FyCustomerServiceActivity.class)));
    }
}
