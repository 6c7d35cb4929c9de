/*
 * Shows the text details of one video, taken from a VideoInfoModel carried in the PageJumpParams.
 * initViews picks the title from the type VodPlayUtils derives from getVideoId, getPlId and
 * getClipId. It then appends views to the root in a fixed order: title, an optional update line, a
 * play line and one line per detail entry. addUpdateInfo sets mHasUpdateInfo, which addPlayInfo
 * reads to offset the play line by the update text's width, so the two must be called in that
 * order. Touch mode swaps in its own layout and dimensions, a title view from the layout, and a
 * back button that finishes the page. On pause and in reportPageDuration the page is named "C1",
 * and the report also carries the viewing time and the exit type.
 */
package com.cyvenor.tv.vod.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleScrollView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.playerframework.util.BackButtonStyler;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class VodPlayerDetailActivity extends TVBaseActivity {

    private ScaleScrollView mScrollView;
    /**
     * Container that receives the detail lines, and in non-touch mode the title as well.
     */
    private ViewGroup mRoot;

    /**
     * Set only by addUpdateInfo; addPlayInfo reads it to choose the play line's margins.
     */
    private boolean mHasUpdateInfo = false;

    /**
     * Raw pixel sizes read from dimension resources and not passed through ScaleManager, unlike
     * the margins below.
     */
    private int mTitleTextSize;
    private int mCommonTextSize;

    /**
     * Top margin for the update line, each detail line, and the play line when no update line
     * precedes it; scaled with scaleHeight.
     */
    private int mMarginTop;

    /**
     * Used for the play line only when an update line precedes it.
     */
    private int mPlaytimeMarginTop;
    private int mPlaytimeMarginLeft;
    private int mPlaytimeMarginMax;
    private Resources mResources;
    /**
     * Stays null when the jump params carry no data, and reportPageDuration then sends no content
     * id.
     */
    private VideoInfoDataModel mDetailInfo;
    /**
     * An update text equal to this string, equal to "0" or empty produces no update line.
     */
    private String mZeroEpsideText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        if (FeatureFlags.isTouchMode()) {
            setContentView(R.layout.vodplayer_detail_layout_touch);
        } else {
            setContentView(R.layout.vodplayer_detail_layout);
        }
        mScrollView = (ScaleScrollView) findViewById(R.id.vod_player_detail_scroll);
        mRoot = (ViewGroup) findViewById(R.id.vod_player_detail_root);
        // loadDimens has to run before initViews, which reads every size and margin it sets.
        loadDimens(this);
        initViews();
    }

    /**
     * Touch mode and normal mode read parallel dimension sets; vertical margins go through
     * scaleHeight and horizontal ones through scaleWidth, while the text sizes stay unscaled.
     */
    private void loadDimens(Context context) {
        ScaleManager scaleManager = ScaleManager.getInstance();
        if (FeatureFlags.isTouchMode()) {
            mTitleTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_touch_detail_title_text_size);
            mCommonTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_touch_detail_common_text_size);
            mMarginTop = scaleManager.scaleHeight(context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_touch_detail_margin_top));
            mPlaytimeMarginTop = scaleManager.scaleHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_touch_detail_playtime_margin_top));
            mPlaytimeMarginLeft = scaleManager.scaleWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_touch_detail_playtime_margin_left));
            mPlaytimeMarginMax = scaleManager.scaleWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_touch_detail_playtime_margin_max));
        } else {
            mTitleTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_detail_title_text_size);
            mCommonTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_detail_common_text_size);
            mMarginTop = scaleManager.scaleHeight(context.getResources().getDimensionPixelSize(
                R.dimen.vod_player_detail_margin_top));
            mPlaytimeMarginTop = scaleManager.scaleHeight(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_detail_playtime_margin_top));
            mPlaytimeMarginLeft = scaleManager.scaleWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_detail_playtime_margin_left));
            mPlaytimeMarginMax = scaleManager.scaleWidth(context.getResources()
                .getDimensionPixelSize(R.dimen.vod_player_detail_playtime_margin_max));
        }
        mZeroEpsideText = context.getString(R.string.vod_play_zero_epside);
    }

    private void initViews() {
        // 获取并解析intent参数
        PageJumpParams params = super.getJumpParams(PageJumpParams.class);
        VideoInfoModel eventModel = params.getObj(VideoInfoModel.class);
        // A missing model, or one without data, leaves only the inflated layout: no lines are
        // added and no back button is wired.
        if (eventModel == null || eventModel.getData() == null) {
            Logger.error("VodPlayerDetailActivity", " baseJumpParams is null");
            return;
        }
        mDetailInfo = eventModel.getData();
        // The three ids are converted with toInt before VodPlayUtils picks the type.
        int type = VodPlayUtils.resolveTypeFromCounts(VodPlayUtils.toInt(mDetailInfo.getVideoId()),
            VodPlayUtils.toInt(mDetailInfo.getPlId()), VodPlayUtils.toInt(mDetailInfo.getClipId()));
        String videoName = mDetailInfo.getVideoName();
        String flvName = mDetailInfo.getFstlvlId();

        // Type 2 titles the page with getPlName, type 3 with getClipName, and any other value
        // keeps getVideoName.
        switch (type) {
            case 2:
                videoName = mDetailInfo.getPlName();
                break;
            case 3:
                videoName = mDetailInfo.getClipName();
                break;
            default:
                break;
        }
        // Returns the scroll view to the top before any line is added.
        mScrollView.smoothScrollTo(0, 0);
        // Called first, so in non-touch mode the title view is added to mRoot ahead of every other
        // line.
        setTitle(videoName);
        String updateInfo = mDetailInfo.getFixedUpdateInfo();
        // Example: "0", an empty string or the zero-episode resource text adds no update line, so
        // mHasUpdateInfo stays false.
        if (!StringUtils.isEmpty(updateInfo) && !updateInfo.equals("0")&& !updateInfo.equals(mZeroEpsideText)) {
            addUpdateInfo(updateInfo);
        }
        if (!StringUtils.isEmpty(mDetailInfo.getPlay())) {
            // updateInfo is passed even when no update line was added; addPlayInfo measures it
            // only when mHasUpdateInfo is true.
            addPlayInfo(mDetailInfo.getPlay(), flvName, updateInfo);
        }
        List<String> details = mDetailInfo.getDetail();
        if (details != null && details.size() > 0) {
            // Resource label used to spot detail lines that hold nothing beyond it.
            String update_rule = getString(R.string.vod_play_update_rule_origin);
            for (String item : details) {
                // A line that starts with the label and has at most one character after it is
                // skipped; with a four-character label, any such line of up to five characters is
                // dropped.
                if (item.startsWith(update_rule) && item.length() <= (update_rule.length() + 1)) {
                    continue;
                }
                ScaleTextView textView = new ScaleTextView(this);
                textView.setTextSize(mCommonTextSize);
                textView.setTextColor(mResources.getColor(R.color.vod_detail_title_white));
                textView.setText(item);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds 5 extra pixels plus a 1.2 multiplier between lines.
                textView.setLineSpacing(5, 1.2f);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(lp);
                // lp is the same object the view already holds, so margins and gravity set here
                // still apply when the view is added.
                lp.topMargin = mMarginTop;
                lp.gravity = Gravity.LEFT;
                mRoot.addView(textView);
            }
        } else {
            Logger.error("VodPlayerDetailActivity", "details is null");
        }
        if (FeatureFlags.isTouchMode()) {
            // Margins are set before BackButtonStyler restyles the same view.
            adjustBackButton();
            View backButton = findViewById(R.id.action_back_container);
            if (backButton != null) {
                BackButtonStyler.adjustBackButton(backButton);
                // Only in touch mode is the back button wired, and a click finishes the page.
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

    }

    @Override
    protected void onStart() {
        Logger.debug("VodPlayerDetailActivity", "onStart ----");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Logger.debug("VodPlayerDetailActivity", "onPause ----");
        super.onPause();
        // The page name "C1" matches the one used in reportPageDuration.
        DeviceInfo.EventMessage.NavigateRequestBuilder navBuilder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        navBuilder.setPageName("C1");
        // The navigate request is sent after super.onPause on every pause, not only when the page
        // is finishing.
        navigate(navBuilder.build());
    }

    @Override
    protected void onResume() {
        Logger.debug("VodPlayerDetailActivity", "onResume ----");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Logger.debug("VodPlayerDetailActivity", "onStop ----");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        Logger.debug("VodPlayerDetailActivity", "onBackPressed ----");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("VodPlayerDetailActivity", "onDestroy ----");
        super.onDestroy();
    }

    /**
     * Applies scaled margins from dimension resources only when the button's params are
     * FrameLayout ones; each float from getDimension is truncated to int before scaling.
     */
    private void adjustBackButton() {
        View backButton = findViewById(R.id.action_back_container);
        if (backButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backButton.getLayoutParams();
            ScaleManager scaleManager = ScaleManager.getInstance();
            params.leftMargin = scaleManager.scaleWidth((int) (getResources()
                .getDimension(R.dimen.vod_player_detail_action_back_margin_left)));
            params.topMargin = scaleManager.scaleHeight((int) (getResources()
                .getDimension(R.dimen.vod_player_detail_action_back_margin_top)));
            backButton.setLayoutParams(params);

        }
    }

    private void setTitle(String title) {
        ScaleTextView textView = null;
        // Touch layouts supply the title view; other modes create one at the title size and append
        // it to mRoot.
        if (FeatureFlags.isTouchMode()) {
            textView = (ScaleTextView) findViewById(R.id.vod_player_detail_title);
        } else {
            textView = new ScaleTextView(this);
            textView.setTextSize(mTitleTextSize);
            textView.setTextColor(mResources.getColor(R.color.vod_detail_title_white));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.LEFT;
            textView.setLayoutParams(lp);
            mRoot.addView(textView);
        }
        textView.setText(title);
    }

    /**
     * Prefixes the text with "更新至: ", shows it in orange at the common size, and records in
     * mHasUpdateInfo that the line exists.
     */
    private void addUpdateInfo(String info) {
        Resources res = getResources();
        ScaleTextView textView = new ScaleTextView(this);
        textView.setTextSize(mCommonTextSize);
        textView.setTextColor(res.getColor(R.color.sdk_templeteview_orange));
        textView.setText("更新至: " + info);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mMarginTop;
        lp.gravity = Gravity.LEFT;
        textView.setLayoutParams(lp);
        mHasUpdateInfo = true;
        mRoot.addView(textView);
    }

    /**
     * Without an update line the play line uses mMarginTop; with one it shifts right by
     * mPlaytimeMarginLeft plus the scaled width of the update text and uses mPlaytimeMarginTop, so
     * a margin of 20 and a width of 100 give a left margin of 120.
     */
    private void addPlayInfo(String info, String flvName, String update) {
        Resources res = getResources();
        ScaleTextView textView = new ScaleTextView(this);
        textView.setTextSize(mCommonTextSize);
        textView.setTextColor(res.getColor(R.color.sdk_templeteview_orange));
        textView.setText(info);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        if (mHasUpdateInfo) {
            int measureText = measureTextWidth(update);
            // 有"更新至"
            Logger.info("VodPlayerDetailActivity", "flvName = " + update + ", measureText = " + measureText);
            lp.leftMargin = mPlaytimeMarginLeft + measureText;
            lp.topMargin = mPlaytimeMarginTop;
        } else {
            // 没有"更新至"
            lp.topMargin = mMarginTop;
        }
        textView.setLayoutParams(lp);
        mRoot.addView(textView);
    }

    /**
     * Returns 0 for null or empty text; otherwise it measures the text with a new TextPaint at
     * mCommonTextSize, truncates the float width to int and scales it with scaleWidth.
     */
    private int measureTextWidth(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mCommonTextSize);
        return ScaleManager.getInstance().scaleWidth((int) textPaint.measureText(text));
    }

    @Override
    protected void reportPageDuration(long playTime, boolean autoExit) {
        String pos = DeviceInfo.getInstance().getFpid();
        String channelTag = DeviceInfo.getInstance().getFpa();
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setPageName("C1");
        builder.setFpn(DeviceInfo.getInstance().getFpn());
        builder.setFpa(channelTag);
        builder.setFpid(pos);
        if (mDetailInfo != null) {
            // The content id is the clip id when one is present, otherwise the video id.
            if (StringUtils.isEmpty(mDetailInfo.getClipId())) {
                builder.setContentId(mDetailInfo.getVideoId());
            } else {
                builder.setContentId(mDetailInfo.getClipId());
            }
        }
        builder.setPlayTime(String.valueOf(playTime));
        // "1" marks an automatic exit; "2" marks any other exit.
        builder.setExitType(autoExit ? "1" : "2");
        ReportManager.getInstance().report("http://data.example/dispatcher.do", builder.build());
    }
}
