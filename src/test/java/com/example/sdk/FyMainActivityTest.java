package com.example.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritato.sh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FyMainActivityTest {

    @Test
    public void opensToItsButtonsAndAmountField() {
        FyMainActivity activity = Robolectric.buildActivity(FyMainActivity.class).setup().get();
        int[] buttons = {R.id.info3, R.id.ll_menuinrightview, R.id.account, R.id.info, R.id.gif, R.id.info1,
                R.id.info2, R.id.loginbt, R.id.exitbt};
        for (int id : buttons) {
            View view = activity.findViewById(id);
            assertTrue(view instanceof Button);
            assertEquals(View.VISIBLE, view.getVisibility());
            assertTrue(view.hasOnClickListeners());
            assertFalse(((Button) view).getText().toString().isEmpty());
        }
        assertTrue(activity.findViewById(R.id.et_amount) instanceof EditText);
        assertTrue(activity.findViewById(R.id.float_view_icon_imageView).hasOnClickListeners());
    }
}
