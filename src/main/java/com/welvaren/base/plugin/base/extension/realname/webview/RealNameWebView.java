/*
 * WebView for real-name pages with JavaScript enabled. release() stops loading, detaches the view
 * from any parent ViewGroup, then destroys it. Destroying it last means the WebView is already out
 * of the hierarchy, and the call works whether or not it is still attached.
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 实名制网页，开启JavaScript
 */
public class RealNameWebView extends WebView {

    public RealNameWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void release() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
