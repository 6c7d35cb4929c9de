/*
 * Adds a play indicator element near the bottom left of the title-in-image tile.
 * setNeedShowIndicator shows or hides the indicator and widens the main title's left padding while
 * it shows. Callers start the animation; it is cancelled on detach or release. While the indicator
 * is shown, each focus change moves its bottom margin and switches its colour between the main
 * title's focused and normal colours.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.IndicatorElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;

/**
 * listview，item有标题（默认在图片上），有播放标识
 *
 */

public class TitleInPlayView extends TitleInView {

    private IndicatorElement indicatorElement;

    private int paddingLeft;
    private int textPaddingExtra;
    private int indicatorItemWidth;
    private int indicatorHeight;
    private int indicatorSpace;
    private int indicatorItemMarginBottom;
    private int indicatorItemMarginBottomFocus;
    /**
     * Starts false; setNeedShowIndicator ignores any call that repeats the current value.
     */
    private boolean showIndicator;

    public TitleInPlayView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        textPaddingExtra = ViewDrawUtils.scaleWidthRes(this.context,R.dimen.sdk_template_title_in_play_item_text_padding_extra);
        paddingLeft = ViewDrawUtils.scaleWidthRes(context,R.dimen.sdk_template_title_in_play_item_padding_left);
        indicatorHeight = ViewDrawUtils.scaleHeightRes(this.context,R.dimen.sdk_template_title_in_play_indicator_height);
        indicatorSpace = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_title_in_play_indicator_space);
        indicatorItemWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_title_in_play_indicator_item_width);
        // Reads the static allTitleMode during construction, so the margin depends on the mode in
        // force when the view is built.
        indicatorItemMarginBottom = ViewDrawUtils.scaleHeightRes(this.context,allTitleMode ? R.dimen.sdk_template_title_in_play_indicator_item_margin_bottom_all_title
                : R.dimen.sdk_template_title_in_play_indicator_item_margin_bottom);
        indicatorItemMarginBottomFocus = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_title_in_play_indicator_item_margin_bottom_focus);
    }

    @Override
    protected void createElements() {
        super.createElements();
        indicatorElement = new IndicatorElement(4, 0.02f);
        indicatorElement.setIndicatorHeight(indicatorHeight);
        indicatorElement.setIndicatorInnerPadding(indicatorSpace);
        indicatorElement.setIndicatorWidth(indicatorItemWidth);
        // Starts in the main title's normal colour and stays hidden until
        // setNeedShowIndicator(true).
        indicatorElement.setIndicatorColor(mainTitleColor);
        indicatorElement.setVisible(false);
        indicatorElement.release();
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutIndicator();
    }

    /**
     * 是否显示播放标识，并且根据状态作出改变
     */
    public void setNeedShowIndicator(boolean need) {
        //改变之前的item是否显示过indicator
        if (showIndicator == need) {
            return;
        }
        showIndicator = need;

        // The main title layout already exists, because layoutElements ran in the constructor.
        ElementLayout layout = mainTitleElement.getLayout();
        if (need) {
            // With textAreaPadding 20 and textPaddingExtra 30, the left padding is 50 while the
            // indicator shows and 20 again once it is hidden.
            layout.paddingLeft = textPaddingExtra + textAreaPadding;
        } else {
            layout.paddingLeft = textAreaPadding;
        }
        indicatorElement.setVisible(showIndicator);
        // Measured again after the visibility change, then the view is invalidated to redraw.
        indicatorElement.measure();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the indicator animation when the view leaves the window.
        indicatorElement.cancelAnimation();
    }

    public void startIndicatorAnimation() {
        indicatorElement.startAnimation();
    }

    public void releaseIndicator() {
        indicatorElement.cancelAnimation();
        indicatorElement.release();
    }

    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);

        //修改indicator的focus状态
        if (showIndicator) {
            // A hidden indicator keeps its margin and colour unchanged.
            ElementLayout layout = indicatorElement.getLayout();
            if (null != layout) {
                if (focused) {
                    layout.marginBottom = indicatorItemMarginBottomFocus;
                    indicatorElement.setIndicatorColor(mainTitleFocusColor);
                } else {
                    layout.marginBottom = indicatorItemMarginBottom;
                    indicatorElement.setIndicatorColor(mainTitleColor);
                }
                // Measured again so the new bottom margin is applied.
                indicatorElement.measure();
            }
        }
    }

    private void layoutIndicator() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMarginLeft(paddingLeft).setMarginBottom(indicatorItemMarginBottom).setGravity(4);
        indicatorElement.setLayout(builder.build());
        indicatorElement.setPriority(2);
        addElement(indicatorElement);
    }
}
