/*
 * Builds the small-player side panel of a video detail screen from one inflated layout: a title,
 * an update and play-count row, actor and summary lines, an update-rule line, a recommendation
 * banner, a membership button and a top status bar. updateVideoInfo fills the text views from a
 * VideoInfoModel. The membership button waits on two inputs, updateVipState and a button entry
 * passed to handleEntryModel, and refreshVipButton draws it only once both have arrived. Clicks
 * and D-pad keys are forwarded to the PlayerControlListener given to setCallback, and jump links
 * go through SchemaJumper with the current video and clip ids. The user-info observer is
 * registered on attach and removed on detach, and reset clears the button state so the next
 * refresh waits for both inputs again.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.MarqueeUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.VodVipDynamicEntryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.dynamic.DetailChannelDataManager;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerControlListener;
import com.cyvenor.tv.vod.player.overlay.VodDynamicTopView;
import com.cyvenor.tv.vod.util.CdnPenetrateUtils;
import com.cyvenor.tv.vod.util.VodJumper;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;
import java.util.Observable;

/**
 * 播放器总视图界面
 */

public class SmallPlayerView extends ScaleFrameLayout implements View.OnFocusChangeListener {
    private static final String TAG = "SmallPlayerView";
    /**
     * Kept from the constructor because init, the resource lookups and the membership labels all
     * read it; each constructor assigns it before calling init.
     */
    private Context context;

    private ScaleImageView detailImageView;

    private ScaleTextView watchView;
    private ScaleTextView titleView;
    private ScaleTextView actorView;
    private ScaleLinearLayout updateLayout;
    private ScaleTextView updateHeadView;
    private ScaleTextView updateView;
    private VodDynamicTopView topStatusView;
    private VodSummaryView summaryView;
    private ScaleImageView vipImageView;
    private ScaleTextView updateRuleTextView;
    private ScaleTextView updateRuleNameView;
    private ScaleLinearLayout updateRuleLayout;
    private ScaleLinearLayout vipLayout;//会员、优惠券按钮
    private ScaleRelativeLayout topLayout;

    private TextView vipTextView;
    private ScaleLinearLayout fillLayout;
    private ViewGroup detailLayout;
    private RecommendBannerView recommendBannerView;

    /**
     * dataReady is set by updateVipState and buttonEntryReady by a button entry in
     * handleEntryModel; refreshVipButton draws nothing until both are true, and reset clears both.
     */
    private boolean dataReady, buttonEntryReady;

    private PlayerControlListener callback;
    /**
     * Starts at -1, which matches none of the state branches in refreshVipButton, so unless
     * vipType is 1 the button stays hidden until updateVipState supplies a state.
     */
    protected int vipState = -1;
    /**
     * Set by showVipButton and read by the membership button's click handler to choose between
     * requestCoupon ("3"), requestVipTwo ("2") and requestVipOne ("1") when no server button
     * applies.
     */
    private String jumpType;

    private String actorPrefix;

    private BaseObserver userInfoObserver;

    /**
     * bannerBean feeds the recommendation banner and its show and click reports; buttonBean, when
     * it has both a title and a jump URL, replaces the locally chosen membership label and action.
     */
    private VipDynamicEntryBean bannerBean;
    private VipDynamicEntryBean buttonBean;
    /**
     * Loaded once in init; updateVideoInfo splits the play string on it and shows only the part
     * before the first match.
     */
    private String watchCountSeparator;

    private int vipType;

    public SmallPlayerView(Context context) {

        super(context);
        this.context = context;
        init();
    }

    public SmallPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SmallPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setCallback(PlayerControlListener callback) {
        // Only a different listener is stored and forwarded to the top status view, so repeated
        // calls with the same listener do nothing.
        if (this.callback != callback) {
            this.callback = callback;
            if (topStatusView != null) {
                topStatusView.setCallback(callback);
            }
        }
    }

    /**
     * 更新会员状态并刷新会员按钮
     *
     * @param vipState 会员状态
     * @param vipType  为1时显示开通/续费会员提示
     */
    public void updateVipState(int vipState, int vipType) {
        // Marks the state half of the button as ready; if the button entry has not arrived yet,
        // refreshVipButton returns without changing the view.
        dataReady = true;
        this.vipState = vipState;
        this.vipType = vipType;
        refreshVipButton();
    }

