package com.cyvenor.tv.vod.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.tv.StartProgram;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.launcher.Started;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.ad.Views;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.playerframework.ServedMediaRule;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorView;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.DynamicAdapter;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.SectionAdapter;
import com.cyvenor.tv.vod.dynamic.recycle.section.BaseSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.OneBigHorSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.TitleInSection;
import com.cyvenor.tv.vod.dynamic.recycle.section.TitledVideoSection;
import com.cyvenor.tv.vod.dynamic.recycle.view.AllClassifyView;
import com.cyvenor.tv.vod.dynamic.recycle.view.EpgVerItemRecyclerView;
import com.cyvenor.tv.vod.player.dynamic.PlayerRectProvider;
import com.cyvenor.tv.vod.player.overlay.VodEpgLoadingView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Request;

/**
 * The VOD detail page with its player window, opened through the route PageJumper.playVodPage
 * uses: video info and play URL come from the stand-in server and the served file plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VodDynamicActivityTest {
    /** The screen the page is laid out for (with text measured as drawn: GraphicsMode NATIVE). */
    private static final String TV = "w1920dp-h1080dp-land-television-mdpi";
    @Rule
    public StubServerRule stub = new StubServerRule();
    @Rule
    public ServedMediaRule media = new ServedMediaRule();

    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<TextureView> fed = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
        // A TV is out of touch mode: keys go to the focused view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
            players.add(mp);
        });
    }

    /**
     * Gives the video view of the window's player (its first child; ads have their own) the
     * surface a device would, once per new view, and waits until the served file plays, giving
     * the requests on their own threads up to 30 s.
     */
    private void awaitPlaying(View window) throws InterruptedException {
        View video = ((ViewGroup) window).getChildAt(0);
        for (long end = System.currentTimeMillis() + 30000; !playing() && System.currentTimeMillis() < end; ) {
            TextureView texture = ServedMediaRule.findTexture(video);
            if (texture != null && !fed.contains(texture)) {
                fed.add(texture);
                ServedMediaRule.giveSurface(video);
            }
            Thread.sleep(10);
            idle(100);
        }
    }

    private boolean playing() {
        return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
    }

    private void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void press(VodDynamicActivity page, int keyCode) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    private static VodJumpParams episode(int partId) {
        VodJumpParams params = new VodJumpParams();
        params.setPartId(partId);
        params.setSkipFrontAd(true);
        return params;
    }

    /** Opens the route and waits until the served file plays in the window. */
    private ActivityController<VodDynamicActivity> open(VodJumpParams params) throws Exception {
        PageJumper.playVodPage(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDynamicActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VodDynamicActivity> page = Robolectric.buildActivity(VodDynamicActivity.class, intent).setup();
        final View window = page.get().findViewById(R.id.vod_player_parent);
        StubServerRule.await(() -> ServedMediaRule.findTexture(window) != null);
        awaitPlaying(window);
        return page;
    }

    @Test
    public void routePlaysServedFileInSmallWindow() throws Exception {
        open(episode(3001));
        assertTrue(playing());
        assertEquals("3001", stub.find("/video/info").param("partId", ""));
        assertEquals("3001", stub.find("/epg5/getVodPlayUrl_v2").param("part_id", ""));
        String url = ReflectionHelpers.getField(shadowOf(players.get(0)).getDataSource(), "dataSource");
        assertTrue(url, url.startsWith(stub.server.baseUrl() + "media/sample.wav"));
    }

    @Test
    public void okOnWindowGoesFullScreenAndBackReturns() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        View window = page.findViewById(R.id.vod_player_parent);
        int smallWidth = window.getLayoutParams().width;

        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerRectProvider.getInstance().getFullRect().width(), window.getLayoutParams().width);
        assertTrue(playing());

        // OK pauses and plays on; each RIGHT seeks a step (1/160 of the 2 minutes, 750 ms) on
        // from the bar, which follows the player about once a second.
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(playing());
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(playing());
        int before = players.get(players.size() - 1).getCurrentPosition();
        for (int i = 0; i < 8; i++) {
            press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertTrue(players.get(players.size() - 1).getCurrentPosition() >= before + 4000);

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertEquals(smallWidth, window.getLayoutParams().width);
        assertTrue(playing());
    }

    @Test
    public void backFromFullScreenFocusesTheWindowAndOkGoesFullAgain() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        View window = page.findViewById(R.id.vod_player_parent);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        // BACK first closes a continue-play tip; it leaves on its own after 5 s.
        idle(5000);
        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(window.isFocused());

        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(PlayerRectProvider.getInstance().getFullRect().width(), window.getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = TV)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuInFullScreenChangesTheQualityAskedFor() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("2", stub.find("/epg5/getVodPlayUrl_v2").param("quality", ""));

        // The panel takes the focus on the quality playing; LEFT moves it (as the TV does) to the
        // one before, OK picks it.
        press(page, KeyEvent.KEYCODE_MENU);
        idle(1000);
        View choice = page.getWindow().getDecorView().findFocus();
        int[] onScreen = new int[2];
        choice.getLocationOnScreen(onScreen);
        assertTrue(onScreen[1] + choice.getHeight() <= page.getWindow().getDecorView().getHeight());
        choice.focusSearch(View.FOCUS_LEFT).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        StubServerRule.await(() -> "1".equals(stub.find("/epg5/getVodPlayUrl_v2").param("quality", "")));
    }

    @Test
    @Config(qualifiers = TV, shadows = StartProgram.TvMediaPlayer.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void builtInPlayersMenuListsEachSpeedAndTheOneChosenIsPlayed() throws Exception {
        // Settings: the app's own player, played by the TV's decoder.
        SettingConfigManager.getInstance().putPlayerType2Setting(2);
        VodDynamicActivity page = open(episode(3001)).get();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        press(page, KeyEvent.KEYCODE_MENU);
        idle(1000);

        // The row above the qualities lists the speeds; OK on the last one plays at it.
        page.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_UP).requestFocus();
        idle(100);
        ViewGroup row = (ViewGroup) page.getWindow().getDecorView().findFocus().getParent().getParent();
        List<String> speeds = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = row.getChildAt(i).findViewById(R.id.vodplayer_dynamic_setting_radio_item_title_tv);
            speeds.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("1.00X", "1.25X", "1.50X", "2.00X"), speeds);
        row.getChildAt(3).findViewById(R.id.vodplayer_dynamic_setting_radio_item_container_rl).requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        MediaPlayer player = players.get(players.size() - 1);
        int before = player.getCurrentPosition();
        idle(5000);
        assertEquals(before + 10000, player.getCurrentPosition(), 100);
    }

    @Test
    @Config(qualifiers = TV)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailButtonOfACutSummaryIsOneRightFromTheWindowAndOpensTheDetailPage() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        View detail = page.findViewById(R.id.dynamic_detail_img);
        assertEquals(View.VISIBLE, detail.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(detail, page.findViewById(R.id.vod_player_parent).focusSearch(View.FOCUS_RIGHT));
        detail.requestFocus();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodPlayerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("page_jump_params").contains("3001"));
    }

    @Test
    public void fullScreenLinkOpensInFullScreen() throws Exception {
        VodJumpParams params = episode(3001);
        // What a mgtvapp://vod/player link with fullScreen sets.
        params.setFromOut(true);
        params.setFullScreen(true);
        View window = open(params).get().findViewById(R.id.vod_player_parent);
        assertEquals(PlayerRectProvider.getInstance().getFullRect().width(), window.getLayoutParams().width);
        assertTrue(playing());
    }

    @Test
    public void pausedPageResumesPlayback() throws Exception {
        ActivityController<VodDynamicActivity> page = open(episode(3001));
        idle(5000);
        page.pause();
        assertFalse(playing());

        page.resume();
        awaitPlaying(page.get().findViewById(R.id.vod_player_parent));
        assertTrue(playing());
    }

    @Test
    public void vipTitlePlaysItsPreviewThenShowsThePayPrompt() throws Exception {
        open(episode(3101));
        assertEquals("3101", stub.find("/epg5/getVodPlayUrl_v2").param("part_id", ""));

        // The served preview is 30 s long.
        idle(20000);
        assertTrue(playing());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        idle(11000);
        assertFalse(playing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());

        // Its button opens the pay page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        prompt.findViewById(R.id.vodplayer_auth_tip_dialog_btn1).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OttPayOpenVipActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("page_jump_params").contains("\"partId\":\"3101\""));
    }

    @Test
    public void vipButtonUnderTheWindowOpensThePayPage() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        View vip = page.findViewById(R.id.vod_dynamic_vip_layout);
        assertEquals(View.VISIBLE, vip.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        vip.performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OttPayOpenVipActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("page_jump_params").contains("\"partId\":\"3001\""));
    }

    @Test
    public void frontAdsPlayBeforeTheTitleAndTheirTrackingArrives() throws Exception {
        VodJumpParams params = episode(3001);
        params.setSkipFrontAd(false);
        PageJumper.playVodPage(params);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VodDynamicActivity page = Robolectric.buildActivity(VodDynamicActivity.class, intent).setup().get();
        View window = page.findViewById(R.id.vod_player_parent);
        // The ads play in their own view, which gets its surface as the video's does.
        StubServerRule.await(() -> {
            giveSurfaces(window);
            return tracked("101", "impression") && !media.dataSources.isEmpty();
        });
        String first = ReflectionHelpers.getField(media.dataSources.get(0), "dataSource");
        assertTrue(first, first.endsWith("/ad/media/front1.m3u8"));

        // Each served file lasts 2 minutes here: the two ads play out, then the title.
        idle(121000);
        giveSurfaces(window);
        idle(121000);
        awaitPlaying(window);
        // The tracking reports go out on their own threads.
        StubServerRule.await(() -> {
            for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                if (!tracked("101", event) || !tracked("102", event)) {
                    return false;
                }
            }
            return true;
        });
        String title = ReflectionHelpers.getField(shadowOf(players.get(players.size() - 1)).getDataSource(), "dataSource");
        assertTrue(title, title.startsWith(stub.server.baseUrl() + "media/sample.wav"));

        // OK in full screen pauses the title and shows the pause ad.
        window.performClick();
        idle(100);
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        StubServerRule.await(() -> tracked("301", "impression"));
        assertFalse(playing());
        assertTrue(page.findViewById(com.cyvenor.tv.sdk.ad.R.id.ad_pause_img).isShown());

        // OK again plays on and takes the pause ad away.
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(100);
        assertTrue(playing());
        assertNull(page.findViewById(com.cyvenor.tv.sdk.ad.R.id.ad_pause_img));
    }

    @Test
    public void midAdCountsDownPlaysWithItsTrackingAndTheTitleGoesOn() throws Exception {
        VodDynamicActivity page = open(episode(3001)).get();
        View window = page.findViewById(R.id.vod_player_parent);
        // The ad server places the mid ad at 45 s: asked for at 30 s, its tip counts down from 40 s.
        // The ask waits until 5 s of the wall clock have passed since the page's ad request, which
        // the looper's clock here runs far ahead of.
        Thread.sleep(6000);
        idle(31000);
        // Its answer comes back on the looper while the title plays on toward the tip.
        View tip = null;
        for (int i = 0; i < 300 && (tip == null || !tip.isShown()); i++) {
            Thread.sleep(10);
            idle(50);
            tip = page.findViewById(com.cyvenor.tv.sdk.ad.R.id.ad_remaind_time);
        }
        assertTrue(tip != null && tip.isShown());
        idle(5000);
        StubServerRule.await(() -> {
            giveSurfaces(window);
            return tracked("201", "impression") && tracked("201", "start") && playing();
        });
        String ad = ReflectionHelpers.getField(shadowOf(players.get(players.size() - 1)).getDataSource(), "dataSource");
        assertTrue(ad, ad.endsWith("/ad/media/mid1.m3u8"));

        // The served ad lasts 2 minutes here; then the title goes on from where it stopped.
        idle(121000);
        awaitPlaying(window);
        StubServerRule.await(() -> tracked("201", "complete"));
        assertTrue(players.get(players.size() - 1).getCurrentPosition() >= 45000);
    }

    /** Hands every render view under root that has none yet the surface a device would. */
    private void giveSurfaces(View root) {
        if (root instanceof TextureView && !fed.contains(root)) {
            fed.add((TextureView) root);
            ((TextureView) root).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private boolean tracked(String ad, String event) {
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("/ad/track") && ad.equals(r.param("ad")) && event.equals(r.param("ev"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void endOfEpisodePlaysNextOneInPlace() throws Exception {
        // As a mgtvapp://vod/player?clipId=301 link opens the title: its first episode plays.
        VodJumpParams params = new VodJumpParams();
        params.setClipId(301);
        params.setFromOut(true);
        params.setSkipFrontAd(true);
        VodDynamicActivity page = open(params).get();
        StubServerRule.await(() -> stub.find("/episode/list") != null);

        // The served file is 2 minutes long; each episode's end opens the one after it.
        for (String next : new String[] {"3002", "3003"}) {
            idle(121000);
            StubServerRule.await(() -> next.equals(stub.find("/epg5/getVodPlayUrl_v2").param("part_id", "")));
            // The next episode gets its front ads (which fail here without a surface), then plays.
            awaitPlaying(page.findViewById(R.id.vod_player_parent));
            assertTrue(playing());
            assertEquals(next, stub.find("/video/info").param("partId", ""));
        }
    }

    @Test
    @Config(qualifiers = TV)
    public void linkedPageShowsTheConfiguredChannelModuleBelowTheRows() throws Exception {
        // The server config names modules of channel 53 for a page opened from outside; the last
        // is its "Classics" row.
        Started.loadConfig();
        RecyclerView list = openWithRows(301).findViewById(R.id.channel_recycle_list);
        List<String> titles = new ArrayList<>();
        StubServerRule.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle(100);
            titles.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof TitleOutHorView) {
                    SingleLineTextElement title = ReflectionHelpers.getField(list.getChildAt(i), "mainTitleView");
                    titles.add(title.getText());
                }
            }
            return titles.containsAll(Arrays.asList("Iron Bridge", "Silent Lake", "Red Kite", "Last Train"));
        });
    }

    @Test
    public void allChannelGridShowsItsTwelveVideosAgainWhenBoundOnceMore() {
        // An "allchannel" module of 12 videos: its grid is bound, laid out, and bound again when
        // its row comes back on screen.
        List<ChannelVideoModel> videos = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            videos.add(new ChannelVideoModel());
        }
        AllClassifyView grid = new AllClassifyView(RuntimeEnvironment.getApplication());
        grid.bindData(videos);
        grid.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        grid.bindData(videos);
        assertEquals(12, grid.getChildCount());
        assertEquals(3, grid.getRowCount());
    }

    @Test
    public void bigHorizontalAndTitleInModulesBuildAndBindTheirCards() {
        // A "newHorizontal1", a "newHorizontal11" and a "newHorizontal12" module of two videos
        // each, as the channel modules below the rows bring them: each card is built for its type
        // (the last module's first card is its big one) and opens its video.
        ChannelVideoModel video = new ChannelVideoModel();
        video.setName("Iron Bridge");
        List<ChannelVideoModel> videos = Arrays.asList(video, video);
        for (BaseSection<ChannelVideoModel> section : Arrays.<BaseSection<ChannelVideoModel>>asList(
                new OneBigHorSection(RuntimeEnvironment.getApplication(), videos, null),
                new TitleInSection(RuntimeEnvironment.getApplication(), videos, null),
                new TitledVideoSection(RuntimeEnvironment.getApplication(), videos, null))) {
            for (int position = 0; position < 2; position++) {
                RecyclerView.ViewHolder holder = new SectionAdapter().onCreateViewHolder(
                        new FrameLayout(RuntimeEnvironment.getApplication()), section.getViewType(position));
                section.bindItem(holder, position);
                assertTrue(holder.itemView.hasOnClickListeners());
            }
        }
    }

    @Test
    public void episodeLoadingDotsShownAndDrawnAddOneDotATick() {
        // The full-screen player's episode loading dots are shown again and drawn: one dot each
        // 300 ms.
        VodEpgLoadingView dots = new VodEpgLoadingView(RuntimeEnvironment.getApplication());
        dots.setVisibility(View.GONE);
        dots.setVisibility(View.VISIBLE);
        dots.draw(new Canvas());
        idle(300);
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "dotIndex"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardTitlesAreDrawnAntiAliased() {
        // The rows' card titles draw with the paint the text paint factory makes.
        TextPaint paint = ReflectionHelpers.getField(new SingleLineTextElement(), "textPaint");
        assertTrue(paint.isAntiAlias());
        assertTrue(paint.isDither());
    }

    /** As a mgtvapp://vod/player?clipId=… link opens the title, once its rows below 选集 are in. */
    private VodDynamicActivity openWithRows(int clipId) throws Exception {
        VodJumpParams params = new VodJumpParams();
        params.setClipId(clipId);
        params.setFromOut(true);
        params.setSkipFrontAd(true);
        VodDynamicActivity page = open(params).get();
        StubServerRule.await(() -> stub.find("/video/guessLike") != null);
        idle(1000);
        return page;
    }

    @Test
    @Config(qualifiers = TV)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void relatedRowBelowTheEpisodesListsOtherTitlesAndOkOpensOne() throws Exception {
        VodDynamicActivity page = openWithRows(301);
        EpgVerItemRecyclerView related = Views.find(page.findViewById(R.id.channel_recycle_list), EpgVerItemRecyclerView.class);
        List<String> titles = new ArrayList<>();
        for (Object item : ((DynamicAdapter) related.getAdapter()).getItems()) {
            titles.add(((IVodEpgBaseItem) item).getName());
        }
        assertEquals(Arrays.asList("长安夜雨", "港湾灯火", "青衫记"), titles.subList(0, 3));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Views.find(related, TitleOutVerView.class).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDynamicActivity.class.getName(), next.getComponent().getClassName());
        String jump = next.getStringExtra("page_jump_params");
        assertTrue(jump, jump.contains("\"clipId\":303,"));
    }

    @Test
    @Config(qualifiers = TV)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWindowStaysSmallOverTheEpisodesAndIsLittleBelowThem() throws Exception {
        VodDynamicActivity page = openWithRows(301);
        View window = page.findViewById(R.id.vod_player_parent);
        View episode = page.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item);
        episode.requestFocus();
        idle(1000);
        assertEquals(PlayerRectProvider.getInstance().getPlayerRect().width(), window.getLayoutParams().width);

        Views.find(page.findViewById(R.id.channel_recycle_list), TitleOutVerView.class).requestFocus();
        idle(1000);
        assertEquals(PlayerRectProvider.getInstance().getLittleRect().width(), window.getLayoutParams().width);
        assertTrue(playing());

        // UP from the card goes back to the episodes (as the TV's input layer moves focus).
        page.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_UP).requestFocus();
        idle(1000);
        assertEquals(PlayerRectProvider.getInstance().getPlayerRect().width(), window.getLayoutParams().width);
        assertTrue(window.isFocusable());
    }

    @Test
    @Config(qualifiers = TV)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void upThenLeftFromTheEpisodesOfATitleWithoutDetailButtonFocusesTheWindow() throws Exception {
        VodDynamicActivity page = openWithRows(1006);
        assertEquals(View.GONE, page.findViewById(R.id.dynamic_detail_img).getVisibility());
        View episode = page.findViewById(R.id.vodplayer_dynamic_setting_episode_list_item);
        assertTrue(episode.focusSearch(View.FOCUS_UP).requestFocus());
        press(page, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(page.findViewById(R.id.vod_player_parent).hasFocus());
    }
}
