/*
 * Draws a shadow overlay from three image elements: a top band filled with a solid color, a side
 * shadow image, and a mirrored copy of that image. show() fades the band from dark to transparent
 * while growing it from topHeight to topBigHeight and fades both side shadows in; hide() runs the
 * reverse. The constructors must call initResources before initElements, which needs its drawables
 * and color, and initElements before addElements, which sets layouts on those elements. Hover
 * events are also fed to a FocusScrollHelper that reports horizontal hover scrolling to an
 * optional HoverScrollProxy.
 */
package com.cyvenor.tv.shortvideo.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.lib.scale.FocusScrollHelper;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.shortvideo.R;

public class ShortVideoShadowView extends UnionElementView{
    /**
     * Lets an outside component receive the hover scroll direction and its end, and supply the
     * view the helper measures scrolling against.
     */
    public interface HoverScrollProxy {
        @NonNull
        View getScrollView();
        void onHoverScroll(boolean isForward);
        void onHoverScrollEnd();
    }

    /**
     * Full opacity for Drawable.setAlpha, which both update listeners scale by the animated
     * fraction.
     */
    private final int maxAlpha = 255;
    private int topHeight;
    private int topBigHeight;
    private int horWidth;
    private int horHeight;
    private int horMarginTop;
    private int transparentColor;
    private int darkColor;
    /**
     * Last band color set by an animator; it starts as darkColor, so the band is dark before any
     * animation has run.
     */
    private int currentColor;
    private ImageElement topShadowElement;
    private ImageElement horizontalShadowElement;
    private ImageElement flippedShadowElement;
    private Drawable shadowDrawable;
    private Drawable flippedDrawable;
    private HoverScrollProxy hoverScrollProxy;

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private ArgbEvaluator colorEvaluator;
    private FocusScrollHelper hoverScrollHelper;

    public ShortVideoShadowView(Context context) {
        super(context);
        initAnimators();
        initResources(context);
        initElements();
        addElements();
    }

