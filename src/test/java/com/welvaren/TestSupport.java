/*
 * Robolectric helpers shared by the SDK tests. HttpHelper's worker threads run for real, but
 * anything they post runs only when the paused main looper is idled. For that reason, tests call
 * waitFor before they assert on callback results. login and the Listener are how the tests hand a
 * user in and watch the codes the SDK reports back.
 */
package com.welvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.user.data.UserInfo;
import com.welvaren.base.plugin.base.proxy.SdkActivity;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the example share: the login hand-off, Android starting SdkActivity, finding
 * views, and waiting for HttpHelper's worker thread.
 */
public class TestSupport {

    /** The listener a game passes; keeps the last code. */
    public static class Listener implements SsjjHaiWaiListener {
        /**
         * Stays null until the first callback, so tests can wait on code != null; tests set it
         * back to null between steps.
         */
        public Integer code;
        /**
         * Counts every callback, so a test can prove that none arrived even when code was never
         * set.
         */
        public int calls;

        @Override
        public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
            this.code = code;
            calls++;
        }
    }

    public static UserInfo login(String suid, String isNewUser) {
        UserInfo user = new UserInfo();
        user.suid = suid;
        user.isNewUser = isNewUser;
        // This is the whole login hand-off: later checks read the user back from SdkManager, and
        // tests log out by setting null.
        SdkManager.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * What the player's browser does on the stand-in's real-name page: submits its form. Returns
     * the address the page redirects to, where the WebView goes next.
     */
    public static String submitWebForm(String suid) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8765/realname/submit?user_id=" + suid).openConnection();
        connection.setRequestMethod("POST");
        // Redirects are not followed, so the Location header can be returned to the caller instead
        // of being fetched.
        connection.setInstanceFollowRedirects(false);
        // This call is what sends the POST and reads the reply; the status itself is not needed.
        connection.getResponseCode();
        connection.disconnect();
        // Returns null when the reply has no Location header.
        return connection.getHeaderField("Location");
    }

    /** Starts the SdkActivity that the game activity asked for, as Android would; null if none. */
    public static Activity startedPage(Activity game) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup() takes the page through create, start and resume so its views exist; the intent
        // carries which page SdkActivity shows.
        return intent == null ? null : Robolectric.buildActivity(SdkActivity.class, intent).setup().get();
    }

    /** The first view of the given type under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so find(button, TextView.class) returns the button when the
        // button is itself a TextView.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper while HttpHelper works, until done or 5 s have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s cap; on timeout the method returns silently, so callers
        // must assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs whatever worker threads posted to the main looper since the last round, such as
            // HttpHelper callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
