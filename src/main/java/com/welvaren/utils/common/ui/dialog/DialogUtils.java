/*
 * Null-tolerant helpers for showing and hiding a LoadingDialog; show returns null when it
 * declines, and dismiss accepts that null.
 */
package com.welvaren.utils.common.ui.dialog;

import android.app.Activity;
import android.content.Context;

public class DialogUtils {

    /**
     * 已结束的Activity上不显示，返回null
     */
    public static LoadingDialog show(Context context, String title, boolean cancelable) {
        // Skips finishing Activities so no dialog window is attached to one that is going away;
        // other Context types always get a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        LoadingDialog dialog = new LoadingDialog(context, title, cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismiss(LoadingDialog dialog) {
        // Safe to call twice or with the null from show; only a showing dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
