/*
 * Adds two drawn elements to a horizontal single-line title card: a playing icon centred on the
 * image, hidden until setPlaying turns it on, and a play-count tag with an icon and text. Sizes
 * are read in initDimens, the elements are built in createElements, and layoutElements positions
 * and adds them, with each override calling the parent first. setTopTag fills the tag with its
 * icon and a text value and redraws it.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.ImageTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleOutHorSingleLineView;
import com.cyvenor.tv.vod.R;

/**
 * 横版单行带标题View
 */

public class VodEpgHorView extends TitleOutHorSingleLineView {

    /**
     * The tag padding is used once on the left, and doubled on the right and as the gap between
     * the tag's icon and text.
     */
    protected int playIconWidth;
    protected int playIconHeight;
    protected int playCountTagWidth;
    protected int playCountTagHeight;
    protected int playCountTagTextSize;
    protected int playCountTagTextColor;
    protected int playCountTagBgColor;
    protected int playCountHeight;
    protected int tagPadding;
    private ImageElement playingIcon;
    private ImageTextElement playCountTag;

    public VodEpgHorView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        // Runs after the parent's sizes are set, because layoutBackground uses itemWidth and
        // imageHeight from the parent.
        super.initDimens(context);
        playIconWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_hor_playing_icon_width);
        playIconHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_hor_playing_icon_height);
        playCountTagWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_hor_play_count_tag_width);
        playCountTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_hor_play_count_tag_height);
        playCountTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_hor_play_count_tag_text_size);
        playCountTagTextColor = context.getResources().getColor(R.color.white);
        playCountTagBgColor = context.getResources().getColor(R.color.sdk_template_black_80);
        playCountHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_hor_play_count_height);

        tagPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_hor_play_count_tag_padding);
    }

    @Override
    protected void createElements() {
        super.createElements();
        playingIcon = new ImageElement();
        // The icon image comes from getPlayIconResId, so a subclass can supply a different
        // drawable; the icon starts hidden.
        playingIcon.setPlaceholder(context.getResources().getDrawable(getPlayIconResId()));
        playingIcon.setVisible(false);

        playCountTag = new ImageTextElement();
        playCountTag.setIconWidth(playCountTagWidth);
        playCountTag.setIconHeight(playCountTagHeight);
        playCountTag.setTextColor(playCountTagTextColor);
        playCountTag.setTextSize(playCountTagTextSize);
        playCountTag.setBackgroundColor(playCountTagBgColor);
        playCountTag.setIconTextSpacing(2 * tagPadding);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutPlayingIcon();
        layoutPlayCountTag();
    }

    public void setPlaying(boolean isPlaying) {
        // Changes only visibility and redraws the icon; its position is set in layoutPlayingIcon.
        playingIcon.setVisible(isPlaying);
        playingIcon.invalidate();
    }

    public void setTopTag(String value) {
        // The tag icon is set again on every call, and the text is whatever string the caller
        // passes.
        playCountTag.setDrawable(getResources().getDrawable(R.drawable.vod_epg_hor_play_cout_tag_img));
        playCountTag.setText(value);
        playCountTag.invalidate();
    }

    @DrawableRes
    protected int getPlayIconResId() {
        return R.drawable.sdk_templateview_playing_icon;
    }

    private void layoutPlayingIcon() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Centres the icon on the image area. For example, itemWidth 300 and icon width 40 give a
        // left margin of 150 - 20 = 130; the top margin uses imageHeight the same way, and integer
        // division drops odd halves.
        builder.setWidth(playIconWidth).setHeight(playIconHeight)
                .setMarginLeft(itemWidth / 2 - playIconWidth / 2)
                .setMarginTop(imageHeight / 2 - playIconHeight / 2);
        playingIcon.setLayout(builder.build());
        playingIcon.setPriority(2);
        addElement(playingIcon);
    }

    private void layoutPlayCountTag() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The tag wraps its content horizontally at a fixed height, with right padding twice the
        // left.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(playCountHeight)
                .setPaddingLeft(tagPadding)
                .setPaddingRight(2 * tagPadding);
        playCountTag.setLayout(builder.build());
        playCountTag.setPriority(3);
        addElement(playCountTag);
    }
}
