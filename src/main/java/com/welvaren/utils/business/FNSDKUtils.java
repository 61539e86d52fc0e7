/*
 * Records custom analytics events by writing them to the log only; nothing is sent anywhere.
 */
package com.welvaren.utils.business;

import android.content.Context;

import com.welvaren.utils.Ut;

/**
 * 数据上报。上报服务在SDK之外，这里只把事件写进日志。
 */
public class FNSDKUtils {

    public static void logFNCustomLogEvent(Context context, String category, String event, String extra) {
        // Category "login", event "success" and an empty extra log "event login/success"; with
        // extra "x" the line ends with ": x".
        Ut.logBaseI("FNSDKUtils", "event " + category + "/" + event + (Ut.isStringEmpty(extra) ? "" : ": " + extra));
    }
}
