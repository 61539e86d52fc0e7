/*
 * Parses the real-name JSON configuration into fields and answers whether verification applies and
 * which channel handles it. parse must run before any getter, since every field stays null until
 * then. Open and check URLs are built only for the funtap channel, so every other channel sees
 * empty URLs. getOpenUrl and getCheckUrl fill in the current user's id from SdkManager at call
 * time rather than at parse time.
 */
package com.welvaren.base.plugin.base.extension.realname;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

import org.json.JSONObject;

/**
 *  实名制配置信息
 */
class RealNameConfigInfo {
    /** 是否需要实名, no:不需要，location:地区, yes:需要 */
    private String scope;
    /** 实名认证渠道，FunTap：网页 Travellet：原生页面*/
    private String channel;
    /** 需要实名则需要配置实名链接 */
    private String openUrl;
    /** 实名状态检查接口 */
    private String checkUrl;
    /** 验证接口需要的token */
    private String token;

    private String location;

    private String rnsEntry;

    public RealNameConfigInfo() {

    }

    /**
     * scope:yes / no / location
     * location:VN
     */
    public RealNameConfigInfo parse(JSONObject jobj) {
        // Returns null rather than this on null input, leaving the fields untouched; loadConfig
        // replaces that null with an empty instance.
        if(jobj == null) {
            return null;
        }

        scope = Ut.getJsonString(jobj, "scope", "");
        channel = Ut.getJsonString(jobj, "channel","");
        token = Ut.getJsonString(jobj, "token","");
        location = Ut.getJsonString(jobj, "location","");

        // Stores "true" only when rns_entry equals "yes" in any letter case; a missing key
        // defaults to "no" and gives "false".
        rnsEntry = "yes".equalsIgnoreCase(Ut.getJsonString(jobj, "rns_entry","no")) ? "true" : "false";

        Ut.logBaseI("实名制的channel："+channel+", rns_entry："+rnsEntry);

        if(isFunTap()) {
            checkUrl = Ut.getJsonString(jobj, "check_link", "");
            // The token is joined with "&", e.g. open_link "x?a=1" and token "t" give
            // "x?a=1&token=t"; with no open_link the result is still the non-empty "&token=t".
            openUrl = Ut.getJsonString(jobj, "open_link", "") + "&token=" + token;
        } else {
            checkUrl = "";
            openUrl = "";
        }
        return this;
    }

    public  boolean isEnabled() {
        // Empty scope or "no" turns the check off, and "location" turns it on only when location
        // or the current language is "vn". Any other value, including "yes" or "newly", falls
        // through to true.
        if (Ut.isStringEmpty(scope)) { // 未配置则不开启实名
            return false;
        } else if ("no".equalsIgnoreCase(scope)) {    // 关闭实名制
            return false;
        } else if("location".equalsIgnoreCase(scope)) { // 根据配置的地区或当前语言开启实名制
            if ("vn".equalsIgnoreCase(location) ) {
                return true;
            }

            if ("vn".equalsIgnoreCase(Language.getCurrentLanguage()) ) {
                return true;
            }

            return false;
        } else { // 需要实名
            return true;
        }
    }

    public String getScope() {
        return scope;
    }

    public String getLocation() {
        return location;
    }

    public boolean isFunTap() {
        return "funtap".equalsIgnoreCase(channel);
    }

    public boolean isTravellet() {
        return "travellet".equalsIgnoreCase(channel);
    }

    /**
     * 返回替换了用户id和系统名的实名链接
     */
    public String getOpenUrl() {
        // Placeholders are replaced on every call, so the stored field keeps its {user_id} and
        // {os} template.
        if (!Ut.isStringEmpty(openUrl)) {
            return openUrl.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid).replace("{os}", "android");
        } else {
            return openUrl;
        }
    }

    public String getCheckUrl() {
        if (!Ut.isStringEmpty(checkUrl)) {
            return checkUrl.replace("{user_id}", SdkManager.getInstance().getUserInfo().suid);
        } else {
            return  checkUrl;
        }
    }

    public String getToken() {
        return token;
    }

    /**
     * 未登录时返回 "false"
     */
    public String getRnsEntryString() {

        // Login is checked on every call, so the parsed flag is reported only once a user is
        // logged in.
        if(!SdkManager.getInstance().isLogin()) {
            Ut.logBaseI("RealNameConfigInfo","getRnsEntryString: user not login, return false");
            return "false";
        }

        return rnsEntry;
    }
}
