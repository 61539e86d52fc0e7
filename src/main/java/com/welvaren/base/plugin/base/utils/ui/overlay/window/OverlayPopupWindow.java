/*
 * PopupWindow that shows a view through an OverlayContext, whose window service is replaced by an
 * OverlayWindowManager, so the popup lands inside a full-screen overlay layout. The popup looks up
 * its window manager through the context given to the super constructor, which is why that context
 * must be the OverlayContext. release() reaches the wrapper only if the popup has already asked
 * for the window service.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class OverlayPopupWindow extends PopupWindow {

    private OverlayContext overlayContext;

    public OverlayPopupWindow(OverlayContext context) {
        super(context);
        overlayContext = context;

        // Focusable so the popup window receives key events, including the back key the overlay
        // layout handles.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showContent(View content, View parent, int gravity) {
        content.setClickable(true);

        // The content must already carry layout params; a view without them fails here with a
        // NullPointerException.
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        setWidth(layoutParams.width);
        setHeight(layoutParams.height);

        setContentView(content);
        showAtLocation(parent, gravity, 0, 0);
    }

    public void release() {
        if (overlayContext != null) {
            overlayContext.release();
        }
    }

    // Hands the popup a wrapping WindowManager so its views are added inside an overlay layout
    public static class OverlayContext extends ContextWrapper {

        OverlayWindowManager windowManager;
        OverlayController controller;

        public OverlayContext(Context base, OverlayController controller) {
            super(base);
            this.controller = controller;
        }

        @Override
        public Object getSystemService(String name) {
            // The wrapper is built once, on the first window service request, and the same
            // instance is returned afterwards so add, update and remove calls all see one overlay
            // layout.
            if (TextUtils.equals(name, Context.WINDOW_SERVICE)) {
                if (windowManager != null) {
                    return windowManager;
                }
                WindowManager origin = (WindowManager) super.getSystemService(name);
                windowManager = new OverlayWindowManager(origin, controller);
                return windowManager;
            }
            return super.getSystemService(name);
        }

        public void release() {
            if (windowManager != null) {
                windowManager.release();
            }
        }
    }
}
