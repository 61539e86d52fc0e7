/*
 * Shows a real-name verification web page in an SDK-hosted activity and reports how it ended
 * through IRealNameWebViewListener. open stores the URL, orientation, close-button flag and
 * listener in static fields and launches the activity; onCreate reads them, sets orientation,
 * starts a five-second load timer, installs a WebViewClient and loads the URL. The page ends
 * through closePage after navigation to a fixed close URL (finish), the header close button or,
 * when that button is shown, the back key (cancel), a main-frame HTTP error (load error), or no
 * visible page within five seconds (timeout).
 */
package com.welvaren.base.plugin.base.extension.realname.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.BaseResourceUtils;
import com.welvaren.base.plugin.base.proxy.BaseProxyActivity;
import com.welvaren.base.plugin.base.utils.DensityUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

public class RealNameWebViewActivity extends BaseProxyActivity {
    private RealNameWebView webView;
    private LinearLayout container;
    /**
     * These static fields are the hand-off from open to the instance built later, so a later open
     * replaces them.
     */
    private static String url;
    /**
     * Default "3" asks for sensor rotation; open overwrites it with whatever the caller passes,
     * including values no branch in onCreate matches.
     */
    private static String orientation = "3";
    private static boolean showCloseButton = false;
    private static IRealNameWebViewListener listener;
    /**
     * Holds only the load timeout, so removing all of its callbacks cancels that timeout.
     */
    private Handler handler;
    /**
     * Set by the client once the page commits or finishes; the timeout reads it to decide whether
     * to give up.
     */
    private boolean pageLoaded = false;


    public RealNameWebViewActivity(Activity activity) {
        super(activity);
    }

