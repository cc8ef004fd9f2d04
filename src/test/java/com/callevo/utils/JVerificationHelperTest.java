package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.callevo.common.OnekeyLoginCallback;
import com.callevo.common.OnekeyLoginInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class JVerificationHelperTest {

    @Test
    public void oneKeyLoginGoesFromInitToAToken() {
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<>();
        // Static, so it stays set for later tests in the JVM unless replaced, as the second test
        // does with null.
        JVerificationHelper.initCallback = new OnekeyLoginInitCallback() {
            @Override
            public void success() {
                seen.add("ready");
            }

            @Override
            public void failed() {
                seen.add("failed");
            }
        };
        JVerificationHelper.init(context);
        // Runs the init answer posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ready]", seen.toString());
        assertEquals(0, SdkPrefs.oneKeyState);

        JVerificationHelper.loginAuth(context, new OnekeyLoginCallback() {
            public void othernumber() {
                seen.add("othernumber");
            }

            public void loginSuccess(String token) {
                seen.add(token);
            }

            public void loginFailed(String error, int code) {
                seen.add("failed " + code);
            }

            public void accountLogin() {
                seen.add("account");
            }

            public void visitorLogin() {
                seen.add("visitor");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Two entries, the init report and the result of loginAuth, so no other callback fired.
        assertEquals(2, seen.size());
        // The form the stand-in server takes for a one-key login.
        assertTrue(seen.get(1), seen.get(1).matches("onekey-1\\d{10}"));
    }

    @Test
    public void aPreLoginAnswerWithNoCallbackWaitingLeavesEitherLibraryReady() {
        final Context context = RuntimeEnvironment.getApplication();
        JVerificationHelper.initCallback = null;
        JVerificationHelper.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        // A screen starts to wait (state 3) with no callback of its own.
        JVerificationHelper.preLogin(context);
        // Set after the call but before the looper runs, so the pre-login answer is handled while
        // the state is 3.
        SdkPrefs.oneKeyState = 3;
        shadowOf(Looper.getMainLooper()).idle();
        // The answer returns the state to 0 although no callback was waiting for it.
        assertEquals(0, SdkPrefs.oneKeyState);

        ShanyanHelper.callback = null;
        ShanyanHelper.init(context);
        shadowOf(Looper.getMainLooper()).idle();
        ShanyanHelper.prefetchNumber(context);
        SdkPrefs.oneKeyState = 3;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, SdkPrefs.oneKeyState);
    }
}
