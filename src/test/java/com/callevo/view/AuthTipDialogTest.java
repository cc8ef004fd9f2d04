/*
 * Shows two tips through DialogManager.showAuthTipDialog on a new Activity and checks that both
 * ways of closing reach their callbacks, in order. The first is not cancelable, takes a
 * CancelCallback, and is closed by JsInterface.JavascriptCloseTipDialog as the tip page would
 * close it. The second is cancelable, takes an OnCloseListener, and is cancelled as Back would
 * cancel it. The list must then read exit, continue.
 */
package com.callevo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.callevo.utils.DialogManager;
import com.callevo.utils.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTipDialogTest {

    @Test
    public void thePageClosingTheTipAndACancelReachTheSameCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogManager(activity);
        final List<String> closed = new ArrayList<>();
        // Written as the play-time rules write it, closed by the tip page's JavaScript.
        DialogManager.showAuthTipDialog("http://127.0.0.1/tip?&txtType=3", false, new TouristInstructionsDialog.CancelCallback() {
            @Override
            public void onCancelled(Context context) {
                closed.add("exit");
            }
        });
        new JsInterface(activity).JavascriptCloseTipDialog();
        // Written as Utils writes it, closed by Back.
        DialogManager.showAuthTipDialog("http://127.0.0.1/tip?&txtType=4", true, new TouristInstructionsDialog.OnCloseListener() {
            @Override
            public void onClose(Context context) {
                closed.add("continue");
            }
        });
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel() hands its cancel message to the main looper, so idle() runs the callback
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exit, continue]", closed.toString());
    }
}
