/*
 * Checks that Robolectric created FyApplication as the application, that its static context is
 * set, and that its onCreate logged a line starting with "getChannel_id---" under its class tag.
 */
package com.callevo.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FyApplicationTest {

    @Test
    public void onCreateLoadsTheLoggerAndLogsTheChannel() {
        // Robolectric has already run FyApplication.onCreate, with Logger.init loading its native libraries.
        assertTrue(RuntimeEnvironment.getApplication() instanceof FyApplication);
        assertNotNull(FyApplication.getContext());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("callevo.common.FyApplication")) {
            // The |= keeps logged true once any entry matches, so extra log lines under the tag do
            // not matter.
            logged |= item.msg.startsWith("getChannel_id---");
        }
        assertTrue(logged);
    }
}
