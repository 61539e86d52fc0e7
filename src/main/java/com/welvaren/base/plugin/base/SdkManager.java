/*
 * Process-wide holder for the current user. A non-null UserInfo means logged in. The logout dialog
 * sets it to null, and other code reads suid and the real-name status from it.
 */
package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.login.user.data.UserInfo;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    private UserInfo userInfo;

    public static SdkManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 登录成功后交入用户，登出时为null
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLogin() {
        return userInfo != null;
    }
}
