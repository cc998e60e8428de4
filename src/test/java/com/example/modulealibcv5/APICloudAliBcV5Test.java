/*
 * Exercises APICloudAliBcV5 under Robolectric through the same Host. The start helper calls
 * init_baichuan, then setUA, then start_baichuan to build a web view in a box that becomes window
 * child 1. The tests call that view's WebViewClient and WebChromeClient directly to check the
 * state, title, progress and intercept answers. Other tests cover window calls before and after a
 * view exists, screen size, sign-in and sign-out, the affiliate start and the default trade page,
 * where the string that call returns shows the started intent or URL.
 */
package com.example.modulealibcv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;

import engine.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class APICloudAliBcV5Test {

    /**
     * The rect values land unchanged in the layout params. interLists holds the one entry to
     * intercept, and interUrl turns interception on.
     */
    private static final String START = "{url: 'https://h5.m.taobao.com/', rect: {x: 0, y: 64, w: 375, h: 600},"
            + " clientType: 'taobao', interLists: ['tbopen://'], interUrl: true, orderNumber: true}";

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(line -> { });
    }

    private String call(String method, String params) throws Exception {
        return host.call("APICloudAliBcV5", method, new JSONObject(params));
    }

    private WebView start() throws Exception {
        call("init_baichuan", "{}");
        call("setUA", "{ua: 'Agent/1'}");
        call("start_baichuan", START);
        // The box is the window's second child, and the web view sits inside it under R.id.web.
        return (WebView) host.window.getChildAt(1).findViewById(R.id.web);
    }

    @Test
    public void initBaichuanAnswersSuccess() throws Exception {
        assertEquals("APICloudAliBcV5.init_baichuan -> {\"status\":\"success\"}", call("init_baichuan", "{}"));
    }

    @Test
    public void startBaichuanShowsThePageAndReportsItsEvents() throws Exception {
        WebView web = start();
        View box = host.window.getChildAt(1);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) box.getLayoutParams();
        assertEquals("375x600 at 0,64", lp.width + "x" + lp.height + " at " + lp.leftMargin + "," + lp.topMargin);
        assertEquals("Agent/1", web.getSettings().getUserAgentString());
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://h5.m.taobao.com/", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // Page start answers state 0 and page finish answers state 1, both through
        // start_baichuan's callback.
        client.onPageStarted(web, "https://h5.m.taobao.com/", null);
        assertEquals("APICloudAliBcV5.start_baichuan -> {\"state\":0}", host.answers.get(host.answers.size() - 1));
        client.onPageFinished(web, "https://h5.m.taobao.com/");
        assertEquals("APICloudAliBcV5.start_baichuan -> {\"state\":1}", host.answers.get(host.answers.size() - 1));
        shadow.getWebChromeClient().onReceivedTitle(web, "Cart");
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        // Title and progress are kept from the chrome client's reports and read back by the
        // getters.
        assertEquals("APICloudAliBcV5.getTitle -> {\"title\":\"Cart\"}", call("getTitle", "{}"));
        assertEquals("APICloudAliBcV5.getProgress -> {\"progress\":60}", call("getProgress", "{}"));
    }

    @Test
    public void interceptedNavigationIsBlockedAndAnswered() throws Exception {
        WebViewClient client = shadowOf(start()).getWebViewClient();
        // A URL containing an intercept entry is blocked and answered with the URL itself, its
        // slashes escaped by JSONObject.
        assertTrue(client.shouldOverrideUrlLoading(null, "tbopen://item?id=1"));
        assertEquals("APICloudAliBcV5.start_baichuan -> {\"interUrl\":\"tbopen:\\/\\/item?id=1\"}",
                host.answers.get(host.answers.size() - 1));
        assertFalse(client.shouldOverrideUrlLoading(null, "https://h5.m.taobao.com/cart"));
        // Restarting with interUrl false builds a new view whose client lets the listed entry
        // through.
        call("start_baichuan", START.replace("interUrl: true", "interUrl: false"));
        assertFalse(shadowOf((WebView) host.window.getChildAt(1).findViewById(R.id.web)).getWebViewClient()
                .shouldOverrideUrlLoading(null, "tbopen://item?id=1"));
    }

    @Test
    public void userAgentBeforeAWindowAndWithoutSetUA() throws Exception {
        // Before any window exists, getUA answers an empty object.
        assertEquals("APICloudAliBcV5.getUA -> {}", call("getUA", "{}"));
        call("init_baichuan", "{}");
        call("start_baichuan", START);
        // Without setUA, the agent in the answer is not the text "null".
        assertFalse(call("getUA", "{}").contains("\"null\""));
    }

    @Test
    public void rectWithoutHeightOrNonZeroStartTypeBuildsNothing() throws Exception {
        call("init_baichuan", "{}");
        call("start_baichuan", START.replace(", h: 600", ""));
        call("start_baichuan", START.replace("orderNumber", "startType: 1, orderNumber"));
        // Both the rect without h and the non-zero startType left the window with only its first
        // child.
        assertEquals(1, host.window.getChildCount());
    }

    @Test
    public void windowCallsDriveTheWebView() throws Exception {
        // Before a view exists, both history calls answer false.
        assertEquals("APICloudAliBcV5.historyBack -> {\"canBack\":false}", call("historyBack", "{}"));
        assertEquals("APICloudAliBcV5.historyForward -> {\"canGoForward\":false}", call("historyForward", "{}"));
        WebView web = start();
        call("loadUrl", "{url: 'https://h5.m.taobao.com/cart.html'}");
        assertEquals("APICloudAliBcV5.getCurUrl -> {\"url\":\"https:\\/\\/h5.m.taobao.com\\/cart.html\"}",
                call("getCurUrl", "{}"));
        call("loadScript", "{loadType: 1, script: 'a()'}");
        call("loadScript", "{loadType: 0, script: 'b()'}");
        // After both scripts, the last loaded URL is the loadType 0 script with a javascript:
        // prefix.
        assertEquals("javascript:b()", shadowOf(web).getLastLoadedUrl());
        CookieManager.getInstance().setCookie("https://h5.m.taobao.com/cart.html", "sid=7");
        // The cookie is read for the page's current URL.
        assertEquals("APICloudAliBcV5.getCookie -> {\"cookie\":\"sid=7\"}", call("getCookie", "{}"));
        assertEquals("APICloudAliBcV5.historyForward -> {\"canGoForward\":false}", call("historyForward", "{}"));
        shadowOf(web).pushEntryToHistory("https://h5.m.taobao.com/");
        shadowOf(web).pushEntryToHistory("https://h5.m.taobao.com/cart.html");
        // With two history entries, back succeeds once and then forward becomes possible.
        assertEquals("APICloudAliBcV5.historyBack -> {\"canBack\":true}", call("historyBack", "{}"));
        assertEquals("APICloudAliBcV5.historyBack -> {\"canBack\":false}", call("historyBack", "{}"));
        assertEquals("APICloudAliBcV5.historyForward -> {\"canGoForward\":true}", call("historyForward", "{}"));
        call("closeView", "{}");
        // closeView removes the box, leaving one child.
        assertEquals(1, host.window.getChildCount());
    }

    @Test
    public void screenSizeInPixels() throws Exception {
        android.util.DisplayMetrics dm = host.activity.getResources().getDisplayMetrics();
        // Sizes are answered in raw pixels from the display metrics.
        assertEquals("APICloudAliBcV5.getWidth -> {\"width\":" + dm.widthPixels + "}", call("getWidth", "{}"));
        assertEquals("APICloudAliBcV5.getHeight -> {\"height\":" + dm.heightPixels + "}", call("getHeight", "{}"));
    }

    @Test
    public void signInBranches() throws Exception {
        // Before init, sign-in fails with code 1001 in the code/message form.
        assertEquals("APICloudAliBcV5.login_tb -> {\"status\":false,\"msg\":\"1001\\/sdk is not initialized\"}",
                call("login_tb", "{}"));
        call("init_baichuan", "{}");
        // Signing out with no one signed in gives no answer, so call returns null.
        assertNull(call("loginout_tb", "{}"));
        assertTrue(call("login_tb", "{}").startsWith("APICloudAliBcV5.login_tb -> {\"status\":true,\"msg\":\"Session{openId="));
        assertEquals("APICloudAliBcV5.login_status -> {\"login\":true}", call("login_status", "{}"));
        // An account without an avatar signs out too.
        AlibcLogin.getInstance().getSession().avatarUrl = null;
        // Sign-out answers status true with code 0 before the slash.
        assertTrue(call("loginout_tb", "{}").startsWith("APICloudAliBcV5.loginout_tb -> {\"status\":true,\"msg\":\"0\\/"));
        assertEquals("APICloudAliBcV5.login_status -> {\"login\":false}", call("login_status", "{}"));
    }

    @Test
    public void startShouTaoOpensTheClientAppWhenInstalled() throws Exception {
        call("init_baichuan", "{}");
        String params = "{url: 'https://s.click.taobao.com/i', adzoneid: '9', pid: 'mm_1', clientType: 'taobao', openType: 'native'}";
        String started = call("start_shouTao", params);
        // Without the client installed, the started intent carries the URL and the affiliate
        // extras but no package.
        assertTrue(started, started.startsWith("started https://s.click.taobao.com/i#Intent;S.")
                && started.contains(";S.adzoneid=9;") && started.contains("S.pid=mm_1;"));
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(host.activity.getPackageManager()).installPackage(taobao);
        // Once the package is installed, the native openType targets it.
        assertTrue(call("start_shouTao", params).contains(";package=com.taobao.taobao;"));
        // An empty URL fails with code 1002.
        assertEquals("APICloudAliBcV5.start_shouTao -> {\"status\":false,\"msg\":\"1002\\/url is empty\"}",
                call("start_shouTao", "{}"));
    }

    @Test
    public void openDefaultBcWebReportsPaidOrders() throws Exception {
        call("init_baichuan", "{}");
        // The call returns the started URL; the trade result arrives later through the callback.
        assertEquals("started https://h5.m.taobao.com/o",
                call("openDefaultBcWeb", "{url: 'https://h5.m.taobao.com/o', orderNumber: true}"));
        // Ending the trade with order 42 reports the pay type and the order id list, because
        // orderNumber was true.
        AlibcTrade.endTrade("42");
        assertEquals("APICloudAliBcV5.openDefaultBcWeb -> {\"status\":true,\"msg\":\"TYPEPAY\",\"orderIds\":[\"42\"]}",
                host.answers.get(host.answers.size() - 1));
    }

    @Test
    public void pageCloseDropsTheListener() throws Exception {
        start();
        host.close();
        // Closing the page clears the static listener.
        assertNull(APICloudAliBcV5.bcAlertListener);
    }
}
