/*
 * Full-screen frame that the window manager wrapper adds in place of the popup's view: a dimming
 * mask fills it and the popup content sits at the bottom. Taps on the mask go to the controller's
 * outside-click listener, and a completed back press goes to its back-press listener. Detaching
 * from the window drops both references.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

class OverlayLayout extends FrameLayout {

    private OverlayController controller;
    private View maskView;

    public OverlayLayout(Context context) {
        super(context);
    }

    OverlayLayout(Context context, OverlayController controller) {
        this(context);
        this.controller = controller;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled in two halves: the first, non-repeated down press starts tracking and is
        // consumed, and only the up event of that tracked, uncanceled press reaches the
        // controller.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getKeyDispatcherState() == null) {
                return super.dispatchKeyEvent(event);

            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;

            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null && state.isTracking(event) && !event.isCanceled()) {
                    if (controller != null) {
                        // The controller's answer is returned as is, so with no back listener the
                        // up event counts as unhandled instead of going to super.
                        return controller.dispatchBackPressed();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void attachContent(View content, WindowManager.LayoutParams params) {
        maskView = new View(content.getContext());
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null && controller.outsideClickListener != null) {
                    controller.outsideClickListener.onOutsideClick();
                }
            }
        });
        addView(maskView);

        // Width fills the layout while height comes from the popup's own params, which must still
        // hold the popup height here, before the window manager widens them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, params.height);
        layoutParams.gravity = Gravity.BOTTOM;
        content.setLayoutParams(layoutParams);
        // Clickable content consumes its own taps, so touches on it never reach the mask below and
        // never count as outside clicks.
        content.setClickable(true);
        addView(content);
    }

    public void release() {
        maskView = null;
        controller = null;
    }
}
