/*
 * Builds an overlay popup: the builder creates one OverlayController and stores the outside-click
 * and back-press listeners straight into its public fields. build() wraps the context and that
 * controller in an OverlayPopupWindow.OverlayContext for a new OverlayPopupWindow. Because the
 * popup and the builder share the same controller object, listeners set after build() still take
 * effect.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay;

import android.content.Context;

import com.welvaren.base.plugin.base.utils.ui.overlay.window.OverlayController;
import com.welvaren.base.plugin.base.utils.ui.overlay.window.OverlayPopupWindow;

public class Overlay {

    public static OverlayBuilder create(Context context) {
        return new OverlayBuilder(context);
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public interface OnOutsideClickListener {
        void onOutsideClick();
    }

    public static class OverlayBuilder {

        Context context;
        OverlayController controller;

        public OverlayBuilder(Context context) {
            this.context = context;
            controller = new OverlayController(this.context);
        }

        public OverlayBuilder setOnOutsideClickListener(OnOutsideClickListener listener) {
            controller.outsideClickListener = listener;
            return this;
        }

        public OverlayBuilder setOnBackPressedListener(OnBackPressedListener listener) {
            controller.backPressedListener = listener;
            return this;
        }

        /**
         * Each call makes a new popup, but every popup from one builder shares its single
         * controller and listeners.
         */
        public OverlayPopupWindow build() {
            return new OverlayPopupWindow(new OverlayPopupWindow.OverlayContext(context, controller));
        }
    }

}
