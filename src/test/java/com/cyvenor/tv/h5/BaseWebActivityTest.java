/*
 * Opens the web page activity through the app/full route with the bridge's service bound
 * in-process, and checks the url it loads. The tests then call the page's JavaScript bridge object
 * directly. A getVodPlayUrl call must end in a callback loaded into the WebView, both when auth
 * succeeds and when it fails. A sendIntent jump must come out limited to browsable handlers, with
 * a from parameter added.
 */
package com.cyvenor.tv.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.h5.bean.JsExposeObjectWrapper;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page: its url loads, and its JS bridge gets a play url through the bound main-process service. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {
    /**
     * Serves the page url and answers the play-url requests.
     */
    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    @Test
    public void thePageLoadsAndItsBridgeGetsAPlayUrl() throws Exception {
        final WebView web = openPage();
        // ShadowWebView records the last url passed to loadUrl, so the page url can be compared
        // without any page rendering.
        assertEquals(rule.server.baseUrl() + "activity/index.html", shadowOf(web).getLastLoadedUrl());

        StubServerRule.await(() -> true);
        askPlayUrl(web);
        // The bridge answers by loading a script url that names the callback, so its appearance in
        // the last loaded url marks the answer; String.valueOf covers the null before anything
        // loads.
        StubServerRule.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("onPlayUrl"));
        String callback = shadowOf(web).getLastLoadedUrl();
        // The reply names the served media file. Passing callback as the message prints it if the
        // check fails.
        org.junit.Assert.assertTrue(callback, callback.contains("sample.wav"));
    }

    @Test
    public void aFailedAuthStillAnswersTheBridge() throws Exception {
        // Every auth request gets a not-found reply.
        rule.server.route("epg5/getVodPlayUrl_v2", request -> stubserver.Reply.notFound());
        final WebView web = openPage();
        askPlayUrl(web);
        // The page gets an error code instead of waiting for ever.
        StubServerRule.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("onPlayUrl"));
    }

    @Test
    public void aJumpThePageSendsOpensOnlyWhatWebLinksMayOpen() {
        final WebView web = openPage();
        JsExposeObjectWrapper bridge = (JsExposeObjectWrapper) shadowOf(web).getJavascriptInterface("starcorExt");
        // The first argument is empty; the JSON names a VIEW action and an app link for clip 301.
        bridge.sendIntent("", "{\"action\":\"android.intent.action.VIEW\",\"jumpUri\":\"mgtvapp://vod/player?clipId=301\"}");
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent keeps the link and appends from= with this app's package name.
        assertEquals("mgtvapp://vod/player?clipId=301&from=" + RuntimeEnvironment.getApplication().getPackageName(),
                String.valueOf(jump.getData()));
        // CATEGORY_BROWSABLE limits the handlers to activities that accept links from web pages.
        assertTrue(jump.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The app's own link page still takes it.
        assertEquals("com.cyvenor.tv.jump.view.IntentParseActivity", RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(jump, 0).activityInfo.name);
    }

    /** Opens the stand-in's activity page through the router, with the bridge's service bound. */
    private WebView openPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds no real service across processes, so the service is created here and
        // its binder registered for this intent, which makes bindService hand it straight back.
        Intent serviceIntent = new Intent(app, RemoteH5Service.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(serviceIntent,
                new ComponentName(app, RemoteH5Service.class),
                Robolectric.buildService(RemoteH5Service.class, serviceIntent).create().get().onBind(serviceIntent));

        H5PageJumpParams params = new H5PageJumpParams();
        params.setUrl(rule.server.baseUrl() + "activity/index.html");
        ClassRouter.getInstance().open("app/full", params, app);
        // The router only records the start, so the intent is taken from the shadow application
        // and the activity is built and set up from it.
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return (WebView) page.findViewById(R.id.webview);
    }

    /** The page's script asks the bridge for clip 301's play url, answered to onPlayUrl. */
    private static void askPlayUrl(WebView web) {
        // The arguments form a JSON array of typed values; the last one, of type callback, names
        // the function the answer is loaded into.
        JsExposeObjectWrapper bridge = (JsExposeObjectWrapper) shadowOf(web).getJavascriptInterface("starcorExt");
        bridge._execAndroidFunc("getVodPlayUrl", "[{\"type\":\"number\",\"value\":\"3001\"},{\"type\":\"number\",\"value\":\"301\"},"
                + "{\"type\":\"number\",\"value\":\"1\"},{\"type\":\"callback\",\"value\":\"onPlayUrl\"}]");
    }
}
