/*
 * Keeps up to five saved accounts in one SharedPreferences file as numbered slots, each made of
 * the keys fyaccount_N, fypassword_N, fyuid_N, fytime_N and fyonlinetime_N. Slot 1 always holds
 * the most recently saved account and older ones sit below it. saveAccount moves an account to
 * slot 1 and shifts the others down one place. getAccountList reads the filled slots back with
 * decoded passwords, and getOnlineTime looks up one account's stored online time. Every access
 * goes through getValue and putValue on the file named by the static sharedPrefsName, which the
 * constructor sets, so an instance must exist before that name means anything.
 */
package com.callevo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;
import app.config.SdkPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountPrefs {

    /**
     * Used for every SharedPreferences access, so it must be non-null before any read or write.
     */
    public Context context;
    /**
     * Static, so one name is shared by every instance and every constructor call overwrites it. It
     * stays "" until the first instance is built.
     */
    public static String sharedPrefsName = "";

    /**
     * Any AppConfig.isTest value other than "1", including null since TextUtils.equals accepts it,
     * selects the normal file. Test and normal data therefore never share slots.
     */
    public AccountPrefs(Context context) {
        this.context = context;
        // 在构造函数中初始化 SharedPrefs 名称
        sharedPrefsName = TextUtils.equals(AppConfig.isTest, "1") ?
                "test_fyaccount_file_name" : "fyaccount_file_name";
    }

    // region 账号维护
    void saveFirstAccount(String account, String password, String uid, String time,String onlinetime) {
        // Overwrites slot 1 in place without shifting anything. saveAccount uses it when the
        // account already sits in slot 1, so the order of the other slots is unchanged.
        putValue(sharedPrefsName, "fyaccount_1", account);
        // The password must be non-null because getBytes is called on it. The bytes use the
        // platform default charset before going to Base64Codec.encode.
        putValue(sharedPrefsName, "fypassword_1", Base64Codec.encode(password.getBytes()));
        putValue(sharedPrefsName, "fyuid_1", uid);
        putValue(sharedPrefsName, "fytime_1", time);
        putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
    }

    /**
     * Promotes an account found in slot 2. Slot 1 is copied down over the old slot 2 entry, then
     * the new values go into slot 1. Example: slots [A, B] with B saved again become [B, A]. Slots
     * 3 to 5 are untouched.
     */
    private void moveToFirstFromSlot2(String account, String password, String uid, String time,String onlinetime) {
        // Slot 1 is read before it is overwritten further down; reversing the two blocks would
        // copy the new values into slot 2 and lose the old slot 1 account.
        putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
        // The stored password is already encoded, so it is copied as is; only the fresh password
        // written into slot 1 goes through Base64Codec.encode.
        putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
        putValue(sharedPrefsName, "fyuid_2",  getValue(sharedPrefsName,"fyuid_1"));
        putValue(sharedPrefsName, "fytime_2",  getValue(sharedPrefsName,"fytime_1"));
        putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

        putValue(sharedPrefsName, "fyaccount_1", account);
        putValue(sharedPrefsName, "fypassword_1", Base64Codec.encode(password.getBytes()));
        putValue(sharedPrefsName, "fyuid_1", uid);
        putValue(sharedPrefsName, "fytime_1", time);
        putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
    }

    /**
     * Promotes an account found in slot 3. Slot 2 moves to 3 and slot 1 moves to 2, then the new
     * values fill slot 1. Example: [A, B, C, D] with C saved becomes [C, A, B, D], and slot 4
     * stays put.
     */
    private void moveToFirstFromSlot3(String account, String password, String uid, String time,String onlinetime) {
        // The shift runs from the bottom up. Slot 3 holds the account being promoted, so it can be
        // overwritten first, and every later read comes from a slot not yet rewritten.
        putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
        putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
        putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
        putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
        putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

        putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
        putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
        putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
        putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
        putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

        putValue(sharedPrefsName, "fyaccount_1", account);
        putValue(sharedPrefsName, "fypassword_1", Base64Codec.encode(password.getBytes()));
        putValue(sharedPrefsName, "fyuid_1", uid);
        putValue(sharedPrefsName, "fytime_1", time);
        putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
    }

    /**
     * Promotes an account found in slot 4 by shifting slots 3, 2 and 1 each down one place, then
     * writing slot 1. Slot 5 is untouched. Example: [A, B, C, D, E] with D saved becomes [D, A, B,
     * C, E].
     */
    private void moveToFirstFromSlot4(String account, String password, String uid, String time,String onlinetime) {
        putValue(sharedPrefsName,"fyaccount_4", getValue(sharedPrefsName,"fyaccount_3"));
        putValue(sharedPrefsName, "fypassword_4", getValue(sharedPrefsName,"fypassword_3"));
        putValue(sharedPrefsName, "fyuid_4", getValue(sharedPrefsName,"fyuid_3"));
        putValue(sharedPrefsName, "fytime_4", getValue(sharedPrefsName,"fytime_3"));
        putValue(sharedPrefsName,"fyonlinetime_4",getValue(sharedPrefsName,"fyonlinetime_3"));

        putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
        putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
        putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
        putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
        putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

        putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
        putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
        putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
        putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
        putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

        putValue(sharedPrefsName, "fyaccount_1", account);
        putValue(sharedPrefsName, "fypassword_1", Base64Codec.encode(password.getBytes()));
        putValue(sharedPrefsName, "fyuid_1", uid);
        putValue(sharedPrefsName, "fytime_1", time);
        putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
    }

    /**
     * Promotes an account found in slot 5. The old slot 5 entry is that same account, so
     * overwriting it first loses nothing. Example: [A, B, C, D, E] with E saved becomes [E, A, B,
     * C, D].
     */
    private void moveToFirstFromSlot5(String account, String password, String uid, String time,String onlinetime) {
        putValue(sharedPrefsName,"fyaccount_5", getValue(sharedPrefsName,"fyaccount_4"));
        putValue(sharedPrefsName, "fypassword_5", getValue(sharedPrefsName,"fypassword_4"));
        putValue(sharedPrefsName, "fyuid_5", getValue(sharedPrefsName,"fyuid_4"));
        putValue(sharedPrefsName, "fytime_5", getValue(sharedPrefsName,"fytime_4"));
        putValue(sharedPrefsName,"fyonlinetime_5",getValue(sharedPrefsName,"fyonlinetime_4"));

        putValue(sharedPrefsName,"fyaccount_4", getValue(sharedPrefsName,"fyaccount_3"));
        putValue(sharedPrefsName, "fypassword_4", getValue(sharedPrefsName,"fypassword_3"));
        putValue(sharedPrefsName, "fyuid_4", getValue(sharedPrefsName,"fyuid_3"));
        putValue(sharedPrefsName, "fytime_4", getValue(sharedPrefsName,"fytime_3"));
        putValue(sharedPrefsName,"fyonlinetime_4",getValue(sharedPrefsName,"fyonlinetime_3"));

        putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
        putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
        putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
        putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
        putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

        putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
        putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
        putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
        putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
        putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

        putValue(sharedPrefsName, "fyaccount_1", account);
        putValue(sharedPrefsName, "fypassword_1", Base64Codec.encode(password.getBytes()));
        putValue(sharedPrefsName, "fyuid_1", uid);
        putValue(sharedPrefsName, "fytime_1", time);
        putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
    }

    /**
     * Two phases decide the save. First it looks for an exact, case-sensitive match in slots 1 to
     * 5 and promotes that slot. Otherwise it treats the account as new and pushes it into slot 1,
     * shifting the filled slots down. The empty-slot checks for new accounts assume slots fill
     * contiguously from 1, which every shown save path keeps true. An account already saved is
     * never stored twice.
     */
    public void saveAccount(String account, String password, String uid, String time,String onlinetime) {
        // The account must be non-null, since equals is called on it. getValue returns "" for a
        // missing key, so an empty account string matches an empty slot 1 and goes to
        // saveFirstAccount.
        if (account.equals(getValue(sharedPrefsName, "fyaccount_1"))) {
            saveFirstAccount(account, password, uid, time,onlinetime);
            return;
        }
        if (account.equals(getValue(sharedPrefsName,"fyaccount_2"))) {
            moveToFirstFromSlot2(account, password, uid, time,onlinetime);
            return;
        }
        if(account.equals(getValue(sharedPrefsName, "fyaccount_3"))){
            moveToFirstFromSlot3(account, password, uid, time,onlinetime);
            return;
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_4"))){
            moveToFirstFromSlot4(account, password, uid, time,onlinetime);
            return;
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_5"))){
            moveToFirstFromSlot5(account, password, uid, time,onlinetime);
            return;
        }
        // Encoded once here and reused by whichever branch below stores the new account.
        String value = Base64Codec.encode(password.getBytes());
        // No account is saved yet, so slot 1 is written directly and nothing shifts.
        if (TextUtils.isEmpty(getValue(sharedPrefsName,"fyaccount_1"))) {
            putValue(sharedPrefsName, "fyaccount_1", account);
            putValue(sharedPrefsName, "fypassword_1", value);
            putValue(sharedPrefsName,"fyuid_1",uid);
            putValue(sharedPrefsName, "fytime_1", time);
            putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
            return;
        }
        // Exactly one account is saved. It moves to slot 2 before slot 1 takes the new account.
        if(TextUtils.isEmpty(getValue(sharedPrefsName,"fyaccount_2"))){
            putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
            putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
            putValue(sharedPrefsName,"fyuid_2",getValue(sharedPrefsName,"fyuid_1"));
            putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));

            putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

            putValue(sharedPrefsName, "fyaccount_1", account);
            putValue(sharedPrefsName, "fypassword_1", value);
            putValue(sharedPrefsName,"fyuid_1",uid);
            putValue(sharedPrefsName, "fytime_1", time);
            putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
        }else if(TextUtils.isEmpty(getValue(sharedPrefsName,"fyaccount_3"))){
            putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
            putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
            putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
            putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
            putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

            putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
            putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
            putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
            putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
            putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

            putValue(sharedPrefsName, "fyaccount_1", account);
            putValue(sharedPrefsName, "fypassword_1", value);
            putValue(sharedPrefsName, "fyuid_1", uid);
            putValue(sharedPrefsName, "fytime_1", time);
            putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
        }else if(TextUtils.isEmpty(getValue(sharedPrefsName,"fyaccount_4"))){
            putValue(sharedPrefsName,"fyaccount_4", getValue(sharedPrefsName,"fyaccount_3"));
            putValue(sharedPrefsName, "fypassword_4", getValue(sharedPrefsName,"fypassword_3"));
            putValue(sharedPrefsName, "fyuid_4", getValue(sharedPrefsName,"fyuid_3"));
            putValue(sharedPrefsName, "fytime_4", getValue(sharedPrefsName,"fytime_3"));
            putValue(sharedPrefsName,"fyonlinetime_4",getValue(sharedPrefsName,"fyonlinetime_3"));

            putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
            putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
            putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
            putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
            putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

            putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
            putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
            putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
            putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
            putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

            putValue(sharedPrefsName, "fyaccount_1", account);
            putValue(sharedPrefsName, "fypassword_1", value);
            putValue(sharedPrefsName, "fyuid_1", uid);
            putValue(sharedPrefsName, "fytime_1", time);
            putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
        }else{
            putValue(sharedPrefsName,"fyaccount_5", getValue(sharedPrefsName,"fyaccount_4"));
            putValue(sharedPrefsName, "fypassword_5", getValue(sharedPrefsName,"fypassword_4"));
            putValue(sharedPrefsName, "fyuid_5",getValue(sharedPrefsName,"fyuid_4"));
            putValue(sharedPrefsName, "fytime_5", getValue(sharedPrefsName,"fytime_4"));
            putValue(sharedPrefsName,"fyonlinetime_5",getValue(sharedPrefsName,"fyonlinetime_4"));

            putValue(sharedPrefsName,"fyaccount_4", getValue(sharedPrefsName,"fyaccount_3"));
            putValue(sharedPrefsName, "fypassword_4", getValue(sharedPrefsName,"fypassword_3"));
            putValue(sharedPrefsName, "fyuid_4", getValue(sharedPrefsName,"fyuid_3"));
            putValue(sharedPrefsName, "fytime_4", getValue(sharedPrefsName,"fytime_3"));
            putValue(sharedPrefsName,"fyonlinetime_4",getValue(sharedPrefsName,"fyonlinetime_3"));

            putValue(sharedPrefsName,"fyaccount_3", getValue(sharedPrefsName,"fyaccount_2"));
            putValue(sharedPrefsName, "fypassword_3", getValue(sharedPrefsName,"fypassword_2"));
            putValue(sharedPrefsName, "fyuid_3", getValue(sharedPrefsName,"fyuid_2"));
            putValue(sharedPrefsName, "fytime_3", getValue(sharedPrefsName,"fytime_2"));
            putValue(sharedPrefsName,"fyonlinetime_3",getValue(sharedPrefsName,"fyonlinetime_2"));

            putValue(sharedPrefsName,"fyaccount_2", getValue(sharedPrefsName,"fyaccount_1"));
            putValue(sharedPrefsName, "fypassword_2", getValue(sharedPrefsName,"fypassword_1"));
            putValue(sharedPrefsName, "fyuid_2", getValue(sharedPrefsName,"fyuid_1"));
            putValue(sharedPrefsName, "fytime_2", getValue(sharedPrefsName,"fytime_1"));
            putValue(sharedPrefsName,"fyonlinetime_2",getValue(sharedPrefsName,"fyonlinetime_1"));

            putValue(sharedPrefsName, "fyaccount_1", account);
            putValue(sharedPrefsName, "fypassword_1", value);
            putValue(sharedPrefsName, "fyuid_1", uid);
            putValue(sharedPrefsName, "fytime_1", time);
            putValue(sharedPrefsName,"fyonlinetime_1",onlinetime);
        }
    }

    /**
     * Only slot 1 is checked. Every shown save path fills slot 1 first and none clears a slot, so
     * an empty slot 1 means nothing is saved.
     */
    public boolean hasAccount() {
        return !TextUtils.isEmpty(getValue(sharedPrefsName,"fyaccount_1"));
    }

    // 返回已保存账号的在线时长；remarkText 非空时，仅在登录时间匹配时返回，否则为 "0"
    String getOnlineTime(String account,String time){

        // Slots are checked from 1 to 5 and the first exact match decides. The account must be
        // non-null. A matched slot whose online time was never stored yields "" rather than "0".
        // Example: the account is in slot 2, remarkText is non-empty and Utils.isSameDay(time,
        // fytime_2) is true, so fyonlinetime_2 is returned.
        if(account.equals(getValue(sharedPrefsName, "fyaccount_1"))){
            // This log line calls Utils.isSameDay again just to print its result, so that call
            // happens even when remarkText is empty.
            Log.i("fy","---account1_logintime------->"+time+"-----------------------"+
                    getValue(sharedPrefsName,"fytime_1")+"-------"+Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_1")));
            // SdkPrefs.remarkText is read on every call, so changing it affects the next lookup
            // with no need for a new instance.
            if(!TextUtils.isEmpty(SdkPrefs.remarkText)){
                return Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_1"))?getValue(sharedPrefsName,"fyonlinetime_1"):"0";
            }else{
                return getValue(sharedPrefsName,"fyonlinetime_1");
            }
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_2"))){
            Log.i("fy","---account2_logintime------->"+time+"-----------------------"+
                    getValue(sharedPrefsName,"fytime_2")+"-------"+Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_2")));
            if(!TextUtils.isEmpty(SdkPrefs.remarkText)){
                return Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_2"))?getValue(sharedPrefsName,"fyonlinetime_2"):"0";
            }else{
                return getValue(sharedPrefsName,"fyonlinetime_2");
            }
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_3"))){
            Log.i("fy","---account3_logintime------->"+time+"-----------------------"+
                    getValue(sharedPrefsName,"fytime_3")+"-------"+Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_3")));
            if(!TextUtils.isEmpty(SdkPrefs.remarkText)){
                return Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_3"))?getValue(sharedPrefsName,"fyonlinetime_3"):"0";
            }else{
                return getValue(sharedPrefsName,"fyonlinetime_3");
            }
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_4"))){
            Log.i("fy","---account4_logintime------->"+time+"-----------------------"+
                    getValue(sharedPrefsName,"fytime_4")+"-------"+Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_4")));
            if(!TextUtils.isEmpty(SdkPrefs.remarkText)){
                return Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_4"))?getValue(sharedPrefsName,"fyonlinetime_4"):"0";
            }else{
                return getValue(sharedPrefsName,"fyonlinetime_4");
            }
        }
        if(account.equals(getValue(sharedPrefsName,"fyaccount_5"))){
            Log.i("fy","---account5_logintime------->"+time+"-----------------------"+
                    getValue(sharedPrefsName,"fytime_5")+"-------"+Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_5")));
            if(!TextUtils.isEmpty(SdkPrefs.remarkText)){
                return Utils.isSameDay(time,getValue(sharedPrefsName,"fytime_5"))?getValue(sharedPrefsName,"fyonlinetime_5"):"0";
            }else{
                return getValue(sharedPrefsName,"fyonlinetime_5");
            }
        }
        // Reached when no slot matches, including when no account has been saved at all.
        Log.i("fy","---noaccount_logintime------->");
        return "0";
    }

    /**
     * Returns null rather than an empty list when slot 1 is empty, so callers must null-check.
     * Otherwise each map has the keys account, password, uid and time, and the online time is not
     * included. The list holds the filled slots from 1 up to the first empty one, in recency
     * order. Example: slots 1 to 3 filled and 4 empty give three maps, slot 1 first.
     */
    public List<HashMap<String, String>> getAccountList() {
        List<HashMap<String, String>> accounts = new ArrayList<>();
        String account1 = getValue(sharedPrefsName,"fyaccount_1");
        if (TextUtils.isEmpty(account1)) {
            // Null here, not an empty list, is the signal that nothing is saved.
            return null;
        }
        // Each nested check confirms one more filled slot. The branch reached fixes how many maps
        // are built, from one up to five.
        String account2 = getValue(sharedPrefsName,"fyaccount_2");
        if (TextUtils.isEmpty(account2)) {
            HashMap<String, String> slot1 = new HashMap<>();
            slot1.put("account", account1);
            // readSecret decodes the stored value, so callers get the password in the form
            // saveAccount received it rather than the encoded text.
            slot1.put("password", readSecret("fypassword_1"));
            slot1.put("uid",getValue(sharedPrefsName,"fyuid_1"));
            slot1.put("time", getValue(sharedPrefsName,"fytime_1"));
            accounts.add(slot1);
        } else {
            String account3 = getValue(sharedPrefsName,"fyaccount_3");
            if (TextUtils.isEmpty(account3)) {
                HashMap<String, String> slot1 = new HashMap<>();
                // Reads slot 1 again instead of reusing account1; both hold the same value because
                // nothing is written in between.
                slot1.put("account", getValue(sharedPrefsName,"fyaccount_1"));
                slot1.put("password", readSecret("fypassword_1"));
                slot1.put("uid",getValue(sharedPrefsName,"fyuid_1"));
                slot1.put("time", getValue(sharedPrefsName,"fytime_1"));
                accounts.add(slot1);
                HashMap<String, String> slot2 = new HashMap<>();
                slot2.put("account", getValue(sharedPrefsName,"fyaccount_2"));
                slot2.put("password", readSecret("fypassword_2"));
                slot2.put("uid",getValue(sharedPrefsName,"fyuid_2"));
                slot2.put("time", getValue(sharedPrefsName,"fytime_2"));
                accounts.add(slot2);
            } else {
                String account4 = getValue(sharedPrefsName,"fyaccount_4");
                if (TextUtils.isEmpty(account4)) {
                    HashMap<String, String> slot1 = new HashMap<>();
                    slot1.put("account", getValue(sharedPrefsName,"fyaccount_1"));
                    slot1.put("password", readSecret("fypassword_1"));
                    slot1.put("uid",getValue(sharedPrefsName,"fyuid_1"));
                    slot1.put("time", getValue(sharedPrefsName,"fytime_1"));
                    accounts.add(slot1);
                    HashMap<String, String> slot2 = new HashMap<>();
                    slot2.put("account", getValue(sharedPrefsName,"fyaccount_2"));
                    slot2.put("password", readSecret("fypassword_2"));
                    slot2.put("uid",getValue(sharedPrefsName,"fyuid_2"));
                    slot2.put("time", getValue(sharedPrefsName,"fytime_2"));
                    accounts.add(slot2);
                    HashMap<String, String> slot3 = new HashMap<>();
                    slot3.put("account", getValue(sharedPrefsName,"fyaccount_3"));
                    slot3.put("password", readSecret("fypassword_3"));
                    slot3.put("uid",getValue(sharedPrefsName,"fyuid_3"));
                    slot3.put("time", getValue(sharedPrefsName,"fytime_3"));
                    accounts.add(slot3);
                } else {
                    String account5 = getValue(sharedPrefsName,"fyaccount_5");
                    if (TextUtils.isEmpty(account5)) {
                        HashMap<String, String> slot1 = new HashMap<>();
                        slot1.put("account", getValue(sharedPrefsName,"fyaccount_1"));
                        slot1.put("password", readSecret("fypassword_1"));
                        slot1.put("uid",getValue(sharedPrefsName,"fyuid_1"));
                        slot1.put("time", getValue(sharedPrefsName,"fytime_1"));
                        accounts.add(slot1);
                        HashMap<String, String> slot2 = new HashMap<>();
                        slot2.put("account", getValue(sharedPrefsName,"fyaccount_2"));
                        slot2.put("password", readSecret("fypassword_2"));
                        slot2.put("uid",getValue(sharedPrefsName,"fyuid_2"));
                        slot2.put("time", getValue(sharedPrefsName,"fytime_2"));
                        accounts.add(slot2);
                        HashMap<String, String> slot3 = new HashMap<>();
                        slot3.put("account", getValue(sharedPrefsName,"fyaccount_3"));
                        slot3.put("password", readSecret("fypassword_3"));
                        slot3.put("uid",getValue(sharedPrefsName,"fyuid_3"));
                        slot3.put("time", getValue(sharedPrefsName,"fytime_3"));
                        accounts.add(slot3);
                        HashMap<String, String> slot4 = new HashMap<>();
                        slot4.put("account", getValue(sharedPrefsName,"fyaccount_4"));
                        slot4.put("password", readSecret("fypassword_4"));
                        slot4.put("uid",getValue(sharedPrefsName,"fyuid_4"));
                        slot4.put("time", getValue(sharedPrefsName,"fytime_4"));
                        accounts.add(slot4);
                    } else {
                        // All five slots are filled, so this is the largest list this method can
                        // return.
                        HashMap<String, String> slot1 = new HashMap<>();
                        slot1.put("account", getValue(sharedPrefsName,"fyaccount_1"));
                        slot1.put("password", readSecret("fypassword_1"));
                        slot1.put("uid",getValue(sharedPrefsName,"fyuid_1"));
                        slot1.put("time", getValue(sharedPrefsName,"fytime_1"));
                        accounts.add(slot1);
                        HashMap<String, String> slot2 = new HashMap<>();
                        slot2.put("account", getValue(sharedPrefsName,"fyaccount_2"));
                        slot2.put("password", readSecret("fypassword_2"));
                        slot2.put("uid",getValue(sharedPrefsName,"fyuid_2"));
                        slot2.put("time", getValue(sharedPrefsName,"fytime_2"));
                        accounts.add(slot2);
                        HashMap<String, String> slot3 = new HashMap<>();
                        slot3.put("account", getValue(sharedPrefsName,"fyaccount_3"));
                        slot3.put("password", readSecret("fypassword_3"));
                        slot3.put("uid",getValue(sharedPrefsName,"fyuid_3"));
                        slot3.put("time", getValue(sharedPrefsName,"fytime_3"));
                        accounts.add(slot3);
                        HashMap<String, String> slot4 = new HashMap<>();
                        slot4.put("account", getValue(sharedPrefsName,"fyaccount_4"));
                        slot4.put("password", readSecret("fypassword_4"));
                        slot4.put("uid",getValue(sharedPrefsName,"fyuid_4"));
                        slot4.put("time", getValue(sharedPrefsName,"fytime_4"));
                        accounts.add(slot4);
                        HashMap<String, String> slot5 = new HashMap<>();
                        slot5.put("account", getValue(sharedPrefsName,"fyaccount_5"));
                        slot5.put("password", readSecret("fypassword_5"));
                        slot5.put("uid",getValue(sharedPrefsName,"fyuid_5"));
                        slot5.put("time", getValue(sharedPrefsName,"fytime_5"));
                        accounts.add(slot5);
                    }
                }
            }
        }
        // Never empty when returned here, since slot 1 was non-empty and always becomes the first
        // map.
        return accounts;
    }
    // endregion

    // region 读写
    public void putValue(String fileName, String key, String value) {
        // The named file is opened in private mode on every call. apply updates the in-memory
        // preferences at once and writes to disk later, which is why the shift sequences can read
        // back a slot they just wrote. Any exception is swallowed, so a failed write leaves no
        // trace and the caller carries on.
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" for a missing key, and the rest of the class treats "" as an empty slot through
     * TextUtils.isEmpty. Unlike putValue it does not catch exceptions.
     */
    public String getValue(String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    // 读取密码并解码
    private String readSecret(String key) {
        // Always reads from the current sharedPrefsName file. An empty slot hands "" to
        // Base64Codec.decode.
        return Base64Codec.decode(getValue(sharedPrefsName,key));
    }

    // endregion
}
