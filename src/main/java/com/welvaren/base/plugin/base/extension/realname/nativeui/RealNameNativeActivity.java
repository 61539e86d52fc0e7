/*
 * Shows the native real-name verification page in an SDK-hosted activity and reports its outcome
 * to a caller-supplied callback. A caller runs show, which stores the callback and the cancel flag
 * in static fields and launches the page; onCreate later reads those fields to build a full-screen
 * RealNameView. Confirm, cancel and, when cancelable, the back key all end in close, which logs
 * the close event and finishes the activity.
 */
package com.welvaren.base.plugin.base.extension.realname.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.proxy.BaseProxyActivity;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;

public class RealNameNativeActivity extends BaseProxyActivity {

    private static RealNameCallback callback;
    private static boolean cancelable = false;

    public RealNameNativeActivity(Activity activity) {
        super(activity);
    }

    /**
     * Returns without launching when activity is null, leaving the earlier static values in place.
     * The fields must be written before openSdkActivity, since the new instance reads them in
     * onCreate; a second show before the page closes replaces them.
     */
    public static void show(Activity activity, boolean canceledOnTouchOutside, RealNameCallback callback) {
        if (activity == null) {
            Ut.logBaseI("RealNameActivity", "activity为空，无法打开实名制弹窗");
            return;
        }
        RealNameNativeActivity.callback = callback;
        RealNameNativeActivity.cancelable = canceledOnTouchOutside;
        Intent intent = new Intent();
        openSdkActivity(activity, intent, "RealNameActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_open", "");
        // 创建布局参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        layoutParams.gravity = android.view.Gravity.CENTER;
        // The wrapper handed to the view forwards each outcome to the stored callback, if one was
        // given, and then closes the page, so the caller never has to finish the activity itself.
        RealNameView realNameView = new RealNameView(getActivity(), cancelable, new RealNameCallback() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
                close();
            }

            @Override
            public void onCancel() {
                Ut.logBaseI("RealNameActivity", "用户取消实名制");
                if (callback != null) {
                    callback.onCancel();
                }
                close();
            }
        });
        realNameView.setFitsSystemWindows(true);
        // 软键盘弹出时不调整窗口布局
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().setContentView(realNameView, layoutParams);
    }


    @Override
    public boolean onBackPressed() {
        // Back is always consumed. When cancelable it cancels as a tap outside does: the callback
        // hears onCancel and the page closes.
        if (cancelable) {
            if (callback != null) {
                callback.onCancel();
            }
            close();
            return true;
        }
        return true;
    }

    /**
     * Shared by confirm, cancel and back, so each exit logs rn_view_close before the activity
     * finishes.
     */
    private void close() {
        FNSDKUtils.logFNCustomLogEvent(getActivity(), "realname", "rn_view_close", "");
        getActivity().finish();
    }

    public interface RealNameCallback {
        void onConfirm();

        void onCancel();
    }
}
