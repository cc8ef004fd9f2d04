/*
 * Checks that FyPermissionsUtilsActivity asks for READ_PHONE_STATE and, whether the answer is a
 * denial or a grant, finishes and completes the SDK's init, so the listener hears "success". A
 * second test checks that an init answer that is not JSON reaches the listener as "fail". Both
 * callbacks write into one results list, and awaitResults polls it while idling the main looper.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrls;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FyPermissionsUtilsActivityTest {
    private StandInServer server;
    private final List<String> results = new ArrayList<>();
    private final InitListener listener = new InitListener() {
        @Override
        public void Success(String msg) {
            results.add(msg);
        }

        @Override
        public void fail(String msg) {
            results.add(msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitResults(int count) throws InterruptedException {
        // Stops after about ten seconds even if short, so a missing answer shows up in the final
        // assert.
        for (int i = 0; i < 400 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eitherAnswerToThePhoneStateRequestInitsTheSdkAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first init runs before any permission activity, which gives the first result.
        CALLEVO.initInterface(app, 110038, "key", listener);
        awaitResults(1);
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};

        FyPermissionsUtilsActivity denied = Robolectric.buildActivity(FyPermissionsUtilsActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED, and 500 is passed as the request code.
        denied.onRequestPermissionsResult(500, phoneState, new int[] {-1});
        assertTrue(denied.isFinishing());
        awaitResults(2);

        FyPermissionsUtilsActivity granted = Robolectric.buildActivity(FyPermissionsUtilsActivity.class).setup().get();
        // The grant is recorded before the callback, so a later check of the permission also sees
        // it held.
        shadowOf(app).grantPermissions(phoneState);
        granted.onRequestPermissionsResult(500, phoneState, new int[] {0});
        assertTrue(granted.isFinishing());
        awaitResults(3);
        // Three successes: the first init, then one for each permission answer.
        assertEquals("[success, success, success]", results.toString());
    }

    @Test
    public void anInitAnswerThatIsNotJsonReachesTheGameAsFail() throws Exception {
        server.garble(ApiUrls.sdkInitPath);
        CALLEVO.initInterface(RuntimeEnvironment.getApplication(), 110038, "key", listener);
        awaitResults(1);
        assertEquals("[fail]", results.toString());
    }
}
