package com.callevo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.callevo.model.UserInfo;
import com.callevo.model.OrderInfo;
import com.callevo.model.FourFieldHolder;
import com.callevo.model.PaymentInfo;
import com.callevo.model.SmsCodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ApiUrls;
import app.config.ApiUrlsTest.Answer;
import app.config.SdkPrefs;
import app.http.ResponseParser;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRoundTripTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // apiHost is static, so it is redirected to each test's new server before any request goes
        // out.
        ApiUrls.apiHost = server.baseUrl();
        Answer init = new Answer();
        SdkApiRequests.getInstance().reportDeviceInfo(context, "", init);
        SdkPrefs.sessionToken = ResponseParser.parseSdkInitConfig(init.await().response).getSlot8();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a token issued by a stopped server does not carry into other test classes.
        SdkPrefs.sessionToken = "";
    }

    /**
     * Logs in with type "user" and blank extra fields; the parsed code is "0" on success and "1"
     * on failure, with the reason in msg.
     */
    private UserInfo login(String name, String password) throws Exception {
        Answer answer = new Answer();
        SdkApiRequests.getInstance().loginAccount(context, "user", name, password, "", "", answer);
        return ResponseParser.parseUserInfo(answer.await().response);
    }

    @Test
    public void aVisitorLogsInWithTheIssuedPasswordAndNoOther() throws Exception {
        Answer reg = new Answer();
        // A visitor registration sends empty name and password fields; the server issues both and
        // returns them in the UserInfo.
        SdkApiRequests.getInstance().registerAccount(context, "visitor", "", "", "", "", reg);
        UserInfo visitor = ResponseParser.parseUserInfo(reg.await().response);
        assertEquals("0", visitor.getCode());
        assertFalse(visitor.getPassword().isEmpty());

        UserInfo user = login(visitor.getUname(), visitor.getPassword());
        assertEquals("0", user.getCode());
        assertEquals(visitor.getUid(), user.getUid());

        // Appending "x" gives a wrong password for an existing account ("密码错误"), while an unknown
        // name gets a different message ("账号不存在").
        UserInfo wrong = login(visitor.getUname(), visitor.getPassword() + "x");
        assertEquals("1", wrong.getCode());
        assertEquals("密码错误", wrong.getMsg());
        assertEquals("账号不存在", login("nobody", "123456").getMsg());
    }

    /**
     * Queries one order and parses it into a FourFieldHolder; the test shows the first field is
     * "1" while unpaid and "0" once paid, and the third holds the amount.
     */
    private FourFieldHolder orderState(String orderId) throws Exception {
        Answer answer = new Answer();
        SdkApiRequests.getInstance().requestOrderInfo(context, orderId, "", answer);
        return ResponseParser.parseChargeInfo(answer.await().response);
    }

    @Test
    public void anOrderStaysUnpaidUntilATestMarksItPaid() throws Exception {
        PaymentInfo info = new PaymentInfo();
        info.setAmount("6");
        info.setSubject("60钻石");
        info.setBillno("cp-1");
        Answer answer = new Answer();
        SdkApiRequests.getInstance().requestPayment(context, info, answer);
        OrderInfo order = ResponseParser.parseOrderInfo(answer.await().response);
        assertEquals("0", order.getCode());
        assertEquals("1", order.getOpenPage());

        assertEquals("1", orderState(order.getOrderId()).getFirst());
        // markPaid changes only the server's record, so the second query is what proves the state
        // is read back from the server.
        server.markPaid(order.getOrderId());
        FourFieldHolder paid = orderState(order.getOrderId());
        assertEquals("0", paid.getFirst());
        assertEquals("6", paid.getThird());
    }

    /**
     * The returned type tells the phone's state: "1" before it is registered and "2" after, as the
     * test asserts.
     */
    private SmsCodeResult sendSms(String phone) throws Exception {
        Answer answer = new Answer();
        SdkApiRequests.getInstance().requestSmsCode(context, phone, answer);
        return ResponseParser.parseSmsCode(answer.await().response);
    }

    private UserInfo registerPhone(String phone, String code) throws Exception {
        Answer answer = new Answer();
        SdkApiRequests.getInstance().registerAccount(context, "phone", phone, "", phone, code, answer);
        return ResponseParser.parseUserInfo(answer.await().response);
    }

    @Test
    public void thePhoneOfAnSmsRegistrationLogsInByItsOneKeyToken() throws Exception {
        String phone = "13912345678";
        assertEquals("1", sendSms(phone).getType());
        // "000000x" has a letter in it, so it can never equal an issued code, and registration is
        // refused with "验证码错误".
        assertEquals("验证码错误", registerPhone(phone, "000000x").getMsg());
        // smsCode reads back the code the server issued for this phone, so the registration goes
        // through.
        UserInfo registered = registerPhone(phone, server.smsCode(phone));
        assertEquals("0", registered.getCode());
        assertEquals("2", sendSms(phone).getType());

        Answer answer = new Answer();
        // The one-key token is "onekey-" plus the phone number; logging in with it must resolve to
        // the uid created by the SMS registration.
        SdkApiRequests.getInstance().loginWithToken(context, "clicklogin", "", "", "", "", "onekey-" + phone, answer);
        assertEquals(registered.getUid(), ResponseParser.parseUserInfo(answer.await().response).getUid());
    }
}
