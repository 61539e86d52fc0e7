/*
 * Reads welvaren_config.json from assets once and copies its string values into static fields read
 * across the SDK. applicationInit and init both lead to the same synchronized load, so whichever
 * runs first does the work. Until a load succeeds every field holds its initial value, which
 * NetInitializer, AppInfo and the resource helpers then use.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * 本地配置，读取assets里的 welvaren_config.json，只读一次
 */
public class WelvarenLocalConfig {
    public static final String CONFIG_FILE = "welvaren_config.json";

    public static String sServer = "";
    public static String sTargetServer = "";
    public static String sLanguage = "";
    public static String sDepartment = "";
    public static String sRegion = "";
    public static String sAppId = "";

    /**
     * Set only after every field is read, so a missing or malformed file leaves this false and the
     * next call tries again.
     */
    private static boolean loaded = false;

    public static void applicationInit(Context context) {
        load(context);
    }

    public static void init(Context context) {
        load(context);
    }

    /**
     * Synchronized so concurrent calls from application and activity init cannot both read and
     * assign the fields.
     */
    private static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            JSONObject json = new JSONObject(Ut.readString(in));
            // A missing key yields "", so a partial config still loads and marks itself done.
            sServer = Ut.getJsonString(json, "server", "");
            sTargetServer = Ut.getJsonString(json, "target_server", "");
            sLanguage = Ut.getJsonString(json, "language", "");
            sDepartment = Ut.getJsonString(json, "department", "");
            sRegion = Ut.getJsonString(json, "region", "");
            sAppId = Ut.getJsonString(json, "app_id", "");
            loaded = true;
        } catch (Exception e) {
            // The failure is logged and not rethrown; callers cannot tell that loading failed.
            Ut.logBaseException("WelvarenLocalConfig", e);
        }
    }
}
