/*
 * Relays each push broadcast to a plugin: onReceive gets a PluginUtil bound to this receiver and
 * calls the plugin's onReceive with the same context and intent.
 */
package com.welvaren.hw.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvaren.net.DebugUtil;
import com.welvaren.net.PluginUtil;

/**
 * 推送广播，转发给插件处理
 */
public class PushReceiver extends BroadcastReceiver{

    private PluginUtil mPluginUtil = null;

    public PushReceiver() {
        DebugUtil.dev("sdk","PushReceiver()");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Fetched again on every broadcast, so the field only holds the helper from the latest
        // call.
        mPluginUtil = PluginUtil.get(context,this,2);
        mPluginUtil.invoke("onReceive",new Class[]{Context.class,Intent.class},context,intent);
    }

}
