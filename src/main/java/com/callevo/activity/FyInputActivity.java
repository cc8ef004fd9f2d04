/*
 * Shows a full-screen text input prefilled from the "et_current_content" extra, with the keyboard
 * forced open, and returns the trimmed text to the page through JsInterface when the activity is
 * destroyed. Each way to close it only calls finish: tapping the root view, tapping the confirm
 * button, or the Done or unspecified editor action. The text is therefore sent from onDestroy in
 * every case.
 */
package com.callevo.activity;

import app.config.SdkPrefs;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callevo.utils.JsInterface;
import com.callevo.utils.FloatManager;
import com.callevo.utils.Utils;
import com.callevo.view.UserInfoPopup;

public class FyInputActivity extends FyBaseActivity implements View.OnClickListener {

    private EditText editText;
    private String initialText;

    /**
     * Makes the field focusable and focuses it, then asks the input method to show the keyboard
     * for it.
     */
    public static void focusAndShowKeyboard(Activity activity, EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        Window window = activity.getWindow();
        // The keyboard stays open for this window.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the root layout and tapping the confirm button both close the screen; the text
        // is sent later from onDestroy.
        if (id == SdkPrefs.getResourceId(this, "fy_rl_inputview", "id")
                || id == SdkPrefs.getResourceId(this, "fy_tv_input_determine", "id")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setImmersiveMode(this, true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras initialText stays null.
            initialText = extras.getString("et_current_content");
        }

        setContentView(getResources().getIdentifier("callevo_input", "layout", getPackageName()));
        View inputRoot = findViewById(SdkPrefs.getResourceId(this, "fy_rl_inputview", "id"));
        inputRoot.setOnClickListener(this);

        editText = findViewById(SdkPrefs.getResourceId(this, "fy_edit_input", "id"));
        editText.setText(initialText);

        View confirmBtn = findViewById(SdkPrefs.getResourceId(this, "fy_tv_input_determine", "id"));
        confirmBtn.setOnClickListener(this);

        // Called after setText, so the field already holds the prefilled text when it gets focus.
        focusAndShowKeyboard(this, editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, so other actions do nothing.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The float is hidden only while the user-info popup is showing.
        if (UserInfoPopup.isPopupShowing()) {
            FloatManager.hideFloat();
        }

        // Hand the entered text back to the page
        String text = editText.getText().toString().trim();
        // Sent on every destroy, as an empty string when the field is blank.
        JsInterface.callJsToSendInput(text);
    }
}
