/*
 * Draws a fixed-size element view with one line of text and a small coloured indicator element.
 * The constructor reads every size and colour first, then creates and styles the elements, then
 * lays them out and adds them; each step depends on the one before it. setItemSelected switches
 * the text between two colours and shows the indicator only while selected.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class NoticeTimeView extends UnionElementView {

    private SingleLineTextElement titleElement;
    private ImageElement indicatorElement;

    private int itemWidth;
    private int itemHeight;
    private int normalTextSize;
    private int focusTextSize;
    private int normalColor;
    private int selectedColor;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;

    public NoticeTimeView(Context context) {
        this(context, null);
    }

    public NoticeTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readResources(context);
        initTitleElement();
        initElements();
    }

    private void readResources(Context context) {
        itemWidth = ViewHelper.getDimensionPx(context, R.dimen.sdk_template_ver_item_width);
        itemHeight = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_notice_item_height);
        normalTextSize = ViewHelper.getDimensionPx(context, R.dimen.channel_notice_item_text_size);
        // Focused text uses the same size as normal text, so the title height below matches either
        // state.
        focusTextSize = normalTextSize;
        normalColor = ViewHelper.getColorCompat(context, R.color.sdk_template_white_80);
        selectedColor = ViewHelper.getColorCompat(context, R.color.sdk_template_white);
        indicatorWidth = ViewHelper.getDimensionPx(context, R.dimen.channel_notice_item_indicator_width);
        indicatorHeight = ViewHelper.getDimensionPx(context, R.dimen.channel_notice_item_indicator_height);
        // The indicator colour comes from the resource returned by ViewHelper.getSelectedColorRes.
        indicatorColor = ViewHelper.getColorCompat(mContext, ViewHelper.getSelectedColorRes());
    }

    @SuppressWarnings("ConstantConditions")
    protected void initTitleElement() {
        titleElement = new SingleLineTextElement();
        titleElement.setTextSize(normalTextSize);
        titleElement.setTextColor(normalColor);
        titleElement.setMaxLines(1);

        indicatorElement = new ImageElement();
        indicatorElement.setFillColor(indicatorColor);
        // Kept hidden until setItemSelected(true).
        indicatorElement.setVisible(false);

        setSize(itemWidth, itemHeight);
    }

    protected void initElements() {
        addTitleElement();
        addIndicatorElement();
    }

    @SuppressWarnings("ConstantConditions")
    private void addTitleElement() {
        ElementLayout.Builder lb_title = new ElementLayout.Builder();
        // The title box is as tall as the text size and as wide as the whole item.
        lb_title.setWidth(itemWidth)
                .setHeight(focusTextSize);
        titleElement.setLayout(lb_title.build());
        // Layer 0 for the title and layer 1 for the indicator set their order.
        titleElement.setLayerOrder(0);
        addElement(titleElement);
    }

    @SuppressWarnings("ConstantConditions")
    private void addIndicatorElement() {
        ElementLayout.Builder lb_icon = new ElementLayout.Builder();
        lb_icon.setWidth(indicatorWidth)
                .setHeight(indicatorHeight)
                .setMarginLeft((itemWidth - indicatorWidth) / 2)
                .setGravity(4);
        indicatorElement.setLayout(lb_icon.build());
        indicatorElement.setLayerOrder(1);
        addElement(indicatorElement);
    }

    public void setText(String text) {
        titleElement.setText(text);
    }

    public void setItemSelected(boolean selected) {
        titleElement.setTextColor(selected ? selectedColor : normalColor);
        indicatorElement.setVisible(selected);
    }
}
