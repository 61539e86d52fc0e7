/*
 * Returns the language code loaded from the local config file; BaseLanguageUtils uses it to choose
 * which text table to read.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

public class Language {

    /**
     * 本地配置里的语言，如 "vn"、"en"
     */
    public static String getCurrentLanguage() {
        return WelvarenLocalConfig.sLanguage;
    }
}