    /**
     * Returns without launching when activity is null or url is empty, leaving earlier static
     * values in place. The fields are written before openSdkActivity because the new instance
     * reads them in onCreate.
     */
    public static void open(Activity activity, String url, String orientation,
                            boolean showCloseButton, IRealNameWebViewListener listener) {
        if (activity == null || Ut.isStringEmpty(url)) {
            Ut.logBaseI("RealNameWebViewActivity", "url和pageHtml都为空，无法打开实名制弹窗");
            return;
        }

        RealNameWebViewActivity.url = url;
        RealNameWebViewActivity.showCloseButton = showCloseButton;
        RealNameWebViewActivity.listener = listener;
        RealNameWebViewActivity.orientation = orientation;

        Intent intent = new Intent();
        openSdkActivity(activity, intent, "RealNameWebViewActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");
        // Maps "1" to landscape, "2" to portrait and "3" to sensor-driven rotation; any other
        // value, or null, leaves the orientation unchanged, and calling equals on the literal
        // keeps a null value from throwing.
        if ("1".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if ("2".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        } else if ("3".equals(orientation)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // The handler must exist before startLoadTimeout posts to it, and the timer starts before
        // loadUrl, so the five seconds cover the whole load.
        webView = new RealNameWebView(getActivity());

        // 初始化Handler
        handler = new Handler(Looper.getMainLooper());

        // 开始5秒超时计时
        startLoadTimeout();

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleCloseUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (request.getUrl() != null) {
                    url = request.getUrl().toString();
                }

                if (handleCloseUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Either this or onPageFinished may come first; both set the flag and clear the
                // timer, so the second call changes nothing.
                super.onPageCommitVisible(view, url);
                Ut.logBaseI("RealNameWebViewActivity", "onPageCommitVisible：" + url);
                // 页面提交可见，标记为已加载
                pageLoaded = true;
                // 取消超时计时器
                handler.removeCallbacksAndMessages(null);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Ut.logBaseI("RealNameWebViewActivity", "onPageFinished：" + url);
                // 页面加载完成，标记为已加载
                pageLoaded = true;
                // 取消超时计时器
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // WebView reports HTTP errors for any resource, not only the main page; only the
                // main page's error closes the page as a load error.
                super.onReceivedHttpError(view, request, errorResponse);
                Ut.logBaseE("RealNameWebViewActivity", "onReceivedHttpError：" + errorResponse.getStatusCode());
                if (request.isForMainFrame()) {
                    if (listener != null) {
                        listener.onRealNameLoadError();
                    }
                    closePage();
                }
            }

            // 拦截关闭页面的url，供两个shouldOverrideUrlLoading方法复用
            private boolean handleCloseUrl(WebView view, String url) {
                Ut.logBaseI("RealNameWebViewActivity", "shouldOverrideUrlLoading：" + url);
                // Matches by substring, so any URL that contains the close address, even with more
                // text after it, ends the page as finished and is never loaded.
                if (url.contains("https://cp.game.example/user/profile/notice?os=android")) {
                    Ut.logBaseI("RealNameWebViewActivity", "关闭实名制弹窗");
                    if (listener != null) {
                        listener.onRealNameFinish();
                    }
                    closePage();
                    return true;
                }
                return false;
            }
        });

        // With the close button the web view sits under a header; without it the web view fills
        // the screen and the back key does nothing.
        if (showCloseButton) {
            showWithHeader();
        } else {
            // 创建布局参数
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = android.view.Gravity.CENTER;
            getActivity().setContentView(webView, layoutParams);
        }

        if (!Ut.isStringEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Stacks the header above the web view in a vertical layout; the web view's MATCH_PARENT
     * height takes the space left under the header. The header's close button reports a cancel and
     * closes the page.
     */
    private void showWithHeader() {
        Context context = getActivity();
        container = new LinearLayout(context);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        container.setLayoutParams(containerLayoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        View headerView = createHeaderView(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ut.logBaseI("RealNameWebViewActivity", "用户点击关闭按钮取消实名制");
                if (listener != null) {
                    listener.onRealNameCancel();
                }
                closePage();
            }
        });
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        container.addView(headerView, headerLayoutParams);

        LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        container.addView(webView, webViewLayoutParams);
        getActivity().setContentView(container);
    }

    /**
     * Builds a dark header bar with a close button pinned to the right and an empty centred title.
     */
    private static View createHeaderView(Context context, View.OnClickListener closeBtnOnClickListener) {
        // 创建背景布局
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(0xFF383838);

        // 创建关闭按钮
        ImageView rightButton = new ImageView(context);
        rightButton.setId(View.generateViewId());
        rightButton.setImageDrawable(loadStateDrawable("base_webview_btn_close.png", "base_webview_btn_close_red.png"));
        rightButton.setPadding(DensityUtil.dp2px(context, 13.0f),
                DensityUtil.dp2px(context, 13.0f),
                DensityUtil.dp2px(context, 13.0f),
                DensityUtil.dp2px(context, 13.0f));
        rightButton.setOnClickListener(closeBtnOnClickListener);
        RelativeLayout.LayoutParams rightButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The button is 48dp square with 13dp padding on every side, leaving 48 - 2 × 13 = 22dp
        // for the icon.
        rightButtonLayoutParams.width = DensityUtil.dp2px(context, 48.0f);
        rightButtonLayoutParams.height = DensityUtil.dp2px(context, 48.0f);
        rightButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        relativeLayout.addView(rightButton, rightButtonLayoutParams);

        // 居中标题
        TextView titleTextView = new TextView(context);
        titleTextView.setTextColor(0xffeeeeee);
        // The size is converted from dp and set in px, so it follows screen density but not the
        // user's font scale.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(context, 17.0f));
        titleTextView.setText("");
        titleTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleTextViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        titleTextViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleTextViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        relativeLayout.addView(titleTextView, titleTextViewLayoutParams);

        return relativeLayout;
    }

    /**
     * Loads both images by file name through BaseResourceUtils and pairs them as pressed and
     * normal states for the close button.
     */
    private static Drawable loadStateDrawable(String drawableNormal, String drawablePressed) {
        return createStateDrawable(BaseResourceUtils.getDrawable(drawableNormal), BaseResourceUtils.getDrawable(drawablePressed));
    }

    private static Drawable createStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: StateListDrawable uses the first entry whose states match, and the empty
        // state set matches everything, so the pressed entry must be added first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    /**
     * Resets pageLoaded and posts one check five seconds later; if neither onPageCommitVisible nor
     * onPageFinished has run by then, the listener hears a timeout and the page closes. A check
     * cancelled by those callbacks or by onDestroy never runs.
     */
    private void startLoadTimeout() {
        pageLoaded = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pageLoaded) {
                    Ut.logBaseE("RealNameWebViewActivity", "WebView loading timeout after 5 seconds");
                    if (listener != null) {
                        listener.onRealNameTimeOut();
                    }
                    closePage();
                }
            }
        }, 5000); // 5秒超时
    }

    @Override
    public boolean onBackPressed() {
        // Back acts as the close button only when that button is shown; otherwise it is consumed
        // and the page stays open.
        if (showCloseButton) {
            Ut.logBaseI("RealNameWebViewActivity", "用户取消实名制()");
            if (listener != null) {
                listener.onRealNameCancel();
            }
            closePage();
            return true;
        }
        return true;
    }

    /**
     * Releasing the web view and nulling the field means a second call skips the release and only
     * logs and finishes again.
     */
    private void closePage() {
        if (webView != null) {
            webView.release();
            webView = null;
        }
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // 清理Handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Each method is called just before closePage on its exit path; a null listener is skipped and
     * the page still closes.
     */
    public interface IRealNameWebViewListener {
        // 实名认证完成
        void onRealNameFinish();

        // 实名认证取消
        void onRealNameCancel();

        // 实名认证加载失败
        void onRealNameLoadError();

        // 实名认证加载超时
        void onRealNameTimeOut();
    }
}
