/*
 * Installs a process-wide CookieManager so that HttpURLConnection requests keep session cookies
 * between calls.
 */
package com.welvaren.utils.common.core.init;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * common层初始化
 */
public class CommonInitializer {

    /**
     * 让HttpURLConnection的请求之间保存会话cookie
     */
    public static void init(Context context) {
        // A handler already installed elsewhere in the process is kept; this sets the default only
        // when none exists.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
