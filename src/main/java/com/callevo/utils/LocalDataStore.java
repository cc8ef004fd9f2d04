/*
 * Keeps one Base64-encoded account record file on external storage. The folder name depends on
 * AppConfig.channelFlag, and the file inside it has the same name as the folder. The constructor
 * fills the static path fields that the static expiry check also reads, so an instance must be
 * built before that check runs. saveData writes the file, and readData decodes it for parseUsers
 * and hasValidCache. hasValidCache rejects a file last modified more than seven days ago and
 * deletes one that decodes to nothing.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.config.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class LocalDataStore {

    /**
     * These fields are static, so every constructor call overwrites them, and the static
     * isFileExpired sees whatever the last constructor set.
     */
    private static String rootPath = "";
    private static String folderName = "";
    private File rootDir;
    private File dataFile;

    public LocalDataStore() {
        folderName = TextUtils.equals(AppConfig.channelFlag, "1") ? "csf_fyfxsdk" : "fyfxsdk";
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderName + "/";
        this.rootDir = new File(rootPath);
        // The data file's path is rootPath followed by folderName again, so it lies inside a
        // folder of the same name.
        this.dataFile = new File(rootPath + folderName);
    }

    @SuppressLint("SimpleDateFormat")
    private static boolean isFileExpired(){
        // This rebuilds the same path the constructor gave dataFile, because a static method
        // cannot reach the instance field.
        File file = new File(rootPath+folderName);
        boolean expired = false;
        if (file.exists()) {
            try {
                long lastModified = file.lastModified();
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - lastModified;
                // The limit is seven days in milliseconds, 604,800,000, which still fits in int
                // arithmetic. A file written eight days ago gives a diff of 691,200,000 and counts
                // as expired. A missing file is never expired.
                if(diff>24*60*60*1000*7){
                    expired =true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return expired;
    }

    private String readData() {
        String content = "";
        //打开文件输入流
        try (FileInputStream inputStream = new FileInputStream(dataFile)) {
            //读取文件内容
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String tmp;

            // Lines are joined without separators, so any line breaks in the stored text are
            // dropped before decoding.
            while ((tmp = br.readLine()) != null) {
                builder.append(tmp);
            }
            // Any read or decode exception leaves content as the empty string, which callers treat
            // the same as an empty file.
            content = Base64Codec.decode(builder.toString());

            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    Map<String, String> parseUsers() {
        Map<String, String> userMap = new HashMap<>();
        try {
            String fileContent = readData();
            // String.split drops trailing empty pieces, so a stored "a:b:c:d#" yields one entry.
            // An empty file still yields one empty entry, giving {user0=""}.
            String[] users = fileContent.split("#");
            for (int i = 0; i < users.length; i++) {
                String user = users[i];
                // Keys follow file order as user0, user1 and so on, and the fields inside each
                // entry stay joined by colons.
                userMap.put("user" + i, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userMap;
    }

    public void saveData(String newUser, String pwd, String uid, String time, String accounts) {
        // A non-empty accounts string is written as given, and the four single fields are then
        // ignored. Only when accounts is empty is one record built, and all four fields must then
        // be non-empty or nothing is written.
        if ("".equals(accounts)) {
            if ("".equals(newUser) || "".equals(pwd) || "".equals(uid) || "".equals(time)) {
                return;
            }
            accounts = newUser + ":" + pwd + ":" + uid + ":" + time + "#";
        }
        // The mkdirs result is not checked; if the folder cannot be made, the open below throws
        // and the exception is only printed.
        String fileContent = Base64Codec.encode(accounts.getBytes());
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        String filePath = rootPath + folderName;
        //打开文件输出流，写完或失败时关闭
        try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
            //写入文件内容
            outputStream.write(fileContent.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasValidCache(Context context) {
        // A null context skips the permission check rather than failing it.
        if (context != null && !Utils.hasStoragePermission(context)) {
            return false;
        }
        String fileContent = null;
        // Expiry is checked before the file is read, so an expired file is reported as no cache
        // but left in place.
        if (isFileExpired()) {
            Log.i("fy", "文件超时了");
            return false;
        }
        if (dataFile.exists()) {
            fileContent = readData();
        }
        if (dataFile.exists() && !TextUtils.isEmpty(fileContent)) {
            return true;
        } else if (dataFile.exists() && TextUtils.isEmpty(fileContent)) {
            // A file that exists but decodes to an empty string, including after a read error, is
            // deleted so later checks find no file.
            dataFile.delete();
        }
        return false;
    }
}
