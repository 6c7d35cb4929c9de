/*
 * Shows an entry tile whose background drawable and title text depend on mode, which is kept at 0,
 * 1 or 2. createElements styles the title and calls applyMode once. setModel normalizes the mode
 * and applies it again. setTitle can override the text until the next applyMode.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 排行榜第一个需要显示的全部模块入口
 */
public class RankEntranceView extends SimpleView {

    private int itemWidth;
    private int itemHeight;
    private int textAreaHeight;

    private int textSize;
    private int textPaddingLeft;
    private int textPaddingBottom;

    private int textColor;
    private SingleLineTextElement titleText;
    private int mode = 0;

    public RankEntranceView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_rank_entrance_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_hor_item_height);
        // The text area height, text size and bottom padding reuse the history-entrance
        // dimensions. Only the width and left padding have rank resources.
        textAreaHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_history_entrance_text_area_height);

        textSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_history_entrance_text_size);
        textPaddingLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_rank_entrance_text_padding_left);
        textPaddingBottom = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_history_entrance_text_padding_bottom);

        textColor = ViewHelper.getColorCompat(this.context, R.color.sdk_template_white);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleText = new SingleLineTextElement();
        titleText.setTextColor(textColor);
        titleText.setTextSize(textSize);

        setRadius(ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_normal_radius));
        setSize(itemWidth, itemHeight);
        applyMode();
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();

        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(-1)
                .setGravity(4)
                .setHeight(textAreaHeight)
                .setMarginLeft(textPaddingLeft)
                .setMarginBottom(textPaddingBottom);
        titleText.setLayout(builder.build());
        titleText.setPriority(1);
        addElement(titleText);
    }

    /**
     * 按mode设置背景图和文字
     * 0为默认，1为排行榜，2为热点活动
     */
    private void applyMode() {
        // Mode 0 gives the default image and empty text. Mode 1 gives the rank icon and rank
        // string. Any other value gives the hot-activity icon and string.
        setPlaceDrawable(context.getResources().getDrawable(mode == 0 ? R.drawable.sdk_templateview_defalut_img : mode == 1 ? ViewHelper.getRankIconRes() : ViewHelper.getHotActivityEntranceIconRes()));
        titleText.setText(mode == 0 ? "" : context.getString(mode == 1 ? R.string.sdk_templateview_rank : R.string.sdk_templateview_hot_activity));
    }

    public void setTitle(String title) {
        // Null becomes an empty string before it reaches the text element.
        if(title == null){
            title = "";
        }
        titleText.setText(title);
    }

    /**
     * Passing the current mode does nothing, and values outside 0 to 2 become 0. For example, with
     * mode 0, setModel(5) still passes the first check, stores 0 and runs applyMode. That also
     * replaces any title set through setTitle.
     */
    public void setModel(int model) {
        if (model != this.mode) {
            if (model == 0 || model == 1 || model == 2) {
                this.mode = model;
            } else {
                this.mode = 0;
            }
            applyMode();
        }
    }

    public int getMode() {
        return mode;
    }
}
