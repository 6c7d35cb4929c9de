/*
 * Lays out a fixed-size progress panel. It holds a full-size background, a current-time text with
 * a left margin, a total-time text placed with gravity 3 and a right margin, and a track with a
 * fill laid over it. initColors reads every scaled dimension, initElements creates the two text
 * elements and sizes the view, and initLayout adds all five elements with priorities 0 to 4.
 * setTotalTime and setProgress also write the formatted time text. updateProgress stretches the
 * fill across the track by the ratio.
 */
package com.cyvenor.tv.shortvideo.view;

import android.content.Context;
import android.graphics.Color;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.shortvideo.R;

public class MiddleWindowProgressView extends BaseProgressView {

    /**
     * All of these are scaled from resources in initColors. They must be set before initElements
     * and initLayout read them.
     */
    private int windowWidth;
    private int windowHeight;

    private int timeTextWidth;
    private int timeTextSize;
    private int timeTextMargin;

    private int progressBarWidth;
    private int progressBarHeight;
    private int progressBarMarginLeft;
    private int progressBarMarginTop;

    private SingleLineTextElement currentTimeText;
    private SingleLineTextElement totalTimeText;

    public MiddleWindowProgressView(Context context) {
        super(context);
    }

    @Override
    protected void initColors(Context context) {
        super.initColors(context);

        // These are read in initColors because the base constructor calls it first. initElements
        // then needs windowWidth, windowHeight and timeTextSize.
        windowWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_middle_width);
        windowHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_progress_middle_height);

        timeTextWidth = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_progress_middle_text_width);
        timeTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_small_text_size);
        timeTextMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_middle_text_margin_l);

        progressBarWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_middle_progressbar_width);
        progressBarHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_middle_progressbar_height);
        progressBarMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_middle_progressbar_margin_l);
        progressBarMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_progress_middle_progressbar_margin_t);
    }

    @Override
    protected void initElements() {
        super.initElements();

        currentTimeText = new SingleLineTextElement();
        currentTimeText.setTextSize(timeTextSize);
        currentTimeText.setTextColor(Color.WHITE);

        totalTimeText = new SingleLineTextElement();
        totalTimeText.setTextSize(timeTextSize);
        totalTimeText.setTextColor(Color.WHITE);

        // Sizes the whole view to the panel. layoutBackground later gives the background these
        // same dimensions.
        setSize(windowWidth, windowHeight);
    }

    @Override
    protected void initLayout() {
        super.initLayout();

        // Each element gets its layout and is added here, in priority order 0 to 4.
        layoutBackground();
        layoutCurrentTime();
        layoutTotalTime();
        layoutProgressTrack();
        layoutProgressFill();
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(windowWidth).setHeight(windowHeight);
        background.setLayout(builder.build());
        background.setPriority(0);
        addElement(background);
    }

    private void layoutCurrentTime() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(timeTextWidth).setHeight(windowHeight)
                .setMarginLeft(timeTextMargin);
        currentTimeText.setLayout(builder.build());
        currentTimeText.setPriority(1);
        addElement(currentTimeText);
    }

    private void layoutTotalTime() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(timeTextWidth).setHeight(windowHeight)
                .setMarginRight(timeTextMargin)
                .setGravity(3);
        totalTimeText.setLayout(builder.build());
        totalTimeText.setPriority(2);
        addElement(totalTimeText);
    }

    private void layoutProgressTrack() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Track and fill share the same top and left margins, so the fill starts at the track's
        // left edge.
        builder.setWidth(progressBarWidth).setHeight(progressBarHeight)
                .setMarginTop(progressBarMarginTop)
                .setMarginLeft(progressBarMarginLeft);

        progressTrack.setLayout(builder.build());
        progressTrack.setPriority(3);
        addElement(progressTrack);
    }

    private void layoutProgressFill() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The fill starts with width 0. updateProgress widens it, so no part of the track is
        // filled until a progress value arrives.
        builder.setWidth(0).setHeight(progressBarHeight)
                .setMarginTop(progressBarMarginTop)
                .setMarginLeft(progressBarMarginLeft);

        progressFill.setLayout(builder.build());
        progressFill.setPriority(4);
        addElement(progressFill);
    }

    @Override
    public void setTotalTime(int totalTime) {
        super.setTotalTime(totalTime);
        // The text comes from the int argument, formatted by PlayerUtils.formatTime.
        totalTimeText.setText(PlayerUtils.formatTime(totalTime));
    }

    @Override
    public void setProgress(int progress) {
        // The base call stores the value, resizes the fill through updateProgress and invalidates
        // the view, all before the current-time text is updated.
        super.setProgress(progress);

        currentTimeText.setText(PlayerUtils.formatTime(progress));

    }

    @Override
    protected void updateProgress(float ratio) {
        super.updateProgress(ratio);

        // Changes the existing layout's width in place rather than building a new layout. For
        // example, progressBarWidth 400 and ratio 0.25 give a fill 100 wide. The null check skips
        // resizing when no layout has been set.
        ElementLayout layout = progressFill.getLayout();
        if (layout != null) {
            layout.width = (int) (progressBarWidth * ratio);
            progressFill.invalidate();
        }
    }

}
