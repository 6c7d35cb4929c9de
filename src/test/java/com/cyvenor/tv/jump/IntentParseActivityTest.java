/*
 * Drives IntentParseActivity with view intents carrying the app's links, and checks which screen
 * it starts next and what JSON params that screen receives. Each test opens a link through open(),
 * which runs the activity's lifecycle so the link gets parsed. Started.activity then waits for
 * started intents, consuming them until the expected screen appears, and params() reads that
 * screen's JSON. StubServerRule answers and records the requests that parsing makes, such as the
 * clip id lookup or the start config.
 */
package com.cyvenor.tv.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.jump.view.IntentParseActivity;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentParseActivityTest {

    /**
     * Appended to links so they carry a from parameter naming com.cyvenor.tv; the one test that
     * leaves it off expects the start config request, which the other tests don't check.
     */
    private static final String SELF = "&from=com.cyvenor.tv";

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void setUp() {
        // As the program's start does.
        JumperConfig.configure(0, false);
    }

    /**
     * setup() takes the activity through create, start and resume, so parsing begins before it
     * returns; screens that depend on a server answer start later, which is why the tests wait in
     * Started.activity.
     */
    private Activity open(String link) {
        return Robolectric.buildActivity(IntentParseActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static JSONObject params(Intent intent) {
        // Screens receive their params as one JSON string extra under PAGE_JUMP_PARAMS; parsing it
        // gives the fields as the link's query put them, e.g. partId=1001 read back with
        // getIntValue as 1001.
        return JSON.parseObject(intent.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));
    }

    @Test
    public void aVodLinkOpensThePlayerWithItsIds() throws Exception {
        Activity entry = open("mgtvapp://vod/player?partId=1001&clipId=501&fullScreen=1" + SELF);

        // fullScreen=1 in the link is read back as true, and fromOut is set although the link has
        // no such parameter.
        JSONObject vod = params(Started.activity("com.cyvenor.tv.vod.activity.VodDynamicActivity"));
        assertEquals(1001, vod.getIntValue("partId"));
        assertEquals(501, vod.getIntValue("clipId"));
        assertTrue(vod.getBooleanValue("fullScreen"));
        assertTrue(vod.getBooleanValue("fromOut"));
        // The entry activity finishes itself after handing off to the player.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aVideoIdOfAnOlderClientOpensThePlayerAtItsClip() throws Exception {
        // This link carries a video id in data rather than a clip id; the activity asks the server
        // for the clip id (video_id=2001) and the player gets the server's answer, 1001.
        open("mgtvapp://vod/player?data=2001&version_flag=version_4_x" + SELF);

        JSONObject vod = params(Started.activity("com.cyvenor.tv.vod.activity.VodDynamicActivity"));
        assertEquals(1001, vod.getIntValue("clipId"));
        assertEquals("2001", rule.find("/epg5/getVRSClipIdByVideoId").param("video_id"));
    }

    @Test
    public void aLiveLinkOpensTheCarouselOnceTheChannelsAreLoaded() throws Exception {
        // Loads the server config before opening the link; the live screen is expected only after
        // that.
        Started.loadConfig();
        open("mgtvapp://live/carousel/player/full?channelId=7&activityId=3" + SELF);

        JSONObject live = params(Started.activity("com.cyvenor.tv.live.activity.LiveFullModeActivity"));
        // Unlike the vod ids, the live ids are read back as strings: channelId=7 gives "7".
        assertEquals("7", live.getString("channelId"));
        assertEquals("3", live.getString("activityId"));
    }

    @Test
    public void aLinkFromAnotherAppRunsTheStartTasksBeforeTheScreen() throws Exception {
        // Without the from parameter the link counts as coming from another app, so the start
        // config is requested before the screen opens.
        open("mgtvapp://pianku/ott/pianku?channelId=2&actionSourceId=99");

        assertNotNull(Started.activity("com.cyvenor.tv.pianku.PiankuActivity"));
        assertNotNull(rule.find("/inott/start/getConfig"));
    }

    @Test
    public void aLinkToAnotherScreenCarriesTheParamsThatScreenReads() throws Exception {
        // Started.activity consumes started intents up to its match, so each later lookup in this
        // test only sees screens started after the previous one.
        open("mgtvapp://search/ott/searchVoice?searchKey=星河" + SELF);
        assertEquals("星河", params(Started.activity("com.cyvenor.tv.search.voicesearch.SearchVoiceActivity")).getString("searchKey"));

        open("mgtvapp://shortvideo/ott/shortVideoContent?vid=8001&clipId=501&topicTitle=T" + SELF);
        JSONObject shortVideo = params(Started.activity("com.cyvenor.tv.shortvideo.activity.ShortVideoContentActivity"));
        assertEquals("8001", shortVideo.getString("vid"));
        assertEquals("501", shortVideo.getString("clipId"));

        open("mgtvapp://app/full?url=http%3A%2F%2Fh5.example%2Fa" + SELF);
        assertEquals("http://h5.example/a", params(Started.activity("com.cyvenor.tv.h5.BaseWebActivity")).getString("url"));
    }

    @Test
    public void aLinkWithoutHostOrWithUnreadableIdsFallsBackToTheHomeScreen() throws Exception {
        // no authority at all ("mgtvapp:///player" would have an empty, not a missing, host)
        Activity noHost = open("mgtvapp:/player?partId=1" + SELF);
        // A link with no host falls back to the home screen, and the entry activity still
        // finishes.
        assertNotNull(Started.activity("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity"));
        assertTrue(noHost.isFinishing());

        // partId=abc does not fit the id field, so no id is left to play.
        open("mgtvapp://vod/player?partId=abc" + SELF);
        assertNotNull(Started.activity("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity"));
    }
}
