/*
 * Runs the first-launch guide. The first refusal swaps the notice for a reminder, and agreeing
 * starts the "game.MAIN" action, finishes the guide and stores "userguide" as "1", which makes the
 * next launch skip straight on. The second test taps the agreement link span and expects
 * FyGameActivity with the agreement URL in its "url" extra.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.callevo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.config.SdkPrefs;

@RunWith(RobolectricTestRunner.class)
public class FyGuideActivityTest {

    private View view(FyGuideActivity guide, String id) {
        return guide.findViewById(SdkPrefs.getResourceId(guide, id, "id"));
    }

    @Test
    public void firstRefusalRemindsThenAgreeingEntersAndIsRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are held before the guide starts, so the checks run on the path where
        // nothing has to be asked for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class).setup().get();

        // The first 不同意 swaps the notice for the reminder and stays (a second one would exit).
        view(guide, "fy_bt_disagree").performClick();
        assertEquals("温馨提示", ((TextView) view(guide, "fy_tv_title")).getText().toString());
        assertEquals(View.GONE, view(guide, "fy_ll_guidecontent1").getVisibility());
        assertEquals(View.VISIBLE, view(guide, "fy_ll_guidecontent2").getVisibility());
        assertTrue(((TextView) view(guide, "fy_tv_tipstext")).getText().toString().startsWith("尊敬的用户"));
        assertFalse(guide.isFinishing());
        // Null proves the refusal started nothing. Reading it also takes the record off the queue,
        // so the next read gets the activity started by the agreement.
        assertNull(shadowOf(app).getNextStartedActivity());

        // 同意 on the reminder enters the game and remembers the answer.
        view(guide, "fy_bt_agree").performClick();
        assertEquals("game.MAIN", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(guide.isFinishing());
        // This stored value is what the next launch below reads to skip the guide.
        assertEquals("1", Utils.getStringFromSp(app, "userguide"));

        // The next launch goes straight on without showing the guide.
        FyGuideActivity next = Robolectric.buildActivity(FyGuideActivity.class).setup().get();
        // The agree button cannot be found because the guide's views were never shown on this
        // launch.
        assertNull(view(next, "fy_bt_agree"));
        assertEquals("game.MAIN", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(next.isFinishing());
    }

    @Test
    public void aTapOnAnAgreementLinkOpensItsPageInTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class).setup().get();
        TextView text = (TextView) view(guide, "fy_tv_text1");
        Spanned spanned = (Spanned) text.getText();
        // Adding 1 puts the offset inside the link text instead of on its start boundary, where a
        // span ending there could also match.
        int at = spanned.toString().indexOf("《用户协议》") + 1;
        // As LinkMovementMethod does, the tap goes to the first clickable span under it.
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, FyGameActivity.class), next.getComponent());
        assertEquals(AppConfig.userAgreementUrl, next.getStringExtra("url"));
    }
}
