/*
 * Robolectric tests of the VOD player's setting panel. Most tests fetch the video info for id 3001
 * through the real request class against the rule's server, build the panel in a bare activity,
 * show it, and then check its row titles, text sizes, option clicks or key handling. The episode
 * tab test builds a SettingEpisodeTabView on its own instead. Options are found by walking the
 * view tree for the radio item whose title matches and clicking its container, and idling the main
 * looper runs posted layout and animation work before each assertion.
 */
package com.cyvenor.tv.vod.player.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.PageTabModel;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.channel.VideoInfoParams;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.data.network.VideoInfoRequest;
import com.cyvenor.tv.vod.player.setting.callback.PlayerSettingListener;
import com.cyvenor.tv.vod.player.setting.callback.PositionListener;
import com.cyvenor.tv.vod.player.setting.holder.SettingEpisodeTabView;
import com.cyvenor.tv.vod.player.setting.holder.SettingRadioItemView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The player's setting panel (vod/player/setting) built for the video being played. */
@RunWith(RobolectricTestRunner.class)
public class SettingControlViewTest {
    /**
     * Gives the tests a server to answer the video info request, so showPanel has a model to hand
     * the panel.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by showPanel or by a test before use; each test gets a fresh instance, so nothing
     * carries over.
     */
    private SettingControlView panel;
    private Activity activity;

    private void showPanel() throws Exception {
        // A one-element array lets the anonymous callback store the model, since a captured local
        // must be effectively final.
        final VideoInfoModel[] info = new VideoInfoModel[1];
        new VideoInfoRequest(new TaskCallback<VideoInfoModel>() {
            @Override
            public void onSuccess(NetworkResult<VideoInfoModel> result) {
                // Only success fills the slot; onFailure leaves it null, so the next wait never
                // sees its condition met.
                info[0] = result.getData();
            }

            @Override
            public void onFailure(RequestError error, String msg) {
            }
        }, new VideoInfoParams(3001, -1)).execute();
        // The panel is built only after the callback has stored the model, because
        // setVideoInfoModel needs it.
        StubServerRule.await(() -> info[0] != null);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new SettingControlView(activity);
        // initView gets a freshly inflated title layout with no parent.
        panel.initView(LayoutInflater.from(activity).inflate(R.layout.vodplayer_title_layout, null));
        panel.setVideoInfoModel(info[0]);
        // Hidden before it is attached, so the later change to VISIBLE happens on an attached
        // panel.
        panel.setVisibility(View.GONE);
        activity.setContentView(panel);
        // Shown the way the player shows it (menu key): rows get their state and titles.
        panel.setVisibility(View.VISIBLE);
    }

