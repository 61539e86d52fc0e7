/*
 * Builds the common parameter set sent with SDK requests from the local config and the login
 * state. RealNameView adds its own form fields on top.
 */
package com.welvaren.base.plugin.base.init.data;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.request.CommonHttpRequestInfo;

public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    public static AppInfo getInstance() {
        return instance;
    }

    /**
     * SDK请求的公共参数，action 非空时一并带上
     */
    public CommonHttpRequestInfo getCommonHttpRequestInfo(String action) {
        // A new instance on every call, so a caller can add params without affecting other
        // requests.
        CommonHttpRequestInfo info = new CommonHttpRequestInfo();
        info.getParams().put("app_id", WelvarenLocalConfig.sAppId);
        info.getParams().put("language", WelvarenLocalConfig.sLanguage);
        info.getParams().put("os", "android");
        // suid is added only while a user is stored in SdkManager; before login or after logout it
        // is absent.
        if (SdkManager.getInstance().isLogin()) {
            info.getParams().put("suid", SdkManager.getInstance().getUserInfo().suid);
        }
        // A null or empty action adds nothing; "login" would add action=login.
        if (!Ut.isStringEmpty(action)) {
            info.getParams().put("action", action);
        }
        return info;
    }
}
