/*
 * Adds a shimmer element over a poster tile's image and runs it only while the view has focus.
 * createElements creates the shimmer and turns off the base stroke and stroke shadow.
 * layoutShimmer sizes the shimmer to the image. setSize and setRadius keep its size and corner
 * radius in step with the base view. The public setters all dereference shimmerElement, so they
 * need createElements to have run first.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ShimmerElement;

/**
 * 海报样式
 */
public class LightWaveImageView extends SimpleView {

    private ShimmerElement shimmerElement;

    public LightWaveImageView(Context context) {
        super(context);
    }

    public LightWaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightWaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*********  浮光样式特有的 start  **********/
    public void setDuration(int duration) {
        shimmerElement.setDuration(duration);
    }

    public void setLightWaveWidth(int width) {
        shimmerElement.setShimmerWidth(width);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Before layoutElements runs, the shimmer has no layout and only the base size changes.
        // layoutShimmer then reads the image size instead.
        ElementLayout layout = shimmerElement.getLayout();
        if (layout != null) {
            layout.width = width;
            layout.height = height;
            invalidate();
        }
    }

    @Override
    public void setRadius(int radius) {
        super.setRadius(radius);
        // Keeps the shimmer's corner radius equal to the base view's radius.
        setLightWaveRadius(radius);
    }

    public void setLightWaveRadius(int radius) {
        shimmerElement.setCornerRadius(radius);
    }

    public void setRotate(double rotate) {
        shimmerElement.setAngle(rotate);
    }
    /*********  浮光样式特有的 end  **********/

    @Override
    protected void createElements() {
        super.createElements();
        shimmerElement = new ShimmerElement();
        setStrokeWidth(0);
        setStrokeShadowEnable(false);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutShimmer();
    }

    /**
     * 设置浮光，宽高同图片
     */
    private void layoutShimmer() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Sized from getImageWidth and getImageHeight at layout time. Later setSize calls
        // overwrite these width and height fields.
        builder.setWidth(getImageWidth()).setHeight(getImageHeight());
        shimmerElement.setLayout(builder.build());
        shimmerElement.setPriority(0);
        addElement(shimmerElement);
    }

    @Override
    protected void applyFocusState(boolean gainFocus) {
        super.applyFocusState(gainFocus);
        if (gainFocus) {
            shimmerElement.startShimmer();
        } else {
            shimmerElement.stopShimmer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the shimmer so an animation started by focus ends when the view leaves the window.
        shimmerElement.stopShimmer();
    }
}
