/*
 * Checks that each PageJumper open method, and UriJumper.jump, start the expected activity class
 * and carry their parameters as a JSON string under PageJumpParams.PAGE_JUMP_PARAMS. Started
 * intents are taken one at a time from the shadow application's queue through next. Every open
 * must therefore be checked in the order it was issued, because an unchecked intent would be read
 * by the following check. setUp registers the route tables through JumperConfig before each test.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ErrorPageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SportsTopicJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PageJumperTest {

    private Application app;

    @Before
    public void setUp() {
        // The application whose shadow queues every started activity intent.
        app = RuntimeEnvironment.getApplication();
        // As the program's start does: register the route tables, legacy (in-app) user/pay pages.
        JumperConfig.configure(0, false);
    }

    @Test
    public void eachModuleOpensItsScreenByRouteWithItsParams() {
        ErrorPageJumpParams error = new ErrorPageJumpParams();
        error.setUri("mgtvapp://vod/player?partId=1");
        PageJumper.openErrorPage(error);
        // The error page receives the uri string unchanged in its params.
        assertEquals("mgtvapp://vod/player?partId=1", params(next("com.cyvenor.tv.errorpage.ErrorPageActivity")).getString("uri"));

        PageJumper.openHotfixIntro(null);
        // When params are null, the page still opens, and its intent has no params extra.
        assertNull(next("com.cyvenor.tv.hotfix.activity.HotfixIntroActivity").getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));

        BriefVodJumpParams brief = new BriefVodJumpParams();
        // buildByUri takes its fields from the query, so clipId=34 reaches the player's params as
        // "34".
        brief.buildByUri(Uri.parse("mgtvapp://vod/player?partId=12&clipId=34"));
        PageJumper.openBriefVod(brief);
        assertEquals("34", params(next("com.cyvenor.tv.video.player.BriefVodPlayerActivity")).getString("clipId"));

        LiveJumpParams live = new LiveJumpParams();
        live.setChannelId("7");
        PageJumper.openLiveCarousel(live);
        assertEquals("7", params(next("com.cyvenor.tv.live.activity.LiveFullModeActivity")).getString("channelId"));

        UserLoginJumpParams login = new UserLoginJumpParams();
        login.setLoginSucTarget("10");
        PageJumper.openUserLogin(login);
        assertEquals("10", params(next("com.cyvenor.tv.personal.activity.UserLoginActivity")).getString("loginSucTarget"));

        // partId set through the builder arrives under the same key on the pay page.
        PageJumper.openPay(new PayJumperParams.PayJumperParamsBuilder().partId("5").productType("1").build());
        assertEquals("5", params(next("com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity")).getString("partId"));

        ChannelJumpParams channel = new ChannelJumpParams();
        channel.setVclassId("55");
        PageJumper.openChannelHome(channel);
        assertEquals("55", params(next("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity")).getString("vclassId"));

        SportsTopicJumpParams sports = new SportsTopicJumpParams();
        sports.setSportTopicId("88");
        PageJumper.openSportsTopic(sports);
        assertEquals("88", params(next("com.cyvenor.tv.channel.sports.ScheduleTopicActivity")).getString("sportTopicId"));

        PiankuJumpParams pianku = new PiankuJumpParams();
        pianku.setChannelId("2");
        PageJumper.openPianku(pianku);
        assertEquals("2", params(next("com.cyvenor.tv.pianku.PiankuActivity")).getString("channelId"));
        PageJumper.openPiankuRank(null);
        // Only the opened class is checked for pages opened without params.
        next("com.cyvenor.tv.pianku.RankActivity");

        PageJumper.openSearchInput(null);
        next("com.cyvenor.tv.search.SearchMainActivity");
        PageJumper.openPlayHistory(null);
        next("com.cyvenor.tv.history.PlayHistoryActivity");

        // An empty params object is accepted as well as null.
        PageJumper.openAdBanner(new PageJumpParams());
        next("com.cyvenor.tv.ad.activity.BannerAdActivity");
        PageJumper.openNetworkCheck(null);
        next("com.cyvenor.tv.network.check.activity.NetworkCheckingActivity");
        PageJumper.openFeedbackEntry(null);
        next("com.cyvenor.tv.ott.feedback.activity.OttFeedbackS1Activity");
    }

    @Test
    public void aUriIsRoutedByHostAndPathWithItsQueryAsParams() {
        // The holder is a Boolean, so it stays null until the callback runs, and a callback that
        // never runs fails the TRUE check.
        final Boolean[] result = new Boolean[1];
        // The host and path select the live full-mode route, and each query pair, channelId=9 and
        // activityId=3, is copied into the JSON params.
        UriJumper.jump(Uri.parse("mgtvapp://live/carousel/player/full?channelId=9&activityId=3"), false,
                flag -> result[0] = flag);
        JSONObject live = params(next("com.cyvenor.tv.live.activity.LiveFullModeActivity"));
        assertEquals("9", live.getString("channelId"));
        assertEquals("3", live.getString("activityId"));
        assertEquals(Boolean.TRUE, result[0]);

        // A route no table names opens nothing; a missing uri reports failure.
        UriJumper.jump(Uri.parse("mgtvapp://nosuch/page?x=1"), false);
        // A null result also shows that no earlier intent was left unchecked in the queue.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        UriJumper.jump(null, false, flag -> result[0] = flag);
        // result[0] was TRUE before this call, so false here proves that the callback ran and
        // reported failure.
        assertFalse(result[0]);
    }

    /**
     * Takes the next started intent, fails with the activity name when there is none, and compares
     * the component class exactly.
     */
    private Intent next(String activity) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened for " + activity, intent);
        assertEquals(activity, intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the params extra back as a JSON object.
     */
    private static JSONObject params(Intent intent) {
        return JSON.parseObject(intent.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));
    }
}
