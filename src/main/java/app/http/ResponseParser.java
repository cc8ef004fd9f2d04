/*
 * Turns the server's JSON answers into model holders, with one static parser per endpoint and a
 * new holder per call. Each parser reads the top-level code and msg, then the fields under data
 * through the data helper. That helper returns an empty object, so a missing or non-object data
 * gives empty strings instead of an error. Only text that is not valid JSON throws JSONException.
 */
package app.http;

import com.callevo.model.UserInfo;
import com.callevo.model.ExtendedParams;
import com.callevo.model.OrderInfo;
import com.callevo.model.FourFieldHolder;
import com.callevo.model.UpdateInfo;
import com.callevo.model.TextFlagHolder;
import com.callevo.model.PayCheckResult;
import com.callevo.model.SmsCodeResult;
import com.callevo.model.TwelveFieldHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers, all of the form {"code":0,"msg":"...","data":{...}}, into the holders
 * the callers read. A code of 0 is success; codes come out as text, missing keys as "".
 */
public class ResponseParser {

    private static JSONObject data(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /**
     * Init settings; InitData.applyInitResponse says which SdkPrefs field each slot fills.
     */
    public static ExtendedParams parseSdkInitConfig(String response) throws JSONException {
        // The whole text is parsed first, so malformed JSON fails before any holder exists and
        // callers get either a full holder or the exception.
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        ExtendedParams params = new ExtendedParams();
        // Slots 6 and 7 take the top-level code and msg, and the data fields start at slot 8.
        // Slots 1 to 4 and 32 are filled last, so slot numbers do not follow key order.
        params.setSlot6(json.optString("code"));
        params.setSlot7(json.optString("msg"));
        params.setSlot8(data.optString("token"));
        params.setSlot9(data.optString("float_style"));
        params.setSlot10(data.optString("float_open"));
        params.setSlot11(data.optString("gift_open"));
        params.setSlot12(data.optString("kefu_open"));
        params.setSlot13(data.optString("news_open"));
        params.setSlot14(data.optString("recommend_open"));
        params.setSlot15(data.optString("exit_page_open"));
        params.setSlot16(data.optString("realname_open"));
        params.setSlot17(data.optString("heartbeat_open"));
        params.setSlot18(data.optString("heartbeat_interval"));
        params.setSlot19(data.optString("secret_card_url"));
        params.setSlot20(data.optString("account_reg_open"));
        params.setSlot21(data.optString("visitor_reg"));
        params.setSlot22(data.optString("switch_account_open"));
        params.setSlot23(data.optString("protocol_required"));
        params.setSlot24(data.optString("agreement_url"));
        params.setSlot25(data.optString("privacy_url"));
        params.setSlot26(data.optString("base_url"));
        params.setSlot27(data.optString("findpwd_url"));
        params.setSlot28(data.optString("float_logo_url"));
        params.setSlot29(data.optString("invite_code_open"));
        params.setSlot30(data.optString("float_logo_url2"));
        params.setSlot31(data.optString("agree_url"));
        params.setSlot1(data.optString("order_query_open"));
        params.setSlot2(data.optString("onekey_type"));
        params.setSlot3(data.optString("auto_visitor"));
        params.setSlot4(data.optString("secret_msg_open"));
        // The only key here with a default: a missing protocol_prechecked gives "0" instead of "".
        params.setSlot32(data.optString("protocol_prechecked", "0"));
        return params;
    }

    /**
     * SDK update: hasUpdate says an update exists, isUpdate whether to offer it, updateType "2"
     * makes it optional, downloadUrl is the download and descUrl the description address.
     */
    public static UpdateInfo parseSdkUpdate(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        UpdateInfo holder = new UpdateInfo();
        holder.setMsg(json.optString("msg"));
        // optBoolean gives false for a missing key or a value that is neither a boolean nor the
        // text true or false, so a missing has_update reads as no update.
        holder.setHasUpdate(data.optBoolean("has_update"));
        holder.setDownloadUrl(data.optString("download_url"));
        holder.setIsUpdate(data.optBoolean("is_update"));
        holder.setDescUrl(data.optString("desc_url"));
        holder.setUpdateType(data.optString("update_type"));
        return holder;
    }

    /**
     * Login and register: the account, the values handed to the game and the play-time rules.
     */
    public static UserInfo parseUserInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        UserInfo user = new UserInfo();
        // Every field is kept as a string, numeric ones such as uid, time, onlinetime and the
        // intervals included, so any conversion is left to the reader.
        user.setCode(json.optString("code"));
        user.setMsg(json.optString("msg"));
        user.setUid(data.optString("uid"));
        user.setUname(data.optString("uname"));
        user.setPassword(data.optString("password"));
        user.setTime(data.optString("time"));
        user.setGametoken(data.optString("gametoken"));
        user.setAuth(data.optString("auth"));
        user.setBirthday(data.optString("birthday"));
        user.setIsPlay(data.optString("is_play"));
        user.setSinterval(data.optString("sinterval"));
        user.setEinterval(data.optString("einterval"));
        user.setOnlinetime(data.optString("onlinetime"));
        user.setMode(data.optString("mode"));
        user.setUserurl(data.optString("userurl"));
        user.setGameurl(data.optString("gameurl"));
        user.setTxttype(data.optString("txttype"));
        return user;
    }

