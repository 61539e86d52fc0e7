/*
 * Looks up display text by key in a per-language table loaded lazily from assets. When anything is
 * missing, the key itself is returned, so callers always get a non-null string for a non-null key.
 */
package com.welvaren.base.plugin.base.init.resource;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * 多语言文本，表在 assets/welvaren_language.json：{"语言": {"key": "文本"}}
 */
public class BaseLanguageUtils {
    public static final String LANGUAGE_FILE = "welvaren_language.json";

    /**
     * Null until the asset parses; a failed read leaves it null and the next lookup retries.
     */
    private static JSONObject table;

    /**
     * 当前语言下的文本，没有则返回key本身
     */
    public static String getValue(String key) {
        // A missing table or language gives a null section, and getJsonString then returns the key
        // itself, so getValue("確認") shows "確認".
        JSONObject texts = Ut.getJsonObject(getTable(), Language.getCurrentLanguage());
        return Ut.getJsonString(texts, key, key);
    }

    /**
     * Synchronized so two first lookups cannot both load the file; Ut.init must have run, since
     * loading needs Ut.getContext().
     */
    private static synchronized JSONObject getTable() {
        if (table == null) {
            try (InputStream in = Ut.getContext().getAssets().open(LANGUAGE_FILE)) {
                table = new JSONObject(Ut.readString(in));
            } catch (Exception e) {
                Ut.logBaseException("BaseLanguageUtils", e);
            }
        }
        return table;
    }
}
