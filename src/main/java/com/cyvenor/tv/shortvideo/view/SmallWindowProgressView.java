/*
 * Sets up a small progress indicator from three elements laid out over each other: a background, a
 * track, and a fill whose width follows the progress value. Its sizes are read in the initColors
 * override and then used by initElements and initLayout, so initColors has to run first or the
 * sizes are still 0.
 */
package com.cyvenor.tv.shortvideo.view;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.shortvideo.R;

public class SmallWindowProgressView extends BaseProgressView {
    private int smallWidth;
    private int smallHeight;
    private int progressBarWidth;
    private int progressBarHeight;
    private int progressBarMarginLeft;
    private int progressBarMarginTop;

    public SmallWindowProgressView(Context context) {
        super(context);
    }

    @Override
    protected void initColors(Context context) {
        super.initColors(context);
        smallWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_small_width);
        smallHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_progress_small_height);
        progressBarWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_small_progressbar_width);
        progressBarHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_small_progressbar_height);
        progressBarMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_player_progress_small_progressbar_margin_l);
        progressBarMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_player_progress_small_progressbar_margin_t);
    }

    @Override
    protected void initElements() {
        super.initElements();
        // Uses smallWidth and smallHeight, which are still 0 unless initColors has already run.
        setSize(smallWidth, smallHeight);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // Added at priorities 0, 1 and 2, in the order background, track, fill.
        addBackground();
        addProgressBar();
        addThumb();
    }

    private void addBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(smallWidth).setHeight(smallHeight);
        background.setLayout(builder.build());
        background.setPriority(0);
        addElement(background);
    }

    private void addProgressBar() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(progressBarWidth).setHeight(progressBarHeight).setMarginTop(progressBarMarginTop).setMarginLeft(progressBarMarginLeft);
        progressTrack.setLayout(builder.build());
        progressTrack.setPriority(1);
        addElement(progressTrack);
    }

    private void addThumb() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The fill starts at width 0 with the same margins and height as the track, so it grows
        // from the track's left edge.
        builder.setWidth(0).setHeight(progressBarHeight).setMarginTop(progressBarMarginTop).setMarginLeft(progressBarMarginLeft);
        progressFill.setLayout(builder.build());
        progressFill.setPriority(2);
        addElement(progressFill);
    }

    @Override
    protected void updateProgress(float progress) {
        super.updateProgress(progress);
        ElementLayout layout = progressFill.getLayout();
        // The layout is null until addThumb has set it, so an update that comes earlier only
        // reaches super.
        if (layout != null) {
            // The progress is used as given, so 0 to 1 maps onto the track width. Example: a track
            // of 400px at progress 0.37 gives (int)148.0 = 148px.
            layout.width = (int) (progressBarWidth * progress);
            progressFill.measure();
            progressFill.invalidate();
        }
    }
}
