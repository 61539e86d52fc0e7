/*
 * Checks Overlay's popup in a real Activity window. The builder takes outside-tap and back
 * listeners, showContent places the content by gravity, and release detaches the popup. The test
 * climbs from the content view up to the OverlayLayout to check the layout, then sends clicks and
 * key events to it.
 */
package com.welvaren.base.plugin.base.utils.ui.overlay.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.utils.ui.overlay.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    @Test
    public void contentSitsAtBottomOverMaskThatAnswersTapsAndBack() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View content = new View(activity);
        // The fixed height of 200 px lets the test see it carried over to the popup's layout
        // params.
        content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Single-element arrays let the lambdas count calls, because captured locals must be
        // effectively final.
        final int[] outside = {0};
        final int[] back = {0};

        OverlayPopupWindow popup = Overlay.create(activity)
                .setOnOutsideClickListener(() -> outside[0]++)
                .setOnBackPressedListener(() -> back[0]++)
                .build();
        popup.showContent(content, parent, Gravity.BOTTOM);
        // Drains the main looper, so anything the show call queued has run before the views are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // the popup's decor view, holding the content, sits in the overlay over the mask
        View popupView = (View) content.getParent().getParent();
        OverlayLayout overlay = (OverlayLayout) popupView.getParent();
        assertTrue(overlay.isAttachedToWindow());
        // The overlay fills the window height, with child 0 as the mask and child 1 as the popup.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((WindowManager.LayoutParams) overlay.getLayoutParams()).height);
        assertEquals(popupView, overlay.getChildAt(1));
        FrameLayout.LayoutParams popupParams = (FrameLayout.LayoutParams) popupView.getLayoutParams();
        assertEquals(Gravity.BOTTOM, popupParams.gravity);
        assertEquals(200, popupParams.height);

        // A tap on child 0, the mask, counts as an outside click.
        overlay.getChildAt(0).performClick();
        assertEquals(1, outside[0]);

        // Back fires on key up only: the down event leaves the count at 0.
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, back[0]);
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, back[0]);

        // release takes the overlay off the window.
        popup.release();
        assertFalse(overlay.isAttachedToWindow());
    }
}
