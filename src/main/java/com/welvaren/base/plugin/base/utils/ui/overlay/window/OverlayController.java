/*
 * Holds the overlay's listeners; the layout reads the outside-click one and routes back presses
 * through dispatchBackPressed.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import android.content.Context;

import com.welvaren.base.plugin.base.utils.ui.overlay.Overlay;

public class OverlayController {

    public Overlay.OnOutsideClickListener outsideClickListener;
    public Overlay.OnBackPressedListener backPressedListener;

    public OverlayController(Context context) {
    }

    /**
     * Returns false when no back listener is set, so the caller reports the back key as unhandled.
     */
    boolean dispatchBackPressed() {
        if (backPressedListener == null) {
            return false;
        }
        backPressedListener.onBackPressed();
        return true;
    }

}
