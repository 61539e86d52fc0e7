/*
 * Shows and dismisses loading dialogs keyed per context instance and optional tag, so each context
 * and tag pair holds at most one dialog. Dialogs and their pending auto-dismiss tasks live in two
 * static maps under the same key. Every dismiss path cancels the pending task first, and every
 * show replaces the dialog already stored for its key. Delayed dismissals run on the main looper.
 */
package com.welvaren.base.plugin.base.utils.ui.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.utils.common.ui.dialog.DialogUtils;
import com.welvaren.utils.common.ui.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class ProgressDialogHelper {
    private static final Map<String, LoadingDialog> dialogs = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pendingDismissals = new HashMap<>();

    private static String buildKey(Context context, String tag) {
        if (context == null) return null;
        // Example: a context of class MainActivity (fully qualified) with hash 123456 and tag
        // third_login gives MainActivity@123456_third_login; a null tag leaves
        // MainActivity@123456.
        String key = context.getClass().getName() + "@" + context.hashCode();
        return tag != null ? key + "_" + tag : key;
    }

    public static void showThirdLogin(Context context) {
        // Auto-dismisses after 3000 ms unless dismissThirdLogin runs first and cancels the timer.
        showDelayed(context, "third_login", 3000);
    }

    public static void dismissThirdLogin(Context context) {
        dismissWithTag(context, "third_login");
    }

    public static void show(Context context) {
        showDialog(context, null, false, null);
    }

    public static void showDelayed(Context context, String tag, long dismissDelayed) {
        showDialogWithTimeout(context, null, false, tag, dismissDelayed);
    }

    private static void showDialog(Context context, String title, boolean cancelable, String tag) {
        final String key = buildKey(context, tag);
        if (key == null) return;
        // replace any dialog already shown for this key
        dismissByKey(key);
        LoadingDialog dialog = DialogUtils.show(context, title, cancelable);
        if (dialog != null) {
            // A null dialog from DialogUtils leaves no entry, so a later dismiss for this key does
            // nothing.
            dialogs.put(key, dialog);
        }
    }

    private static void showDialogWithTimeout(Context context, String title, boolean cancelable, String tag, long dismissDelayed) {
        showDialog(context, title, cancelable, tag);
        final String key = buildKey(context, tag);
        // A delay of zero or less shows the dialog with no timer, leaving it up until dismissed by
        // tag.
        if (key != null && dismissDelayed > 0) {
            cancelPendingDismiss(key);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    dismissByKey(key);
                    pendingDismissals.remove(key);
                }
            };
            pendingDismissals.put(key, task);
            mainHandler.postDelayed(task, dismissDelayed);
        }
    }

    private static void cancelPendingDismiss(String key) {
        Runnable task = pendingDismissals.get(key);
        if (task != null) {
            mainHandler.removeCallbacks(task);
            pendingDismissals.remove(key);
        }
    }

    public static void dismiss(Context context) {
        dismissByTag(context, null);
    }

    public static void dismissWithTag(Context context, String tag) {
        dismissByTag(context, tag);
    }

    private static void dismissByTag(Context context, String tag) {
        String key = buildKey(context, tag);
        if (key != null) {
            dismissByKey(key);
        }
    }

    private static void dismissByKey(String key) {
        cancelPendingDismiss(key);
        LoadingDialog dialog = dialogs.get(key);
        if (dialog != null) {
            DialogUtils.dismiss(dialog);
            dialogs.remove(key);
        }
    }
}
