/*
 * Runs the short-video detail screen: a horizontal content row of lessons, an embedded player area
 * above it and a related-topics row below it. onCreate reads the jump parameters, creates a
 * ContentPresenter as dataLoader and a PlayerPresenter as playbackController, and asks for the
 * first page. The presenters answer through the PlayerCallback methods: onPlaylistFetched fills
 * the adapter, onPlayItem builds a fresh PlayerModel, and onAuthResult or onCdnResult completes it
 * and hands it to the player. The border listeners move focus between the two rows, show or hide
 * the topic area through TopicAnimator and stop playback. Fields such as currentIndex,
 * focusedPosition, the ids and playerModel are shared by these callbacks and the lifecycle
 * methods, and identifiers are copied into the ShortVideoState singleton.
 */
package com.cyvenor.tv.shortvideo.activity;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUiUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.baseview.ScaleView;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.DeviceUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ShortVideoJumpParams;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.shortvideo.R;
import com.cyvenor.tv.shortvideo.adapter.ShortVideoContentAdapter;
import com.cyvenor.tv.shortvideo.adapter.ShortVideoRelatedAdapter;
import com.cyvenor.tv.shortvideo.controller.PlayerRectCallback;
import com.cyvenor.tv.shortvideo.data.FetchMode;
import com.cyvenor.tv.shortvideo.data.model.AuthDataModel;
import com.cyvenor.tv.shortvideo.data.model.CDNUrlModel;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;
import com.cyvenor.tv.shortvideo.data.model.PlayerModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;
import com.cyvenor.tv.shortvideo.presenter.ContentPresenter;
import com.cyvenor.tv.shortvideo.presenter.PlayerPresenter;
import com.cyvenor.tv.shortvideo.presenter.ShortVideoContract;
import com.cyvenor.tv.shortvideo.report.ExposureReportHelper;
import com.cyvenor.tv.shortvideo.report.ReportCenter;
import com.cyvenor.tv.shortvideo.report.ShortVideoState;
import com.cyvenor.tv.shortvideo.utils.DialogUtils;
import com.cyvenor.tv.shortvideo.utils.ShortVideoUtils;
import com.cyvenor.tv.shortvideo.utils.TopicAnimator;
import com.cyvenor.tv.shortvideo.view.EdgeOffsetDecoration;
import com.cyvenor.tv.shortvideo.view.ItemSpacingDecoration;
import com.cyvenor.tv.shortvideo.view.ShortVideoRecyclerView;
import com.cyvenor.tv.shortvideo.view.ShortVideoShadowView;

import java.util.List;

/**
 * 短视频详情页面
 */
