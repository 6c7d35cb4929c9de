/*
 * Draws a background bitmap with a light bitmap sweeping across it, the light clipped to the
 * background's painted pixels. Both bitmaps are drawn into an offscreen layer that is scaled from
 * a design size to the view size, and the light uses SRC_ATOP so it only shows over the
 * background. A repeating ValueAnimator moves the light's x position and invalidates on each
 * frame, while visibility callbacks start and stop it. The animating flag decides whether onDraw
 * paints the light at all.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.vod.R;

public class HighLightView extends View {

    private Drawable lightSrc;
    private Drawable backgroundSrc;
    /**
     * SRC_ATOP keeps the layer's existing alpha, so the light appears only where the background
     * left opaque pixels and stays invisible over transparent ones.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private RectF bounds;
    private Paint paint;
    private PaintFlagsDrawFilter drawFilter;

    private boolean animating = false;

    private ValueAnimator animator;
    // 设计图尺寸
    private int baseWidth;
    private int baseHeight;
    /**
     * Uniform canvas scale set in onSizeChanged; it stays 1 until the first size change.
     */
    private float[] scale = new float[]{1, 1};

    private int lightX;
    private int lightY;

    /**
     * Set only when an ancestor's visibility changes, and starts false, so the animation waits
     * until an ancestor reports VISIBLE.
     */
    private boolean visibleToUser = false;

    private AnimEndListener animEndListener;

    /**
     * onDraw and setupAnimator cast this drawable to BitmapDrawable, so the resource must be a
     * bitmap; the change shows on the next redraw or animator setup.
     */
    public void setBackgroundSrc(@DrawableRes int imgRes) {
        backgroundSrc = getResources().getDrawable(imgRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes on an ancestor update visibleToUser; this view's own visibility is checked
        // separately by getVisibility below.
        if (changedView != HighLightView.this) {
            visibleToUser = visibility == VISIBLE;
        }
        if (visibleToUser && getVisibility() == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    private void loadAttributes(@NonNull Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HighLightView);
        lightSrc = a.getDrawable(R.styleable.HighLightView_light_src);
        backgroundSrc = a.getDrawable(R.styleable.HighLightView_background_src);
        a.recycle();
        // 设计图尺寸
        baseWidth = (int) context.getResources().getDimension(R.dimen.vodplayer_preview_try_see_tip_width);
        baseHeight = (int) context.getResources().getDimension(R.dimen.vodplayer_preview_try_see_tip_height);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        setLayerType(LAYER_TYPE_HARDWARE, null);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public HighLightView(Context context) {
        this(context, null);
    }

    public HighLightView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HighLightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new RectF(0, 0, w, h);
        // Fits the design size inside the view while keeping its aspect ratio: a 300x100 base in a
        // 600x150 view gives min(2, 1.5) = 1.5 on both axes.
        float scalInit = Math.min(w / (float) baseWidth, h / (float) baseHeight);
        scale = new float[]{scalInit, scalInit};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        // The offscreen layer makes SRC_ATOP blend against the background alone, not against
        // whatever is already drawn beneath this view; restoreToCount later composites the layer
        // back.
        int count = canvas.saveLayer(bounds, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.scale(scale[0], scale[1]);
        if (backgroundSrc != null) {
            Bitmap bitmap = ((BitmapDrawable) backgroundSrc).getBitmap();
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        // Set only after the background is drawn, so the background itself paints with the default
        // mode.
        paint.setXfermode(xfermode);
        if (animating) {
            if (lightSrc != null) {
                Bitmap lightPic = ((BitmapDrawable) lightSrc).getBitmap();
                if (lightPic != null) {
                    canvas.drawBitmap(lightPic, lightX, lightY, paint);
                }
            }
        }
        // Cleared so the next frame's background draw is not affected by the shared paint's mode.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
        canvas.restore();
    }

    private void setupAnimator() {
        if (lightSrc == null || backgroundSrc == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1.0f).setDuration(2000);
        // lightX runs from -offset at fraction 0 to the view width, in scaled canvas units, at fraction 1. With a 100 px
        // light and a 300 px view it goes from -60 to 300.
        final int offset = (int) (((BitmapDrawable) lightSrc).getBitmap().getWidth() * 0.6F);
        // Starts the light 20% of its height above the top edge; for a 100 px tall light, lightY
        // is -20.
        lightY = (int) (-((BitmapDrawable) lightSrc).getBitmap().getHeight() * 0.2F);
        // Each pass lasts 2000 ms and the count allows 999 repeats, so a natural onAnimationEnd
        // comes only after 1000 passes.
        animator.setRepeatCount(999);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation != null) {
                    float elapsedFraction = animation.getAnimatedFraction();
                    // Converts the view width into scaled canvas units, the space lightX is drawn
                    // in.
                    float w = getWidth() / scale[0];
                    lightX = (int) (elapsedFraction * ((float) (w + offset)) - (float) offset);
                    postInvalidate();
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            // On Android, cancelling a started animator also calls onAnimationEnd, so the end
            // listener fires on stopAnimation and on detach as well.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animEndListener != null) {
                    animEndListener.onAnimationFinished();
                }
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void startAnimation() {
        // Setup runs in a posted runnable. It cancels any previous animator before creating a new
        // one, and it leaves no animator while either bitmap is missing.
        post(new Runnable() {
            @Override
            public void run() {
                setupAnimator();
                if (animator != null) {
                    animator.start();
                }
            }
        });
    }

    private void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // Nulling the field means the next start always builds a fresh animator from the
            // current bitmaps and size.
            animator = null;
        }
    }

    public interface AnimEndListener {
        void onAnimationFinished();
    }

}
