/*
 * Tests the logout dialog built by UniversalLogoutView. It covers the labels and colours of the
 * two buttons, what each button does to the listener and to the login state, and how the button
 * margins change with and without a picture. setUp initializes only the application part of the
 * SDK and logs in user 50, so isLogin starts true.
 */
package com.welvaren.customui.universal.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.TestSupport;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.SdkInitializer;
import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.utils.DensityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UniversalLogoutViewTest {
    private Activity activity;
    private final TestSupport.Listener listener = new TestSupport.Listener();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        new SdkInitializer().applicationInit(activity.getApplication(), null);
        TestSupport.login("50", "0");
    }

    private static TextView label(View button) {
        // Each button holds its label as a TextView somewhere inside it, and find returns the
        // first one.
        return TestSupport.find(button, TextView.class);
    }

    private static int leftMargin(View button) {
        return ((LinearLayout.LayoutParams) button.getLayoutParams()).leftMargin;
    }

    @Test
    public void continueClosesAndLogoutLogsOut() {
        UniversalLogoutView view = new UniversalLogoutView(activity);
        view.show("", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Tiếp tục chơi", label(view.btnClose).getText().toString());
        assertEquals("Xác nhận đăng xuất", label(view.btnLogout).getText().toString());
        // Continue uses ColorConfig's positive text colour and logout uses the negative one, both
        // parsed from their colour strings.
        assertEquals(Color.parseColor(ColorConfig.sDialogPositiveBtnTextColor), label(view.btnClose).getCurrentTextColor());
        assertEquals(Color.parseColor(ColorConfig.sDialogNegativeBtnTextColor), label(view.btnLogout).getCurrentTextColor());

        // Continue closes the dialog with code 2 and keeps the user logged in.
        view.btnClose.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Integer.valueOf(2), listener.code);
        assertTrue(SdkManager.getInstance().isLogin());

        view.show("", listener);
        dialog = ShadowDialog.getLatestDialog();
        // Logout closes the dialog with code 0 and clears the login.
        view.btnLogout.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Integer.valueOf(0), listener.code);
        assertFalse(SdkManager.getInstance().isLogin());
    }

    @Test
    public void buttonMarginsFollowThePicture() throws Exception {
        File picture = new File(activity.getCacheDir(), "logout.png");
        // Copies a bundled asset into the cache directory, so createView can be given a real file
        // path.
        try (InputStream in = activity.getAssets().open("base_webview_btn_close.png")) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        UniversalLogoutView withPicture = new UniversalLogoutView(activity);
        withPicture.createView(activity, picture.getPath());
        // With a picture, the button frame is attached to a parent and the close button's left
        // margin is 22 dp.
        assertTrue(withPicture.btnFrame.getParent() != null);
        // dp2px scales by the display density, so the expected pixel values follow whatever
        // density Robolectric reports.
        assertEquals(DensityUtil.dp2px(activity, 22), leftMargin(withPicture.btnClose));

        UniversalLogoutView withoutPicture = new UniversalLogoutView(activity);
        withoutPicture.createView(activity, null);
        // Without a picture, the frame is left unattached and both buttons get a 40 dp left
        // margin.
        assertNull(withoutPicture.btnFrame.getParent());
        assertEquals(DensityUtil.dp2px(activity, 40), leftMargin(withoutPicture.btnClose));
        assertEquals(DensityUtil.dp2px(activity, 40), leftMargin(withoutPicture.btnLogout));
    }
}
