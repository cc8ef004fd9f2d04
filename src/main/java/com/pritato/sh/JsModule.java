/*
 * A bridge object that GameUi exposes to the game page under the name "android", so page script
 * calls these methods with string arguments. pay packs the order and role values into a
 * PaymentInfo for CALLEVO.payment. upload turns an action code into a create-role, enter-game or
 * level-up report sent through CALLEVO.setExtData. switchAccount and logout forward to CALLEVO.
 * Methods called from script run on a WebView background thread, not the UI thread.
 */
package com.pritato.sh;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.callevo.common.ApiListenerInfo;
import com.callevo.common.ExitListener;
import com.callevo.common.CALLEVO;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;

import java.util.Objects;

public class JsModule {
    /**
     * Held for this object's whole life and passed to every CALLEVO call.
     */
    private final GameUi activity;
    private final String TAG = "Game ->JsModule -------------->";
    public JsModule(GameUi activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void pay(String productName, String price, String outTradeNo, String roleId, String roleName, String serverId, String roleLevel) {
        Log.e(TAG, "pay");
        Log.e(TAG, "goodsName:" + productName);
        Log.e(TAG, "money:" + price);
        Log.e(TAG, "order:" + outTradeNo);
        Log.e(TAG, "player_id:" + roleId);
        Log.e(TAG, "nickname:" + roleName);
        Log.e(TAG, "server:" + serverId);
        Log.e(TAG, "level:" + roleLevel);
        //支付充值,注意参数是否完整
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setAmount(price);//支付金额
        paymentInfo.setCurrency("");//支付类型，美元：”USD” 人民币：”CNY” 港币:”HKD” 台币：”TWD”
        paymentInfo.setBillno(outTradeNo);//支付订单号
        paymentInfo.setExtrainfo("");//游戏服务器透传参数

        paymentInfo.setSubject(productName);//商品名称
        paymentInfo.setSubjectid(productName);//商品对应ID

        paymentInfo.setIstest("");//是否测试充值

        paymentInfo.setRoleid(roleId);//角色ID
        paymentInfo.setRolename(roleName);//角色名称
        paymentInfo.setRolelevel(roleLevel);//角色等级
        paymentInfo.setServerid(serverId);//区服ID
        paymentInfo.setServername(serverId);//区服名称
        // Both callbacks only log, so no result travels back to the page through this bridge.
        CALLEVO.payment(activity, paymentInfo, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                if (data != null) {
                    Log.i("fyfxsdk", "充值界面关闭" + data.toString());
                }
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                Log.i("fyfxsdk", error.toString());
            }
        });
    }

    @JavascriptInterface
    public void upload(String action, String roleLevel, String roleId, String roleName, String serverId) {
        //提交数据
        RoleExtData roleExtData = new RoleExtData();
        // -1 means no match. For example, action "3" leaves -1, the second switch matches no case
        // and nothing is reported, while "2" gives 2 and a TYPE_LEVELUP report.
        int dataType = -1;
        switch (action) {
            case "0": // 创建角色
                dataType = 0;
                break;
            case "1": // 角色登录
                dataType = 1;
                break;
            case "2": // 角色升级
                dataType = 2;
                break;
        }
        switch (dataType) {
            case 0: // 创建角色
                Log.e(TAG, "创建角色");
                //角色创建完成后发送标识到FYSDK SDK
                CALLEVO.Event_Crole(activity);
                roleExtData.setDataType(RoleExtData.TYPE_CREATEROLE);//1.创建角色时 2.登陆角色 3.更新角色 4.区服列表
                roleExtData.setRoleId(roleId); //角色ID
                roleExtData.setRoleName(roleName);//角色名字
                roleExtData.setRoleLevel(roleLevel);//角色等级
                roleExtData.setServerId(serverId);//区服ID
                roleExtData.setServerName(serverId);//区服名字
                // All three branches fill the same fields and differ only in data type. Balance,
                // party name and both timestamps are empty, while VIP and charge are fixed at "1".
                roleExtData.setBalance("");//角色拥有的游戏币数量，没有可不填
                roleExtData.setVip("1");//角色的VIP等级，没有可不填
                roleExtData.setPartyName("");//角色的所在帮派ID，没有可不填
                roleExtData.setRoleCTime("");//角色创建角色的时间戳
                roleExtData.setRoleLevelMTime("");//角色等级提升的时间戳（没有可不填）
                roleExtData.setCharge("1");//玩家是否付费 (0未付费，1付费)
                CALLEVO.setExtData(activity, roleExtData);
                break;
            case 1: // 角色登录
                //角色ID 和角色名字一样表示没有创建角色
                if (!Objects.equals(roleId, roleName)) {
                    Log.e(TAG, "进入游戏");
                    //进入游戏的时候发送标识FYSDK SDK
                    CALLEVO.Event_Cgame(activity);
                    //页面加载完成发送标识到FYSDK SDK
                    CALLEVO.Event_Lgame(activity);
                    roleExtData.setDataType(RoleExtData.TYPE_ENTERSERVER);//1.创建角色 2.登陆角色 3.更新角色 4.区服列表
                    roleExtData.setRoleId(roleId); //角色ID
                    roleExtData.setRoleName(roleName);//角色名字
                    roleExtData.setRoleLevel(roleLevel);//角色等级
                    roleExtData.setServerId(serverId);//区服ID
                    roleExtData.setServerName(serverId);//区服名字
                    roleExtData.setBalance("");//角色拥有的游戏币数量，没有可不填
                    roleExtData.setVip("1");//角色的VIP等级，没有可不填
                    roleExtData.setPartyName("");//角色的所在帮派ID，没有可不填
                    roleExtData.setRoleCTime("");//角色创建角色的时间戳
                    roleExtData.setRoleLevelMTime("");//角色等级提升的时间戳（没有可不填）
                    roleExtData.setCharge("1");//玩家是否付费 (0未付费，1付费)
                    CALLEVO.setExtData(activity, roleExtData);
                }
                break;
            case 2: // 角色升级
                Log.e(TAG, "玩家升级");
                roleExtData.setDataType(RoleExtData.TYPE_LEVELUP);//1.创建角色 2.登陆角色 3.更新角色 4.区服列表
                roleExtData.setRoleId(roleId); //角色ID
                roleExtData.setRoleName(roleName);//角色名字
                roleExtData.setRoleLevel(roleLevel);//角色等级
                roleExtData.setServerId(serverId);//区服ID
                roleExtData.setServerName(serverId);//区服名字
                roleExtData.setBalance("");//角色拥有的游戏币数量，没有可不填
                roleExtData.setVip("1");//角色的VIP等级，没有可不填
                roleExtData.setPartyName("");//角色的所在帮派ID，没有可不填
                roleExtData.setRoleCTime("");//角色创建角色的时间戳
                roleExtData.setRoleLevelMTime("");//角色等级提升的时间戳（没有可不填）
                roleExtData.setCharge("1");//玩家是否付费 (0未付费，1付费)

                CALLEVO.setExtData(activity, roleExtData);
                break;
        }
    }


    @JavascriptInterface
    public void switchAccount() {
        Log.v(TAG, "switchAccount");
        // Only forwards the request; the WebView is reloaded only when GameUi's login callback
        // succeeds.
        CALLEVO.switchAccount(activity);
    }

    @JavascriptInterface
    public void logout() {
        Log.v(TAG, "logout");
        // Uses the same exit flow as the back key in GameUi: ExitSuccess ends the process with
        // System.exit(0), and fail leaves the game running.
        CALLEVO.exit(activity, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                System.exit(0);
            }

            @Override
            public void fail(String error) {
            }
        });
    }

}
