package com.welvaren.base.plugin.base.init.net;

/**
 * SDK服务器接口地址，由NetInitializer填写
 */
public class ApiUrls {
    /** 实名制严格校验 */
    public static String sRealNameVerifiedCheckUrl = "";
    /** 原生实名制表单提交 */
    public static String sRealNameSubmitUrl = "";
}
