/*
 * Two checks on start-up reporting. Utils.initOaid must put a non-empty oaid in FyApplication and
 * store it under "oaid" in shared preferences. Once the field is cleared, a second call must bring
 * back the stored value. The last "AppLog" line must name app id 110038 and Utils.getChannel's
 * channel. CALLEVO.Event_Loading must post a "loading" event to the StandInServer's event-report
 * path, carrying the value DeviceIdUtils.getUdid gives, which a later call returns unchanged.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    @Test
    public void oaidIsFetchedOnceAndAnalyticsStartsWithTheAppAndChannel() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.initOaid();
        String oaid = FyApplication.getOaid();
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, Utils.getStringFromSp(app, "oaid"));
        // With the field empty only the stored copy is left, so an equal value shows it was read
        // back rather than made anew.
        FyApplication.oaid = "";
        Utils.initOaid();
        assertEquals(oaid, FyApplication.getOaid());

        List<ShadowLog.LogItem> inits = ShadowLog.getLogsForTag("AppLog");
        assertEquals("init appId=110038 channel=" + Utils.getChannel(app), inits.get(inits.size() - 1).msg);
    }

    @Test
    public void funnelEventReachesTheServerWithTheInstallsUdid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start();
        try {
            CALLEVO.Event_Loading(app);
            // Waits up to 400 rounds of 25 ms, draining the main looper, until the first report
            // arrives.
            for (int i = 0; i < 400 && server.received(ApiUrls.eventReportPath).isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Map<String, String> event = server.received(ApiUrls.eventReportPath).get(0);
            assertEquals("loading", event.get("event"));
            String udid = DeviceIdUtils.getUdid(app);
            assertEquals(udid, event.get("udid"));
            assertEquals(udid, DeviceIdUtils.getUdid(app));
        } finally {
            server.stop();
        }
    }
}
