/*
 * Shows a logout confirmation dialog whose content comes from a subclass. show() asks createView
 * for the root view, puts it in a titleless transparent Dialog, then wires the close and logout
 * buttons. The subclass must have assigned those button fields inside createView, because they are
 * used straight after it returns.
 */
package com.welvaren.base.plugin.base.login.view.logout.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.net.SsjjHaiWaiListener;

/**
 * 登出弹窗：子类在createView里建界面并填好btnFrame、btnClose、btnLogout，
 * 这里把界面放进Dialog并绑定按钮
 */
public abstract class BaseViewLogout {

    protected Context mContext;
    public View btnFrame;
    public View btnClose;
    public View btnLogout;

    public BaseViewLogout(Context context) {
        mContext = context;
    }

    /**
     * Must return the root with its LayoutParams set and assign btnClose and btnLogout; show()
     * calls setOnClickListener on both.
     */
    public abstract ViewGroup createView(Context context, String imgPath);

    /**
     * 继续游戏关闭弹窗，回调2；确认登出关闭弹窗、清除用户，回调0
     */
    public void show(String imgPath, final SsjjHaiWaiListener listener) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup view = createView(mContext, imgPath);
        // Passes the root's own LayoutParams so the size chosen by the subclass is kept inside the
        // dialog.
        dialog.setContentView(view, view.getLayoutParams());
        // A transparent window background leaves only the subclass view's shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so the listener runs with the dialog already
                // closing.
                dialog.dismiss();
                if (listener != null)
                    listener.onCallback(2, "continue game", null);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The user is cleared before the callback, so the listener already sees isLogin()
                // return false.
                SdkManager.getInstance().setUserInfo(null);
                if (listener != null)
                    listener.onCallback(0, "logout", null);
            }
        });
        dialog.show();
    }
}
