/*
 * Base class for a progress bar built from drawable elements. The constructor runs three hooks in
 * order: initColors reads values, initElements creates the background, the track and a white fill,
 * and initLayout places them. Subclasses override these hooks to add and position their own
 * elements. setProgress turns the stored times into a ratio and hands it to updateProgress, which
 * subclasses use to size the fill. Nothing is drawn until totalTime is positive.
 */
package com.cyvenor.tv.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.CallSuper;

import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.shortvideo.R;

public class BaseProgressView extends UnionElementView {

    // params
    private int trackColor;
    private int backgroundColor;

    // elements
    ImageElement background;
    ImageElement progressTrack;
    ImageElement progressFill;

    long totalTime;
    long progress;

    public BaseProgressView(Context context) {
        super(context);

        // These hooks run inside this constructor, before any subclass field initializers. Each
        // hook may rely only on values set by an earlier hook, and subclass fields set here must
        // have no initializers, or those initializers would overwrite them.
        initColors(context);
        initElements();
        initLayout();
    }

    @CallSuper
    protected void initColors(Context context) {
        trackColor = context.getResources().getColor(R.color.short_video_white_40);
        backgroundColor = context.getResources().getColor(R.color.sdk_template_black_60);
    }

    @CallSuper
    protected void initElements() {
        background = new ImageElement();
        background = new ImageElement();
        background.setFillColor(backgroundColor);

        progressTrack = new ImageElement();
        progressTrack.setFillColor(trackColor);

        progressFill = new ImageElement();
        progressFill.setFillColor(Color.WHITE);

    }

    @CallSuper
    protected void initLayout() {
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;

        float ratio;

        // A zero or negative total gives ratio 0 rather than an infinite or NaN float. For
        // example, progress 30 of total 120 gives 0.25.
        if (totalTime <= 0) {
            ratio = 0;
        } else {
            ratio = progress / (totalTime * 1.0f);
        }

        updateProgress(ratio);

        invalidate();
    }

    protected void updateProgress(float ratio) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before a positive total is set, the view draws nothing at all, not even its background.
        if (totalTime > 0) {
            super.onDraw(canvas);
        }
    }
}
