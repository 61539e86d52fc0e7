/*
 * Checks ProgressDialogHelper's dialogs. Each context has one plain dialog and a separate
 * third-login dialog, and the third-login dialog closes itself after 3 s. The tests also check
 * which calls close or replace which dialog. Time is moved forward on the paused main looper with
 * idleFor, so timers fire without any real waiting.
 */
package com.welvaren.base.plugin.base.utils.ui.progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogHelperTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showAndDismissPerContextAndTag() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Activity other = Robolectric.setupActivity(Activity.class);
        ProgressDialogHelper.show(activity);
        // getLatestDialog is read right after each show, to capture the dialog that this show
        // created.
        Dialog plain = ShadowDialog.getLatestDialog();
        ProgressDialogHelper.show(other);
        Dialog otherPlain = ShadowDialog.getLatestDialog();
        ProgressDialogHelper.showThirdLogin(activity);
        Dialog thirdLogin = ShadowDialog.getLatestDialog();

        // dismiss closes only the plain dialog of that activity; the other activity's dialog and
        // the third-login dialog stay open.
        ProgressDialogHelper.dismiss(activity);
        assertFalse(plain.isShowing());
        assertTrue(otherPlain.isShowing());
        assertTrue(thirdLogin.isShowing());
        // 3 s later, the third-login dialog has closed by itself.
        idleFor(3000);
        assertFalse(thirdLogin.isShowing());

        // A second show on the same context replaces its dialog: the old one closes and a new one
        // appears.
        ProgressDialogHelper.show(other);
        assertFalse(otherPlain.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirdLoginTimerIsCancelledByDismissAndRestartedByNewShow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProgressDialogHelper.showThirdLogin(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        // After 2 s, a new showThirdLogin closes the first dialog and restarts the timer. At 4 s
        // in total the second dialog still shows; at 5 s, which is 3 s after its show, it is gone.
        idleFor(2000);
        ProgressDialogHelper.showThirdLogin(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        idleFor(2000);
        assertTrue(second.isShowing());
        idleFor(1000);
        assertFalse(second.isShowing());

        ProgressDialogHelper.showThirdLogin(activity);
        Dialog third = ShadowDialog.getLatestDialog();
        // dismissThirdLogin closes the dialog and its timer. A plain dialog shown afterwards is
        // not touched by the 3 s limit.
        ProgressDialogHelper.dismissThirdLogin(activity);
        assertFalse(third.isShowing());
        ProgressDialogHelper.show(activity);
        Dialog plain = ShadowDialog.getLatestDialog();
        idleFor(3000);
        assertTrue(plain.isShowing());
    }
}
