/*
 * Shared helpers for logging, string checks, stream reading and null-tolerant JSON lookups, plus a
 * static application Context. init must run before getContext is used; BaseLanguageUtils and
 * BaseResourceUtils read assets through that Context.
 */
package com.welvaren.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Ut {
    private static final String TAG = "welvaren";
    /**
     * Null until init; it holds the application context so that no Activity is kept alive.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void logBaseI(String msg) {
        logBaseI(TAG, msg);
    }

    public static void logBaseI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logBaseE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logBaseException(String tag, Exception e) {
        // String.valueOf gives the exception class and message for the text, and passing e adds
        // the stack trace.
        Log.e(tag, String.valueOf(e), e);
    }

    public static boolean isStringEmpty(String s) {
        // Whitespace is not empty here; callers that need that trim first, as RealNameView does.
        return s == null || s.length() == 0;
    }

    /**
     * 读完流，按UTF-8转成文本；流由调用者关闭。InputStream.readAllBytes 要到 API 33 才有
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096 bytes at a time until read returns -1.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static String getJsonString(JSONObject json, String key, String def) {
        // A null object or a missing key returns def; non-string values come back as their text
        // form.
        return json == null ? def : json.optString(key, def);
    }

    public static int getJsonInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
