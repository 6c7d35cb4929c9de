/*
 * Extends the tag item view with two extra full-size layers: a shimmer layer drawn from a mask
 * bitmap that runs only while the item has focus, and a black cover whose alpha callers set
 * through setCoverAlpha, starting fully transparent. The shadow and both tags are hidden when the
 * background alpha reaches 0 and shown again when it reaches 1.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.ShimmerElement;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.BaseTagView;

/**
 * 沉浸式首屏小节点view
 */

public class ImmersiveFlashItemView extends BaseTagView {

    private ShimmerElement lightWaveElement;
    private ImageElement coverElement;

    public ImmersiveFlashItemView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
    }

    /**
     * 初始化光波图层与覆盖图层
     */
    @Override
    protected void createElements() {
        super.createElements();
        //光波图层
        lightWaveElement = new ShimmerElement();
        lightWaveElement.setRepeatCount(0);
        // The mask bitmap is decoded from resources each time the elements are created.
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.channel_immersive_light_wave_cover);
        lightWaveElement.setBitmap(mask);

        //cover
        coverElement = new ImageElement();
        coverElement.setFillColor(ViewHelper.getColorCompat(context,R.color.black));
        // The cover starts fully transparent, so it is invisible until a caller raises its alpha.
        setCoverAlpha(0f);
    }

    /**
     * 布局各图层
     */
    @Override
    protected void layoutElements() {
        // The base elements are laid out first; the light wave is then added before the cover,
        // both at priority 0.
        super.layoutElements();
        layoutLightWave();
        layoutCover();
    }

    @Override
    protected int getBotTagMarginBottom() {
        // The bottom tag gets no bottom margin.
        return 0;
    }

    private void layoutLightWave() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        lightWaveElement.setLayout(builder.build());
        lightWaveElement.setPriority(0);
        addElement(lightWaveElement);
    }

    private void layoutCover() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.MATCH_PARENT).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        coverElement.setLayout(builder.build());
        coverElement.setPriority(0);
        addElement(coverElement);
    }

    /**
     * 背景完全透明时隐藏阴影与角标，完全不透明时显示
     */
    @Override
    public void setBackgroundAlpha(float alpha) {
        super.setBackgroundAlpha(alpha);
        // Values strictly between 0 and 1 leave visibility as it was: fading from 1 to 0.5 keeps
        // the tags shown until alpha reaches 0.
        if(alpha <= 0f) {
            shadowElement.setVisible(false);
            topTag.setVisible(false);
            bottomTag.setVisible(false);
        }
        else if(alpha >= 1.0f) {
            shadowElement.setVisible(true);
            topTag.setVisible(true);
            bottomTag.setVisible(true);
        }
    }

    /**
     * 控制覆盖图层的透明度
     */
    public void setCoverAlpha(float alpha) {
        coverElement.setAlpha(alpha);
    }

    @Override
    public void setRadius(int radius) {
        super.setRadius(radius);
        //设置光波图层圆角大小
        lightWaveElement.setCornerRadius(radius);
    }

    @Override
    protected void applyFocusState(boolean isFocus) {
        super.applyFocusState(isFocus);
        // The shimmer runs only while the item is focused.
        if(isFocus) {
            lightWaveElement.startShimmer();
        }
        else {
            lightWaveElement.stopShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the shimmer on detach even if focus was never cleared.
        lightWaveElement.stopShimmer();
    }
}