    /**
     * 重置会员按钮状态
     */
    public void reset() {
        vipTextView.setText("");
        vipLayout.setVisibility(GONE);

        // Clearing both flags and buttonBean means a later refreshVipButton draws nothing until
        // updateVipState and a new button entry both arrive again; bannerBean, vipState and
        // vipType are left as they are.
        buttonEntryReady = false;
        dataReady = false;

        buttonBean = null;
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.vodplayer_dynamic_small_player_item;
    }

    private Activity getActivity() {
        return BaseActivity.getCurrentActivity();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root, so the find calls that follow can look up the
        // children directly.
        inflater.inflate(getLayoutId(), this);

        watchCountSeparator = context.getString(R.string.vod_play_split_watch_count);

        bannerBean = null;
        buttonBean = null;

        // findViews must run before initViews, because the detail set-up attaches listeners to
        // recommendBannerView and vipLayout, which findViews assigns.
        findViews();

        initViews();
    }

    private void initViews() {
        initTopViews();
        initDetailViews();

        int normalRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_radius);
        ViewHelper.setBackgroundCompat(vipLayout, ViewHelper.createDefaultStateDrawable(context,
                normalRadius));
        ViewHelper.setBackgroundCompat(fillLayout, ViewHelper.createDefaultStateDrawable(context,
                normalRadius));

        fillLayout.setOnFocusChangeListener(this);
        ViewHelper.setHoverFocusListener(fillLayout);

        detailImageView.setOnFocusChangeListener(this);
        ViewHelper.setHoverFocusListener(detailImageView);