    public ShortVideoShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
        initResources(context);
        initElements();
        addElements();
    }

    public ShortVideoShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
        initResources(context);
        initElements();
        addElements();
    }

    private void initAnimators(){
        colorEvaluator = new ArgbEvaluator();
        // Both animators run from 0 to 1; each listener's own start and end values decide which
        // way the animation goes.
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.addUpdateListener(showUpdateListener);
        hideAnimator = ValueAnimator.ofFloat(0f, 1f);
        hideAnimator.addUpdateListener(hideUpdateListener);
    }

    private ValueAnimator.AnimatorUpdateListener showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = animation.getAnimatedFraction();
            // Example: with topHeight 100 and topBigHeight 200, fraction 0.25 gives height 125 and
            // side shadow alpha (int)63.75 = 63.
            currentColor  = (Integer)colorEvaluator.evaluate(f, darkColor, transparentColor);
            topShadowElement.setFillColor(currentColor);
            topShadowElement.getLayout().height = (int) (topHeight + (topBigHeight - topHeight) * f);
            topShadowElement.measure();
            shadowDrawable.setAlpha((int)(maxAlpha * f));
            flippedDrawable.setAlpha((int)(maxAlpha * f));
            // Redraws every frame, since only element state changed.
            invalidate();
        }
    };

    private ValueAnimator.AnimatorUpdateListener hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = animation.getAnimatedFraction();
            // Mirror of the show listener: at fraction 0 the band is transparent and tall with the
            // side shadows fully opaque, so hide always starts from that look, even if show was
            // cancelled halfway.
            currentColor = (Integer)colorEvaluator.evaluate(f, transparentColor, darkColor);
            topShadowElement.setFillColor(currentColor);
            topShadowElement.getLayout().height = (int) (topHeight + (1 - f) * (topBigHeight - topHeight));
            topShadowElement.measure();
            // Example: fraction 0.25 gives alpha (int)(0.75 * 255) = 191.
            shadowDrawable.setAlpha((int)((1 - f) * maxAlpha));
            flippedDrawable.setAlpha((int)((1 - f) * maxAlpha));
            invalidate();
        }
    };

    protected void initResources(Context context) {
        topHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_shadow_top_height);
        topBigHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_shadow_top_big_height);
        horWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.short_video_shadow_hor_width);
        horHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_shadow_hor_height);
        horMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.short_video_shadow_hor_margin_top);
        transparentColor = context.getResources().getColor(R.color.sdk_templateview_transparent);
        darkColor = context.getResources().getColor(R.color.short_video_black_40);
        currentColor = darkColor;
        // Decoded once per view; the unflipped drawable uses this bitmap directly.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.short_video_middle_mode_shadow_bg);
        shadowDrawable = new BitmapDrawable(bitmap);
        Matrix matrix = new Matrix();
        // Scale -1 on x mirrors the image left to right; createBitmap applies it to a new bitmap,
        // so the two drawables hold separate bitmaps and separate alpha.
        matrix.setScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        flippedDrawable = new BitmapDrawable(bitmap);
    }

    protected void initElements() {
        horizontalShadowElement = new ImageElement();
        horizontalShadowElement.setDrawable(shadowDrawable);
        flippedShadowElement = new ImageElement();
        flippedShadowElement.setDrawable(flippedDrawable);
        topShadowElement = new ImageElement();
        // Starts the band at darkColor, which initResources must already have set.
        topShadowElement.setFillColor(currentColor);
    }

    protected void addElements() {
        addTopShadow();
        addHorizontalShadow();
        addFlippedShadow();
    }

    private void addTopShadow(){
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The animators later rewrite height on this same layout object through getLayout().
        builder.setWidth(-1).setHeight(topHeight);
        topShadowElement.setLayout(builder.build());
        topShadowElement.setPriority(1);
        addElement(topShadowElement);
    }

    private void addHorizontalShadow(){
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(horWidth).setHeight(horHeight).setMarginTop(horMarginTop);
        horizontalShadowElement.setLayout(builder.build());
        horizontalShadowElement.setPriority(2);
        addElement(horizontalShadowElement);
    }

    private void addFlippedShadow(){
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Same size and top margin as the unflipped shadow; only the gravity differs.
        builder.setWidth(horWidth).setHeight(horHeight).setMarginTop(horMarginTop).setGravity(3);
        flippedShadowElement.setLayout(builder.build());
        flippedShadowElement.setPriority(3);
        addElement(flippedShadowElement);
    }

    public void setHoverScrollProxy(HoverScrollProxy hoverScrollProxy) {
        this.hoverScrollProxy = hoverScrollProxy;
    }

    /**
     * A GONE view is made visible so the animation can be seen. cancel() lets a repeated call
     * restart from fraction 0 with the new duration, and stops the opposite animation, so the
     * last call decides the end state.
     */
    public void hide(int duration){
        if(getVisibility() == GONE){
            setVisibility(VISIBLE);
        }
        showAnimator.cancel();
        hideAnimator.cancel();
        hideAnimator.setDuration(duration);
        hideAnimator.start();
    }

    /**
     * Works like hide(): the last call wins. A negative duration makes ValueAnimator.setDuration
     * throw IllegalArgumentException.
     */
    public void show(int duration){
        if(getVisibility() == GONE){
            setVisibility(VISIBLE);
        }
        hideAnimator.cancel();
        showAnimator.cancel();
        showAnimator.setDuration(duration);
        showAnimator.start();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        // Created lazily on the first hover event and reused after that.
        if(hoverScrollHelper == null) {
            hoverScrollHelper = createHoverHelper();
        }
        hoverScrollHelper.handleMotionEvent(event);
        // The helper's result is ignored, and the event still goes to the normal hover dispatch.
        return super.dispatchHoverEvent(event);
    }

    private FocusScrollHelper createHoverHelper() {
        FocusScrollHelper helper = new FocusScrollHelper();
        helper.setCallback(new FocusScrollHelper.ScrollCallback() {
            @Override
            @NonNull
            public View getScrollView() {
                // With no proxy set, the helper measures scrolling against this view itself.
                return hoverScrollProxy == null ? ShortVideoShadowView.this : hoverScrollProxy.getScrollView();
            }

            @Override
            public boolean isVertical() {
                // Hover scrolling here is horizontal only.
                return false;
            }

            @Override
            public int getStartOffset() {
                return getPaddingLeft();
            }

            @Override
            public int getEndOffset() {
                // Example: right padding 0, a topic list dimension of 2000px and a view width of
                // 1920px give an end offset of 80px; the dimension is looked up on every call.
                return getPaddingRight() + ViewHelper.getDimensionPx(getContext(), R.dimen.short_video_topic_rv_width) - getWidth();
            }

            @Override
            public void scrollBy(int orientation, int offset) {
                if(hoverScrollProxy != null) {
                    // Only the direction is passed on (orientation > 0 means forward) and the
                    // offset is dropped; with no proxy set, the scroll request does nothing.
                    hoverScrollProxy.onHoverScroll(orientation > 0);
                }
            }

            @Override
            public void onScrollEnd() {
                if(hoverScrollProxy != null) {
                    hoverScrollProxy.onHoverScrollEnd();
                }
            }
        });
        return helper;
    }
}
