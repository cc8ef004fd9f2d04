/*
 * Loads the app's configuration asset with ConfigLoader and checks each reader sees it. The test
 * reads the asset's sdk object itself for expected values, clears the AppConfig fields first, then
 * checks the API host, flags and app version, and that FyGuideActivity's text links open the three
 * agreement URLs and its agree button requests permissions.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.callevo.activity.FyGuideActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import app.config.ApiUrls;
import app.config.AppConfig;
import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Test
    public void configFileReachesItsReaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject sdk = new JSONObject(new String(app.getAssets().open("hnsb_config.json").readAllBytes(), "UTF-8"))
                .getJSONObject("sdk");
        // Clearing the statics first means the asserts below can only pass if loadConfig set them.
        AppConfig.gameFlag = AppConfig.isBanshu = AppConfig.permissionFlag = AppConfig.appVersion = null;
        AppConfig.userAgreementUrl = AppConfig.privacyPolicyUrl = AppConfig.childPrivacyUrl = null;

        ConfigLoader.loadConfig(app);

        assertEquals(sdk.getString("host"), ApiUrls.apiHost);
        assertEquals("0", AppConfig.gameFlag);
        assertFalse(Utils.isGameFlagOn());
        assertEquals("0", AppConfig.isBanshu);
        assertEquals("1.0", new DeviceInfo(app).getAppVersion());

        // The guide links carry the agreement URLs, and 同意 runs the permission flow the file asks for.
        FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class).setup().get();
        TextView text = guide.findViewById(SdkPrefs.getResourceId(guide, "fy_tv_text1", "id"));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        Set<String> urls = new HashSet<>();
        // Each click starts an Activity whose url extra is taken from the next recorded intent.
        for (ClickableSpan link : links) {
            link.onClick(text);
            urls.add(shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        }
        // Compared as sets, so link order does not matter; two links with the same URL would leave
        // the set short and fail.
        assertEquals(new HashSet<>(Arrays.asList(sdk.getString("agreement"), sdk.getString("privacy"), sdk.getString("children"))), urls);
        guide.findViewById(SdkPrefs.getResourceId(guide, "fy_bt_agree", "id")).performClick();
        // A recorded request shows the agree button ran the permission flow.
        assertNotNull(shadowOf(guide).getLastRequestedPermission());
    }
}