    @Test
    public void showsQualityScaleAndSkipRowsForPlayingVideo() throws Exception {
        showPanel();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child of the panel must hold this title view, or the cast and getText fail
            // before any assertion.
            View title = panel.getChildAt(i).findViewById(R.id.vodplayer_dynamic_setting_item_title_selected);
            rows.add(((TextView) title).getText().toString());
        }
        // The message lists all collected titles, so a failure shows what the panel built instead.
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.sdkplayer_menu_quality)));
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.sdkplayer_menu_scaling)));
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.sdkplayer_menu_skip_head_and_tail)));
    }

    /**
     * At xhdpi the density is 2, so a dimension of, for example, 20dp gives 40px for both
     * getDimension and getTextSize. The 0.5px tolerance only allows for rounding, not for scaling.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void rowTitlesKeepTheirSizeOnADenseScreen() throws Exception {
        showPanel();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View row = panel.getChildAt(i);
            // Only visible rows are checked; a hidden row's title may never have been set up.
            if (row.getVisibility() == View.VISIBLE) {
                TextView title = row.findViewById(R.id.vodplayer_dynamic_setting_item_title_selected);
                assertEquals(title.getText().toString(), activity.getResources().getDimension(
                        R.dimen.vodplayer_dynamic_setting_item_title_normal_size), title.getTextSize(), 0.5f);
            }
        }
    }

    /**
     * Builds NORMAL tabs named in the given order, for example "1-30" and "31-60" for a 60-episode
     * show.
     */
    private static List<PageTabModel> tabs(String... names) {
        List<PageTabModel> tabs = new ArrayList<>();
        for (String name : names) {
            PageTabModel tab = new PageTabModel();
            tab.setTabName(name);
            tab.setShowType(PageTabModel.ShowType.NORMAL);
            tabs.add(tab);
        }
        return tabs;
    }

    @Test
    public void clickingAnEpisodeTabRightAfterTheTabsAreRenewedDoesNotCrash() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingEpisodeTabView tabView = new SettingEpisodeTabView(activity);
        final List<Integer> told = new ArrayList<>();
        tabView.setOnItemSelectedListener(new PositionListener() {
            @Override
            public void onPositionSelected(int position) {
                told.add(position);
            }
        });
        activity.setContentView(tabView);
        // Selects the second tab, and the idle lets the first layout run.
        tabView.setTabs(tabs("1-30", "31-60"), 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The episode count grew: new tabs come in and the user clicks before the next layout.
        tabView.setTabs(tabs("1-30", "31-60", "61-90"), 1);
        // The click goes to the first tab's title while the renewed tabs have not been laid out
        // yet.
        tabView.getChildAt(0).findViewById(R.id.episode_list_tab_item_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The click must neither move the selection from index 1 nor reach the listener.
        assertEquals(1, tabView.getSelectedPageIndex());
        assertTrue(told.toString(), told.isEmpty());
    }

    /** The option showing this text, or null. */
    private View option(View view, String text) {
        // Matches a radio item by its title text and returns its container, which is the view that
        // takes the click.
        if (view instanceof SettingRadioItemView && text.equals(((TextView) view.findViewById(
                R.id.vodplayer_dynamic_setting_radio_item_title_tv)).getText().toString())) {
            return view.findViewById(R.id.vodplayer_dynamic_setting_radio_item_container_rl);
        }
        // Searches depth first in child order, so the first matching option in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = option(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached by leaf views and by groups with no match below them.
        return null;
    }

    /** Clicks the option showing this text; false when no such option is on screen. */
    private boolean click(View view, String text) {
        View option = option(view, text);
        // False when no option matches; otherwise performClick's result, which is true only when a
        // click listener ran.
        return option != null && option.performClick();
    }

    @Test
    public void vipDefinitionIsNotKeptForNonVipAndEachChoiceClosesPanel() throws Exception {
        showPanel();
        final List<Object> told = new ArrayList<>();
        panel.setMenuEventListener(new PlayerSettingListener() {
            public void onShow() {
            }

            public void onItemChanged(ItemData data) {
            }

            public void onQualityChanged(QualityInfo qualityInfo) {
                told.add(qualityInfo.getStream());
            }

            public void onScaleChanged(AdjustType adjustType) {
                told.add(adjustType.getType());
            }

            public void onSpeedChanged(float speed) {
            }

            public void onDismiss() {
            }
        });
        // The stored quality starts at stream 2, so the test can tell whether the first choice is
        // kept.
        PlayerSettings.setQuality(new QualityInfo(2));

        // The option is clicked and reported as stream 4, but the stored quality must stay 2 and
        // the panel must close.
        assertTrue(click(panel, "蓝光"));
        assertEquals(2, PlayerSettings.getQuality().getStream());
        assertEquals(View.GONE, panel.getVisibility());

        // The previous choice hid the panel, so it is shown again before the next click.
        panel.setVisibility(View.VISIBLE);
        assertTrue(click(panel, "超清"));
        assertEquals(3, PlayerSettings.getQuality().getStream());

        panel.setVisibility(View.VISIBLE);
        assertTrue(click(panel, activity.getString(R.string.sdkplayer_menu_scaling_item_4X3)));
        // The stored ratio must be the type that onScaleChanged reported.
        assertEquals(told.get(2), PlayerSettings.getRatio().getType());
        // The listener heard [4, 3, ratio]: the first click's stream 4 was reported even though it
        // was not stored.
        assertEquals(Arrays.asList((Object) 4, 3, told.get(2)), told);
    }

    @Test
    public void panelReleasedWhileMovingRowsStillTakesKeys() throws Exception {
        // A TV is out of touch mode: keys go to the focused option.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The panel is shown after touch mode is off, so its options can hold focus.
        showPanel();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus moves to another row's option, which the panel animates; the next video starts
        // (the player releases the panel) before the animation has run.
        option(panel, activity.getString(R.string.sdkplayer_menu_scaling_item_4X3)).requestFocus();
        // Released while the focus move is still pending; the one-second idle then runs whatever
        // was posted.
        panel.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // OK picks the focused option, which closes the panel.
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
