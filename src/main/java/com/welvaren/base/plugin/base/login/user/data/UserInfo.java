/*
 * Fields of the logged-in user kept in SdkManager. isRealName accepts "yes" in any letter case and
 * treats null as not verified.
 */
package com.welvaren.base.plugin.base.login.user.data;

public class UserInfo {
    public String suid;
    /** "1" 为新用户 */
    public String isNewUser;
    /** 实名状态，"yes" 为已实名 */
    public String rnsStatus;

    public boolean isRealName() {
        return "yes".equalsIgnoreCase(rnsStatus);
    }
}
