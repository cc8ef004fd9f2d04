// Stand-in for the Mars xlog writer (com.tencent.mars.xlog.Xlog): forwards each line to android.util.Log.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {

    @Override
    public void log(int priority, String tag, String msg) {
        android.util.Log.println(priority, tag, String.valueOf(msg));
    }
}
