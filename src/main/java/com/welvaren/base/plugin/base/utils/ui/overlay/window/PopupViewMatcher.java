/*
 * Recognises the root views that PopupWindow adds to a window by comparing runtime class names
 * with framework inner classes that cannot be referenced directly. Newer systems use
 * PopupDecorView and older ones PopupViewContainer. Subclasses do not match, because the names
 * must be equal.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import android.view.View;

/**
 * 按类名识别PopupWindow加到窗口上的根View
 */
class PopupViewMatcher {

    static boolean isPopupView(View view) {
        return "android.widget.PopupWindow$PopupDecorView".equals(view.getClass().getName());
    }

    /**
     * 旧版本系统的容器类
     */
    static boolean isPopupContainerView(View view) {
        return "android.widget.PopupWindow$PopupViewContainer".equals(view.getClass().getName());
    }
}
