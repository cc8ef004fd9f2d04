/*
 * Captures a freshly started Activity with ScreenshotHelper.captureActivity, saves it with
 * saveBitmap, and waits up to 200 rounds of 25 ms for the listener. Exactly one .jpg must then be
 * in the public Pictures directory, and the listener must have been called once with "success".
 * The last toast must say the account and password were saved to the album as a screenshot.
 */
package com.callevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.callevo.common.ApiListenerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotHelperTest {

    @Test
    public void screenIsSavedToPicturesAndTheUserIsTold() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> done = new ArrayList<>();
        ScreenshotHelper.saveBitmap(activity, ScreenshotHelper.captureActivity(activity), 0, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object msg) {
                done.add(msg);
            }
        });
        for (int i = 0; i < 200 && done.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // A second "success" would print twice here, so this also proves the listener ran only
        // once.
        assertEquals("[success]", done.toString());
        assertEquals("账号密码已截图保存到相册", ShadowToast.getTextOfLatestToast());
    }
}
