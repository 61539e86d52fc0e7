/*
 * WindowManager wrapper that swaps popup views for an OverlayLayout. When a view the
 * PopupViewMatcher recognises is added, it is wrapped in a new layout that is added full screen
 * instead, and later update and remove calls for that view are redirected to the layout. Other
 * views and calls go straight to the wrapped manager. Only one layout is tracked at a time, and
 * after release() every add, update and remove call does nothing.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

class OverlayWindowManager implements WindowManager {

    OverlayLayout overlayLayout;
    private WindowManager windowManager;
    OverlayController controller;

    OverlayWindowManager(WindowManager origin, OverlayController controller) {
        this.windowManager = origin;
        this.controller = controller;
    }

    @Override
    public Display getDefaultDisplay() {
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }

    @Override
    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        if (windowManager != null) windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Region getCurrentImeTouchRegion() {
        return windowManager == null ? null : windowManager.getCurrentImeTouchRegion();
    }

    @Override
    public void removeViewImmediate(View view) {
        if (windowManager == null || view == null) return;
        if (isManagedView(view) && overlayLayout != null) {
            // A layout already off the window is neither removed nor released again.
            if (!overlayLayout.isAttachedToWindow()) return;
            windowManager.removeViewImmediate(overlayLayout);
            overlayLayout.release();
            overlayLayout = null;
        } else {
            windowManager.removeViewImmediate(view);
        }
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (windowManager == null || view == null) return;
        if (isManagedView(view)) {
            overlayLayout = new OverlayLayout(view.getContext(), controller);
            // attachContent must run before toFullScreenParams because it reads params.height;
            // toFullScreenParams then overwrites that same object, so a 600 px popup height gives
            // 600 px content inside a full-screen window. params must be
            // WindowManager.LayoutParams or the cast throws.
            overlayLayout.attachContent(view, (WindowManager.LayoutParams) params);
            windowManager.addView(overlayLayout, toFullScreenParams(params));
        } else {
            windowManager.addView(view, params);
        }
    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (windowManager == null || view == null) return;
        // The layout itself may be passed as well as the popup view; both are treated as the
        // overlay.
        if ((isManagedView(view) && overlayLayout != null) ||
                view == overlayLayout) {
            windowManager.updateViewLayout(overlayLayout, toFullScreenParams(params));
        } else {
            windowManager.updateViewLayout(view, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (windowManager == null || view == null) return;
        if (isManagedView(view) && overlayLayout != null) {
            windowManager.removeView(overlayLayout);
            // The layout is not released here; its own onDetachedFromWindow drops its references.
            overlayLayout = null;
        } else {
            windowManager.removeView(view);
        }
    }

    private boolean isManagedView(View view) {
        return PopupViewMatcher.isPopupView(view) || PopupViewMatcher.isPopupContainerView(view);
    }

    private ViewGroup.LayoutParams toFullScreenParams(ViewGroup.LayoutParams params) {
        // Changes the caller's params object in place, and only when a controller is present;
        // otherwise sizes stay as given.
        if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;
            if (controller != null) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        return params;
    }

    public void release() {
        // Removal failures are ignored so the references below are always cleared.
        try {
            if (overlayLayout != null) {
                removeViewImmediate(overlayLayout);
            }
        } catch (Exception e) {
        }
        windowManager = null;
        overlayLayout = null;
        controller = null;
    }

}
