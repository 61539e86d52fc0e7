/*
 * Runs a game-side flow of the SDK under Robolectric against the loopback SdkServer, from start-up
 * to one real-name verification submitted through the native page. The SDK is initialised with the
 * Application and then with the Activity, a user is logged in, the real-name config is loaded, and
 * verification starts with a listener. The form is then filled and confirmed through the view
 * tree, and the test waits for the listener to receive a code. The server is stopped in finally,
 * so its loopback port is released even when a step throws.
 */
package com.welvaren.example;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvaren.TestSupport;
import com.welvaren.base.plugin.base.extension.realname.RealNameManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameView;
import com.welvaren.base.plugin.base.init.SdkInitializer;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.stubs.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part, under Robolectric: start-up, a logged-in user, one real-name verification in the
 * native page against stubs/SdkServer.java. Run with: mvn -B -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            Activity game = Robolectric.setupActivity(Activity.class);
            SdkInitializer sdk = new SdkInitializer();
            // applicationInit receives the Application and init receives the Activity, which is
            // the platform's own lifecycle order, and each gets a fresh default SsjjHaiWaiParams.
            sdk.applicationInit(game.getApplication(), new SsjjHaiWaiParams());
            sdk.init(game, new SsjjHaiWaiParams());

            // the login service hands the user over; the SDK's config arrives from its server
            TestSupport.login("10001", "0");
            RealNameManager.getInstance().loadConfig(new JSONObject("{\"scope\":\"yes\",\"channel\":\"Travellet\"}"));

            final TestSupport.Listener listener = new TestSupport.Listener();
            RealNameManager.getInstance().startVerification(game, true, listener);

            // the player fills the form in the SDK's page and confirms
            Activity page = TestSupport.startedPage(game);
            // This takes the first RealNameView under the window's decor view and then its first
            // LinearLayout. The casts of children 1 and 2 rely on the card's child order, so a
            // layout that moves the fields breaks them with a ClassCastException.
            LinearLayout card = TestSupport.find(TestSupport.find(page.getWindow().getDecorView(), RealNameView.class), LinearLayout.class);
            ((EditText) card.getChildAt(1)).setText("Nguyen Van A");
            ((EditText) card.getChildAt(2)).setText("012345678901");
            TestSupport.find(card, IconTextButton.class).performClick();
            // The result comes back through the listener handed to startVerification, and the test
            // goes on only once its code field is non-null.
            TestSupport.waitFor(() -> listener.code != null);

            // Nothing is asserted, so the run fails only on an exception or a stuck wait, and the
            // printed code is the only sign of the outcome.
            System.out.println("real-name listener code: " + listener.code);
        } finally {
            server.stop();
        }
    }
}
