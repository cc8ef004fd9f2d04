package com.callevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.callevo.model.LoginMessageinfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrls;
import app.config.AppConfig;
import app.config.SdkPrefs;
import stubserver.StandInServer;

/** Fusion mode (isrhsdk "1"): the game's calls go to the channel SDK and answer through the game's listeners. */
@RunWith(RobolectricTestRunner.class)
public class CALLEVOFusionTest {
    /**
     * Callback texts in arrival order; the assertions compare its toString, so both order and
     * exact wording matter.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Polls up to 400 times at 25 ms (about 10 s), idling the main looper each round so posted
     * callbacks run. It returns early once count entries exist and never fails on timeout, leaving
     * the next assertion to report a shortfall.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 400 && results.size() < count; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initLoginSwitchAndExitGoThroughTheChannelSdk() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig.gameFlag = "1";
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            // Emptied first so the later non-empty check proves the fusion init itself issued a
            // session token.
            SdkPrefs.sessionToken = "";
            CALLEVO.initInterface(game, 110038, "key", new InitListener() {
                @Override
                public void Success(String msg) {
                    results.add("init " + msg);
                }

                @Override
                public void fail(String msg) {
                    results.add("init " + msg);
                }
            });
            await(1);
            assertEquals("[init init success]", results.toString());
            assertEquals(1, server.received("/api/game/fusionInit").size());
            assertTrue(server.received(ApiUrls.sdkInitPath).isEmpty());
            assertFalse(SdkPrefs.sessionToken.isEmpty());

            CALLEVO.login(game, new ApiListenerInfo() {
                @Override
                public void onSuccess(Object msg) {
                    results.add("login " + ((LoginMessageinfo) msg).getResult());
                }
            });
            CALLEVO.setUserListener(new UserApiListenerInfo() {
                @Override
                public void onLogout(Object msg) {
                    results.add(String.valueOf(msg));
                }
            });
            Thread.sleep(1000); // switchAccount drops a tap within 1 s of the last one
            CALLEVO.switchAccount(game);
            ExitListener exit = new ExitListener() {
                @Override
                public void ExitSuccess(String msg) {
                    results.add(msg);
                }

                @Override
                public void fail(String msg) {
                    results.add(msg);
                }
            };
            // Called twice back to back because, as noted below, a single exit call does not
            // finish the exit.
            CALLEVO.exit(game, exit);
            CALLEVO.exit(game, exit);
            // Expects four entries: init, login, the "logout" that switchAccount reports through
            // the user listener, and exit.
            await(4);
            // exit needs two calls within 2 s (one more if an earlier exit was that recent).
            assertEquals("[init init success, login success, logout, exit]", results.subList(0, 4).toString());
            // The built-in login screen is not used.
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            // gameFlag is static, so it is put back to "0" even when an assertion fails, or later
            // tests in the same JVM would run in fusion mode.
            AppConfig.gameFlag = "0";
            server.stop();
        }
    }
}