        setClipChildren(false);
        setClipToPadding(false);
    }

    private void findViews() {
        this.detailImageView = (ScaleImageView) findViewById(R.id.dynamic_detail_img);
        recommendBannerView = (RecommendBannerView) findViewById(R.id.vod_dynamic_recommend_banner_view);
        vipLayout = (ScaleLinearLayout) findViewById(R.id.vod_dynamic_vip_layout);
        vipTextView = (TextView) findViewById(R.id.vod_dynamic_vip_text);
        vipImageView = (ScaleImageView) findViewById(R.id.vod_dynamic_vip_img);
        findViewById(R.id.page_mgtv_logo_siv).setBackgroundResource(ViewHelper.getLogoRes());
    }

    private void initTopViews() {
        topLayout = (ScaleRelativeLayout) findViewById(R.id.dynamic_top_layout);
        this.topStatusView = (VodDynamicTopView) findViewById(R.id.topstatusView);
        // Called after topStatusView is assigned, since the entry callback writes the loaded entry
        // into it.
        loadDynamicEntry();

    }

    private void initDetailViews() {
        detailLayout = (ViewGroup) findViewById(R.id.vod_dynamic_detail_layout);

        this.titleView = (ScaleTextView) findViewById(R.id.vod_dynamic_title);

        this.actorView = (ScaleTextView) findViewById(R.id.vod_dynamic_actor);
        this.updateLayout = (ScaleLinearLayout) findViewById(R.id.vod_dynamic_update_ll);
        this.updateHeadView = (ScaleTextView) findViewById(R.id.vod_dynamic_update_head_stv);
        this.updateView = (ScaleTextView) findViewById(R.id.vod_dynamic_update);
        this.watchView = (ScaleTextView) findViewById(R.id.vod_dynamic_watch);
        summaryView = (VodSummaryView) findViewById(R.id.vod_dynamic_detail_text);
        updateRuleTextView = (ScaleTextView) findViewById(R.id.vod_dynamic_detail_update_rule_tv);
        updateRuleNameView = (ScaleTextView) findViewById(R.id.vod_dynamic_detail_update_rule_name);
        updateRuleLayout = (ScaleLinearLayout) findViewById(R.id.vod_dynamic_detail_update_rule_ll);

        fillLayout = (ScaleLinearLayout) findViewById(R.id.vod_dynamic_fill_layout);
        // Selecting the fill area asks the listener to enter full screen; without a listener the
        // click is only logged.
        fillLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "mFillItemLiner onClick");
                if (callback != null) {
                    callback.onEnterFullScreen();
                }
            }
        });

        // Pauses playback before opening the detail page from the current activity.
        this.detailImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG, "jump to detailActivity");
                if (callback != null) {
                    callback.onPause();
                }
                VodJumper.jumpToVodDetail(getActivity());
            }
        });

        recommendBannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPause();
                }
                // With no banner entry the jump is still reported with a null URL, but no click
                // report URLs are sent.
                reportJump(bannerBean == null ? null : bannerBean.getJump_url());

                if (bannerBean != null) {
                    CdnPenetrateUtils.reportUrls(bannerBean.getClick_report_urls());
                }
            }
        });

        recommendBannerView.setOnShowListener(new RecommendBannerView.OnShowListener() {
            @Override
            public void onShow() {
                if (bannerBean != null) {
                    CdnPenetrateUtils.reportUrls(bannerBean.getShow_report_urls());
                }
            }
        });

        // Pauses first, and when the listener then reports isReady the click ends there. Otherwise
        // a server button with a title and URL takes priority, and only then does jumpType pick
        // the coupon or one of the two membership requests; any other jumpType does nothing.
        vipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPause();
                    if (callback.isReady()) {
                        return;
                    }
                }
                if (hasButtonJump()) {
                    handleJumpUri(buttonBean.getJump_url());
                    CdnPenetrateUtils.reportUrls(buttonBean.getClick_report_urls());
                } else if ("3".equals(jumpType)) {
                    requestCoupon();
                } else if ("2".equals(jumpType)) {
                    requestVipTwo();
                } else if ("1".equals(jumpType)) {
                    requestVipOne();
                }
            }
        });

        vipLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (SmallPlayerView.this.context != null) {
                    ViewAnimUtil.scaleFocus(v, hasFocus);
                    vipImageView.setSelected(hasFocus);
                    // Focused text uses the white colour and unfocused text the normal membership
                    // colour, while the icon follows focus through its selected state.
                    vipTextView.setTextColor(hasFocus ? SmallPlayerView.this.context.getResources().getColor(R.color.vodplayer_normal_white)
                            : SmallPlayerView.this.context.getResources().getColor(R.color.vod_dynamic_vip_text_color));
                }
            }
        });
        ViewHelper.setHoverFocusListener(vipLayout);

        // Created here but registered only while attached and removed on detach; each update is
        // cast to UserInfo and handed to the top status view.
        userInfoObserver = new BaseObserver() {
            @Override
            public void onUpdate(Observable subject, Object data) {
                updateUserInfo(subject, (UserInfo) data);
            }

            public void updateUserInfo(Observable subject, UserInfo userInfo) {
                topStatusView.setUserInfo(userInfo);
            }
        };
        actorPrefix = getResources().getString(R.string.vod_dynamic_actor_prefix);
    }

    public void updateVideoInfo(VideoInfoModel videoInfoModel) {
        // A missing model or missing data leaves every view as it was.
        if (videoInfoModel == null || videoInfoModel.getData() == null) {
            return;
        }
        //先停后启动
        MarqueeUtils.stopMarquee(titleView);
        // The detail image and the membership button are hidden on each update; the image comes
        // back only if the summary text changes, and the button only through refreshVipButton.
        detailLayout.setVisibility(VISIBLE);
        updateLayout.setVisibility(View.VISIBLE);
        detailImageView.setVisibility(View.GONE);
        vipLayout.setVisibility(View.GONE);

        // empty1 tracks the fixed-update text and empty2 the play count; only when both are
        // missing is the whole update row made invisible, which keeps its space.
        boolean empty1 = true;
        boolean empty2 = true;

        VideoInfoDataModel dataModel = videoInfoModel.getData();

        //正片剪辑
        int type = VodPlayUtils.resolveTypeFromCounts(VodPlayUtils.toInt(dataModel.getVideoId())
                , VodPlayUtils.toInt(dataModel.getPlId()), VodPlayUtils.toInt(dataModel.getClipId()));

        String title = dataModel.getVideoName();
        // Type 2 shows the playlist name and type 3 the clip name; any other value keeps the video
        // name.
        switch (type){
            case 2 :
                title = dataModel.getPlName();break;
            case 3 :
                title = dataModel.getClipName();break;
        }
        titleView.setText(title);
        MarqueeUtils.startMarqueeWithDelay(titleView, 1000L, false);

        String fixUpdate = dataModel.getFixedUpdateInfo();
        // An empty value or one starting with "0" hides both the update heading and the update
        // text.
        if (StringUtils.isStringEmpty(fixUpdate) || fixUpdate.startsWith("0")) {
            updateHeadView.setVisibility(View.GONE);
            updateView.setVisibility(View.GONE);
        } else {
            //标题
            updateHeadView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.VISIBLE);
            updateView.setText(fixUpdate);
            empty1 = false;
        }

        String playCount = dataModel.getPlay();
        if (playCount != null) {
            // For example, if the play string holds the separator once, only the text before it is
            // shown; with no separator the whole string stays.
            String[] arrays = playCount.split(watchCountSeparator);
            if (arrays.length > 0) {
                playCount = arrays[0];
            }
        }

        if (!StringUtils.isStringEmpty(playCount)) {
            watchView.setText(playCount);
            empty2 = false;
        }
        if (empty1 && empty2) {
            updateLayout.setVisibility(View.INVISIBLE);
        }

        List<String> details = dataModel.getDetail();
        // With no detail lines the actor and summary are hidden and cleared and the method
        // returns, leaving the update-rule row as the previous call set it.
        if (VodPlayUtils.isListEmpty(details)) {
            actorView.setVisibility(View.INVISIBLE);
            summaryView.setVisibility(View.INVISIBLE);
            summaryView.setText("");
            return;
        } else {
            // When a detail line carries the update-rule prefix, the summary is limited to one
            // line and the rule row is filled; otherwise the summary may wrap and the rule row is
            // removed.
            String updateRuleStr = getUpdateRuleText(dataModel, context);
            if (!StringUtils.isEmpty(updateRuleStr)) {
                summaryView.setSingleLineMode(true);
                setUpdateRules(updateRuleStr);
            } else {
                summaryView.setSingleLineMode(false);
                updateRuleLayout.setVisibility(View.GONE);
            }

            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(details.get(details.size() - 1));//剧集详情描述，取最后一个子项目的值
            // The detail image button appears only when summaryView reports through hasTextChanged
            // that its text changed.
            if (summaryView.hasTextChanged()) {
                detailImageView.setVisibility(View.VISIBLE);
            }

            // With two or more lines, the first one starting with actorPrefix becomes the actor
            // line, falling back to the first line. For example ["A", actorPrefix+"B", "plot"]
            // shows actorPrefix+"B" as the actor and "plot" as the summary. A single line goes
            // only to the summary.
            if (details.size() != 1) {
                boolean hasSub = false;
                for (String subtext : details) {
                    if (!StringUtils.isStringEmpty(subtext) && subtext.startsWith(actorPrefix)) {
                        actorView.setVisibility(View.VISIBLE);
                        actorView.setText(subtext);
                        hasSub = true;
                        break;
                    }
                }
                if (!hasSub) {
                    actorView.setVisibility(View.VISIBLE);
                    actorView.setText(details.get(0));
                }
            } else {
                actorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores jumpType for the click handler and shows the button with the given title; it does
     * nothing if either view was not found.
     */
    protected void showVipButton(String title, String jumpType) {
        Logger.i(TAG, "setVipTextButton, title:" + title + ",jumpType:" + jumpType);
        if (vipLayout == null || vipTextView == null) {
            return;
        }

        this.jumpType = jumpType;
        vipLayout.setVisibility(VISIBLE);
        vipTextView.setText(title);
    }

    private void setUpdateRules(String rulesText) {
        if (StringUtils.isEmpty(rulesText) || updateRuleTextView == null) {
            return;
        }
        // Text of up to 24 characters uses the main text size and longer text the smaller one; the
        // same size is applied to the rule name label so both match.
        int txtLen = rulesText.length();
        int updateRulesTextSize;
        if (txtLen <= 24) {
            updateRulesTextSize = getResources().getDimensionPixelOffset(R.dimen.vod_dynamic_main_text_size);
        } else {
            updateRulesTextSize = getResources().getDimensionPixelOffset(R.dimen.vod_dynamic_main_text_smaller_size);
        }
        updateRuleTextView.setTextSize(updateRulesTextSize);
        updateRuleNameView.setTextSize(updateRulesTextSize);

        Paint paint = updateRuleTextView.getPaint();
        if (paint != null) {
            float width;
            // The view width is fixed to the measured width of at most 26 characters. For example,
            // a 30-character rule uses the smaller text size and is sized to its first 26
            // characters.
            if (txtLen > 26) {
                width = paint.measureText(rulesText.substring(0, 26));
            } else {
                width = paint.measureText(rulesText);
            }
            updateRuleTextView.setWidth((int) width);
        }

        updateRuleTextView.setText(rulesText);
        updateRuleLayout.setVisibility(VISIBLE);
    }

    /**
     * The source string routes the entry: a button entry marks buttonEntryReady and refreshes the
     * membership button, and a banner entry rebinds the banner; any other source is ignored.
     */
    public void handleEntryModel(@NonNull VodVipDynamicEntryModel event) {
        if (event == null) {
            Logger.e(TAG, "updateUserTips event is null");
            return;
        }
        if ("detail_page_button".equals(event.getSource())) {
            buttonEntryReady = true;
            buttonBean = event.getBean();
            refreshVipButton();
        } else if ("detail_page_banner".equals(event.getSource())) {
            bannerBean = event.getBean();
            updateBanner();
        }
    }

    private void handleJumpUri(String jumpUrl) {
        // A URL that cannot be parsed does nothing. For the scheme checked here, host "coupon"
        // runs requestCoupon and host "close" does nothing; host "store", any other host and any
        // other scheme fall through to reportJump.
        Uri jumpUri = UriUtil.parseUri(jumpUrl);
        if (jumpUri != null) {
            String schema = jumpUri.getScheme();
            String host = UriUtil.getHost(jumpUrl);
            if ("imgotv".equals(schema)) {
                if ("store".equals(host)) {
                    //交由跳转处理
                } else if ("coupon".equals(host)) {
                    requestCoupon();
                    return;
                } else if ("close".equals(host)) {
                    //点击按钮关闭，不处理
                    return;
                }
            }
            reportJump(jumpUrl);
        }
    }

    private void reportJump(String jumpUrl) {
        VideoInfoModel videoInfoModel = PlayerManager.getInstance().getCurrentVideoInfo();
        String videoId = null;
        String clipId = null;
        if (videoInfoModel != null && videoInfoModel.getData() != null) {
            videoId = videoInfoModel.getData().getVideoId();
            // The clip id falls back to the playlist id when the clip id is empty; with no current
            // video both ids stay null.
            clipId = StringUtils.isStringEmpty(videoInfoModel.getData().getClipId()) ? videoInfoModel.getData().getPlId() : videoInfoModel.getData().getClipId();
        }
        SchemaJumper.jumpWithSource(jumpUrl, "10307", "3"
                , videoId, clipId);
    }

    /**
     * Coupon requests go to the listener's onRelease; without a listener nothing happens.
     */
    private void requestCoupon() {
        if (callback != null) {
            callback.onRelease();
        }
    }

    private void requestVipOne() {
        if (callback != null) {
            callback.onSourceChanged("1", "10307", "3");
        }
    }

    private void requestVipTwo() {
        if (callback != null) {
            callback.onSourceChanged("2", "10307", "3");
        }
    }

    private void refreshVipButton() {
        // Precedence runs as follows: a server button with a title and jump URL, then vipType 1,
        // then vipState 3, 2, 1, and 4 or 5; any other state hides the button. For example,
        // vipType 0 with vipState 2 shows the membership label with jumpType "2".
        if (buttonEntryReady && dataReady) {
            if (hasButtonJump()) {
                showVipButton(buttonBean.getTitle(), buttonBean.getJump_url());
                // Show reports are sent each time the server button is drawn, so every refresh
                // that reaches this branch reports again.
                CdnPenetrateUtils.reportUrls(buttonBean.getShow_report_urls());
            } else {
                if (vipType == 1) {
                    showVipTip();
                } else if (vipState == 3) {
                    //优惠券
                    showVipButton(context.getString(R.string.vod_player_coupon_vip_btn), "3");
                } else if (vipState == 2) {
                    showVipButton(context.getString(R.string.vod_player_vip_btn), "2");
                } else if (vipState == 1) {
                    showVipTip();
                } else if (vipState == 4 || vipState == 5) {
                    showVipButton(context.getString(R.string.vod_player_vip_btn), "1");
                } else {
                    vipLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * A button entry counts only when both its title and its jump URL are non-empty.
     */
    private boolean hasButtonJump() {
        return buttonBean != null
                && !StringUtils.isStringEmpty(buttonBean.getTitle())
                && !StringUtils.isStringEmpty(buttonBean.getJump_url());
    }

    private void showVipTip() {
        // Both tip variants use jumpType "1"; only the label changes, depending on isAllVip.
        if (AdapterUserPayManager.getInstance().isAllVip()) {
            showVipButton(context.getString(R.string.vod_player_vip_tip_continue), "1");
        } else {
            showVipButton(context.getString(R.string.vod_player_vip_tip_open), "1");
        }
    }

    private void updateBanner() {
        Logger.i(TAG, "updateUserImageTips begin");
        recommendBannerView.bindEntry(bannerBean);
    }

    private String getUpdateRuleText(VideoInfoDataModel dataModel, Context context) {
        // Returns the text after the update-rule prefix from the first detail line that starts
        // with it, but only when at least two characters follow the prefix. For example, a
        // 4-character prefix on a 5-character line gives null. The first matching line decides,
        // and null is returned when no line matches.
        if (context == null || dataModel == null) {
            return null;
        }
        List<String> details = dataModel.getDetail();
        if (details != null && details.size() > 0) {
            String updateOrigin = context.getString(R.string.vod_play_update_rule_origin);
            for (String detail : details) {
                if (detail.startsWith(updateOrigin)) {
                    if (detail.length() > updateOrigin.length() + 1) {
                        return detail.substring(updateOrigin.length());
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left from the fill area, banner or detail image, or Down from the top bar, is consumed
        // and calls onRequestPlayerFocus. Only ACTION_DOWN is intercepted; the matching ACTION_UP still goes to
        // super.
        boolean consume = true;
        if ((fillLayout.hasFocus() || recommendBannerView.hasFocus() || detailImageView.hasFocus())
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN
                && callback != null) {
            callback.onRequestPlayerFocus();
        } else if (topLayout.hasFocus() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && event.getAction() == KeyEvent.ACTION_DOWN
                && callback != null) {
            callback.onRequestPlayerFocus();
        } else {
            consume = super.dispatchKeyEvent(event);
        }
        return consume;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();//监听用户信息
        // Pairs with the removal in onDetachedFromWindow; the top bar is given the current user
        // info right away instead of waiting for the next update.
        AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
        topStatusView.setUserInfo(AdapterUserPayManager.getInstance().getUserInfo());
        //恢复
        MarqueeUtils.startMarqueeWithDelay(titleView, 1000L, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
        MarqueeUtils.stopMarquee(titleView);
    }

    private void loadDynamicEntry() {
        // A new data manager is created on each call, and the loaded entry goes straight to the
        // top status view's ad info.
        DetailChannelDataManager dataManager = new DetailChannelDataManager();
        dataManager.loadVipEntry(new DetailChannelDataManager.VipEntryCallback() {
            @Override
            public void onVipEntry(VipDynamicEntryBean vipEntryBean) {
                topStatusView.updateAdInfo(vipEntryBean);
            }
        });
    }

    /**
     * 重置状态
     */
    public void clear() {
        reset();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // Shared focus handler for the fill area and the detail image, scaling whichever view
        // gains or loses focus.
        ViewAnimUtil.scaleFocus(view, focus);
    }
}
