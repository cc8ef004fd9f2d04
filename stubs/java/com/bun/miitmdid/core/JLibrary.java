// Stand-in for the MSA OAID service's loader (com.bun.miitmdid.core.JLibrary): there is nothing native to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
