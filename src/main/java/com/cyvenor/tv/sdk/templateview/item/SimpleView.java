/*
 * Base for focusable TV tiles built from drawable elements: a shadow, a background image or
 * colour, and a white stroke border. Every constructor calls initDimens, createElements and
 * layoutElements in turn. Subclasses extend these CallSuper hooks to add their own elements and
 * layouts. Image size and stroke area size are kept in fields and copied into the element layouts
 * once those layouts exist. Focus and hover both go through applyFocusState, which toggles the
 * shadow, scales the view, sets its Z and notifies an optional listener; subclasses override it to
 * restyle their elements.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.StrokeBorderElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.lib.baseview.element.ViewElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;

/**
 * 基本式view，只支持背景（Bitmap或Color）
 *
 */

public class SimpleView extends UnionElementView {
    protected StrokeBorderElement strokeElement;
    protected ImageElement backgroundElement;
    protected ShadowDrawableElement shadowElement;

    protected int shadowPaddingLeft;
    protected int shadowPaddingRight;
    protected int shadowPaddingTop;
    protected int shadowPaddingBottom;

    //图像区域尺寸
    private int imageWidth;
    private int imageHeight;

    //描边后区域尺寸
    private int strokeAreaWidth;
    private int strokeAreaHeight;
    //圆角
    private int radius;

    /**
     * Scaled once when the class loads and shared by all instances.
     */
    public static final int DEFAULT_STROKE_WIDTH = ViewDrawUtils.scaleWidth(2);
    /**
     * The scale used on focus; a value of 0 or less turns off the scale animation in
     * applyFocusState.
     */
    private float focusScale = 1.1f;
    private boolean strokeShadowEnabled = true;
    private FocusChangeListener imitateFocusListener;

    public SimpleView(Context context) {
        super(context);
        setFocusable(true);
        // The subclass hooks run before the subclass's own field initializers. A field that a hook
        // assigns must therefore have no initializer, or the initializer overwrites it after this
        // constructor returns.
        initDimens(context);
        //注意调用的时序问题，layoutElement可能用到element
        createElements();
        layoutElements();
    }

    public SimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

