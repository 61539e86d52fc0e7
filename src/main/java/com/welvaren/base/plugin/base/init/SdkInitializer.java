/*
 * Runs the SDK's startup steps through the BaseInitializer hooks. applicationInit sets up Ut, then
 * the common layer, local app config and networking in that order; init installs a StrictMode VM
 * policy and initializes local config with the application context; setSdkServer runs network
 * setup again with a server flag.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetInitializer;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.core.init.CommonInitializer;

/**
 * sdk初始化
 **/
public class SdkInitializer extends BaseInitializer {

    @Override
    public void init(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        // Android N安全适配
        adaptAndroidN();

        // 本地配置初始化
        WelvarenLocalConfig.init(context.getApplicationContext());


    }

    @Override
    public void applicationInit(Context context, SsjjHaiWaiParams ssjjHaiWaiParams) {
        Ut.init(context);

        //第一步，初始化common
        CommonInitializer.init(context);

        //第二步，本地app初始化
        WelvarenLocalConfig.applicationInit(context);

        //第三步，初始化网络
        NetInitializer.init(context);
    }

    @Override
    public void initAfterLoginFinished(Context context) {

    }

    public void release() {

    }

    public void setSdkServer(Context context, boolean targetServer) {
        NetInitializer.init(context, targetServer);
    }

    /**
     * Installs a new process-wide StrictMode VM policy, replacing any policy set earlier in the
     * process.
     */
    private static void adaptAndroidN() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }
}
