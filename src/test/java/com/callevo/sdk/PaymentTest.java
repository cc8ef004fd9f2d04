package com.callevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.start.ProgramHost;
import com.callevo.utils.JsInterface;
import com.callevo.view.RealnameDialog;
import com.callevo.view.ResultDialog;
import com.example.sdk.FyMainActivity;
import com.pritato.sh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ApiUrls;
import app.config.SdkPrefs;
import stubserver.StandInServer;

/** The demo's pay button after init and a visitor login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StandInServer server;
    private Activity demo;

    /**
     * Resolves a view by its resource name through SdkPrefs.getResourceId with type "id", rather
     * than by an R constant.
     */
    private static View view(Activity activity, String id) {
        return activity.findViewById(SdkPrefs.getResourceId(activity, id, "id"));
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startDemoAndLogIn() throws Exception {
        ProgramHost host = new ProgramHost();
        demo = host.start(new Intent(Intent.ACTION_MAIN).setClassName(host.application(), FyMainActivity.class.getName()));
        // Waits up to 15 s for the login activity to be on top with its login-type panel visible;
        // clicking before then would miss the visitor button.
        host.run(15000, h -> h.top() instanceof FyLoginActivity
                && view(h.top(), "fy_ll_logintype_view").getVisibility() == View.VISIBLE);
        Activity login = host.top();
        view(login, "fy_rl_logintypeview_visitorlogin").performClick();
        // Visitor login shows an account card; closing it is what returns control to the demo,
        // awaited as the top activity.
        host.run(10000, h -> view(login, "fy_iv_visitor_account_close").isShown());
        view(login, "fy_iv_visitor_account_close").performClick();
        host.run(10000, h -> h.top() == demo);
    }

    /**
     * Up to 400 rounds of idling the main looper and sleeping 25 ms (about 10 s of wall time); it
     * never fails on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Lets the main looper's time pass a second at a time (up to 30 s) until done. */
    private static void awaitSeconds(BooleanSupplier done) throws InterruptedException {
        // Each of the 120 rounds moves the looper clock 250 ms, 30 s in all, and sleeps 25 ms of
        // real time so network threads can answer.
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(25);
        }
    }

    /** Taps 支付 with that amount. */
    private void tap(String amount) throws Exception {
        ((EditText) demo.findViewById(R.id.et_amount)).setText(amount);
        // Taps less than a second apart are dropped as double taps.
        Thread.sleep(1100);
        demo.findViewById(R.id.loginbt).performClick();
    }

    /** Taps 支付 and opens the pay screen that the SDK starts. */
    private ActivityController<FyPayActivity> pay(String amount) throws Exception {
        tap(amount);
        // peek leaves the intent queued for getNextStartedActivity; if none arrives within await's
        // limit, pay returns null.
        await(() -> shadowOf(demo.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(demo.getApplication()).getNextStartedActivity();
        // Built from the SDK's own intent so the pay activity gets the same extras, including the
        // pay URL the WebView loads.
        return next == null ? null : Robolectric.buildActivity(FyPayActivity.class, next).setup();
    }

    private static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static JsInterface page(WebView webView) {
        return (JsInterface) shadowOf(webView).getJavascriptInterface("AndroidWebView");
    }

    private static WebView webView(Activity pay) {
        return (WebView) view(pay, "webview");
    }

    private static String orderId(Activity pay) {
        // Takes the order_id query value from the last loaded URL; for example
        // "…/h5/pay?order_id=abc&x=1" gives "abc", and a URL without order_id comes back
        // unchanged.
        return url(webView(pay)).replaceAll(".*order_id=([^&]+).*", "$1");
    }

    @Test
    public void aPaymentOpensTheSignedPayPageAndARefusedOneShowsTheServersText() throws Exception {
        startDemoAndLogIn();
        // An amount of "0" must end in the server's refusal text as a toast, with no pay screen
        // started.
        tap("0");
        await(() -> "充值金额错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("充值金额错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(demo.getApplication()).peekNextStartedActivity());

        FyPayActivity pay = pay("0.01").get();
        // Fetches the page URL directly to check that the server answers 200 for the URL the SDK
        // built.
        HttpURLConnection page = (HttpURLConnection) new URL(url(webView(pay))).openConnection();
        assertEquals(200, page.getResponseCode());
        // Two order requests: the refused "0" and the accepted "0.01".
        assertEquals(2, server.received(ApiUrls.orderPath).size());
    }

    @Test
    public void thePayPageClosesOnItsJavaScriptAndAReturnFromAPayAppEndsInClose() throws Exception {
        startDemoAndLogIn();
        FyPayActivity pay = pay("6").get();
        // Empty arguments make the page close at once, with the pay fail callback's toast.
        page(webView(pay)).JavascriptClosePay("", "");
        await(() -> "payment onFail回调".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());

        // The page hands over its order and the user leaves for a pay app, then comes back.
        ShadowToast.reset();
        ActivityController<FyPayActivity> controller = pay("6");
        // Type "1" with the order id keeps the page open while the user is in a pay app; the pause
        // and resume then bring up the ResultDialog.
        page(webView(controller.get())).JavascriptClosePay("1", orderId(controller.get()));
        assertFalse(controller.get().isFinishing());
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ResultDialog && dialog.isShowing());
        // Three seconds of looper time let the dialog close the page with the "充值界面关闭" toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("充值界面关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Waits until the static FyPayActivity.orderId is cleared, so the next pay screen does not
        // see the old order.
        await(() -> FyPayActivity.orderId.isEmpty());

        ShadowToast.reset();
        pay = pay("6").get();
        // Type "2" closes the page straight away with the same toast, without the return dialog.
        page(webView(pay)).JavascriptClosePay("2", orderId(pay));
        await(() -> "充值界面关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
    }

    /**
     * Counts the verify-order forms the server received whose order_id equals this order.
     */
    private int queries(String orderId) {
        int count = 0;
        for (Map<String, String> form : server.received(ApiUrls.verifyOrderPath)) {
            count += orderId.equals(form.get("order_id")) ? 1 : 0;
        }
        return count;
    }

    /** How many reports of that event the server had whose ext holds that text. */
    private int reports(String event, String text) {
        int count = 0;
        for (Map<String, String> form : server.received(ApiUrls.eventReportPath)) {
            // String.valueOf turns a missing ext into "null" instead of throwing on contains.
            count += event.equals(form.get("event")) && String.valueOf(form.get("ext")).contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aClosedPayPagePollsItsOrderAndReportsItOnlyOnceTheServerHasItPaid() throws Exception {
        startDemoAndLogIn();
        ActivityController<FyPayActivity> unpaid = pay("0.01");
        String first = orderId(unpaid.get());
        page(webView(unpaid.get())).JavascriptClosePay("2", first);
        unpaid.destroy();
        // onDestroy's query, the first poll at once, then one every 10 s.
        awaitSeconds(() -> queries(first) >= 3);
        // While unpaid there are exactly three queries and no payreport, so no report is sent
        // before the server says paid.
        assertEquals(3, queries(first));
        assertEquals(0, reports("payreport", first));
        server.markPaid(first);
        awaitSeconds(() -> reports("payreport", first) > 0);
        // After markPaid the next poll, the fourth query, finds the order paid and sends the
        // report, and polling stops.
        assertEquals(4, queries(first));

        ActivityController<FyPayActivity> paid = pay("12.5");
        String second = orderId(paid.get());
        page(webView(paid.get())).JavascriptClosePay("2", second);
        // Marked paid before destroy, so onDestroy's single query already finds it paid and no
        // polling follows.
        server.markPaid(second);
        paid.destroy();
        await(() -> reports("payreport", second) > 0);
        assertEquals(1, queries(second));
        // Only one "paysuc" event is recorded across both orders in this test.
        assertEquals(1, reports("paysuc", ""));
    }

    @Test
    public void anAccountThatIsNotRealNamedPaysOnlyAfterTheRealNamePage() throws Exception {
        // realname_open "1" in the init config turns on the real-name gate, and an empty birthday
        // makes the logged-in account count as not real-named.
        server.initConfig.put("realname_open", "1");
        startDemoAndLogIn();
        server.setBirthday(SdkPrefs.channelName, "");
        tap("6");
        await(() -> ShadowDialog.getLatestDialog() instanceof RealnameDialog);
        RealnameDialog dialog0 = (RealnameDialog) ShadowDialog.getLatestDialog();
        assertTrue(url(dialog0.getWebView()).contains("/h5/realname?"));
        // The page's 下次再说: the dialog closes and no order is made.
        page(dialog0.getWebView()).JavascriptCloseRealname2("");
        assertFalse(dialog0.isShowing());
        assertEquals(0, server.received(ApiUrls.orderPath).size());

        tap("6");
        // Compared by identity, because the second tap must open a new RealnameDialog rather than
        // leave the first one as the latest.
        await(() -> ShadowDialog.getLatestDialog() != dialog0);
        RealnameDialog dialog = (RealnameDialog) ShadowDialog.getLatestDialog();
        // The page's form sends the identity to the server, then hands the result to the SDK.
        server.setBirthday(SdkPrefs.channelName, "20000101");
        page(dialog.getWebView()).JavascriptCloseRealname2("{\"birthday\":\"20000101\",\"is_play\":\"1\",\"sinterval\":\"0\","
                + "\"einterval\":\"0\",\"onlinetime\":\"0\",\"mode\":\"0\"}");
        await(() -> shadowOf(demo.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(demo.getApplication()).getNextStartedActivity();
        assertEquals(FyPayActivity.class.getName(), next.getComponent().getClassName());
        // The birthday from the JSON handed to JavascriptCloseRealname2 ends up in
        // SdkPrefs.remarkText.
        assertEquals("20000101", SdkPrefs.remarkText);
    }

    @Test
    public void aPaidOrderWithCentsThatThePageAsksToCheckIsQueriedOnce() throws Exception {
        startDemoAndLogIn();
        ActivityController<FyPayActivity> paid = pay("12.5");
        String order = orderId(paid.get());
        server.markPaid(order);
        // The page asks for a check of an order that is already paid; awaitSeconds with a
        // condition that is never true runs the full 30 s of looper time, so any later checks
        // would be counted.
        page(webView(paid.get())).JavaScriptGetBillno(order);
        // A check a second later finds it paid; no other of the three checks follows.
        awaitSeconds(() -> false);
        assertEquals(1, queries(order));
    }

    @Test
    public void thePayPageTellsAnalyticsOfItsResumeAndPauseAndALinkNoAppTakesLetsItClose() throws Exception {
        // With checkActivities on, starting an activity that nothing resolves throws, as on a
        // device without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ActivityController<FyPayActivity> controller = Robolectric.buildActivity(FyPayActivity.class,
                new Intent().putExtra("url", server.baseUrl() + "/h5/pay")).setup();
        controller.pause();
        List<String> sessions = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.endsWith(" FyPayActivity")) {
                sessions.add(item.msg);
            }
        }
        assertEquals("[resume FyPayActivity, pause FyPayActivity]", sessions.toString());
        // A payment link of an app that is not installed.
        WebView webView = webView(controller.get());
        // The mqqapi link has no handler, yet the client still reports it handled, and the close
        // button stays enabled so the user can leave.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mqqapi://forward/url?src_type=web"));
        assertTrue(view(controller.get(), "callevo_rl_close").isEnabled());
    }
}
