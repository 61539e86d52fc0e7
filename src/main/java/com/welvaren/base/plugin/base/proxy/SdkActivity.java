/*
 * Single Activity that hosts SDK pages. It reads the page name from the intent, creates the
 * matching BaseProxyActivity subclass and forwards lifecycle calls to it. An unknown or missing
 * name finishes the Activity at once with no page.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.os.Bundle;

import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameNativeActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;

/**
 * SDK唯一的Activity：按页面名创建页面并转发生命周期
 */
public class SdkActivity extends Activity {

    private BaseProxyActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(BaseProxyActivity.EXTRA_PAGE);
        // Only these two names are recognised and must match the strings passed to openSdkActivity
        // exactly.
        if ("RealNameActivity".equals(name)) {
            page = new RealNameNativeActivity(this);
        } else if ("RealNameWebViewActivity".equals(name)) {
            page = new RealNameWebViewActivity(this);
        } else {
            // page stays null on this path, which is why the back and destroy handlers check for
            // null.
            finish();
            return;
        }
        page.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when there is no page or the page did not handle
        // the key.
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is torn down before the Activity's own onDestroy.
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
