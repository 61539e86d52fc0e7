/*
 * Robolectric tests of RealNameManager's real-name flow against a local SdkServer. setUp starts
 * the server and initializes the SDK on a plain game activity. Each test loads a channel config,
 * logs a user in through TestSupport, and then runs either checkRealName after login or
 * startVerification directly. It then checks which page the game activity asked Android to start
 * and which code the listener received. Web-page tests drive the page's WebViewClient by hand;
 * native-page tests fill in and tap the form's views. The codes seen are 0 after verification, 1
 * on failure or timeout, and 2 when the player cancels.
 */
package com.welvaren.base.plugin.base.extension.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.TestSupport;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameView;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebView;
import com.welvaren.base.plugin.base.init.SdkInitializer;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.ApiUrls;
import com.welvaren.base.plugin.base.proxy.BaseProxyActivity;
import com.welvaren.base.plugin.base.utils.ui.component.IconTextButton;
import com.welvaren.stubs.SdkServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RealNameManagerTest {
    /**
     * Config template for the web flow, with %s taking the scope. The links carry {user_id} and
     * {os} placeholders, which webPageVerifiesAfterTheFormIsSubmitted shows filled in, with token
     * t1 appended.
     */
    static final String FUNTAP = "{\"scope\":\"%s\",\"channel\":\"FunTap\",\"token\":\"t1\","
            + "\"open_link\":\"http://127.0.0.1:8765/realname/open?user_id={user_id}&os={os}\","
            + "\"check_link\":\"http://127.0.0.1:8765/realname/check?user_id={user_id}\"}";
    /**
     * Config template for the native-form flow, with %s taking the scope and rns_entry set to yes.
     */
    static final String TRAVELLET = "{\"scope\":\"%s\",\"channel\":\"Travellet\",\"rns_entry\":\"yes\"}";

    /**
     * Every test uses the same instance, so each one loads the config it needs before acting.
     */
    private final RealNameManager manager = RealNameManager.getInstance();
    private final TestSupport.Listener listener = new TestSupport.Listener();
    private SdkServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server listening on the port the templates point at; tearDown
        // stops it.
        server = SdkServer.start();
        game = Robolectric.setupActivity(Activity.class);
        SdkInitializer sdk = new SdkInitializer();
        sdk.applicationInit(game.getApplication(), null);
        sdk.init(game, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Logs the user out and restores the language that scopeRules changes, so no test sees
        // another test's user or language.
        SdkManager.getInstance().setUserInfo(null);
        WelvarenLocalConfig.sLanguage = "vn";
    }

    /**
     * Parses a config on its own, without loading it into the manager.
     */
    private static boolean enabled(String json) throws Exception {
        return new RealNameConfigInfo().parse(new JSONObject(json)).isEnabled();
    }

    private void load(String config, String scope) throws Exception {
        // The scope is spliced into the template; for example, load(TRAVELLET, "yes") loads
        // {"scope":"yes","channel":"Travellet","rns_entry":"yes"}.
        manager.loadConfig(new JSONObject(String.format(config, scope)));
    }

    /** Loads the config, hands over the user and runs the check after login; the page it opened, if any. */
    private String check(String config, String scope, String suid, String isNewUser) throws Exception {
        load(config, scope);
        TestSupport.login(suid, isNewUser);
        manager.checkRealName(game);
        // Null means no page was requested right away; the web check may request one later, once
        // its HTTP reply arrives.
        return startedPageName();
    }

    private String startedPageName() {
        // getNextStartedActivity also removes the intent, so a second call returns null unless
        // another page has been started since.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return intent == null ? null : intent.getStringExtra(BaseProxyActivity.EXTRA_PAGE);
    }

    @Test
    public void scopeRules() throws Exception {
        // Scopes yes and newly switch the check on; scope no and a missing scope switch it off.
        assertTrue(enabled("{\"scope\":\"yes\"}"));
        assertTrue(enabled("{\"scope\":\"newly\"}"));
        assertFalse(enabled("{\"scope\":\"no\"}"));
        assertFalse(enabled("{}"));
        // With scope location, the country is checked only under language en: VN passes and TH
        // fails. Under vn, even TH passes.
        WelvarenLocalConfig.sLanguage = "en";
        assertTrue(enabled("{\"scope\":\"location\",\"location\":\"VN\"}"));
        assertFalse(enabled("{\"scope\":\"location\",\"location\":\"TH\"}"));
        WelvarenLocalConfig.sLanguage = "vn";
        assertTrue(enabled("{\"scope\":\"location\",\"location\":\"TH\"}"));
    }

    @Test
    public void loadConfigSetsRequirementAndRnsEntry() throws Exception {
        load(TRAVELLET, "yes");
        assertTrue(manager.isRealNameRequired());
        // rnsEntry reads false until a user is logged in, then true with rns_entry yes.
        assertEquals("false", manager.getRnsEntry());
        TestSupport.login("1", "0");
        assertEquals("true", manager.getRnsEntry());

        // With the FUNTAP template, isRealNameRequired comes out opposite to the scope: false for
        // yes and true for no.
        load(FUNTAP, "yes");
        assertFalse(manager.isRealNameRequired());
        assertEquals("false", manager.getRnsEntry());
        load(FUNTAP, "no");
        assertTrue(manager.isRealNameRequired());
    }

    @Test
    public void checkAfterLoginOpensPageForNewUser() throws Exception {
        // A new user (isNewUser "1") under scope yes gets the native page at once.
        assertEquals("RealNameActivity", check(TRAVELLET, "yes", "10", "1"));
    }

    @Test
    public void checkAfterLoginSparesWhomTheRulesSpare() throws Exception {
        // Scope no spares everyone, and newly spares old users (isNewUser "0"). Scope yes also
        // catches old users, and a user whose rnsStatus is yes is spared on the next check.
        assertNull(check(TRAVELLET, "no", "11", "1"));
        assertNull(check(TRAVELLET, "newly", "12", "0"));
        assertEquals("RealNameActivity", check(TRAVELLET, "yes", "13", "0"));
        SdkManager.getInstance().getUserInfo().rnsStatus = "yes";
        manager.checkRealName(game);
        assertNull(startedPageName());
    }

    @Test
    public void oldFunTapUserGetsPageOnlyWhenCheckSaysIncomplete() throws Exception {
        // For an old user the FUNTAP check goes over HTTP. Nothing starts at once, and the web
        // page starts only after the check link answers that user 15 has not finished.
        assertNull(check(FUNTAP, "yes", "15", "0"));
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("RealNameWebViewActivity", startedPageName());

        // Submitting the form for user 16 first makes the check link report completion, so no page
        // opens and the success event is logged instead.
        TestSupport.submitWebForm("16");
        assertNull(check(FUNTAP, "yes", "16", "0"));
        BooleanSupplier checked = () -> ShadowLog.getLogsForTag("FNSDKUtils").stream()
                .anyMatch(log -> log.msg.contains("rn_old_user_ft_verify_succ"));
        TestSupport.waitFor(checked);
        // waitFor does not fail on timeout, so the result is asserted explicitly.
        assertTrue(checked.getAsBoolean());
        assertNull(startedPageName());
    }

    /** startVerification on the FunTap page, and the page Android shows once the open link answered. */
    private Activity openWebPage(String config) throws Exception {
        manager.loadConfig(new JSONObject(config));
        manager.startVerification(game, true, listener);
        // Stops waiting on either outcome: the open link failed, so the listener was called, or it
        // answered, so a page was requested.
        TestSupport.waitFor(() -> listener.code != null || shadowOf(game).peekNextStartedActivity() != null);
        // Null when the open link failed and no page was requested.
        return TestSupport.startedPage(game);
    }

    private Activity openNativePage(String suid) throws Exception {
        TestSupport.login(suid, "0");
        load(TRAVELLET, "yes");
        manager.startVerification(game, true, listener);
        return TestSupport.startedPage(game);
    }

    @Test
    public void webPageVerifiesAfterTheFormIsSubmitted() throws Exception {
        TestSupport.login("30", "0");
        Activity page = openWebPage(String.format(FUNTAP, "yes"));
        RealNameWebView webView = TestSupport.find(page.getWindow().getDecorView(), RealNameWebView.class);
        // The loaded URL has user_id and os filled in from the template, and token=t1 appended
        // from the config.
        assertEquals("http://127.0.0.1:8765/realname/open?user_id=30&os=android&token=t1", shadowOf(webView).getLastLoadedUrl());

        String next = TestSupport.submitWebForm("30");
        // Returning true means the client handled the redirect address itself; the page then
        // finishes, and the listener gets 0 afterwards.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        assertTrue(page.isFinishing());
        TestSupport.waitFor(() -> listener.code != null);
        assertEquals(Integer.valueOf(0), listener.code);
    }

    @Test
    public void webPageCloseTimeoutAndBadLinksGiveCancelOrFailure() throws Exception {
        TestSupport.login("31", "0");
        Activity page = openWebPage(String.format(FUNTAP, "yes"));
        // The first ImageView in the page is its close button; tapping it cancels with code 2 and
        // finishes the page.
        TestSupport.find(page.getWindow().getDecorView(), ImageView.class).performClick();
        assertEquals(Integer.valueOf(2), listener.code);
        assertTrue(page.isFinishing());

        listener.code = null;
        page = openWebPage(String.format(FUNTAP, "yes"));
        // Moving the paused main clock forward 5 s with no navigation makes the page time out with
        // code 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Integer.valueOf(1), listener.code);
        assertTrue(page.isFinishing());

        listener.code = null;
        // When the open link points at a path the server does not serve, no page is started and
        // the listener gets 1.
        assertNull(openWebPage(String.format(FUNTAP, "yes").replace("/realname/open", "/missing")));
        assertEquals(Integer.valueOf(1), listener.code);

        listener.code = null;
        // Empty links fail at once, before any request is made, which is why no waiting is needed
        // before the assertion.
        manager.loadConfig(new JSONObject("{\"scope\":\"yes\",\"channel\":\"FunTap\",\"open_link\":\"\",\"check_link\":\"\"}"));
        manager.startVerification(game, true, listener);
        assertEquals(Integer.valueOf(1), listener.code);
    }

    /** What the page's WebView does when it reaches url; true when the page took it as its close address. */
    private static boolean reach(Activity page, String url) {
        RealNameWebView webView = TestSupport.find(page.getWindow().getDecorView(), RealNameWebView.class);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void webPageClosedBeforeTheFormIsSentOpensAgainForTheSameListener() throws Exception {
        TestSupport.login("32", "0");
        Activity page = openWebPage(String.format(FUNTAP, "yes"));
        // Reaching this notice address before the form is sent counts as a close: the page opens
        // again for the same listener, which has not been called yet.
        assertTrue(reach(page, "https://cp.game.example/user/profile/notice?os=android"));
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        page = TestSupport.startedPage(game);
        assertNull(listener.code);

        // The reopened page handles the real redirect, and the original listener then gets 0.
        assertTrue(reach(page, TestSupport.submitWebForm("32")));
        TestSupport.waitFor(() -> listener.code != null);
        assertEquals(Integer.valueOf(0), listener.code);
    }

    @Test
    public void webPageServerErrorsAfterTheFormStillAnswer() throws Exception {
        TestSupport.login("33", "0");
        // A broken SDK-level check URL still ends in 0, while a broken config check_link ends in
        // 1, so only a failing check_link becomes a failure.
        ApiUrls.sRealNameVerifiedCheckUrl += "/missing";
        Activity page = openWebPage(String.format(FUNTAP, "yes"));
        assertTrue(reach(page, TestSupport.submitWebForm("33")));
        TestSupport.waitFor(() -> listener.code != null);
        assertEquals(Integer.valueOf(0), listener.code);

        listener.code = null;
        page = openWebPage(String.format(FUNTAP, "yes").replace("/realname/check", "/missing"));
        assertTrue(reach(page, TestSupport.submitWebForm("33")));
        TestSupport.waitFor(() -> listener.code != null);
        assertEquals(Integer.valueOf(1), listener.code);
    }

    @Test
    public void webPageClosesOnlyWhenTheMainPageGivesAnHttpError() throws Exception {
        TestSupport.login("34", "0");
        Activity page = openWebPage(String.format(FUNTAP, "yes"));
        RealNameWebView webView = TestSupport.find(page.getWindow().getDecorView(), RealNameWebView.class);
        WebResourceResponse notFound = new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null);
        for (boolean mainFrame : new boolean[]{false, true}) {
            // The dynamic proxy answers every WebResourceRequest method with mainFrame, so
            // isForMainFrame reports the current loop value.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
            shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request, notFound);
            // A sub-resource 404 leaves the page open and the listener silent; a main-frame 404
            // closes the page with 1.
            assertEquals(mainFrame, page.isFinishing());
            assertEquals(mainFrame ? Integer.valueOf(1) : null, listener.code);
        }
    }

    @Test
    public void nativePageVerifiesFilledForm() throws Exception {
        Activity page = openNativePage("40");
        // The first LinearLayout inside RealNameView is the form card, and its children 1 and 2
        // are the two text fields.
        LinearLayout card = TestSupport.find(TestSupport.find(page.getWindow().getDecorView(), RealNameView.class), LinearLayout.class);
        ((EditText) card.getChildAt(1)).setText("Tran Thi B");
        ((EditText) card.getChildAt(2)).setText("079123456789");
        // With both fields filled, tapping submit verifies, marks the user as real-named and
        // closes the page.
        TestSupport.find(card, IconTextButton.class).performClick();
        TestSupport.waitFor(() -> listener.code != null);
        assertEquals(Integer.valueOf(0), listener.code);
        assertTrue(SdkManager.getInstance().getUserInfo().isRealName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void nativePageEmptyFieldTapOutsideAndBack() throws Exception {
        Activity page = openNativePage("41");
        RealNameView view = TestSupport.find(page.getWindow().getDecorView(), RealNameView.class);
        LinearLayout card = TestSupport.find(view, LinearLayout.class);
        ((EditText) card.getChildAt(1)).setText("Le Van C");
        // With one field left empty, submit shows a toast and neither calls the listener nor
        // closes the page.
        TestSupport.find(card, IconTextButton.class).performClick();
        assertEquals("Vui lòng nhập họ tên và số CCCD", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listener.calls);
        assertFalse(page.isFinishing());

        // A click on the RealNameView itself, outside the card, cancels with 2.
        view.performClick();
        assertEquals(Integer.valueOf(2), listener.code);
        assertTrue(page.isFinishing());

        listener.code = null;
        page = openNativePage("41");
        // Back cancels in the same way and leaves the user not real-named.
        page.onBackPressed();
        assertEquals(Integer.valueOf(2), listener.code);
        assertTrue(page.isFinishing());
        assertFalse(SdkManager.getInstance().getUserInfo().isRealName());
    }
}
