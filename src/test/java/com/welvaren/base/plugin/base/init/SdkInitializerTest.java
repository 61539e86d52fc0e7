/*
 * Checks that SdkInitializer fills the static URLs in ApiUrls during start-up and rewrites them
 * when setSdkServer switches servers. init receives the Application here rather than an activity.
 */
package com.welvaren.base.plugin.base.init;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.welvaren.base.plugin.base.init.net.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void startUpFillsApiUrlsFromSettingsAndSwitchesServer() {
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer initializer = new SdkInitializer();
        initializer.applicationInit(app, null);
        initializer.init(app, null);
        // After init, the real-name URLs point at the same loopback host and port that SdkServer
        // uses in the other tests.
        assertEquals("http://127.0.0.1:8765/api/realname/verified_check", ApiUrls.sRealNameVerifiedCheckUrl);

        // Passing true changes only the host, to localhost; port and paths stay the same, and both
        // the check and submit URLs change.
        initializer.setSdkServer(app, true);
        assertEquals("http://localhost:8765/api/realname/verified_check", ApiUrls.sRealNameVerifiedCheckUrl);
        assertEquals("http://localhost:8765/api/realname/submit", ApiUrls.sRealNameSubmitUrl);
    }
}
