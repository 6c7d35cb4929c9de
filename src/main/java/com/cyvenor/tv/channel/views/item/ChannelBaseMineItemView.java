/*
 * A focusable base item that draws a background image element sized from its layout attributes. It
 * swaps between normal and focus drawables as focus or hover changes. Attributes are read in
 * applyAttributes. attachContext then loads the drawables, builds the background element and
 * registers itself as focus listener, in that order because the element is created with the normal
 * drawable. Subclasses extend loadDrawables, setupElement and updateFocusState and must call
 * super, since the background element they rely on is created and switched there.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

/**
 * 描述 个人中心的itemview基类
 */
public class ChannelBaseMineItemView extends UnionElementView implements View.OnFocusChangeListener {
    private Drawable normalBg, focusBg;
    protected int itemWidth, itemHeight, radius;
    private ImageElement bgElement;

    public ChannelBaseMineItemView(Context context) {
        super(context);
    }

    public ChannelBaseMineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelBaseMineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 取到自定义属性
     *
     * @param context 上下文
     * @param attrs   应用的属性
     */
    @Override
    public void applyAttributes(Context context, AttributeSet attrs) {
        super.applyAttributes(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelBaseMineItemView);
            // getLayoutDimension gives 0 when an attribute is absent. Each value is then scaled by
            // ViewDrawUtils: width and radius by the width scale, height by the height scale.
            itemWidth = typedArray.getLayoutDimension(R.styleable.ChannelBaseMineItemView_android_layout_width, 0);
            itemWidth = ViewDrawUtils.scaleWidth(itemWidth);
            itemHeight = typedArray.getLayoutDimension(R.styleable.ChannelBaseMineItemView_android_layout_height, 0);
            itemHeight = ViewDrawUtils.scaleHeight(itemHeight);
            radius = typedArray.getLayoutDimension(R.styleable.ChannelBaseMineItemView_radius, 0);
            radius = ViewDrawUtils.scaleWidth(radius);
            typedArray.recycle();
        }
    }

    @Override
    protected void attachContext(Context context) {
        super.attachContext(context);
        loadDrawables(context);
        setupElement();
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    @CallSuper
    protected void loadDrawables(Context context) {
        normalBg = this.context.getResources().getDrawable(R.drawable.channel_mine_shape_normal_bg);
        focusBg = this.context.getResources().getDrawable(R.drawable.channel_mine_shape_focus_bg);
    }

    @CallSuper
    protected void setupElement() {
        // Sized to the full item from the attributes. bgElement must exist before updateFocusState
        // or setBgWidth run, as both use it without a null check.
        bgElement = new ImageElement();
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(itemWidth).setHeight(itemHeight);
        bgElement.setLayout(builder.build());
        bgElement.setDrawable(normalBg);
        bgElement.setPriority(0);
        addElement(bgElement);
    }
    @Override
    public void onHoverChanged(boolean hover) {
        super.onHoverChanged(hover);
        // Hover drives the same state as focus, and leaves it alone while focused.
        if (!isFocused()) {
            updateFocusState(hover);
        }
        invalidate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusState(hasFocus);
    }

    @CallSuper
    protected void updateFocusState(boolean isFocus) {
        // Focus and hover both land here, so the scale animation and the background swap happen
        // together.
        ViewAnimUtil.scaleFocus(this, isFocus);
        if (isFocus) {
            bgElement.setDrawable(focusBg);
        } else {
            bgElement.setDrawable(normalBg);
        }
    }

    public void setBgWidth(int width) {
        ElementLayout layout = bgElement.getLayout();
        // Edits the element's current layout in place and reapplies it, then invalidates the
        // element so the new width is drawn; height and margins are unchanged.
        layout.width = width;
        bgElement.setLayout(layout);
        bgElement.invalidate();
    }

}
