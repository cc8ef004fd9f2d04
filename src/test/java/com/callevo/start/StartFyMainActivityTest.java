package com.callevo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.callevo.activity.FyLoginActivity;
import com.example.sdk.FyMainActivity;
import com.pritato.sh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/**
 * Start of the SDK demo: `mvn -B test -Dtest=StartFyMainActivityTest`. Its launcher entry opens
 * FyMainActivity with its buttons; it inits the SDK against the stand-in server and asks for login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFyMainActivityTest {

    @Test
    public void startsToItsButtonsAndTheLogin() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            ProgramHost host = new ProgramHost();
            // An explicit launcher intent; the host still resolves it through the package manager,
            // so the Activity must be declared to answer it.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(host.application(), FyMainActivity.class.getName());
            Activity main = host.start(launcher);
            host.show("fymain");
            // Each id must be a Button, as the cast below throws for any other view.
            int[] buttons = {R.id.info3, R.id.ll_menuinrightview, R.id.account, R.id.info, R.id.gif, R.id.info1,
                    R.id.info2, R.id.loginbt, R.id.exitbt};
            for (int id : buttons) {
                Button button = (Button) main.findViewById(id);
                assertEquals(View.VISIBLE, button.getVisibility());
                assertTrue(button.hasOnClickListeners());
                assertFalse(button.getText().toString().isEmpty());
            }
            assertTrue(main.findViewById(R.id.et_amount) instanceof EditText);
            assertTrue(main.findViewById(R.id.float_view_icon_imageView).hasOnClickListeners());
            // No click happens first: the login screen must come from the Activity's own SDK init,
            // which may take up to 15 s against the server.
            host.run(15000, h -> h.top() instanceof FyLoginActivity);
            host.show("fymain-login");
            assertTrue(host.top() instanceof FyLoginActivity);
        } finally {
            // Stops the server even when an assertion fails, so later tests can start their own.
            server.stop();
        }
    }
}