        initDimens(context);
        createElements();
        layoutElements();
    }

    public SimpleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);

        initDimens(context);
        createElements();
        layoutElements();
    }

    @CallSuper
    protected void initDimens(Context context) {
        // Shadow paddings are read unscaled from resources. They must be set here, before
        // createElements passes them to the shadow element.
        shadowPaddingLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_shadow_padding_left);
        shadowPaddingRight = this.context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_shadow_padding_right);
        shadowPaddingTop = this.context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_shadow_padding_top);
        shadowPaddingBottom = this.context.getResources().getDimensionPixelOffset(R.dimen.sdk_template_shadow_padding_bottom);
    }

    @CallSuper
    protected void createElements() {
        backgroundElement = new ImageElement();
        strokeElement = new StrokeBorderElement(StrokeBorderElement.BorderMode.STROKE_HALF_IN_RECT);
        strokeElement.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        strokeElement.setStrokeColor(Color.WHITE);
        backgroundElement.setPlaceholder(TemplateDrawables.getInstance().getDefaultImage(getContext()));
        shadowElement = new ShadowDrawableElement();
        shadowElement.setVisible(false);
        shadowElement.setShadowParams(TemplateDrawables.getInstance().getStrokeShadow(context), shadowPaddingLeft, shadowPaddingTop, shadowPaddingRight, shadowPaddingBottom);

        // This replaces the mode given to the constructor, so the border ends up as
        // STROKE_IN_RECT.
        strokeElement.setBorderMode(StrokeBorderElement.BorderMode.STROKE_IN_RECT);
    }

    @CallSuper
    protected void layoutElements() {
        // The shadow, background and stroke are added in that order, with priorities 0, 0 and
        // 1073741823.
        layoutShadow();
        layoutBackground();
        layoutStroke();
    }

    @Override
    public void setSize(int width, int height) {
        // Called before layoutElements, this only stores the sizes, because the setters below skip
        // layouts that do not exist yet. After layout it also resizes the background, stroke and
        // shadow.
        super.setSize(width, height);
        setImageWidth(width);
        setImageHeight(height);
        setStrokeAreaSize(width, height);
    }

    @Override
    public void setBackgroundColor(int color) {
        // The colour goes to the background element's fill instead of the View's own background.
        backgroundElement.setFillColor(color);
    }

    public void setBackgroundAlpha(float alpha) {
        backgroundElement.setAlpha(alpha);
    }

    public float getFocusScale() {
        return focusScale;
    }

    public void setFocusScale(float focusScale) {
        this.focusScale = focusScale;
    }

    public int getStrokeAreaWidth() {
        return strokeAreaWidth;
    }

    public int getStrokeAreaHeight() {
        return strokeAreaHeight;
    }

    public void setRadius(int radius) {
        // The background and stroke get the same corner radius.
        backgroundElement.setCornerRadius(radius);
        strokeElement.setCornerRadius(radius);
        this.radius = radius;
    }

    public int getStrokeWidth() {
        return strokeElement.getStrokeWidth();
    }

    public void setStrokeWidth(int strokeWidth) {
        strokeElement.setStrokeWidth(strokeWidth);
    }

    public void setStrokeColor(int strokeColor) {
        strokeElement.setStrokeColor(strokeColor);
    }

    public void setStrokeMode(StrokeBorderElement.BorderMode strokeMode) {
        strokeElement.setBorderMode(strokeMode);
    }

    public void setBackgroundImage(Bitmap bitmap) {
        backgroundElement.setBitmap(bitmap);
    }

    public void setBackgroundImage(Drawable bitmap) {
        backgroundElement.setDrawable(bitmap);
    }

    public void setPlaceDrawable(Drawable bitmap) {
        backgroundElement.setPlaceholder(bitmap);
    }

    /**
     *  设置是够启用焦点时出现阴影
     */
    public void setStrokeShadowEnable(boolean enable) {
        strokeShadowEnabled = enable;
    }

    /**
     * 设置焦点时显示的阴影背景
     */
    public void setStrokeShadowDrawable(Drawable bitmap) {
        shadowElement.setShadowDrawable(bitmap);
    }

    /**
     * 设置阴影是一直显示（true，不管是否有焦点，都会显示），还是只有焦点时才显示（false，默认，仅在有焦点时才显示）
     */
    public void setStrokeShadowAlwaysEnable(boolean enable) {
        // Visibility is set here too, because applyFocusState leaves it alone while always-enabled
        // is on. Passing false hides the shadow until the next focus gain.
        shadowElement.setVisible(enable);
        shadowElement.setAlwaysEnabled(enable);
    }

    protected void layoutShadow() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(strokeAreaWidth).setHeight(strokeAreaHeight);
        shadowElement.setLayout(builder.build());
        shadowElement.setPriority(0);
        addElement(shadowElement);
    }

    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(imageWidth).setHeight(imageHeight);
        backgroundElement.setLayout(builder.build());
        backgroundElement.setPriority(0);
        addElement(backgroundElement);
    }

    private void layoutStroke() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        //增加描边，撑出边框宽度
        builder.setWidth(strokeAreaWidth).setHeight(strokeAreaHeight);
        strokeElement.setLayout(builder.build());
        // Far above every other priority used by these tiles, which range from 0 to 3.
        strokeElement.setPriority(1073741823);
        addElement(strokeElement);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // onHoverChanged uses the same method, so focus and hover produce the same look.
        applyFocusState(gainFocus);
    }

    @CallSuper
    protected void applyFocusState(boolean gainFocus) {
        // An always-enabled shadow keeps the visibility set by setStrokeShadowAlwaysEnable.
        if (!shadowElement.isAlwaysEnabled()) {
            shadowElement.setVisible(strokeShadowEnabled && gainFocus);
        }

        if (focusScale > 0) {
            // Passes the focus direction, a duration of 200 and the target scale to the animation
            // helper; with focusScale at 0 or less nothing is animated.
            ViewAnimUtil.animateScale(this, gainFocus, 200, focusScale);
        }
        // A Z of 1 while focused lets the enlarged tile draw over siblings that have Z 0.
        ViewCompat.setZ(this, gainFocus ? 1 : 0);
        //当模拟焦点的监听器不为null时，分发模拟焦点改变事件
        if (null != imitateFocusListener) {
            imitateFocusListener.onImitateFocusChanged(this, gainFocus);
        }
    }

    @Override
    public void onHoverChanged(boolean gainHover) {
        super.onHoverChanged(gainHover);
        // Hover produces the same visual state as focus, and leaves it alone while focused.
        if (!isFocused()) {
            applyFocusState(gainHover);
        }
        invalidate();
    }

    @Override
    public void releaseElements() {
        // The background image is reset before the base class releases the elements.
        backgroundElement.reset();
        super.releaseElements();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        // The layout is null until layoutBackground runs, so an early call only records the size.
        ElementLayout layout = backgroundElement.getLayout();
        if (null != layout) {
            layout.width = imageWidth;
            invalidate();
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        ElementLayout layout = backgroundElement.getLayout();
        if (null != layout) {
            layout.height = imageHeight;
            invalidate();
        }
    }

    public void setStrokeAreaSize(int strokeAreaWidth, int strokeAreaHeight) {
        this.strokeAreaWidth = strokeAreaWidth;
        this.strokeAreaHeight = strokeAreaHeight;
        ElementLayout layout = strokeElement.getLayout();
        ElementLayout shadowLayout = shadowElement.getLayout();
        // Both layouts must exist, or only the fields change and layoutShadow and layoutStroke use
        // them later. Each element is measured again after its resize.
        if (null != layout && null != shadowLayout) {
            layout.width = strokeAreaWidth;
            layout.height = strokeAreaHeight;
            strokeElement.measure();

            shadowLayout.width = strokeAreaWidth;
            shadowLayout.height = strokeAreaHeight;
            shadowElement.measure();
        }
    }

    /**
     * 设置模拟焦点变化的监听器
     */
    public void setImitateFocusChangedListener(FocusChangeListener imitateFocusListener) {
        this.imitateFocusListener = imitateFocusListener;
    }

    /**
     * 模拟焦点发生变化时的监听器
     */
    public interface FocusChangeListener {
        /**
         * 当模拟焦点发生变化时的回调
         */
        void onImitateFocusChanged(View view, boolean focused);
    }

    /**
     * 焦点阴影
     */
    public static class ShadowDrawableElement extends ViewElement {
        /**
         * Package-private state, filled through setShadowParams and the setters below.
         */
        Drawable drawable;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        int paddingBottom;
        boolean alwaysEnabled;

        protected ShadowDrawableElement() {
            super();
        }

        void setShadowParams(Drawable drawable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.drawable = drawable;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        void setShadowDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        void setAlwaysEnabled(boolean alwaysEnabled) {
            this.alwaysEnabled = alwaysEnabled;
        }

        boolean isAlwaysEnabled() {
            return alwaysEnabled;
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn unless the element is focused or always enabled.
            if (!isFocused() && !alwaysEnabled) {
                return;
            }
            int targetWidth = getWidth();
            int targetHeight = getHeight();
            if (isDrawableValid(drawable)) {
                // The bounds reach past the element by the paddings. A 200 x 100 element with
                // left, top, right and bottom paddings of 10, 10, 10 and 20 gets the bounds -10,
                // -10, 210, 120.
                drawable.setBounds(-paddingLeft, -paddingTop, targetWidth + paddingRight, targetHeight + paddingBottom);
                drawable.draw(canvas);
            }
        }

        private boolean isDrawableValid(final Drawable drawable) {
            if (null == drawable) {
                return false;
            }
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                // A BitmapDrawable whose bitmap is missing or recycled is skipped, since drawing a
                // recycled bitmap throws.
                if (null == bitmapDrawable.getBitmap() || bitmapDrawable.getBitmap().isRecycled()) {
                    return false;
                }
            }
            return true;
        }
    }
}
