/*
 * Keeps saved game accounts in four static lists that share indexes. init loads them from
 * AccountPrefs when it holds any account; otherwise, if storage permission is granted, it migrates
 * the colon-and-hash text kept by LocalDataStore into both the lists and the database, so later
 * starts take the database path. saveAccounts works the other way, flattening the database into
 * one string for LocalDataStore. It builds its own store objects, so it does not need init to have
 * run.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏账号信息 多账号数据存储
 */
public class AccountStore {

    /**
     * Set by init before either restore path runs; restoreFromSettings reads both this field and
     * accountDb.
     */
    public static LocalDataStore settings;
    @SuppressLint("StaticFieldLeak")
    public static AccountPrefs accountDb;

    /**
     * Entry i of each of these four lists belongs to the same account, so every add or clear must
     * touch all four together.
     */
    public static List<String> accounts = new ArrayList<>();
    public static List<String> passwords = new ArrayList<>();
    public static List<String> uids = new ArrayList<>();
    public static List<String> times = new ArrayList<>();

    public static void init(Context context) {
        accountDb = new AccountPrefs(context);
        settings = new LocalDataStore();
        // 获取之前存的账号
        if (accountDb.hasAccount()) {
            restoreFromDatabase();
        } else if (Utils.hasStoragePermission(context)) {
            // 数据库为空并且可以读文件，说明可能是之前用文件存储，将文件存储内容取出存到数据库
            restoreFromSettings();
        }
    }


    /**
     * 将数据库中的账号写入文件存储
     */
    public static void saveAccounts(Context context) {
        // A null context returns silently and leaves the file store unchanged.
        if (context == null) {
            return;
        }
        AccountPrefs db = new AccountPrefs(context);
        LocalDataStore store = new LocalDataStore();
        // 获取之前存的账号
        List<HashMap<String, String>> accountlist = db.getAccountList();
        if (accountlist != null) {
            // Each record becomes account:password:uid:time followed by '#', so two accounts give
            // a:p:1:t#b:q:2:u#. An empty but non-null list still saves an empty string.
            String accountStr = "";
            for (int i = 0; i < accountlist.size(); i++) {
                accountStr += accountlist.get(i).get("account")
                        + ":"
                        + accountlist.get(i).get("password")
                        + ":"
                        + accountlist.get(i).get("uid")
                        + ":"
                        + accountlist.get(i).get("time")
                        + "#";
            }
            store.saveData("", "", "", "", accountStr);
        }
    }

    private static void restoreFromSettings() {
        accounts.clear();
        passwords.clear();
        uids.clear();
        times.clear();
        // Only the keys user0 through user(size-1) are looked up. An entry is kept only when it
        // splits on ':' into exactly four parts, so bob:pw:42:100 is accepted. A three-part value,
        // or a password containing ':', turns every field into the "empty" marker and is dropped,
        // as is any real field equal to the text empty.
        Map<String, String> accountList = settings.parseUsers();

        for (int i = 0; i < accountList.size(); i++) {
            String account = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[0] : "empty";
            String pwd = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[1] : "empty";
            String uid = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[2] : "empty";
            String time = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[3] : "empty";
            if (!uid.equals("empty") && !account.equals("empty") && !pwd.equals("empty") && !time.equals("empty")) {
                accounts.add(account);
                passwords.add(pwd);
                uids.add(uid);
                times.add(time);
            }
        }
        // This second pass walks the same keys from the highest index to the lowest and writes
        // each valid entry into accountDb with a trailing "0". The in-memory lists above keep
        // ascending order.
        for (int i = accountList.size() - 1; i >= 0; i--) {
            String account = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[0] : "empty";
            String pwd = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[1] : "empty";
            String uid = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[2] : "empty";
            String time = accountList.get("user" + i) != null && accountList.get("user" + i).split(":").length == 4
                    ? accountList.get("user" + i).split(":")[3] : "empty";
            if (!account.equals("empty") && !pwd.equals("empty") && !uid.equals("empty") && !time.equals("empty")) {
                accountDb.saveAccount(account, pwd, uid, time, "0");
            }
        }
    }

    private static void restoreFromDatabase() {
        // Clearing first means a null database list leaves all four lists empty rather than
        // holding stale entries.
        accounts.clear();
        passwords.clear();
        uids.clear();
        times.clear();

        List<HashMap<String, String>> accountlist = accountDb.getAccountList();
        if (accountlist == null) {
            return;
        }

        // 取出数据添加到accounts里
        for (int i = 0; i < accountlist.size(); i++) {
            accounts.add(accountlist.get(i).get("account"));
            passwords.add(accountlist.get(i).get("password"));
            uids.add(accountlist.get(i).get("uid"));
            times.add(accountlist.get(i).get("time"));
        }
    }

}
