/*
 * Runs a game's first login end to end against StandInServer. Init succeeds, login is called from
 * inside Success, and the test waits for the chooser of login types, opens the account form and
 * registers a visitor directly to get working credentials. It types them, toggles the password eye
 * and submits. The game must then receive a successful LoginMessageinfo with the visitor's uid.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.model.UserInfo;
import com.callevo.model.LoginMessageinfo;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.start.ProgramHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiUrlsTest.Answer;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FyLoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server each test keeps accounts made by one test from being seen by the next.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(SdkPrefs.getResourceId(activity, id, "id"));
    }

    @Test
    public void loginAfterInitShowsTheAccountFormThatLogsTheGameIn() throws Exception {
        ProgramHost host = new ProgramHost();
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Object> results = new ArrayList<>();
        // As a game does: login once init has succeeded.
        CALLEVO.initInterface(game, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                // Login is called only after init has answered, which is the order the SDK
                // expects.
                CALLEVO.login(game, new ApiListenerInfo() {
                    @Override
                    public void onSuccess(Object data) {
                        results.add(data);
                    }
                });
            }

            @Override
            public void fail(String msg) {
            }
        });
        // A first start, with no saved account, shows the choice of login types.
        host.run(10000, h -> h.top() instanceof FyLoginActivity
                && view(h.top(), "fy_ll_logintype_view").getVisibility() == View.VISIBLE);
        // host.top() is read after the run ends, whether or not the condition was met, so the
        // instanceof check catches a timeout.
        Activity login = host.top();
        assertTrue(login instanceof FyLoginActivity);
        assertEquals(View.VISIBLE, view(login, "fy_rl_loginview").getVisibility());
        view(login, "fy_rl_logintypeview_phonelogin").performClick();
        assertEquals(View.VISIBLE, view(login, "fy_ll_accountview").getVisibility());

        Answer reg = new Answer();
        // Registering straight through SdkApiRequests with the "visitor" type and empty fields
        // gets the server to make an account whose name and password are typed below.
        SdkApiRequests.getInstance().registerAccount(login, "visitor", "", "", "", "", reg);
        UserInfo visitor = ResponseParser.parseUserInfo(reg.await().response);
        view(login, "fy_ll_userlogin").performClick();
        assertEquals(View.VISIBLE, view(login, "fy_ll_userlogin_view").getVisibility());
        ((EditText) view(login, "fy_edit_username")).setText(visitor.getUname());
        EditText pwd = (EditText) view(login, "fy_edit_usernamepwd");
        pwd.setText(visitor.getPassword());
        // The eye shows the password, then hides it again, in a text field both times.
        view(login, "fy_iv_usernamepwdshow").performClick();
        // Both types keep TYPE_CLASS_TEXT, and only the variation changes between visible and
        // hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        view(login, "fy_iv_usernamepwdshow").performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        // Taps less than a second apart are dropped as double taps.
        host.run(1100, null);
        // This tap comes more than a second after the last eye tap, so it is not dropped.
        view(login, "fy_bt_login").performClick();
        host.run(10000, h -> !results.isEmpty());
        LoginMessageinfo info = (LoginMessageinfo) results.get(0);
        assertEquals("success", info.getResult());
        // The uid must match the registered visitor, which shows the login used the typed
        // credentials.
        assertEquals(visitor.getUid(), info.getUid());
    }
}
