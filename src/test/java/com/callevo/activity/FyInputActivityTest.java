/*
 * Opens the message dialog's WebView through DialogManager and uses its "AndroidWebView" bridge to
 * start FyInputActivity filled with "old". It then confirms padded text and checks that the page
 * receives a javascript call carrying the trimmed text and the same key once the input activity
 * has gone through destroy.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.callevo.utils.DialogManager;
import com.callevo.utils.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class FyInputActivityTest {

    @Test
    public void pageOpensTheInputAndGetsTheTextBackOnClose() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogManager(game);
        DialogManager.showMessageDialog("http://127.0.0.1/h5/message", 360, 324);
        // Idling lets the dialog show and build its WebView before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = DialogManager.messageDialog.getWebView();

        // The page asks for the input screen through its bridge.
        JsInterface bridge = (JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView");
        bridge.JavascriptOpenInput("old", "nick");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is built from the recorded intent, so it gets the extras the bridge put
        // there.
        ActivityController<FyInputActivity> input = Robolectric.buildActivity(FyInputActivity.class, intent).setup();
        EditText field = input.get().findViewById(SdkPrefs.getResourceId(game, "fy_edit_input", "id"));
        assertEquals("old", field.getText().toString());

        field.setText("  new name ");
        input.get().findViewById(SdkPrefs.getResourceId(game, "fy_tv_input_determine", "id")).performClick();
        assertTrue(input.get().isFinishing());
        // The URL is read only after the full pause, stop and destroy sequence.
        input.pause().stop().destroy();
        // The leading and trailing spaces are gone, and "nick" comes back unchanged as the second
        // argument.
        assertEquals("javascript:getInputText(\"new name\",\"nick\")", shadowOf(page).getLastLoadedUrl());
    }
}
