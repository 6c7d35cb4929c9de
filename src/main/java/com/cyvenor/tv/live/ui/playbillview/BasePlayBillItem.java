/*
 * Abstract base for playbill tiles: it creates a rounded subscript label, a dimming mask, a
 * centred playing icon and a bottom gradient shadow, and places them from the image size.
 * initDimens loads scaled sizes and colours that createElements then reads to style the elements,
 * so it has to run first. layoutElements adds the four elements with priorities 1 to 4. Subclasses
 * add their own elements from baseZOrder upward, give the space they reserve below the image
 * through getExtraBottomSpace, and show or hide the mask and icon through applyPlayingState.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.RoundRectElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDrawableCache;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

/**
 * 节目单基类
 *
 */
public abstract class BasePlayBillItem extends SimpleView {
    /**
     * 子类元素层级的起点
     */
    public static int baseZOrder = 4;

    /**
     * These are non-null only after createElements, so subclass code that touches them must run
     * after super.createElements().
     */
    protected ImageElement maskElement;
    protected ImageElement playingIconElement;
    protected RoundRectElement subscriptElement;

    /**
     * 半透明背景
     */
    protected ImageElement gradientShadowElement;
    /**
     * 预判底色（subscript） 圆角
     */
    private int vipRadius;
    /**
     * 预判底色（subscript） 高度
     */
    private int subscriptHeight;
    private int playingIconWidth;
    /**
     * vip
     */
    private int vipColor;
    private int shallowWhiteColor;
    /**
     * 底色（subscript） 左右padding
     */
    private int vipPadding;
    private int vipMargin;
    private int playingIconHeight;
    /**
     * 小标题size
     */
    private int subTitleSize;
    /**
     * 投影区域高度
     */
    private int shadowAreaHeight;

    public BasePlayBillItem(Context context) {
        super(context);
    }

    /**
     * Scales each dimension resource with ViewDrawUtils and stores the result; createElements
     * reads vipRadius, vipColor, subTitleSize and shallowWhiteColor, so these are still zero if it
     * runs before this method.
     */
    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        subscriptHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_subscript_height);
        subTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_sub_title_size);
        vipMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_vip_margin);
        vipPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_vip_padding);
        vipRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_vip_radius);
        vipColor = context.getResources().getColor(R.color.ottlive_channel_list_vip);
        shallowWhiteColor = context.getResources().getColor(R.color.ottlive_shallow_white);
        playingIconWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_playing_icon_width);
        playingIconHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_playing_icon_height);
        shadowAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_playbill_item_shadow_area_height);
    }

    /**
     * The subscript and gradient shadow start hidden; only setBackgroundImage with a non-null
     * drawable makes them visible.
     */
    @Override
    protected void createElements() {
        super.createElements();
        subscriptElement = new RoundRectElement();
        maskElement = new ImageElement();
        playingIconElement = new ImageElement();
        gradientShadowElement = new ImageElement();
        subscriptElement.setVisible(false);
        gradientShadowElement.setVisible(false);
        strokeElement.setInnerStroke(true);
        subscriptElement.setCornerRadius(vipRadius);
        subscriptElement.setFillColor(vipColor);
        subscriptElement.setTextSize(subTitleSize);
        subscriptElement.setTextColor(shallowWhiteColor);
        //底色
        gradientShadowElement.setPlaceholder(LiveDrawableCache.getInstance().getGradientBg(context));
        //激活角标
        playingIconElement.setPlaceholder(LiveDrawableCache.getInstance().getPlayingIcon(context));
        //激活遮罩
        maskElement.setFillColor(context.getResources().getColor(R.color.ottlive_shallow_black));

        setPlaceDrawable(LiveDrawableCache.getInstance().getDefaultImg(context));
        setFocusScale(0.0f);
    }

    /**
     * super runs first, then the four shared elements get priorities 1 to 4. The highest of these
     * equals baseZOrder, so subclass priorities of baseZOrder + n never collide with them.
     */
    @Override
    protected void layoutElements() {
        super.layoutElements();

        layoutBackground();

        layoutStroke();

        addPlayingIconElement();

        addShadowElement();
    }

    /**
     * A null drawable leaves the subscript and shadow as they were; only releaseElements hides
     * them again.
     */
    @Override
    public void setBackgroundImage(Drawable drawable) {
        if (drawable != null) {
            subscriptElement.setVisible(true);
            gradientShadowElement.setVisible(true);
        }
        super.setBackgroundImage(drawable);
    }

    /**
     * Hides the subscript and shadow before releasing, so a reused item shows neither until a new
     * image arrives.
     */
    @Override
    public void releaseElements() {
        subscriptElement.setVisible(false);
        gradientShadowElement.setVisible(false);
        super.releaseElements();
    }

    /**
     * 角标
     */
    public void setSubscript(String name) {
        subscriptElement.setText(name);
    }

    /**
     * 角标
     */
    private void layoutBackground() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // WRAP_CONTENT sizes the label to its text plus vipPadding on each side.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(subscriptHeight)
                .setPaddingLeft(vipPadding).setPaddingRight(vipPadding).setMarginTop(vipMargin)
                .setMarginRight(vipMargin).setGravity(3);
        subscriptElement.setLayout(builder.build());
        subscriptElement.setPriority(1);
        addElement(subscriptElement);
    }

    /**
     * 遮罩
     */
    private void layoutStroke() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The mask takes exactly the image area, getImageWidth by getImageHeight.
        builder.setWidth(getImageWidth()).setHeight(getImageHeight());
        maskElement.setLayout(builder.build());
        maskElement.setPriority(2);
        addElement(maskElement);
    }

    /**
     * 激活 playing_icon
     */
    private void addPlayingIconElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The margins centre the icon on the image. For a 300-wide image and a 48-wide icon the
        // left margin is 150 - 24 = 126. The bottom margin adds getExtraBottomSpace: a 200-high
        // image, 48-high icon and 40 extra give 100 - 24 + 40 = 116.
        builder.setWidth(playingIconWidth).setHeight(playingIconHeight)
                .setMarginBottom(getImageHeight() / 2 - playingIconHeight / 2 + getExtraBottomSpace())
                .setMarginLeft(getImageWidth() / 2 - playingIconWidth / 2)
                .setGravity(4);
        playingIconElement.setLayout(builder.build());
        playingIconElement.setPriority(3);
        addElement(playingIconElement);
    }

    private void addShadowElement() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // A top margin of imageHeight - shadowAreaHeight ends the strip at the image's lower edge:
        // 200 - 60 = 140 gives a strip from 140 to 200. A shadow taller than the image makes the
        // margin negative.
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(shadowAreaHeight)
                .setMarginTop(getImageHeight() - shadowAreaHeight);
        gradientShadowElement.setLayout(builder.build());
        gradientShadowElement.setPriority(4);
        addElement(gradientShadowElement);
    }

    /**
     * The mask and playing icon always change visibility together.
     */
    protected void applyPlayingState(boolean playing) {
        maskElement.setVisible(playing);
        playingIconElement.setVisible(playing);
    }

    /**
     * 给底部留的空间
     */
    protected abstract int getExtraBottomSpace();
}
