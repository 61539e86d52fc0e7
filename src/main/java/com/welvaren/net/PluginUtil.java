/*
 * Bridges a component in the shell package to a plugin class with the same relative name. get()
 * maps the host's class name into the plugin package, loads and constructs that class, and
 * invoke() then calls public methods on it by reflection. A lookup failure gives a wrapper whose
 * invoke always returns null, so callers see no exception.
 */
package com.welvaren.net;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 壳组件与插件组件之间的桥：插件里与壳组件同名的类（包名 com.welvaren.hw 换成插件包名）接手它的调用
 */
public class PluginUtil {
    private static final String SHELL_PACKAGE = "com.welvaren.hw";
    private static final String PLUGIN_PACKAGE = "com.welvaren.base.plugin.base";

    private final Object plugin;

    private PluginUtil(Object plugin) {
        this.plugin = plugin;
    }

    /**
     * type：组件类型，2 为广播接收者
     */
    public static PluginUtil get(Context context, Object host, int type) {
        // com.welvaren.hw.push.PushReceiver becomes
        // com.welvaren.base.plugin.base.push.PushReceiver. The host's class name must start with
        // SHELL_PACKAGE; a shorter name throws here, outside the try.
        String name = PLUGIN_PACKAGE + host.getClass().getName().substring(SHELL_PACKAGE.length());
        DebugUtil.dev("sdk", "PluginUtil.get type=" + type + ", plugin=" + name);
        try {
            // The plugin class needs an accessible no-argument constructor; any failure to load or
            // construct it falls into the catch below.
            return new PluginUtil(Class.forName(name, true, context.getClassLoader()).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            DebugUtil.dev("sdk", "plugin class not found: " + e);
            return new PluginUtil(null);
        }
    }

    public Object invoke(String name, Class[] types, Object... args) {
        if (plugin == null) {
            return null;
        }
        try {
            // getMethod finds only public methods whose parameter types match types exactly; null
            // is returned both for failures and for void methods.
            Method method = plugin.getClass().getMethod(name, types);
            return method.invoke(plugin, args);
        } catch (Exception e) {
            DebugUtil.dev("sdk", "invoke " + name + " failed: " + e);
            return null;
        }
    }
}