public class ShortVideoContentActivity extends TVBaseFragmentActivity implements
        ShortVideoContract.PlayerCallback {

    /**
     * Log tag for most warnings here; the auth and CDN callbacks log under the class name instead.
     */
    private static final String TAG = "ShortVodModule";

    private ShortVideoRecyclerView contentRecyclerView;// 底边按行排列的内容recyclerView
    private ShortVideoContentAdapter contentAdapter;
    private TvLinearLayoutManager contentLayoutManager;
    private TvRecyclerView relatedRecyclerView;// 相关课程recyclerView
    private ShortVideoRelatedAdapter relatedAdapter;
    private TvLinearLayoutManager relatedLayoutManager;
    private ScaleFrameLayout middleModeLayout;

    private ScaleFrameLayout playerAreaLayout;// 容纳播放窗口的SFLayout,该布局做缩放动画
    private ScaleFrameLayout playerOverLayer; // 播放器覆盖层
    private ScaleTextView topicTitleText;// 视频内容课程名字
    private ScaleTextView relatedTitleText;// 侧边同类课程标题
    private ScaleTextView topicDetailText;// 课时说明文字
    private ScaleView detailIndicator;// 课时说明下方的标识
    private MgtvLoadingView loadingView;
    private ShortVideoShadowView shadowView;// 遮盖其他界面的阴影
    private View focusKeepView;// 内容未获取焦点前占据焦点的view
    private View leftButton;//左侧点击按钮
    private View rightButton;//右侧点击按钮
    private PlayerModel playerModel;//视频播放信息
    private String clipId;//专辑id
    private String plId;//栏目id
    private String partId;//视频id
    private String vid;// 需要播放的视频的vid
    private String topicTitle;//课程标题
    /**
     * Computed once in initData from two scaled dimensions; onPlayIndexChanged scrolls the content
     * row by this amount to step forward one item.
     */
    private int itemWidth;//课程宽度+课程itemPadding值，用于横向滚动偏移
    private int itemPadding;//itemPadding值
    /**
     * Index of the item last settled or selected in the content row; the arrow scroll handlers
     * check it against the ends of the list, and a LOAD_LAST prepend shifts it by the number of
     * new items.
     */
    private int currentIndex;

    /**
     * Position last passed to the selection listener's onSelected; the hover-scroll proxy moves
     * focus one step from here.
     */
    private int focusedPosition;
    /**
     * Set in onPause and reset to zero at the end of onResume, so zero means no pause is pending
     * and onResume simply resumes playback.
     */
    private long pauseTime;

    //delegate
    private TopicAnimator topicAnimator;// topicTitle,内容区域等部分的状态动画控制器
    /**
     * Built in initData as a ContentPresenter with this activity as its callback.
     */
    private ShortVideoContract.PlaybackListener dataLoader;// 数据加载
    private ShortVideoContract.PlayerView playbackController;// 视频播放窗口控制

    /**
     * 底边按行排列的内容加载更多数据的监听
     */
    private TvRecyclerView.LoadMoreListener contentLoadMoreListener = new TvRecyclerView.LoadMoreListener() {
        // Asks for the next page with the current ids; the result comes back to onPlaylistFetched
        // as LOAD_NEXT and is appended.
        @Override
        public void onReachEnd() {
            if (dataLoader != null) {
                dataLoader.onVideoRequest(clipId, plId, vid, FetchMode.LOAD_NEXT);
            }
        }

        @Override
        public void onReachStart() {
            // Earlier items are requested only when no vid was given; they come back as LOAD_LAST
            // and are prepended.
            if (dataLoader != null && StringUtils.isEmpty(vid)) {
                dataLoader.onVideoRequest(clipId, plId, vid, FetchMode.LOAD_LAST);
            }
        }
    };

    /**
     * Selection listener for the content row, registered as the adapter's item click listener.
     * onSelected hides the player and records the position, and onSettled updates the description,
     * play index and currentIndex. While isSelecting is true, onAuthResult and onCdnResult discard
     * their results.
     */
    private ShortVideoContentAdapter.DelayedSelectListener contentFocusListener = new ShortVideoContentAdapter.DelayedSelectListener() {
        @Override
        protected void onSelected(int position) {
            if (playbackController != null) {
                // The player is hidden as soon as focus moves; it is only pointed at the new index
                // later, in onSettled.
                playbackController.hidePlayer();
            }
            focusedPosition = position;//获取焦点position
            // true is passed on each focus change; onPlaylistFetched schedules with false after
            // new items arrive.
            ExposureReportHelper.getInstance().scheduleReport(true);
        }

        @Override
        protected void onSettled(int position) {
            // Both the adapter and the description view are needed below, so a call before
            // initViews finishes does nothing.
            if (contentAdapter == null || topicDetailText == null) {
                return;
            }

            IShortVideoContentItem item = contentAdapter.getItem(position);
            if (item == null) {
                Logger.warn(TAG, "current position attach model is null !position:" + position);
                return;
            }

            setTopicDescription(item.getShowName());
            if (playbackController != null) {
                // The player gets the new index before currentIndex changes; the arrow handlers
                // then read the settled position.
                playbackController.setPlayIndex(position);
            }
            currentIndex = position;

            //点击事件上报
            if (item instanceof PearVideoItem) {
                // Clicks are reported only for PearVideoItem entries, and only while
                // ShortVideoState.isLoaded returns false.
                if (!ShortVideoState.getInstance().isLoaded()) {
                    ReportCenter.getInstance().reportClick((PearVideoItem) item);
                }
            }
        }
    };

    /**
     * Touch-mode counterpart of contentFocusListener: a selection updates the description, the
     * play index, the arrows and currentIndex at once, with no delay step and no click report.
     */
    private ShortVideoRecyclerView.TouchModeItemListener contentTouchListener = new ShortVideoRecyclerView.TouchModeItemListener() {
        @Override
        public void onItemSelected(View view, int position) {
            // A negative position means there is no adapter item, so the view is neither scaled
            // nor used.
            if (position < 0) {
                return;
            }
            ViewAnimUtil.scaleFocus(view, true);
            if ((contentAdapter == null) || (topicDetailText == null) || (playbackController == null)) {
                return;
            }

            IShortVideoContentItem item = contentAdapter.getItem(position);
            if (item == null) {
                Logger.warn(TAG, "current position attach model is null !position:" + position);
                return;
            }

            setTopicDescription(item.getShowName());
            playbackController.setPlayIndex(position);
            // Arrows are refreshed only when the player is not in the small window;
            // onFullScreenEntered hides them anyway.
            if (FeatureFlags.isTouchModeEnabled() && !playbackController.isSmallWindow()) {
                updateArrowVisibility(position);
            }
            currentIndex = position;
        }

        @Override
        public void onItemUnselected(View view, int position) {
            if (position < 0) {
                return;
            }
            ViewAnimUtil.scaleFocus(view, false);
            if (playbackController != null) {
                playbackController.hidePlayer();
            }
        }

        // Lets scrolling alone refresh the arrows, even when no item becomes selected.
        @Override
        public void onScrollPositionChanged(int position) {
            if (FeatureFlags.isTouchModeEnabled()) {
                updateArrowVisibility(position);
            }
        }
    };

    /**
     * 内容和播放窗口延时的焦点控制任务
     */
    private Runnable focusDelayTask = new Runnable() {
        // Turns the selection listener back on; focusContentRow posts this after requesting focus,
        // and focusRelatedRow switches the listener off.
        @Override
        public void run() {
            contentFocusListener.setEnabled(true);
        }
    };

    /**
     * Passed to TopicAnimator in initData; each reported rect goes to the player, and the content
     * row's item elements are enabled again after the focus methods disabled them.
     */
    private PlayerRectCallback playerBoundsListener = new PlayerRectCallback() {
        @Override
        public void onPlayerRectChanged(Rect playBounds) {
            if (playbackController != null) {
                playbackController.setPlayerRect(playBounds);
            }
            contentAdapter.enableItemElements(contentRecyclerView);
        }
    };

    /**
     * Every side returns true; only the bottom side acts, handing focus to the related row.
     */
    private BorderListener contentBorderListener = new BorderListener() {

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
            focusRelatedRow();
            return true;
        }

    };

    /**
     * Mirror of contentBorderListener: only the top side acts, sending focus back to the content
     * row.
     */
    private BorderListener relatedBorderListener = new BorderListener() {
        @Override
        public boolean isLeftBorder() {
            return true;
        }

        @Override
        public boolean isTopBorder() {
            focusContentRow();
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
    };

    /**
     * 更新 左右箭头显示/隐藏策略
     */
    private void updateArrowVisibility(int position) {
        // With 5 items, position 0 hides the left arrow and shows the right; position 4 shows the
        // left and hides the right, because itemCount is first lowered to the last index, 4. With
        // no adapter the count becomes -1, so the right arrow is hidden for any position from -1
        // up.
        int itemCount = contentAdapter != null ? contentAdapter.getItemCount() : 0;
        if (leftButton != null) {
            if (position == 0) {
                leftButton.setVisibility(View.GONE);
            } else {
                leftButton.setVisibility(View.VISIBLE);
            }
        }
        if (rightButton != null) {
            itemCount--;
            if (position >= itemCount) {
                rightButton.setVisibility(View.GONE);
            } else {
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_shortvideo_activity_short_video_content);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // itemPadding is read before initViews because the arrow click handlers use it; initViews
        // must run before initData, which hands the views to TopicAnimator and the presenters.
        this.itemPadding = ViewDrawUtils
                .scaleWidthRes(this, R.dimen.short_video_topic_content_item_middle_mode_item_padding);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spare time comes from the last auth result (duration in seconds × 1000), or 5
        // minutes (300000 ms) if unset. The limit is the smaller of the server limit in ms and
        // twice that value: a 60 s video with a 600 s server limit gives min(600000, 120000) =
        // 120000 ms.
        PlayerInfo playerInfo = playerModel != null ? playerModel.getPlayerInfo() : null;
        int spareDuration = playerInfo != null ? playerInfo.getSpareDuration() : 0;
        if (spareDuration == 0) {
            spareDuration = 5 * 60 * 1000;
        }
        spareDuration = Math.min(ServerSideConfigs.getPlayStopLimitTime() * 1000, spareDuration * 2);

        // Playback resumes unless a model exists whose vid is empty, a pause time was recorded and
        // more than the limit has passed; only in that case does the presenter restart through
        // onPlayStart.
        if ((playerModel == null) || !StringUtils.isEmpty(playerModel.getVid())
                || (pauseTime <= 0) || (TimeUtil.now() - pauseTime <= spareDuration)) {
            if (playbackController != null) {
                playbackController.resumePlayback();
            }
        } else if (this.dataLoader != null) {
            // 暂停时间超过限制，重新请求数据
            this.dataLoader.onPlayStart();
        }

        // The resume time goes into ShortVideoState, and pauseTime is cleared so the next onResume
        // without a pause just resumes.
        ShortVideoState.getInstance().setPosition(TimeUtil.now());
        pauseTime = 0;
    }

    @Override
    protected void onPause() {
        // The pause time is taken first, so onResume measures from the moment the screen began
        // pausing.
        pauseTime = TimeUtil.now();
        super.onPause();
        if (playbackController != null) {
            playbackController.pausePlayback();
        }

        // Sends a navigate message carrying the original and effective ids held in
        // ShortVideoState.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setFpn(ShortVideoState.getInstance()
                .getOriginalId())
                .setFpid(ShortVideoState.getInstance().getEffectiveId());
        navigate(builder.build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On each stop a page-view report is sent with false, the first-play flag is cleared and
        // the player reports the end of playback.
        ReportCenter.getInstance().reportPv(false);
        ShortVideoState.getInstance().setFirstPlay(false);
        if (playbackController != null) {
            playbackController.reportPlayEnd();
        }
    }

    @Override
    public void finish() {
        // On devices where isNoChangeDevice is true, the player reports its end and is reset here
        // and the field is nulled, so onStop and onDestroy skip their player calls.
        if (DeviceUtils.isNoChangeDevice() && playbackController != null) {
            playbackController.reportPlayEnd();
            playbackController.resetPlayer();
            playbackController = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending exposures are flushed, a pending delayed selection is cancelled and the player
        // is reset before the shared singletons are cleared.
        ExposureReportHelper.getInstance().flushPending();
        contentFocusListener.cancelDelayed();
        if (playbackController != null) {
            playbackController.resetPlayer();
            playbackController = null;
        }
        ShortVideoState.getInstance().resetAll();
        ExposureReportHelper.getInstance().reset();
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // Keys are swallowed while the topic animator runs or when the player consumes them; only
        // otherwise does the base class handle them.
        if ((topicAnimator != null && topicAnimator.isAnimating())
                || (playbackController != null && playbackController.dispatchKeyEvent(event))) {
            return true;
        }
        return super.handleKeyEvent(event);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // All views are looked up first, since the recycler setup and the pivot settings below use
        // them.
        focusKeepView = findViewById(R.id.short_video_focus_keep_view);
        contentRecyclerView = findViewById(R.id.short_video_topic_content_recycler_view);
        relatedRecyclerView = findViewById(R.id.short_video_related_topic_recycler_view);
        topicTitleText = findViewById(R.id.short_video_topic_title_stv);
        relatedTitleText = findViewById(R.id.short_video_related_topic_title_stv);
        middleModeLayout = findViewById(R.id.short_video_topic_area_middle_mode_layout);
        topicDetailText = findViewById(R.id.short_video_topic_detail_stv);
        detailIndicator = findViewById(R.id.short_video_topic_detail_indicator_sv);
        loadingView = findViewById(R.id.short_video_loading_view);
        playerAreaLayout = findViewById(R.id.short_video_player_area_sfl);
        playerOverLayer = findViewById(R.id.short_video_player_over_layer_sfl);
        shadowView = findViewById(R.id.short_video_shadow_view);
        leftButton = findViewById(R.id.short_video_player_left_button);
        rightButton = findViewById(R.id.short_video_player_right_button);

        // Pivots at the top-left corner make scale changes on these views grow from that corner.
        playerAreaLayout.setPivotX(0);
        playerAreaLayout.setPivotY(0);
        playerOverLayer.setPivotX(0);
        playerOverLayer.setPivotY(0);
        topicTitleText.setPivotX(0);
        topicTitleText.setPivotY(0);

        // Both rows are set up before the arrows or hover scrolling are wired, since those
        // handlers act on the content row.
        initContentRecycler();
        initRelatedRecycler();
        // With the touch mode flag on, the arrow buttons drive scrolling; otherwise hovering over the
        // shadow view does.
        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
            // Only leftButton is checked; both arrow handlers are attached inside that check.
            if (leftButton != null) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollContentLeft();
                    }
                });
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollContentRight();
                    }
                });
            }
        } else {
            setupHoverScroll();
        }
    }

    private void initContentRecycler() {
        // The adapter starts with no items; onPlaylistFetched fills it.
        contentAdapter = new ShortVideoContentAdapter(this, null);
        contentAdapter.setOnItemClickListener(contentFocusListener);
        contentLayoutManager = new TvLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The align offset is the middle-mode space dimen, scaled to screen width.
        contentLayoutManager.setAlignOffset(
                ScaleManager.getInstance().scaleWidth(getResources()
                        .getDimensionPixelOffset(R.dimen.short_video_topic_content_item_middle_mode_space)));

        contentRecyclerView.addItemDecoration(new EdgeOffsetDecoration(0));
        contentRecyclerView.setLayoutManager(contentLayoutManager);
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setLoadMoreListener(this.contentLoadMoreListener);

        // The spacing decoration uses the raw dimen, while itemPadding and itemWidth use the
        // scaled value of the same resource.
        contentRecyclerView.addItemDecoration(new ItemSpacingDecoration(
                        getResources().getDimensionPixelOffset(R.dimen.short_video_topic_content_item_middle_mode_item_padding),
                        0),
                0);

        contentRecyclerView.setBorderListener(contentBorderListener);
        contentRecyclerView.setTouchModeItemSelectedListener(contentTouchListener);
        contentRecyclerView.setPivotX(0);
        contentRecyclerView.setPivotY(0);
        contentRecyclerView.setHoverAbility(false, false);
    }

    private void initRelatedRecycler() {
        // Built with no items; this file never adds any, so focusRelatedRow stays a no-op while
        // the count is zero.
        relatedAdapter = new ShortVideoRelatedAdapter(this, null);
        relatedLayoutManager = new TvLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        relatedLayoutManager.setAlignOffset(
                ScaleManager.getInstance().scaleWidth(getResources()
                        .getDimensionPixelOffset(R.dimen.short_video_normal_padding)));

        relatedRecyclerView.setLayoutManager(relatedLayoutManager);
        relatedRecyclerView.setAdapter(relatedAdapter);
        relatedRecyclerView.setBorderListener(relatedBorderListener);
        relatedRecyclerView.addItemDecoration(new ItemSpacingDecoration(
                getResources()
                        .getDimensionPixelOffset(R.dimen.short_video_normal_item_padding),
                0));
        relatedRecyclerView.addItemDecoration(new EdgeOffsetDecoration(0));
    }

    /**
     * 设置长按滚动
     */
    private void setupHoverScroll() {
        // Without the shadow view or the content row there is nothing to hover over or scroll.
        if ((shadowView == null) || (contentRecyclerView == null)) {
            return;
        }
        shadowView.setHoverScrollProxy(new ShortVideoShadowView.HoverScrollProxy() {
            @Override
            @NonNull
            public View getScrollView() {
                return contentRecyclerView;
            }

            @Override
            public void onHoverScroll(boolean goNext) {
                if ((contentRecyclerView != null) && (contentRecyclerView.getAdapter() != null)) {
                    // Moves one step from focusedPosition: with focusedPosition 3, goNext gives 4
                    // and going back gives 2. Targets outside 0 to itemCount-1 are ignored, as are
                    // targets whose holder is not laid out.
                    final int targetPosition = focusedPosition + (goNext ? 1 : -1);
                    if ((targetPosition >= 0)
                            && (targetPosition < contentRecyclerView.getAdapter().getItemCount())) {
                        RecyclerView.ViewHolder viewHolder =
                                contentRecyclerView.findViewHolderForAdapterPosition(targetPosition);
                        if ((viewHolder != null) && (viewHolder.itemView != null)
                                && !viewHolder.itemView.isFocused()) {
                            // In touch mode a plain requestFocus is not enough, so the item is
                            // made focusable in touch mode only for the call and switched back
                            // right after.
                            if (viewHolder.itemView.isInTouchMode()) {
                                // 触摸模式下临时允许获取焦点
                                viewHolder.itemView.setFocusableInTouchMode(true);
                                viewHolder.itemView.requestFocusFromTouch();
                                viewHolder.itemView.setFocusableInTouchMode(false);
                            } else {
                                viewHolder.itemView.requestFocus();
                            }
                        }
                    }
                }
            }

            @Override
            public void onHoverScrollEnd() {

            }

        });
    }

    /**
     * Moves the row left by one item plus padding: with scrollX 0, a first child 300 px wide and
     * padding 20, the distance is -320. Nothing happens at currentIndex 0 or when no child is laid
     * out.
     */
    private void scrollContentLeft() {
        //左按钮单击，底边按行排列的内容左移动
        if (contentRecyclerView != null && currentIndex > 0) {
            if (contentRecyclerView.getChildCount() > 0) {
                View itemView = contentRecyclerView.getChildAt(0);
                if (itemView != null) {
                    int distance = contentRecyclerView.getScrollX()
                            - itemView.getMeasuredWidth() - itemPadding;
                    contentRecyclerView.smoothScrollBy(distance, 0);
                }
            }
        }
    }

    /**
     * Mirror of scrollContentLeft: with the same numbers it scrolls +320, but only while
     * currentIndex is below the last index.
     */
    private void scrollContentRight() {
        if (contentRecyclerView != null && contentAdapter != null) {
            if (contentRecyclerView.getChildCount() > 0
                    && currentIndex < contentAdapter.getItemCount() - 1) {
                View itemView = contentRecyclerView.getChildAt(0);
                if (itemView != null) {
                    int distance = contentRecyclerView.getScrollX()
                            + itemView.getMeasuredWidth() + itemPadding;
                    contentRecyclerView.smoothScrollBy(distance, 0);
                }
            }
        }
    }

    /**
     * The indicator beside the description is given the minimum height when the text fits on one
     * line and the taller line height otherwise; null text is shown as empty.
     */
    private void setTopicDescription(String text) {
        topicDetailText.setText(StringUtils.nullToEmpty(text));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) detailIndicator.getLayoutParams();
        if (layoutParams != null) {
            if (topicDetailText.getLineCount() <= 1) {
                layoutParams.height = ViewDrawUtils
                        .scaleHeightRes(this, R.dimen.short_video_topic_desc_area_line_min_height);
            } else {
                layoutParams.height = ViewDrawUtils
                        .scaleHeightRes(this, R.dimen.short_video_topic_desc_area_line_height);
            }
            detailIndicator.setLayoutParams(layoutParams);
            detailIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The presenters are created before the jump parameters are checked, so they exist even
        // when the screen finishes straight away.
        dataLoader = new ContentPresenter(this);
        playbackController = new PlayerPresenter(this, this, playerOverLayer);
        ExposureReportHelper.getInstance().setRecyclerView(contentRecyclerView);

        ShortVideoJumpParams jumpParams = getJumpParams(ShortVideoJumpParams.class);
        // Without valid parameters the screen logs and finishes without requesting anything.
        if (ShortVideoUtils.isJumpParamsValid(jumpParams)) {
            this.clipId = jumpParams.getClipId();
            this.plId = jumpParams.getPlId();
            this.vid = jumpParams.getVid();
            this.partId = jumpParams.getPartId();
            // The title is taken from the parameters only when a vid is given; otherwise
            // onVideoInfoFetched fills it later.
            if (!StringUtils.isEmpty(vid)) {
                topicTitle = jumpParams.getTopicTitle();
                topicTitleText.setText(StringUtils.nullToEmpty(topicTitle));
            }

            topicAnimator = new TopicAnimator(this, playerBoundsListener);
            topicAnimator.bindViews(contentRecyclerView,
                    contentAdapter,
                    relatedRecyclerView,
                    relatedAdapter,
                    topicTitleText,
                    relatedTitleText,
                    middleModeLayout,
                    playerAreaLayout,
                    playerOverLayer,
                    shadowView);

            // The URL step gets partId, and the first page is requested as LOAD_FIRST. The loading
            // view stays up until onPlaylistFetched or a LOAD_FIRST onUrlFetched hides it.
            dataLoader.onUrlReady(this.partId);
            dataLoader.onVideoRequest(clipId, plId, vid, FetchMode.LOAD_FIRST);
            showLoading();
            playbackController.setContainer(playerAreaLayout);
            // One scroll step is the item width plus its padding; e.g. 300 + 20 = 320 scaled px.
            itemWidth = ViewDrawUtils.scaleWidthRes(this, R.dimen.short_video_topic_item_width) +
                    ViewDrawUtils.scaleWidthRes(this, R.dimen.short_video_topic_content_item_middle_mode_item_padding);

            //初始化state数据
            ShortVideoState.getInstance().refreshTk();
            ShortVideoState.getInstance().loadDeviceInfo();
        } else {
            Logger.warn(TAG, "jumpParams is not valid !!!");
            finish();
        }
    }

    private void scrollToContentPosition(final int position) {
        if (contentRecyclerView == null || contentAdapter == null) {
            return;
        }
        // The position is brought to the start first; the posted task runs after layout, when its
        // holder can be found.
        contentLayoutManager.scrollToPositionWithOffset(position, 0);
        contentRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder =
                        contentRecyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    // requestFocus returning false is taken as touch mode, and selection then goes
                    // through the touch listener instead of the focus path.
                    boolean isTouchMode = holder.itemView != null &&
                            !holder.itemView.requestFocus();
                    if (isTouchMode) {
                        contentTouchListener.onItemSelected(
                                contentLayoutManager.findViewByPosition(position), position);
                    }
                    // Once an item exists the placeholder stops being focusable, so it no longer
                    // keeps focus away from the content row.
                    focusKeepView.setFocusable(false);
                }
            }
        });
    }

    /**
     * 底边按行排列的内容焦点事件
     */
    private void focusContentRow() {
        if ((contentAdapter == null) || (contentRecyclerView == null)) {
            return;
        }
        // Focus returns to the adapter's remembered position instead of the first item.
        contentRecyclerView.requestFocusAtPosition(contentAdapter.getFocusedPosition());
        if (playbackController != null && playbackController.isPlaying()) {
            contentAdapter.disableItemElementsAt(contentRecyclerView, contentAdapter.getFocusedPosition());
        }

        if (contentAdapter != null) {
            contentAdapter.updateTitles(contentRecyclerView, false);
        }
        topicAnimator.show();
        // Removing before posting keeps at most one pending task when focus bounces between the
        // rows.
        contentRecyclerView.removeCallbacks(focusDelayTask);
        contentRecyclerView.post(focusDelayTask);

        if (playbackController != null) {
            playbackController.stopPlayback();
        }
    }

    /**
     * 相关课程内容焦点事件
     */
    private void focusRelatedRow() {
        // With an empty related row focus stays in the content row and nothing else changes.
        if ((relatedAdapter == null) || (relatedRecyclerView == null)
                || (relatedAdapter.getItemCount() <= 0)) {
            return;
        }
        relatedRecyclerView.requestFocusAtPosition(relatedAdapter.getFocusedPosition());
        if ((playbackController != null) && (playbackController.isPlaying())) {
            contentAdapter.disableItemElementsAt(contentRecyclerView, contentAdapter.getFocusedPosition());
        }
        if (contentAdapter != null) {
            contentAdapter.updateTitles(contentRecyclerView, true);
        }
        topicAnimator.hide();
        contentFocusListener.setEnabled(false);
        if (playbackController != null) {
            playbackController.stopPlayback();
        }
    }

    /**
     * The title, related row, its title and the middle layout are hidden while loading;
     * hideLoading reverses each step.
     */
    private void showLoading() {
        if (loadingView == null || topicTitleText == null
                || relatedRecyclerView == null || relatedTitleText == null) {
            return;
        }
        topicTitleText.setVisibility(View.INVISIBLE);
        relatedRecyclerView.setVisibility(View.INVISIBLE);
        relatedTitleText.setVisibility(View.INVISIBLE);
        middleModeLayout.setVisibility(View.INVISIBLE);
        loadingView.show();
    }

    private void hideLoading() {
        if (loadingView == null || topicTitleText == null
                || relatedRecyclerView == null || relatedTitleText == null) {
            return;
        }
        topicTitleText.setVisibility(View.VISIBLE);
        relatedRecyclerView.setVisibility(View.VISIBLE);
        relatedTitleText.setVisibility(View.VISIBLE);
        middleModeLayout.setVisibility(View.VISIBLE);
        loadingView.hide();
    }

    @Override
    public void onPlaylistFetched(List<? extends IShortVideoContentItem> items, FetchMode mode) {
        // A null list still hides the loading view, so a failed first load leaves the screen
        // usable.
        if (contentRecyclerView == null || contentAdapter == null || items == null) {
            hideLoading();
            return;
        }
        // LOAD_LAST puts the earlier items before the current list, so the indexes held here
        // move with it. Every other mode appends to it.
        if (mode == FetchMode.LOAD_LAST) {
            contentAdapter.prependItems(items);
            currentIndex += items.size();
            focusedPosition += items.size();
        } else {
            contentAdapter.addItems(items, true);
        }
        // The exposure helper and the player get the adapter's full list, not only the new page.
        ExposureReportHelper.getInstance().setContentItems(contentAdapter.getItems());

        if (playbackController != null) {
            playbackController.setPlaylist(contentAdapter.getItems());
        }

        if (mode == FetchMode.LOAD_FIRST) {
            // With a vid the first item is used; otherwise the index of partId in this page, and a
            // negative result is clamped to 0.
            int index = !StringUtils.isEmpty(vid) ? 0 : ShortVideoUtils
                    .indexOfVideo(partId, items);
            index = Math.max(0, index);
            scrollToContentPosition(index);
            topicAnimator.showWithDuration(0);
            hideLoading();
            if (FeatureFlags.isTouchModeEnabled()) {
                updateArrowVisibility(index);
            }
            currentIndex = index;
            focusedPosition = index;
        }

        // Posted so the exposure report runs after the row has laid out the new items.
        contentRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                ExposureReportHelper.getInstance().scheduleReport(false);
            }
        });
    }

    @Override
    public void onUrlFetched(String message, FetchMode mode) {
        // Only a failure during the first load shows the dialog and the content; later failures
        // are ignored here.
        if (mode == FetchMode.LOAD_FIRST) {
            topicAnimator.showWithDuration(0);
            DialogUtils.showErrorDialog(message);
            hideLoading();
        }
    }

    @Override
    public void onVideoInfoFetched(VideoInfoDataModel model, FetchMode mode) {
        if (playbackController != null) {
            playbackController.setVideoInfo(model);
        }

        // The title from video info is used only when none came with the jump parameters.
        if (StringUtils.isEmpty(topicTitle) && model != null) {
            topicTitle = model.getTopicTitle();
            if (topicTitleText != null) {
                topicTitleText.setText(StringUtils.nullToEmpty(topicTitle));
            }
        }

        // On the first load the ids are replaced by the model's, so later page requests use them.
        if (mode == FetchMode.LOAD_FIRST && model != null) {
            this.clipId = model.getClipId();
            this.plId = model.getPlId();
            this.partId = model.getVideoId();
        }
    }

    @Override
    public void onAuthResult(@NonNull AuthDataModel authDataModel) {
        // Auth results are dropped while a delayed focus change is pending, or while the list
        // scrolls with the touch mode flag on, because the item the result belongs to may no longer be
        // the selected one.
        if (contentFocusListener.isSelecting()) {
            Logger.warn("ShortVideoContentActivity","focusDelayTask is delaying,video not matched !!");
        } else if (FeatureFlags.isTouchModeEnabled()
                && contentRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            Logger.warn("ShortVideoContentActivity","mTopicContentRV is scrolling ,video not matched !!");
        } else {
            // Builds the player info from the auth result. playerModel must already exist from
            // onPlayItem. The spare duration is the duration in seconds × 1000 and is read back in
            // onResume.
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setVideoFormat(authDataModel.getVideoFormat());
            playerInfo.setCodecInfo(authDataModel.getFileFormat());
            playerInfo.setDrmFlag(authDataModel.getDrmFlag());
            playerInfo.setDrmToken(authDataModel.getDrmToken());
            playerInfo.setDrmCid(authDataModel.getDrmCid());
            playerInfo.setDrmRootControl(authDataModel.getDrmRootControl());
            playerInfo.setVid(String.valueOf(playerModel.getPartId()));
            playerInfo.setCdnIp(UriUtil.getHost(authDataModel.getUrl()));
            playerInfo.setPath(authDataModel.getUrl());
            playerInfo.setVideoType(PlayerUtils.ContentType.VOD);
            playerInfo.setRetryIndex(ShortVideoState.getInstance().getSourceType());
            playerInfo.setSuuid(ShortVideoState.getInstance().getSuuid());
            playerInfo.setSpareDuration(authDataModel.getDuration() * 1000);
            playerModel.setPlayerInfo(playerInfo);
            playerModel.setUrlType(authDataModel.getUrlType());
            playerModel.setQuality(authDataModel.getBitStream());

            ShortVideoState.getInstance().setCategoryId(playerModel.getPlayUrl());
            // The ip field gets the code from checkIp, e.g. "a;b" for DRM H.265 content.
            ShortVideoState.getInstance().setIp(checkIp(authDataModel));
            if (authDataModel.isDrm()) {
                ShortVideoState.getInstance().setPlayerVersion("4");
            }
            ShortVideoState.getInstance()
                    .setDrm(authDataModel.getDrmFlag(), authDataModel.getDrmFirm());
            if (playbackController != null) {
                playbackController.showPlayerModel(playerModel);
            }
        }
    }

    @Override
    public void onCdnResult(@NonNull CDNUrlModel cdnUrlDataEntity) {
        if (contentFocusListener.isSelecting()) {
            Logger.warn("ShortVideoContentActivity","focusDelayTask is delaying,video not matched !!");
        } else if (FeatureFlags.isTouchModeEnabled()
                && contentRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            Logger.warn("ShortVideoContentActivity", "mTopicContentRV is scrolling ,video not matched !!");
        } else {
            // The CDN path sets only the URL, host and ids; no DRM or duration data is copied, and
            // the ip code is always "n".
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setVid(String.valueOf(playerModel.getVid()));
            playerInfo.setCdnIp(UriUtil.getHost(cdnUrlDataEntity.getInfo()));
            playerInfo.setPath(cdnUrlDataEntity.getInfo());
            playerInfo.setVideoType(PlayerUtils.ContentType.VOD);
            playerInfo.setRetryIndex(ShortVideoState.getInstance().getSourceType());
            playerInfo.setSuuid(ShortVideoState.getInstance().getSuuid());
            playerModel.setPlayerInfo(playerInfo);

            ShortVideoState.getInstance().setCategoryId(playerModel.getPlayUrl());
            ShortVideoState.getInstance().setIp("n");
            if (playbackController != null) {
                playbackController.showPlayerModel(playerModel);
            }
        }
    }

    @Override
    public void onUrlChecked(String message, boolean showDialog) {
        // The message is logged, shown in a dialog when asked, and always passed to the player's
        // playUrl.
        Logger.warn(TAG, "onGetUrlFail !!!errCode : " + message + ",showDialog ? :" + showDialog);
        if (showDialog) {
            DialogUtils.showErrorDialog(message);
        }
        if (playbackController != null) {
            playbackController.playUrl(message);
        }
    }

    @Override
    public void onPlayItem(IShortVideoContentItem item) {
        // The presenter's current play is stopped first, then a new model is built from the item
        // and the current ids. Those ids are copied into ShortVideoState before onModelReady; the
        // auth or CDN result later completes this same model.
        if (item == null) {
            return;
        }

        dataLoader.onPlayStop();
        playerModel = new PlayerModel();
        playerModel.setPartId(item.getVideoId());
        playerModel.setClipId(this.clipId);
        playerModel.setPlId(this.plId);
        playerModel.setPlayTitle(item.getShowName());
        playerModel.setVid(item.getVid());
        playerModel.setDispatchUrl(item.getDispatchUrl());

        ShortVideoState.getInstance().setPrimaryId(playerModel.getVid());
        ShortVideoState.getInstance().setFallbackId(playerModel.getPartId());
        ShortVideoState.getInstance().setChannelId(playerModel.getClipId());
        ShortVideoState.getInstance().setAlbumId(playerModel.getPlId());

        dataLoader.onModelReady(playerModel);
    }

    @Override
    public void onPlayIndexChanged(final int position, boolean fromUser) {
        if ((this.contentLayoutManager == null) || (this.contentAdapter == null)) {
            return;
        }

        // Animates when a user change arrives while the animator is idle, or a non-user change
        // arrives while it runs; the other two combinations move the row directly.
        boolean needAnimate = (fromUser && !topicAnimator.isAnimating()) || (!fromUser && topicAnimator.isAnimating());
        if (!needAnimate) {
            // The loading view's touch mode picks the touch path; a single-item list only updates
            // focus and titles; otherwise the layout manager scrolls and focuses the position.
            if ((loadingView != null && loadingView.isInTouchMode())) {
                contentLayoutManager.scrollToPositionWithOffset(position, 0);
                if (contentTouchListener != null) {
                    contentTouchListener.onItemSelected(contentLayoutManager.findViewByPosition(position), position);
                }
            } else if (contentAdapter.getItemCount() == 1) {
                contentAdapter.setFocusedPosition(position);
                this.contentFocusListener.dispatchSelect(position);
                contentAdapter.updateTitles(contentRecyclerView, true);
            } else {
                this.contentLayoutManager.scrollToPositionAndFocus(position, contentRecyclerView);
            }
            return;
        }

        // The old focused child is animated out before the row moves.
        topicAnimator.animateChildren(contentRecyclerView,
                false, this.contentAdapter.getFocusedPosition(), 0);

        // For position 0 the row jumps to the start and the animation is posted so the child
        // exists; otherwise the row scrolls one itemWidth and animates at once.
        if (position == 0) {
            contentRecyclerView.scrollToPosition(0);
            contentRecyclerView.post(() ->
                    topicAnimator.animateChildren(contentRecyclerView,
                            true, position, 0));
        } else {
            this.contentRecyclerView.scrollBy(this.itemWidth, 0);
            topicAnimator.animateChildren(contentRecyclerView,
                    true, position, 0);
        }

        // The adapter's focus, the selection dispatch and the titles are updated after the scroll
        // so they refer to the new position.
        this.contentAdapter.setFocusedPosition(position);

        this.contentFocusListener.dispatchSelect(position);

        this.contentAdapter.updateTitles(contentRecyclerView, true);
    }

    @Override
    public void onSmallWindowEntered() {
        // 无需处理
    }

    @Override
    public void onMiddleWindowEntered() {
        // In the middle window the shadow shows and the arrows match currentIndex; when touch mode
        // is active the system bars are shown.
        this.shadowView.setVisibility(View.VISIBLE);
        if (FeatureFlags.isTouchModeEnabled()) {
            updateArrowVisibility(currentIndex);
        }
        if (FeatureFlags.isTouchModeActive()) {
            SystemUiUtils.setBarsVisible(this, true);
        }
    }

    @Override
    public void onFullScreenEntered() {
        // Full screen hides the shadow, both arrows and, when touch mode is active, the system
        // bars.
        this.shadowView.setVisibility(View.INVISIBLE);
        if (FeatureFlags.isTouchModeEnabled()) {
            if (leftButton != null) {
                leftButton.setVisibility(View.GONE);
            }
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }
        }
        if (FeatureFlags.isTouchModeActive()) {
            SystemUiUtils.setBarsVisible(this, false);
        }
    }

    @Override
    public boolean hasNextItem() {
        // Without a data loader there is never a next item.
        return this.dataLoader != null && this.dataLoader.shouldIntercept();
    }

    private String checkIp(@NonNull AuthDataModel authDataModel) {
        // Builds the ip code: DRM with H.265 gives "a;b", DRM alone "a", H.265 alone "b", and
        // neither "n".
        StringBuilder stringBuilder = new StringBuilder();
        if (authDataModel.isDrm()) {
            stringBuilder.append("a");
        }
        if (authDataModel.isH265()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(";");
            }
            stringBuilder.append("b");
        }
        if (stringBuilder.length() <= 0) {
            stringBuilder.append("n");
        }
        return stringBuilder.toString();
    }

}
