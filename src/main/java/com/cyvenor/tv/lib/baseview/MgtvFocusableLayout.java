/*
 * A focusable frame layout that draws a focus ring, shrinks its content inward while focused so
 * the ring fits, and plays a short press pulse before passing a click on. Target size, ring colour
 * and stroke go to a FocusScaleHelper aimed at this view; the measure, size and focus callbacks
 * refresh it, and draw asks it to paint the ring. performClick starts FocusAnimator, whose
 * interpolator rewrites scale on each frame for draw to read. The real click runs only after that
 * animation ends.
 */
package com.cyvenor.tv.lib.baseview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class MgtvFocusableLayout extends ScaleFrameLayout {

    private FocusScaleHelper target = new FocusScaleHelper() {
        @Override
        public View getTargetView() {
            return MgtvFocusableLayout.this;
        }
    };

    private FocusAnimator focusAnimator = new FocusAnimator();
    private int strokeSize;
    /**
     * Press scale for the whole view. It is 1 at rest, drops to 0.9 mid-pulse, and is written by
     * FocusAnimator and read in draw.
     */
    private float scale;
    private float radius = 0;

    public MgtvFocusableLayout(Context context) {
        this(context, null);
    }

    public MgtvFocusableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MgtvFocusableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scale = 1F;

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MgtvFocusableLayout);
            // Enlarge sizes default to -1 when absent. The extra-size getters report any
            // non-positive stored size as 0.
            int x = array.getDimensionPixelSize(R.styleable.MgtvFocusableLayout_enlarge_x, -1);
            int y = array.getDimensionPixelSize(R.styleable.MgtvFocusableLayout_enlarge_y, -1);
            int color = array.getColor(R.styleable.MgtvFocusableLayout_focusColor, Color.WHITE);
            int defStroke = getResources().getDimensionPixelSize(R.dimen.lib_baseView_focus_stroke);
            int stroke = array.getDimensionPixelSize(R.styleable.MgtvFocusableLayout_strokeSize, defStroke);
            array.recycle();

            ScaleManager manager = ScaleManager.getInstance();
            // Keeps the smaller of the width-scaled and height-scaled strokes so the ring is
            // equally thick on every side. Without attributes the stroke stays 0.
            strokeSize = Math.min(manager.scaleWidth(stroke), manager.scaleHeight(stroke));

            target.setTargetSize(manager.scaleWidth(x), manager.scaleHeight(y));
            target.setFocusColor(color);
            target.setFocusStroke(strokeSize);
        }

        // A ViewGroup with its will-not-draw flag set is drawn through dispatchDraw alone, which
        // would skip the draw override below.
        setWillNotDraw(false);
    }

    public void setFocusColor(int focusColor) {
        if (target != null) {
            target.setFocusColor(focusColor);
        }
    }

    public int getExtraScaledWidth() {
        return (target != null && target.targetWidth > 0 ? target.targetWidth : 0);
    }

    public void setEnlargeX(int enlargeX) {
        if (target != null) {
            // Stored as given, without the ScaleManager scaling the constructor applies.
            target.targetWidth = enlargeX;
        }
    }

    public void setEnlargeY(int enlargeY) {
        if (target != null) {
            target.targetHeight = enlargeY;
        }
    }

    public int getExtraScaledHeight() {
        return (target != null && target.targetHeight > 0 ? target.targetHeight : 0);
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
        if (target != null) {
            target.setFocusStroke(strokeSize);
        }
    }

    public void setRadius(float radius) {
        if (radius < 0) {
            return;
        }
        this.radius = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The helper is refreshed after every measure, every size change and every focus change,
        // so it follows the current size and focus state.
        target.setupAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        target.refreshAnimators();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        target.updateScale();
    }

    @Override
    public void draw(Canvas canvas) {
        target.applyDrawFilter(canvas);

        int count = canvas.getSaveCount();
        // scale drops below 1 only while the press pulse runs.
        if (scale < 1f) {
            canvas.save();
            // No separate restore is needed: count is taken before this save, so restoreToCount
            // below pops it too.
            canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
        }

        // when focused, the content shrinks so the focus stroke fits inside the view bounds
        canvas.save();
        if (hasFocus()) {
            // Example: 300 pixels wide with a 4 pixel stroke gives (300 - 8) / 300, about 0.973,
            // which frees 4 pixels on each side.
            float scaleX = (float) (getWidth() - 2 * strokeSize) / getWidth();
            float scaleY = (float) (getHeight() - 2 * strokeSize) / getHeight();
            canvas.scale(scaleX, scaleY, getWidth() / 2, getHeight() / 2);

        }

        super.draw(canvas);
        // The ring is drawn after the content and inside both scale transforms.
        target.drawFocusRing(canvas, radius);

        if (count != -1) {
            canvas.restoreToCount(count);
        }
    }

    @Override
    public boolean performClick() {
        // Returns at once, telling only whether listeners exist. The listener fires later, after
        // the pulse. A press while the pulse is still running starts nothing new.
        focusAnimator.startAnimation();
        return hasOnClickListeners();
    }

    public void setOnScaleListener(OnScaleListener listener) {
        target.setListener(listener);
    }

    /**
     * Uses getInterpolation as a per-frame hook. Each call sets the press scale and ring alpha
     * from sin(input * π), then redraws.
     */
    public class FocusAnimator implements Interpolator {
        ValueAnimator valueAnimator;

        public FocusAnimator() {
            valueAnimator = ValueAnimator.ofFloat(0, 1F);
            valueAnimator.setFloatValues();
            valueAnimator.setInterpolator(this);
            valueAnimator.setDuration(240);
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The inherited performClick runs 59 ms after the 240 ms pulse ends, and only
                    // if the view is still attached.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ViewCompat.isAttachedToWindow(MgtvFocusableLayout.this)) {
                                MgtvFocusableLayout.super.performClick();
                            }
                        }
                    }, 59);
                }
            });
        }

        @Override
        public float getInterpolation(float input) {
            // Example: input 0.5 gives sin 1 and scale 0.9, and input 0.25 gives about 0.707 and
            // scale about 0.929. At 0 and 1 the scale is back to 1.
            float sinFloat = (float) Math.sin(input * Math.PI);

            scale = 1F - 0.1F * sinFloat;
            target.setAlphaFraction(sinFloat);
            invalidate();

            return sinFloat;
        }

        public void startAnimation() {
            if (!valueAnimator.isRunning()) {
                valueAnimator.start();
            }
        }
    }

    public interface OnScaleListener {
        void onScale(View view, float scale);
    }
}
