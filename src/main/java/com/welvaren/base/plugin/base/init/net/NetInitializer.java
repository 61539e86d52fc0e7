/*
 * Builds the real-name endpoint URLs in ApiUrls by appending fixed paths to a configured server.
 * WelvarenLocalConfig must be loaded first, or the URLs start from the server fields' initial
 * values.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

public class NetInitializer {

    public static void init(Context context) {
        init(context, false);
    }

    /**
     * targetServer 为 true 时使用配置里的目标服务器
     */
    public static void init(Context context, boolean targetServer) {
        String server = targetServer ? WelvarenLocalConfig.sTargetServer : WelvarenLocalConfig.sServer;
        Ut.logBaseI("NetInitializer", "server: " + server);
        ApiUrls.sRealNameVerifiedCheckUrl = server + "/api/realname/verified_check";
        ApiUrls.sRealNameSubmitUrl = server + "/api/realname/submit";
    }
}