    /**
     * SMS code: the message, the code, and type "1" for a new and "2" for a known number.
     */
    public static SmsCodeResult parseSmsCode(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        SmsCodeResult holder = new SmsCodeResult();
        holder.setMsg(json.optString("msg"));
        holder.setCode(json.optString("code"));
        // Only type comes from data, so an answer without data still gives msg and code, with type
        // "".
        holder.setType(data(json).optString("type"));
        return holder;
    }

    /**
     * H5 addresses by ftype: C 1, D 2, E 20, F 21, G 3, H 30, I 4, J 5, K 50, L 51.
     */
    public static TwelveFieldHolder parseH5Links(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        TwelveFieldHolder holder = new TwelveFieldHolder();
        // The ftype numbers are JSON object keys and are therefore looked up as strings. A missing
        // ftype leaves its part "".
        holder.setPartA(json.optString("code"));
        holder.setPartB(json.optString("msg"));
        holder.setPartC(data.optString("1"));
        holder.setPartD(data.optString("2"));
        holder.setPartE(data.optString("20"));
        holder.setPartF(data.optString("21"));
        holder.setPartG(data.optString("3"));
        holder.setPartH(data.optString("30"));
        holder.setPartI(data.optString("4"));
        holder.setPartJ(data.optString("5"));
        holder.setPartK(data.optString("50"));
        holder.setPartL(data.optString("51"));
        return holder;
    }

    /**
     * Pay-time check: the code, the message and the url of the page to show when refused.
     */
    public static PayCheckResult parsePayCheck(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        PayCheckResult holder = new PayCheckResult();
        holder.setCode(json.optString("code"));
        holder.setMsg(json.optString("msg"));
        // A missing url gives "", the same as an answer that carries no page.
        holder.setUrl(data(json).optString("url"));
        return holder;
    }

    /**
     * Order: the message, the code, openPage "1" to open the pay page, payUrl its address,
     * orderId the order id.
     */
    public static OrderInfo parseOrderInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        OrderInfo holder = new OrderInfo();
        holder.setMsg(json.optString("msg"));
        holder.setCode(json.optString("code"));
        holder.setOpenPage(data.optString("open_page"));
        holder.setPayUrl(data.optString("pay_url"));
        holder.setOrderId(data.optString("order_id"));
        return holder;
    }

    /**
     * Order state: first "0" when paid, second the subject, third the amount in yuan,
     * fourth the pay way.
     */
    public static FourFieldHolder parseChargeInfo(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        JSONObject data = data(json);
        FourFieldHolder holder = new FourFieldHolder();
        holder.setFirst(json.optString("code"));
        holder.setSecond(data.optString("subject"));
        // The amount keeps the server's text, so "6.00" stays "6.00" and is not turned into a
        // number here.
        holder.setThird(data.optString("amount"));
        holder.setFourth(data.optString("paytype"));
        return holder;
    }

    /**
     * Logout: flag is true for code 0, text the message.
     */
    public static TextFlagHolder parseBooleanResult(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        TextFlagHolder holder = new TextFlagHolder();
        // Comparing text makes both a numeric 0 and the string "0" true. A missing code gives ""
        // and so false.
        holder.setFlag("0".equals(json.optString("code")));
        holder.setText(json.optString("msg"));
        return holder;
    }
}
