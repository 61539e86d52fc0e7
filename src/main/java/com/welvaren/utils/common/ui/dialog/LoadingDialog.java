/*
 * Dialog with a spinner and an optional white title below it, all centred on a transparent window.
 */
package com.welvaren.utils.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈，有标题时显示在下面
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String title, boolean cancelable) {
        super(context);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // A null or empty title adds no text view, leaving only the spinner.
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setTextColor(Color.WHITE);
            titleView.setText(title);
            layout.addView(titleView);
        }
        setContentView(layout);
        // The transparent background drops the default dialog frame; the window dim behind it is
        // left unchanged.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
