package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.ad.activity.BannerAdActivity;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.channel.activity.ChannelActivity;
import com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.channel.fragment.ChannelFragment;
import com.cyvenor.tv.channel.views.module.MultiRowAdapter;
import com.cyvenor.tv.channel.views.module.ShortVideoAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutVerAdapter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.activity.MGTVFragment;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.ExitRecommendDialog;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The home screen from its route as the launcher opens it: tabs from getChannels, the default
 * tab's page from channel/index with its personalised module and the modules' own loads, the MENU
 * recommendation, OK on an item opening its screen, the ad module's banners, the library module's
 * tags, the VIP float message, focus on the next tab showing its page, the live tab's full window,
 * and BACK on the tabs showing the exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHomeTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    /** The list of the shown page of the tab, once it holds modules. */
    private static TvRecyclerView shownList(ChannelHomeBaseActivity activity, String vclassId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChannelFragment && fragment.getView() != null
                    && vclassId.equals(((ChannelFragment) fragment).getChannelId())) {
                TvRecyclerView list = fragment.getView().findViewById(R.id.channel_recycle_list);
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsTabsPageAndModulesAndOpensItemsAndExitDialog() throws Exception {
        // As LauncherActivity opens it: no params, so the page shown is the default channel's.
        PageJumper.openChannelHome(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelHomeBaseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<ChannelHomeBaseActivity> controller =
                Robolectric.buildActivity(ChannelHomeBaseActivity.class, intent).setup();
        final ChannelHomeBaseActivity activity = controller.get();
        final TvRecyclerView tabs = activity.findViewById(R.id.channel_navigate_view_id);
        StubServerRule.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getItemCount() == 5);

        // A tab page loads one second after it is shown.
        StubServerRule.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return received("/channel/index", "vclassId", "52");
        });
        StubServerRule.await(() -> stub.find("/putin/rc/module/list") != null);
        assertEquals("m523", stub.find("/putin/rc/module/list").param("moduleId"));

        StubServerRule.await(() -> shownList(activity, "52") != null);
        final TvRecyclerView list = shownList(activity, "52");
        // The clips module loads its own rows.
        StubServerRule.await(() -> stub.find("/video/list") != null);
        assertEquals("c1", stub.find("/video/list").param("clipId"));
        // The library module its tags, the calendar module its sports topics.
        StubServerRule.await(() -> received("/rider/channel-tag", "channelId", "1"));
        StubServerRule.await(() -> received("/inott/sports/topic", "sportTopicId", "t1"));

        // MENU opens the page's recommendation (globalOutHang) and MENU again closes it.
        StubServerRule.await(() -> activity.findViewById(R.id.channel_menu_recommend_tips_sfl) != null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StubServerRule.await(() -> activity.findViewById(R.id.channel_menu_recommend_show_img).isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        StubServerRule.await(() -> !activity.findViewById(R.id.channel_menu_recommend_show_img).isShown());

        // OK on the first item of the first module (the Films channel tile) opens its screen.
        StubServerRule.await(() -> list.getChildCount() > 0);
        View item = firstClickable(list);
        assertNotNull(item);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        item.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS).contains("\"vclassId\":\"53\""));

        // The ad module shows the page's banners (ott/page); OK on one opens the banner ad player.
        StubServerRule.await(() -> position(list, 6) >= 0);
        list.scrollToPosition(position(list, 6));
        StubServerRule.await(() -> list.findViewHolderForAdapterPosition(position(list, 6)) != null);
        list.findViewHolderForAdapterPosition(position(list, 6)).itemView.performClick();
        assertEquals(BannerAdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The library module shows once it has five tags; OK on its first opens the film library at it.
        StubServerRule.await(() -> position(list, 5) >= 0);
        list.scrollToPosition(position(list, 5));
        StubServerRule.await(() -> list.findViewHolderForAdapterPosition(position(list, 5)) != null);
        // The first three tags (Drama, Comedy, Family) show pictures: their films' posters are fetched.
        StubServerRule.await(() -> received("/channel/poster.png", "id", "301") && received("/channel/poster.png", "id", "303")
                && received("/channel/poster.png", "id", "304") && received("/channel/poster.png", "id", "305"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        firstClickable(list.findViewHolderForAdapterPosition(position(list, 5)).itemView).performClick();
        String library = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().toUri(0);
        assertTrue(library, library.contains("pianku") && library.contains("521"));

        // With the window focused, the page's VIP float message (client/dynamic_entry) opens.
        controller.windowFocusChanged(true);
        StubServerRule.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS).contains("VIP week"));

        // Focus on the next tab shows its page. Keys take the window out of touch mode, as on a TV.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeController.getInstance().getTabView(1).requestFocus();
        StubServerRule.await(() -> HomeController.getInstance().getCurrentPage() == 1);

        // The live tab's little window goes full: the top bar hides with its tab row and the
        // pager under it fills the screen; BACK brings the little window and the tabs back.
        HomeController.getInstance().getTabView(2).requestFocus();
        StubServerRule.await(() -> liveTip(activity) != null);
        liveTip(activity).performClick();
        assertFalse(tabs.isShown());
        assertEquals(activity.findViewById(R.id.home_root_id).getHeight(),
                activity.findViewById(R.id.channel_home_view_pager).getHeight());
        pressBack(activity);
        assertTrue(tabs.isShown());

        // BACK on the tab row asks to leave: the exit dialog with the server's recommendation.
        HomeController.getInstance().getTabView(2).requestFocus();
        pressBack(activity);
        StubServerRule.await(() -> stub.find("/inott/cooperate/extend/quitDetainment") != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitRecommendDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();

        // Leaving keeps the process: the home opened again shows its page in views of its own.
        ActivityController<ChannelHomeBaseActivity> reopened =
                Robolectric.buildActivity(ChannelHomeBaseActivity.class, intent).setup();
        final ChannelHomeBaseActivity again = reopened.get();
        StubServerRule.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return shownList(again, "52") != null && shownList(again, "52").getChildCount() > 0;
        });
        TvRecyclerView page = shownList(again, "52");
        for (int i = 0; i < page.getChildCount(); i++) {
            assertSame(again, page.getChildAt(i).getContext());
        }
        // Left open, its late module answers would write into the page cache the next test reads.
        reopened.pause().stop().destroy();
    }

    @Test
    public void aModuleAnsweredAfterHomeIsCoveredLandsInItsPlace() throws Exception {
        // The page comes from the server, not from a page another test left in the cache.
        ChannelDataProvider.getInstance().clearCache();
        // The clips answer (video/list) is held until home is covered. The longer suffix takes the
        // request; "video/list" does not end with it, so answer() reaches the stand-in's own route.
        final CountDownLatch covered = new CountDownLatch(1);
        stub.server.route("/video/list", request -> {
            covered.await(30, TimeUnit.SECONDS);
            return stub.server.answer("video/list", request);
        });
        PageJumper.openChannelHome(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChannelHomeBaseActivity> controller =
                Robolectric.buildActivity(ChannelHomeBaseActivity.class, intent).setup();
        final ChannelHomeBaseActivity activity = controller.get();
        StubServerRule.await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return stub.find("/video/list") != null && shownList(activity, "52") != null;
        });

        controller.pause().stop();
        covered.countDown();
        final SectionAdapter adapter = (SectionAdapter) shownList(activity, "52").getAdapter();
        StubServerRule.await(() -> clips(adapter) >= 0);

        // Between Films and Browse, not above the head.
        assertTrue(adapter.getSection(0) instanceof MultiRowAdapter);
        assertTrue(adapter.getSection(clips(adapter) - 1) instanceof TitleOutVerAdapter);
    }

    /** The index of the clips module's section, or -1. */
    private static int clips(SectionAdapter adapter) {
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            if (adapter.getSection(i) instanceof ShortVideoAdapter) {
                return i;
            }
        }
        return -1;
    }

    /** The live tab's full-window tip, once its channel plays. */
    private static View liveTip(ChannelHomeBaseActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MGTVFragment && fragment.getView() != null
                    && ((TextView) fragment.getView().findViewById(R.id.ottlive_main_title_stv)).length() > 0) {
                return fragment.getView().findViewById(R.id.ottlive_icon_tip_view);
            }
        }
        return null;
    }

    private static void pressBack(ChannelHomeBaseActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The first item of the given view type (6: a banner card of the ad module, 5: a library tag), or -1. */
    private static int position(TvRecyclerView list, int viewType) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    private boolean received(String path, String key, String value) {
        for (stubserver.Request request : stub.server.received()) {
            if (request.path.equals(path) && value.equals(request.param(key))) {
                return true;
            }
        }
        return false;
    }

    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
