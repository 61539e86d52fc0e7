/*
 * Base for in-process SDK pages hosted by SdkActivity. openSdkActivity launches SdkActivity with a
 * page name in the intent, SdkActivity picks the matching subclass by that name, and it then
 * forwards onCreate, back presses and onDestroy to the page. The default hooks do nothing and do
 * not consume the back key.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * SDK页面：由SdkActivity创建并转发生命周期
 */
public class BaseProxyActivity {
    public static final String EXTRA_PAGE = "welvaren_sdk_page";

    private final Activity activity;

    public BaseProxyActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 以页面名打开SdkActivity
     */
    public static void openSdkActivity(Activity activity, Intent intent, String name) {
        // setClass replaces any target the intent already had but keeps its extras, so callers can
        // pass extra data for the page.
        intent.setClass(activity, SdkActivity.class);
        intent.putExtra(EXTRA_PAGE, name);
        activity.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * 返回true表示已处理返回键
     */
    public boolean onBackPressed() {
        // False lets SdkActivity run the normal back behaviour and finish.
        return false;
    }

    public void onDestroy() {
    }
}
