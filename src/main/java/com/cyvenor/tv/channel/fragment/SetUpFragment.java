/*
 * Settings page shown as one channel in the home pager. It builds the setting rows, hides some of
 * them by feature flag or server config, and keeps three switches in step with
 * SettingConfigManager. The switches are read on every resume, written back through their change
 * listeners, and updated from settings-change events. Row clicks either open another page or flip
 * the row's switch. Page views are reported with the time between page selection and unselection.
 * createContentView must run before onResume, because syncing the switches and binding listeners
 * use the views and config manager it sets up.
 */
package com.cyvenor.tv.channel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.adapter.config.setting.event.SettingChangeMessageEvent;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.views.OffsetScrollView;
import com.cyvenor.tv.channel.views.SetUpSwitch;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.jumper.common.OSJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController.ChannelIdProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetUpFragment extends ChannelBaseFragment implements ChannelIdProvider {
    /**
     * Taken from getActivity in createContentView; the play-setting jump passes it on.
     */
    private Context mContext;

    private OffsetScrollView mScrollView;
    private ScaleLinearLayout mPlaySetLayout;
    private ScaleLinearLayout mFeedbackLayout;
    private ScaleLinearLayout mAboutLayout;
    private ScaleLinearLayout mSelfStartLayout;
    private ScaleLinearLayout mPushLayout;
    private ScaleLinearLayout mNetworkCheckLayout;
    private ScaleLinearLayout mScreenSaverLayout;

    private SetUpSwitch mSelfStartSwitch;
    private SetUpSwitch mPushSwitch;
    private SetUpSwitch mScreenSaverSwitch;

    private SettingConfigManager mConfigManager;

    /**
     * Set on page selection; unselection reports the time elapsed since then.
     */
    private long mStartTime;

    /**
     * These tag values must match the case labels in SetUpItemClickListener.onClick; any other
     * value falls to the default branch and the click does nothing.
     */
    private final String mPlaySetTag = "play_set";
    private final String mFeedbackTag = "feedback";
    private final String mAboutTag = "about";
    private final String mScreenSaverTag = "screensaver";
    private final String mSelfStartTag = "self_start";
    private final String mPushTag = "push";
    private final String mNetworkCheckTag = "network_check";

    /**
     * Starts true and is cleared by loadChannel. It is passed as the visibility flag of every
     * page-view report, and nothing in this class sets it back to true.
     */
    private boolean mIsVisible = true;

    /**
     * Left empty; views are looked up by the private initViews(View) overload, called from
     * createContentView.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.channel_fragment_set_up, container, false);
        initViews(rootView);
        // Must come after initViews, because the border listener is set on mScrollView.
        initBorderListener();

        mContext = getActivity();
        mConfigManager = SettingConfigManager.getInstance();

        // Paired with unregister in onDestroyView, so events arrive only while the view exists.
        EventBusUtils.register(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        syncSwitchStates();
        bindClickListeners();
    }

    @Override
    public boolean handleKey(KeyEvent event, boolean isExit) {
        boolean handle;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mScrollView != null) {
                mScrollView.scrollTo(0, 0);
            }
            handle = true;
        } else {
            handle = super.handleKey(event, isExit);
        }
        return handle;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    @Override
    public void loadChannel() {
        mIsVisible = false;
    }

    @Override
    public void onPageSelected(int position, int currentPage) {
        super.onPageSelected(position, currentPage);
        mStartTime = TimeUtil.currentTimeMillis();
        reportPlayDuration(0, mIsVisible);
    }

    @Override
    public void onPageUnselected(int position, int currentPage) {
        super.onPageUnselected(position, currentPage);
        reportPlayDuration(TimeUtil.currentTimeMillis() - mStartTime, mIsVisible);
        registerEvent(getEventType());
        if (null != mScrollView) {
            // The page is scrolled back to the top only when the pager has moved to a different
            // page.
            if (position != currentPage) {
                mScrollView.scrollTo(0, 0);
            }
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (null != mPlaySetLayout) {
            mPlaySetLayout.requestFocus();
        }
    }

    @Override
    public DeviceInfo.EventMessage getEventType() {
        DeviceInfo.EventMessage.NavigateRequestBuilder builder =
                new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageType("A");
        builder.setPageId("56");
        return builder.build();
    }

    private void initViews(View parent) {
        mScrollView = (OffsetScrollView) parent.findViewById(R.id.channel_nunai_setup_scroll_view);
        mPlaySetLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_play_set_sll);
        mFeedbackLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_feedback_sll);
        mAboutLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_about_sll);
        mScreenSaverLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_screensaver_sll);
        // The screensaver row is hidden when touch mode is on or the server disables the feature. Its
        // switch is still synced and bound.
        if (FeatureFlags.isTouchModeEnabled() || !ServerSideConfigs.screenSaverAbilityEnabled()) {
            mScreenSaverLayout.setVisibility(View.GONE);
        }
        mSelfStartLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_self_start_sll);
        // The self-start row stays visible only when both server settings, default auto-start and
        // auto-start enabled, are true.
        if (!ServerSideConfigs.isDefaultAutoStartApp() || !ServerSideConfigs.autoStartEnabled()) {
            mSelfStartLayout.setVisibility(View.GONE);
        }
        mPushLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_push_sll);
        if (!ServerSideConfigs.isShowMessageSwitch()) {
            mPushLayout.setVisibility(View.GONE);
        }
        mNetworkCheckLayout = (ScaleLinearLayout) parent.findViewById(R.id.channel_setup_network_check_ssl);

        mSelfStartSwitch = (SetUpSwitch) parent.findViewById(R.id.channel_setup_self_start_switch);
        mPushSwitch = (SetUpSwitch) parent.findViewById(R.id.channel_setup_push_switch);
        mScreenSaverSwitch = (SetUpSwitch) parent.findViewById(R.id.channel_setup_screensaver_switch);
    }

    private void initBorderListener() {
        // Every edge returns true, so the scroll view handles all four borders itself. Left and
        // right pass the focused view up, top hides, and bottom does nothing.
        mScrollView.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                dispatchShow(mScrollView.findFocus());
                return true;
            }

            @Override
            public boolean isTopBorder() {
                dispatchHide();
                return true;
            }

            @Override
            public boolean isRightBorder() {
                dispatchFocus(mScrollView.findFocus());
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                return true;
            }
        });
    }

    /**
     * Needs mConfigManager and the switch views, so it can only run after createContentView.
     */
    private void syncSwitchStates() {
        mPushSwitch.setChecked(mConfigManager.isSettingPush());
        mSelfStartSwitch.setChecked(mConfigManager.isSettingSelfStart());
        mScreenSaverSwitch.setChecked(mConfigManager.isScreenSaverEnable());
    }

    private void bindClickListeners() {
        // Listeners are bound to rows that initViews hid as well.
        mPlaySetLayout.setOnClickListener(new SetUpItemClickListener(mPlaySetTag));
        mFeedbackLayout.setOnClickListener(new SetUpItemClickListener(mFeedbackTag));
        mAboutLayout.setOnClickListener(new SetUpItemClickListener(mAboutTag));
        mSelfStartLayout.setOnClickListener(new SetUpItemClickListener(mSelfStartTag));
        mScreenSaverLayout.setOnClickListener(new SetUpItemClickListener(mScreenSaverTag));
        mPushLayout.setOnClickListener(new SetUpItemClickListener(mPushTag));
        mNetworkCheckLayout.setOnClickListener(new SetUpItemClickListener(mNetworkCheckTag));

        mSelfStartSwitch.setOnSwitchChangedListener(mSelfStartListener);
        mPushSwitch.setOnSwitchChangedListener(mPushListener);
        mScreenSaverSwitch.setOnSwitchChangedListener(mScreenSaverListener);
    }

    private void reportPlayDuration(long duration, boolean isVisible) {
        ChannelReportController.getInstance().reportPV("A", "56", duration, isVisible);
    }

    @Override
    public String getChannelId() {
        return "56";
    }

    /**
     * One instance per row, told apart only by its tag string.
     */
    private class SetUpItemClickListener implements View.OnClickListener {
        private String mItemTag;

        public SetUpItemClickListener(String tag) {
            mItemTag = tag;
        }

        @Override
        public void onClick(View arg0) {
            switch (mItemTag) {
            case "play_set":
                jumpPlaySetting();
                break;
            case "feedback":
                jumpFeedback();
                break;
            case "about":
                jumpAbout();
                break;
            case "self_start":
                toggleSelfStart();
                break;
            case "push":
                togglePush();
                break;
            case "network_check":
                jumpNetworkCheck();
                break;
            case "screensaver":
                toggleScreenSaver();
                break;
            default:
                break;
            }
        }

        private void jumpPlaySetting() {
            OSJumper.gotoPlaySettingPage(mContext);
        }

        private void jumpFeedback() {
            PageJumper.openFeedbackEntry(null);
        }

        private void jumpAbout() {
            Logger.info("SetUpFragment", "clicked about item");
            PageJumper.openAbout(null);
        }

        private void toggleSelfStart() {
            // Flips the switch; this method writes nothing to the settings itself.
            mSelfStartSwitch.toggle();
        }

        private void togglePush() {
            mPushSwitch.toggle();
        }

        private void jumpNetworkCheck() {
            PageJumper.openNetworkCheck(null);
        }

        private void toggleScreenSaver() {
            mScreenSaverSwitch.toggle();
        }
    }

    /**
     * Each switch listener writes the new checked state straight to SettingConfigManager.
     */
    private SetUpSwitch.OnSwitchChangedListener mSelfStartListener = new SetUpSwitch.OnSwitchChangedListener() {
        @Override
        public void onSwitchChanged(boolean checked) {
            mConfigManager.putSelfStart2Setting(checked);
        }
    };

    private SetUpSwitch.OnSwitchChangedListener mPushListener = new SetUpSwitch.OnSwitchChangedListener() {
        @Override
        public void onSwitchChanged(boolean checked) {
            mConfigManager.putPush2Setting(checked);
        }
    };

    private SetUpSwitch.OnSwitchChangedListener mScreenSaverListener = new SetUpSwitch.OnSwitchChangedListener() {
        @Override
        public void onSwitchChanged(boolean checked) {
            mConfigManager.putScreenSaverEnable(checked);
        }
    };

    /**
     * Runs on the main thread because it changes switch views. Only the self-start and push tags
     * are handled; any other tag changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChangeMessageEvent(SettingChangeMessageEvent event) {
        if (null != event) {
            switch (event.getTag()) {
            case "setting_config_self_start_changed":
                // The null checks cover events that come in before initViews has found the
                // switches.
                if (mSelfStartSwitch != null) {
                    mSelfStartSwitch.setChecked(event.getSettingConfigOfBool());
                }
                break;
            case "setting_config_push_changed":
                if (mPushSwitch != null) {
                    mPushSwitch.setChecked(event.getSettingConfigOfBool());
                }
                break;
            default:
                break;
            }
        }
    }
}
