/*
 * Opens the settings page through its route with values already stored, then checks which row is
 * selected in each option list. It also checks that clicking a row writes the new value back to
 * the SettingConfigManager singleton the test reads. The row helper waits for a list to lay out a
 * row before returning it.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.activity.SettingActivity;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings from its route: each option row shows the stored value checked, and a choice is
 * stored where the player and the start-up read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Answers any requests the page makes while a test runs.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        // Runs before each test, so the page and the managers below find an application context.
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    /**
     * Returns the holder at the given position in the list with the given id. It waits first
     * because findViewHolderForAdapterPosition returns null until the RecyclerView has laid that
     * row out.
     */
    private static RecyclerView.ViewHolder row(SettingActivity activity, int id, int position) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        StubServerRule.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void choicesAreStoredAndShownChecked() throws Exception {
        SettingConfigManager settings = SettingConfigManager.getInstance();
        // Ratio values by position are [0, 2, 1, 3]: a stored 1 is the third option.
        settings.putVideoRatio2Setting(1);
        settings.putSkipHeadAndTail2Setting(false);

        PageJumper.openChannelSetting(null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its lists are bound
        // before any row is read.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // In the ratio order, stored value 1 sits at position 2, so that row must be selected and
        // the first row must not.
        assertTrue(row(activity, R.id.channel_setup_ratio_tvrl, 2).itemView.isSelected());
        assertFalse(row(activity, R.id.channel_setup_ratio_tvrl, 0).itemView.isSelected());
        // Skipping intro and outro off: options are [on, off].
        assertTrue(row(activity, R.id.channel_setup_pass_tvrl, 1).itemView.isSelected());

        // Clicking position 3 stores ratio value 3, which is read straight back from the same
        // manager instance.
        row(activity, R.id.channel_setup_ratio_tvrl, 3).itemView.performClick();
        assertEquals(3, settings.getVideoRatio());
        row(activity, R.id.channel_setup_pass_tvrl, 0).itemView.performClick();
        assertTrue(settings.isSettingSkipHeadAndTail());
        // Definition values by position are [0, 1, 2, 3, 4, 9]: the last option stores 9.
        row(activity, R.id.channel_setup_quality_tvrl, 5).itemView.performClick();
        assertEquals(9, settings.getSettingDefinitionWithOutDef());
        // The clicked row turns selected at once, without reopening the page.
        assertTrue(row(activity, R.id.channel_setup_quality_tvrl, 5).itemView.isSelected());
    }
}
