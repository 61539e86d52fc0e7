/*
 * Writes developer messages to Logcat at debug level; PluginUtil reports its lookups through it.
 */
package com.welvaren.net;

import android.util.Log;

public class DebugUtil {

    public static void dev(String tag, String msg) {
        Log.d(tag, msg);
    }
}
