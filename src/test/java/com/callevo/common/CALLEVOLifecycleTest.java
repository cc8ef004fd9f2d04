/*
 * Runs the demo's FyMainActivity through a full lifecycle and keeps only the "AppLog" messages
 * starting with resume or pause. This checks that the host's resume and pause each reach analytics
 * once. It also checks the channel ID that the SDK reads from its bundled config file.
 */
package com.callevo.common;

import static org.junit.Assert.assertEquals;

import com.example.sdk.FyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CALLEVOLifecycleTest {

    @Test
    public void hostsResumeAndPauseReachAnalyticsAndTheChannelIdComesFromTheConfigFile() {
        ActivityController<FyMainActivity> demo = Robolectric.buildActivity(FyMainActivity.class).setup();
        // setup() produced the one resume; this chain adds exactly one pause, and stop and destroy
        // must log neither.
        demo.pause().stop().destroy();
        List<String> sessions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("resume") || item.msg.startsWith("pause")) {
                sessions.add(item.msg);
            }
        }
        assertEquals("[resume FyMainActivity, pause FyMainActivity]", sessions.toString());
        // gameChannelID of hnsb_config.json.
        assertEquals("0", CALLEVO.getGameChannelID(demo.get()));
    }
}
