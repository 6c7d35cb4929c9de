/*
 * Concrete settings panel: a vertical stack of sub views built with a SettingViewAdapter, plus a
 * title bar showing the title, quality name and a clock. Visibility drives its life cycle: showing
 * tells the listener, starts the clock, rebuilds focus and sends a load report, while hiding tells
 * the listener, stops the clock, clears focus, resets sub views and sends an exit report if it was
 * visible. While hidden, key DPAD_DOWN opens it in PLAYING mode and MENU in QUALITY mode. When
 * focus moves to another child, selectItem animates the change, gives each child a display state
 * relative to the selected one and scrolls so the selected one sits at a fixed offset.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.transition.ChangeBounds;
import android.support.transition.ChangeScroll;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.model.BitStream;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.player.setting.subview.SettingControlBaseSubView;
import com.cyvenor.tv.vod.player.setting.subview.SettingEpisodeView;
import com.cyvenor.tv.vod.player.setting.subview.SettingHorVideoView;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class SettingControlView extends BaseSettingControlView {
    private ScaleTextView titleView;
    private ScaleTextView clockView;
    private ScaleTextView bitstreamView;
    private View titleLayout;
    private View bgView;
    /**
     * Animation used when the selected child changes; its listener keeps transitioning up to date.
     */
    private TransitionSet transitionSet;
    private SettingViewAdapter presenter;
    /**
     * Message code for the clock updates posted to clockHandler.
     */
    private final int clockMessageId = 3;
    /**
     * Index of the selected child; -1 before any selection, so the first focused child always
     * differs and gets selected.
     */
    private int currentIndex = -1;
    /**
     * True while a selection animation runs; dispatchKeyEvent swallows keys meanwhile.
     */
    private boolean transitioning = false;
    /**
     * Whether transitionListener is attached to transitionSet; release clears it so selectItem
     * attaches the listener again.
     */
    private boolean listenerAdded = false;

    // 使用Handler用来更新系统时间
    private Handler clockHandler = new Handler() {
        // Each clock message writes the time as HH:mm and posts the next one 60000 ms later, so
        // the clock ticks once a minute until the messages are removed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case clockMessageId:
                    if (clockView != null) {
                        clockView.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
                    }
                    this.sendEmptyMessageDelayed(clockMessageId, 60000);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Pause and cancel clear the flag as well as end does, so keys are not blocked after an
     * interrupted animation.
     */
    private Transition.TransitionListener transitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(@NonNull Transition transition) {
            Logger.d("SettingControlView", "onTransitionStart");
            transitioning = true;
        }

        @Override
        public void onTransitionEnd(@NonNull Transition transition) {
            Logger.d("SettingControlView", "onTransitionEnd");
            transitioning = false;
        }

        @Override
        public void onTransitionCancel(@NonNull Transition transition) {
            transitioning = false;
        }

        @Override
        public void onTransitionPause(@NonNull Transition transition) {
            transitioning = false;
        }

        @Override
        public void onTransitionResume(@NonNull Transition transition) {
            transitioning = true;
        }
    };


    /**
     * Both short constructors chain to the three-argument one so initLayout always runs; -1 is
     * passed as defStyle.
     */
    public SettingControlView(Context context) {
        this(context, null);
    }

    public SettingControlView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    @Override
    public void setVideoInfoModel(VideoInfoModel info) {
        super.setVideoInfoModel(info);
        if (presenter != null) {
            presenter.setVideoInfo(info);
        }
        VideoInfoDataModel dataModel = videoInfoDataModel;
        int playMode = VodPlayUtils.getPlayMode(dataModel);
        //default update title
        String title = dataModel.getVideoName();
        // In play mode 3, with a first-level id other than "1" and an index of 0 or more, the
        // title becomes clip name, a space and the info text, for example "Ep 5" and "Pilot" give
        // "Ep 5 Pilot". A null clip name keeps the video name.
        if (playMode == 3 && dataModel.getFstlvlId() != null && !dataModel.getFstlvlId().equals("1") && dataModel.getIndex() >= 0) {
            String name = dataModel.getClipName();
            String desc = dataModel.getInfo();
            title = name != null ? name + " " + desc : title;
        } else if (playMode == 2) {
            title = dataModel.getVideoName();
        }
        if (titleView != null) {
            titleView.setText(title);
        }

        if (bitstreamView != null) {
            String qulityName = PlayerSettings.getQuality().getName();
            // When no quality name is set yet, the label falls back to BitStream.getString(1).
            if (qulityName == null) { //first get null quality
                bitstreamView.setText(BitStream.getString(1));
            } else {
                bitstreamView.setText(qulityName);
            }
        }
        if (clockView != null) {
            clockView.setText(TimeUtil.formatTime(TimeUtil.now(), "HH:mm"));
            // 如果系统右上角现在是可见的时候 才更新为系统时间
            if (titleLayout.getVisibility() == View.VISIBLE && clockHandler != null) {
                clockHandler.removeMessages(clockMessageId);
                clockHandler.sendEmptyMessageDelayed(clockMessageId, 60000);
            }
        }
    }

    @Override
    public void setDynamicPlayerUiCallback(PlayerUiListener callback) {
        if (presenter != null) {
            presenter.setPlayerListener(callback);
        }
    }

    @Override
    public void onQualitySelected(QualityInfo qulityInfo) {
        // Updates the title bar's quality label and passes the quality on to the adapter.
        if (bitstreamView != null && qulityInfo != null) {
            bitstreamView.setText(qulityInfo.getName());
        }
        if (qulityInfo != null) {
            presenter.updateQuality(qulityInfo);
        }
    }

    @Override
    public void setSeekState(boolean isSeeking, float speed) {
        //updateSpeedPlay
        presenter.updateSpeedPlay(isSeeking, speed);
    }

    @Override
    public void setBGView(View background) {
        bgView = background;
    }

    @Override
    public void setVisibility(int visibility) {
        int lastKnownVisibility = getVisibility();
        // The background view always takes the same visibility as the panel.
        super.setVisibility(visibility);
        if (bgView != null) {
            bgView.setVisibility(visibility);
        }

        // On show, the listener is told, the title bar shows, the clock updates immediately,
        // focus is rebuilt and a load report is sent. This happens again on every VISIBLE call.
        if (visibility == View.VISIBLE) {
            if (menuEventListener != null) {
                menuEventListener.onShow();
            }
            // 如果系统右上角是隐藏的时候 在显示 则去更新为系统时间
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
                if (clockHandler != null) {
                    clockHandler.removeMessages(clockMessageId);
                    clockHandler.sendEmptyMessage(clockMessageId);
                }
            }
            // Focus is rebuilt before the load report is sent.
            fixFocus();
            reportLoadVV();
        } else if (visibility == GONE || visibility == INVISIBLE) {
            if (menuEventListener != null) {
                menuEventListener.onDismiss();
            }
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
                if (clockHandler != null) {
                    clockHandler.removeMessages(clockMessageId);
                }
            }

            // Focus is cleared on hide so the next show starts from the position fixFocus chooses.
            View view = findFocus();
            if (view != null) {
                view.clearFocus();
            }
            releaseSubViews();
            Logger.i("SettingControlView", "lastKnownVisible:" + lastKnownVisibility);
            // The exit report is sent only when leaving VISIBLE, so a second GONE in a row sends
            // nothing.
            if (lastKnownVisibility == VISIBLE) {
                reportExitPV();
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While hidden, only the ACTION_DOWN of DPAD_DOWN or MENU is consumed, opening the panel
        // in a given mode; any other key returns false and goes elsewhere.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            if (isActionDown(event.getAction())) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    presenter.setMode(SettingViewAdapter.DisplayMode.PLAYING);
                    setVisibility(VISIBLE);
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    presenter.setMode(SettingViewAdapter.DisplayMode.QUALITY);
                    setVisibility(VISIBLE);
                    return true;
                }
            }
            return false;
        }
        if (getVisibility() == VISIBLE) {
            // Back is checked before the transition guard, so it closes the panel even during an
            // animation.
            if (isBackKey(event)) {
                setVisibility(View.GONE);
                return true;
            }
            if (transitioning) {
                Logger.i("SettingControlView", "mTransitioning, not respond key event.");
                return true;
            }
            // 焦点不在本控件内时，重新设置焦点
            View view = findFocus();
            // If nothing inside has focus, focus is rebuilt and the key is consumed instead of
            // being passed on.
            if (view == null) {
                Logger.i("SettingControlView", "try fix focus in dispatchKeyEvent.");
                fixFocus();
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // A child that is not a direct child gives -1. Each move of focus to another child
        // reselects it with animation.
        int indexOfChild = getChildPosition(child);
        if (indexOfChild != currentIndex) {
            Logger.d("SettingControlView", "requestChildFocus:" + indexOfChild);
            selectItem(indexOfChild, true);
        }
    }


    @Override
    public void initView(View titleLayout) {
        // The title bar is needed for the title, quality and clock views; with null those views
        // stay unset.
        this.titleLayout = titleLayout;
        if (this.titleLayout == null) {
            Logger.e("SettingControlView", "initView error : mTitleLayout is null");
            return;
        }
        Logger.d("SettingControlView", "initView");
        titleView = (ScaleTextView) this.titleLayout.findViewById(R.id.vod_player_title);
        // Long titles are capped at 21 ems and end in an ellipsis.
        titleView.setMaxEms(21);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        bitstreamView = (ScaleTextView) this.titleLayout.findViewById(R.id.vod_player_title_bitstream);
        clockView = (ScaleTextView) this.titleLayout.findViewById(R.id.vod_player_title_clock);
    }

    public void setSubViews(List<SettingControlBaseSubView> settingControlBaseSubViews) {
        // Replaces all children and links each one's up and down focus to its neighbours' ids, so
        // the first has no up link and the last no down link.
        removeAllViews();
        for (int i = 0; i < settingControlBaseSubViews.size(); i++) {
            View v = settingControlBaseSubViews.get(i);
            if (i > 0) {
                v.setNextFocusUpId(settingControlBaseSubViews.get((i - 1)).getId());
            }
            if (i < settingControlBaseSubViews.size() - 1) {
                v.setNextFocusDownId(settingControlBaseSubViews.get((i + 1)).getId());
            }
            addView(v);
        }
    }

    protected void fixFocus() {
        // 1.重置剧集/横向视频子视图
        View firstChild = getChildAt(presenter.getEpisodePosition());
        if (firstChild instanceof SettingEpisodeView) {
            ((SettingEpisodeView) firstChild).clearEpisodes();
        } else if (firstChild instanceof SettingHorVideoView) {
            ((SettingHorVideoView) firstChild).resetInitialFocus();
        }
        // 2.更新选中项
        int currentPosition = presenter.getCurrentPosition();
        // Only the child at the adapter's current position is marked as the selected item; the
        // selection is then applied without animation.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof SettingControlBaseSubView) {
                ((SettingControlBaseSubView) view).setIsSelectedItem(i == currentPosition);
            }
        }

        // 3.执行焦点切换
        selectItem(currentPosition, false);
    }

    private void selectItem(int position, boolean animate) {
        // With animation, the listener is attached again if release removed it, and transitioning
        // is set before the transition begins, so keys are blocked at once.
        currentIndex = position;
        if (animate) {
            if (!listenerAdded) {
                transitionSet.addListener(transitionListener);
                listenerAdded = true;
            }
            transitioning = true;
            TransitionManager.beginDelayedTransition(this, transitionSet);
        }
        updateSubViews(currentIndex);
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        // Adds the heights of all children below the selected one and scrolls to the scaled 87
        // minus that sum; for example, if the scaled 87 is 87 and the two lower children are 100
        // and 120 high, scrollTo(0, -133). Every child is cast to SettingControlBaseSubView.
        int bottomPadding = 0;
        for (int i = getChildCount() - 1; i > currentIndex; i--) {
            SettingControlBaseSubView settingControlBaseSubView = (SettingControlBaseSubView) getChildAt(i);
            if (settingControlBaseSubView != null) {
                bottomPadding += settingControlBaseSubView.getViewHeight();
            }
        }
        scrollTo(0, ViewHelper.getScaledHeight(87) - bottomPadding);
    }

    /**
     * Returns the index of a direct child by identity, or -1 if the view is not one.
     */
    private int getChildPosition(View view) {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == view) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void initLayout() {
        setOrientation(VERTICAL);
        presenter = new SettingViewAdapter(getContext(), this, this, this);
        // A listener answering true on every side makes BorderLinearLayout.focusSearch keep focus
        // in place whenever the candidate does not line up with the focused view.
        setBorderListener(new BorderListener() {

            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                return true;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                return true;
            }
        });
        // Children may draw outside this layout's bounds.
        setClipChildren(false);
        initTransition();
    }

    private void initTransition() {
        // A 200 ms set that fades, resizes and scrolls at the same time; horizontal recycler views
        // and episode item views are excluded so their own content is not animated.
        transitionSet = new TransitionSet()
                .setDuration(200)
                .addTransition(new Fade(Fade.MODE_OUT))
                .addTransition(new Fade(Fade.MODE_IN))
                .addTransition(new ChangeBounds())
                .addTransition(new ChangeScroll())
                .setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.excludeTarget(VodSettingHorRecyclerView.class, true);
        transitionSet.excludeTarget(EpisodeItemView.class, true);
        transitionSet.addListener(transitionListener);
        listenerAdded = true;
    }

    /**
     * For selected index c: children before c-1 are INVISIBLE, c-1 is TITLE_ONLY, c is SELECTED,
     * c+1 is NORMAL and later ones are TITLE_ONLY; for example, with c = 2, children 0 to 4 get
     * INVISIBLE, TITLE_ONLY, SELECTED, NORMAL and TITLE_ONLY. With c = -1, child 0 is NORMAL and
     * the rest are TITLE_ONLY.
     */
    private void updateSubViews(int currentPosition) {
        Logger.i("SettingControlView", "updateViews:" + currentPosition);
        boolean isSettingViewVisible = getVisibility() == View.VISIBLE;
        for (int i = 0; i < getChildCount(); i++) {
            SettingControlBaseSubView baseSettingView = (SettingControlBaseSubView) getChildAt(i);
            SettingControlBaseSubView.DisplayState displayState;
            if (i < currentPosition - 1) {
                displayState = SettingControlBaseSubView.DisplayState.INVISIBLE;
            } else if (i == currentPosition + 1) {
                displayState = SettingControlBaseSubView.DisplayState.NORMAL;
            } else if (i > currentPosition + 1) {
                displayState = SettingControlBaseSubView.DisplayState.TITLE_ONLY;
            } else if (i == currentPosition) {
                displayState = SettingControlBaseSubView.DisplayState.SELECTED;
            } else {
                displayState = SettingControlBaseSubView.DisplayState.TITLE_ONLY;
            }
            baseSettingView.setDisplayState(displayState, isSettingViewVisible);
        }
    }

    /**
     * Called on hide so each sub view returns to its reset state.
     */
    private void releaseSubViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof SettingControlBaseSubView) {
                ((SettingControlBaseSubView) childAt).reset();
            }
        }
    }

    @Override
    public void release() {
        // Stops the clock, detaches the transition listener, ends any running transition (an
        // exception is only printed), and clears transitioning so keys are no longer swallowed.
        clockHandler.removeCallbacksAndMessages(null);
        if (transitionSet != null) {
            transitionSet.removeListener(transitionListener);
            listenerAdded = false;
        }
        try {
            TransitionManager.endTransitions(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        transitioning = false;
    }

    private boolean isBackKey(KeyEvent event){
        // Only the ACTION_DOWN of BACK or ESCAPE counts, so a key release does not close the panel
        // a second time.
        if (!isActionDown(event.getAction())) {
            return false;
        }
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                return true;
            default:
                return false;
        }
    }

    private boolean isActionDown(int action){
        return action == KeyEvent.ACTION_DOWN;
    }
}
