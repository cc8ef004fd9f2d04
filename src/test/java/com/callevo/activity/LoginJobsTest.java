/*
 * Each test starts from a game activity, goes through CALLEVO.initInterface and login against
 * StandInServer under ProgramHost, and checks the screens, toasts, dialogs, the forms the server
 * received and what reached gameListener. run ties the paused main-looper clock to wall time, so
 * posted delays such as countdowns, the one-second tap guard and the three-second one-key wait
 * fire as they would on a device. The helpers keep the SDK's order: init before login, and a pause
 * before any tap that follows another. Static SDK state outlives a test, so it is reset in setUp
 * and tearDown or inside the test itself.
 */
package com.callevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.model.UserInfo;
import com.callevo.model.LoginMessageinfo;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.start.ProgramHost;
import com.callevo.utils.AccountPrefs;
import com.callevo.utils.DialogManager;
import com.callevo.utils.JVerificationHelper;
import com.callevo.utils.JsInterface;
import com.callevo.view.AuthTipDialog;
import com.callevo.view.FyFindpwdDialog;
import com.callevo.view.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.config.ApiUrls;
import app.config.ApiUrlsTest.Answer;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import stubserver.StandInServer;

/**
 * The login jobs of FyLoginActivity and its dialogs, each from CALLEVO.initInterface/login of a
 * game against the stand-in server, to the game's ApiListenerInfo.onSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StandInServer server;
    private ProgramHost host;
    private Activity game;
    /**
     * Every LoginMessageinfo is kept, so tests can check the count and catch a second, unwanted
     * login.
     */
    private final List<LoginMessageinfo> logins = new ArrayList<>();
    private final ApiListenerInfo gameListener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object data) {
            logins.add((LoginMessageinfo) data);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // debugMode is a static field, so it is set again for each test.
        SdkPrefs.debugMode = false;
        host = new ProgramHost();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // A short run lets pending posts finish before the listeners are cleared and the server
        // stops.
        run(300, null);
        // The listeners are static, and clearing them keeps this test's callbacks from firing in
        // the next test.
        CALLEVO.setUserListener(null);
        CALLEVO.mExitListener = null;
        server.stop();
    }

    /** Runs the program until done, its clock moving with real time so that delayed posts fire. */
    private void run(long millis, ProgramHost.Done done) throws Exception {
        // last starts at the current time, and each step idles the looper by the wall time since
        // the previous step. Steps 40 ms apart therefore move the looper clock by 40 ms.
        long[] last = {System.currentTimeMillis()};
        host.run(millis, h -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            // With no condition the run lasts the full time, which makes it a plain wait.
            return done != null && done.check(h);
        });
    }

    /** The user's pause between taps: the SDK drops a tap that follows another within a second. */
    private void pause() throws Exception {
        // 1100 ms is just over the one-second guard.
        run(1100, null);
    }

    /** The game's init; returns once the SDK answered Success. */
    private void init() throws Exception {
        final List<String> inits = new ArrayList<>();
        CALLEVO.initInterface(game, 110038, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                inits.add(msg);
            }

            @Override
            public void fail(String msg) {
            }
        });
        run(10000, h -> !inits.isEmpty());
    }

    /** The game's login, run until the game is told or the screen waits for the user. */
    private Activity login(ProgramHost.Done until) throws Exception {
        CALLEVO.login(game, gameListener);
        // The top activity is returned whether or not the condition held, so callers check what
        // they got.
        run(10000, until);
        return host.top();
    }

    /** The game's login up to the choice of login types, which a first login shows. */
    private Activity chooser() throws Exception {
        Activity screen = login(h -> h.top() instanceof FyLoginActivity
                && view(h.top(), "fy_ll_logintype_view").getVisibility() == View.VISIBLE);
        // The pause keeps the first tap on the chooser out of the one-second guard.
        pause();
        return screen;
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(SdkPrefs.getResourceId(activity, id, "id"));
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(SdkPrefs.getResourceId(dialog.getContext(), id, "id"));
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    private UserInfo serverAccount(String name, String password) throws Exception {
        Answer reg = new Answer();
        // Registering directly puts the account on the server only, and each test decides whether
        // to save it on the device.
        SdkApiRequests.getInstance().registerAccount(game, "user", name, password, "", "", reg);
        return ResponseParser.parseUserInfo(reg.await().response);
    }

    private boolean shows(String text) {
        // Holds when any screen the host reports carries exactly this text.
        return host.screenTexts().contains(text);
    }

    @Test
    public void aSavedAccountLogsInByItselfAndIsWelcomed() throws Exception {
        init();
        UserInfo user = serverAccount("saved01", "pw1234");
        // What the last session's login left on the device.
        new AccountPrefs(game).saveAccount("saved01", "pw1234", user.getUid(), user.getTime(), "0");
        // With a saved account the login runs by itself, and the login root view is expected to be
        // hidden.
        login(h -> !logins.isEmpty());
        assertEquals(View.GONE, FyLoginActivity.loginRootLayout.getVisibility());
        assertEquals("success", logins.get(0).getResult());
        assertEquals(user.getUid(), logins.get(0).getUid());
        // The welcome text can show after the game has been told, so the test waits for it.
        run(5000, h -> shows("saved01欢迎进入游戏"));
        assertTrue(host.screenTexts().toString(), shows("saved01欢迎进入游戏"));
    }

    @Test
    public void aLoginTheServerRefusesShowsItsTipWhoseCloseLogsOutAndExits() throws Exception {
        init();
        UserInfo user = serverAccount("minor06", "pw0606");
        new AccountPrefs(game).saveAccount("minor06", "pw0606", user.getUid(), user.getTime(), "0");
        // The "6" refusal comes back in the tip page URL as txtType=6.
        server.refuseLogin("minor06", "6");
        final List<String> exits = new ArrayList<>();
        CALLEVO.mExitListener = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                exits.add(msg);
            }

            @Override
            public void fail(String msg) {
            }
        };
        // The refused login can close the login screen before a run step sees it open.
        login(h -> h.started(FyLoginActivity.class) && ShadowDialog.getLatestDialog() instanceof AuthTipDialog);
        // started() is used instead of top, because the login screen may already be closed by now.
        AuthTipDialog tip = (AuthTipDialog) ShadowDialog.getLatestDialog();
        assertFalse(host.top() instanceof FyLoginActivity);
        // The tip cannot be cancelled, so the page's close call below is the only way out.
        assertFalse(shadowOf(tip).isCancelable());
        WebView page = (WebView) view(tip, "fy_web_dialogtouristinstructions");
        assertEquals(server.baseUrl() + "/h5/ftype21?ftype=21&txtType=6", shadowOf(page).getLastLoadedUrl());
        new JsInterface(game).JavascriptCloseTipDialog();
        run(5000, h -> !exits.isEmpty());
        assertEquals("[exit]", exits.toString());
        // Closing the tip sends exactly one logout request before the exit listener is told.
        assertEquals(1, server.received(ApiUrls.logoutPath).size());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aWrongPasswordIsToldAndKeepsTheForm() throws Exception {
        init();
        serverAccount("user02", "right1");
        Activity screen = chooser();
        view(screen, "fy_rl_logintypeview_phonelogin").performClick();
        view(screen, "fy_ll_userlogin").performClick();
        type(view(screen, "fy_edit_username"), "user02");
        type(view(screen, "fy_edit_usernamepwd"), "wrong1");
        pause();
        view(screen, "fy_bt_login").performClick();
        // The toast appears only after the server answers, so the test waits for it.
        run(5000, h -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(screen, "fy_ll_userlogin_view").getVisibility());
        assertFalse(screen.isFinishing());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void theRegisterDialogMakesAnAccountAndLogsItIn() throws Exception {
        init();
        Activity screen = chooser();
        view(screen, "fy_rl_logintypeview_phonelogin").performClick();
        view(screen, "fy_ll_userlogin").performClick();
        pause();
        view(screen, "fy_ll_accountregister").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.screenTexts().contains("账号注册"));
        type(view(dialog, "fy_edit_dialoguseraccount"), "newuser3");
        type(view(dialog, "fy_edit_dialoguserpwd"), "pw3333");
        type(view(dialog, "fy_edit_dialoguserconfirmpwd"), "pw3334");
        pause();
        view(dialog, "fy_bt_registe").performClick();
        // The mismatch is caught before any request, so the toast is there without a run.
        assertEquals("请输入相同密码！", ShadowToast.getTextOfLatestToast());
        type(view(dialog, "fy_edit_dialoguserconfirmpwd"), "pw3333");
        pause();
        view(dialog, "fy_bt_registe").performClick();
        run(10000, h -> !logins.isEmpty() && screen.isFinishing());
        assertEquals("success", logins.get(0).getResult());
        assertTrue(screen.isFinishing());
        // The new account and password are the ones the server now takes.
        Answer answer = new Answer();
        // Logging in straight with the new credentials gives the same uid the game received.
        SdkApiRequests.getInstance().loginAccount(game, "user", "newuser3", "pw3333", "", "", answer);
        assertEquals(logins.get(0).getUid(), ResponseParser.parseUserInfo(answer.await().response).getUid());
    }

    @Test
    public void aPhoneCodeRegistersANewNumberAndLogsItInLater() throws Exception {
        init();
        String phone = "13800000001";
        // The same number twice: the first round must register it and the second must log it in.
        for (int round = 0; round < 2; round++) {
            Activity screen = chooser();
            view(screen, "fy_rl_logintypeview_phonelogin").performClick();
            type(view(screen, "fy_edit_phone"), phone);
            pause();
            view(screen, "fy_bt_getphonecode").performClick();
            // Sent: the button counts down.
            run(5000, h -> ((TextView) view(screen, "fy_bt_getphonecode")).getText().toString().endsWith("秒"));
            type(view(screen, "fy_edit_code"), server.smsCode(phone));
            pause();
            // Counting from before this round makes round two wait for a new login and not the
            // first one.
            int before = logins.size();
            view(screen, "fy_bt_login").performClick();
            run(10000, h -> logins.size() > before && screen.isFinishing());
            // A new number is registered, a known one logged in.
            String path = round == 0 ? ApiUrls.registerPath : ApiUrls.loginPath;
            List<Map<String, String>> forms = server.received(path);
            assertEquals(phone, forms.get(forms.size() - 1).get("mobile"));
            assertEquals("success", logins.get(0).getResult());
            assertTrue(screen.isFinishing());
        }
        assertEquals(2, logins.size());
        // Registering and then logging in with the same number give one account.
        assertEquals(logins.get(0).getUid(), logins.get(1).getUid());
    }

    @Test
    public void oneKeyLoginOfEitherCarrierSdkLogsTheSimInOnce() throws Exception {
        // Turns on the init config flag auto_visitor, then runs once with onekey_type "1" and once
        // with "2".
        server.initConfig.put("auto_visitor", "1");
        for (String sdk : new String[] {"1", "2"}) {
            server.initConfig.put("onekey_type", sdk);
            int before = logins.size();
            CALLEVO.initInterface(game, 110038, "key", new InitListener() {
                @Override
                public void Success(String msg) {
                    // As a game does: login at once, while the carrier SDK only begins to warm up.
                    SdkPrefs.oneKeyState = 1;
                    // oneKeyState is set just before this call, so login finds the warm-up still
                    // running.
                    CALLEVO.login(game, gameListener);
                    // The login activity the SDK asked for is taken from the recorded starts and
                    // run under the host.
                    host.start(shadowOf(host.application()).getNextStartedActivity());
                }

                @Override
                public void fail(String msg) {
                }
            });
            run(10000, h -> logins.size() > before);
            // Nothing else logs in once the one-key login is done.
            run(4000, null);
            // The extra four seconds show that nothing, such as the auto-visitor path, logs in a
            // second time.
            assertEquals(before + 1, logins.size());
            List<Map<String, String>> forms = server.received(ApiUrls.loginPath);
            assertEquals("clicklogin", forms.get(forms.size() - 1).get("ltype"));
        }
        assertEquals("success", logins.get(1).getResult());
        // The same SIM, so the same account through either SDK.
        assertEquals(logins.get(0).getUid(), logins.get(1).getUid());
        // Neither SDK round registers anything, because both go through the login path.
        assertTrue(server.received(ApiUrls.registerPath).isEmpty());
    }

    @Test
    public void aVisitorIsShownTheNewAccountThenLoggedIn() throws Exception {
        init();
        Activity screen = chooser();
        view(screen, "fy_rl_logintypeview_visitorlogin").performClick();
        // Waits for the visitor registration to fill in the account view.
        run(5000, h -> view(screen, "fy_ll_visitor_account_view").getVisibility() == View.VISIBLE);
        String account = ((TextView) view(screen, "fy_tv_visitor_account")).getText().toString();
        String password = ((TextView) view(screen, "fy_tv_visitor_pwd")).getText().toString();
        // The generated name must start with the prefix "yk".
        assertTrue(account, account.startsWith("yk"));
        assertTrue(logins.isEmpty());
        // Without the storage permission no picture is taken: the login follows on its own.
        run(10000, h -> !logins.isEmpty() && screen.isFinishing());
        // No storage permission is granted in this test, which is what lets the login follow on
        // its own.
        assertEquals("success", logins.get(0).getResult());
        List<Map<String, String>> forms = server.received(ApiUrls.loginPath);
        assertEquals(account, forms.get(forms.size() - 1).get("uname"));
        assertEquals(password, forms.get(forms.size() - 1).get("password"));
    }

    @Test
    public void switchAccountListsTheSavedAccountsToLogInAnother() throws Exception {
        init();
        UserInfo first = serverAccount("first05", "pw0005");
        UserInfo last = serverAccount("last05", "pw0505");
        AccountPrefs store = new AccountPrefs(game);
        store.saveAccount("first05", "pw0005", first.getUid(), first.getTime(), "0");
        store.saveAccount("last05", "pw0505", last.getUid(), last.getTime(), "0");
        // As the hosts do: log in again when told of the logout.
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                // switchAccount logs the current user out, and this new login call is what brings
                // up the account list.
                CALLEVO.login(game, gameListener);
            }
        });
        login(h -> !logins.isEmpty());
        // The account saved last is the one that logs in by itself.
        assertEquals(last.getUid(), logins.get(0).getUid());
        pause();
        CALLEVO.switchAccount(game);
        pause();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(host.screenTexts().toString(), shows("first05") && shows("last05"));
        ListView accounts = (ListView) view(list, "fy_lv_accountlist");
        // The list order is not fixed by the test, so the row is picked by its name.
        int row = accounts.getAdapter().getItem(0).equals("first05") ? 0 : 1;
        accounts.performItemClick(accounts.getChildAt(row), row, row);
        // The wait also needs the list closed, which proves picking an account dismisses it.
        run(10000, h -> logins.size() > 1 && !list.isShowing());
        assertEquals("success", logins.get(1).getResult());
        assertEquals(first.getUid(), logins.get(1).getUid());
        // 其他方式登录: the account form with the last account, not logged in by itself.
        pause();
        CALLEVO.switchAccount(game);
        pause();
        view(ShadowDialog.getLatestDialog(), "fy_tv_otherlogin").performClick();
        run(5000, h -> h.top() instanceof FyLoginActivity);
        Activity screen = host.top();
        assertEquals(View.VISIBLE, view(screen, "fy_ll_userlogin_view").getVisibility());
        // first05 logged in most recently, so the form is filled with it.
        assertEquals("first05", ((EditText) view(screen, "fy_edit_username")).getText().toString());
        // Still two logins, because the form waits for the user.
        assertEquals(2, logins.size());
    }

    /**
     * True while any LoadingDialog that was shown is still on screen.
     */
    private static boolean waiting() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The phone register dialog, as the login screen shows its register dialogs. */
    private Dialog phoneRegister() {
        // Built directly on a throwaway RelativeLayout, so the dialog can be tested without the
        // login screen.
        Dialog dialog = new FyFindpwdDialog(game, SdkPrefs.getResourceId(game, "callevo_MyDialog", "style"), 3,
                "手机注册", "", new RelativeLayout(game));
        dialog.show();
        return dialog;
    }

    @Test
    public void thePhoneCodeButtonCountsDownOnlyOnceANumberIsTyped() throws Exception {
        init();
        Dialog dialog = phoneRegister();
        TextView getCode = (TextView) view(dialog, "fy_bt_dialogphonegetphonecode");
        getCode.performClick();
        // Without a number nothing is sent, and the two seconds give a wrongly started countdown
        // time to change the label.
        run(2000, null);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
        type(view(dialog, "fy_edit_dialogphoneregisterphone"), "13800000008");
        getCode.performClick();
        // Waits until the server has issued a code and the loading dialog is gone, so the label
        // reflects the answer.
        run(5000, h -> server.smsCode("13800000008") != null && !waiting());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("秒"));
        assertFalse(getCode.isClickable());
    }

    @Test
    public void anAnswerThatIsNotJsonEndsTheWaitWithAMessage() throws Exception {
        init();
        UserInfo user = serverAccount("page07", "pw0707");
        new AccountPrefs(game).saveAccount("page07", "pw0707", user.getUid(), user.getTime(), "0");
        // Every request this test makes gets a body that is not JSON.
        server.garble(ApiUrls.sendSmsPath);
        server.garble(ApiUrls.registerPath);
        server.garble(ApiUrls.loginPath);
        Dialog form = phoneRegister();
        type(view(form, "fy_edit_dialogphoneregisterphone"), "13800000007");
        view(form, "fy_bt_dialogphonegetphonecode").performClick();
        told("获取验证码失败，response解析失败!");
        type(view(form, "fy_edit_dialogphonesetphonecode"), "1234");
        type(view(form, "fy_edit_dialogphonepwd"), "pw0707");
        type(view(form, "fy_edit_dialogphoneconfirmpwd"), "pw0707");
        pause();
        view(form, "fy_bt_registe").performClick();
        told("注册失败，response解析失败!");
        // The form stays open after the failed register so the user can try again.
        assertTrue(form.isShowing());
        // The saved account, picked from the account list.
        DialogManager.showAccountListDialog();
        Dialog list = ShadowDialog.getLatestDialog();
        pause();
        ListView accounts = (ListView) view(list, "fy_lv_accountlist");
        // Only one account is saved, so row 0 is it.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        told("登录失败，response解析失败!");
        // The list stays open after the failed login.
        assertTrue(list.isShowing());
        assertTrue(logins.isEmpty());
    }

    /** Runs until the toast tells that text, then checks that the SDK's loading dialog is gone. */
    private void told(String text) throws Exception {
        run(5000, h -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Fails if any LoadingDialog that was shown is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void answersThatAreNotJsonCloseTheLoadingDialogAndAreTold() throws Exception {
        // A loading dialog that an earlier test left up would keep this test's from showing.
        DialogManager.dismissLoadingDialog();
        init();
        server.garble(ApiUrls.registerPath);
        server.garble(ApiUrls.sendSmsPath);
        server.garble(ApiUrls.loginPath);
        Activity screen = chooser();
        view(screen, "fy_rl_logintypeview_visitorlogin").performClick();
        // These toasts end in onFailure, while the phone register dialog's end in a parse failure
        // for the same garbled paths, so each test pins the branch its screen takes.
        told("游客注册失败，onFailure!");
        pause();
        view(screen, "fy_rl_logintypeview_phonelogin").performClick();
        type(view(screen, "fy_edit_phone"), "13800000002");
        pause();
        view(screen, "fy_bt_getphonecode").performClick();
        told("获取验证码失败，onFailure!");
        view(screen, "fy_ll_userlogin").performClick();
        type(view(screen, "fy_edit_username"), "user07");
        type(view(screen, "fy_edit_usernamepwd"), "pw0707");
        pause();
        view(screen, "fy_bt_login").performClick();
        told("登录失败，onFailure!");
        assertEquals(View.VISIBLE, view(screen, "fy_ll_userlogin_view").getVisibility());
        // The other login screen's login of the saved account.
        new AccountPrefs(game).saveAccount("user07", "pw0707", "10007", "0", "0");
        // Without the reset, the identical toast from the step before would satisfy the next told
        // at once.
        ShadowToast.reset();
        // FyLoginActivity2 starts by logging in the saved account, uid "10007", which then fails
        // against the garbled login path.
        Activity other = host.start(new android.content.Intent(game, FyLoginActivity2.class));
        told("登录失败，onFailure!");
        assertEquals(View.VISIBLE, view(other, "fy_ll_userlogin_view").getVisibility());
        assertTrue(logins.isEmpty());
    }

    @Test
    public void aOneKeyAnswerAfterTheWaitRanOutLogsNothingIn() throws Exception {
        server.initConfig.put("onekey_type", "1");
        init();
        // One second lets the carrier SDK's warm-up after init finish.
        run(1000, null);
        // Its warm-up over, the screen waits as if the carrier SDK were still warming up.
        SdkPrefs.oneKeyState = 1;
        // Waits only until the login screen is on top, since it holds there while oneKeyState is
        // 1.
        Activity screen = login(h -> h.top() instanceof FyLoginActivity);
        run(5000, h -> view(screen, "fy_ll_logintype_view").getVisibility() == View.VISIBLE);
        // Its pre-login answers after the 3 s wait fell back to the login types.
        JVerificationHelper.preLogin(game);
        // Three seconds give a late answer time to do harm. No login must follow and the chooser
        // must stay.
        run(3000, null);
        assertTrue(logins.isEmpty());
        assertEquals(View.VISIBLE, view(screen, "fy_ll_logintype_view").getVisibility());
    }
}
