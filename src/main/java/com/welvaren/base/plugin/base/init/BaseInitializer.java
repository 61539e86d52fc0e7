/*
 * Abstract contract for one SDK setup stage. It has an init that takes the game's params, an
 * application-level init, and a hook meant to run once login has finished.
 */
package com.welvaren.base.plugin.base.init;

import android.content.Context;

import com.welvaren.net.SsjjHaiWaiParams;

public abstract class BaseInitializer {

    public abstract void init(Context context, SsjjHaiWaiParams ssjjHaiWaiParams);

    public abstract void applicationInit(Context context, SsjjHaiWaiParams ssjjHaiWaiParams);

    public abstract void initAfterLoginFinished(Context context);
}
