// Stand-in for the analytics SDK's channel reader (com.bytedance.hume.readapk.a_2): no channel is packed for it, so it answers "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class a_2 {

    public static String d(Context context) {
        return "";
    }
}
