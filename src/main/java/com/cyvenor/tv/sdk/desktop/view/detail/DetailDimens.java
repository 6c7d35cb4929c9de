/*
 * Reads pixel sizes from app resources, scales them through the shared scale manager, and stores
 * them once, in the constructor, in package-private int fields that detail views read directly.
 * Each value goes through one of three helpers: widths use horizontal scaling, heights use
 * vertical scaling and text sizes use the float scaler. Most fields are the same for every page
 * type. The closing switch picks the title, head text and line margins for the page type, and a
 * topic page also replaces the introduce widths. Nothing is recomputed later, so a change of
 * resources or scale needs a new instance.
 */
package com.cyvenor.tv.sdk.desktop.view.detail;

import android.content.res.Resources;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.R;

/**
 * stat dimen init
 */
public class DetailDimens {
    private Resources resources;
    private ScaleManager sizeAdapter;
    private PageType pageType;

    /**
     * Resources and scale manager must be assigned before initDimensions runs, because every
     * scaling helper reads both fields.
     */
    public DetailDimens(PageType type) {
        this.resources = AppContext.getInstance().getResources();
        this.sizeAdapter = ScaleManager.getInstance();
        this.pageType = type;
        initDimensions();
    }

    /**
     * Note: 需要设置适配尺寸
     */
    int marginLeft;
    int titleHeight;
    int imageWidth;
    int cpMarginLeft;
    int payIconHeight;
    int ratingStarWidth;
    int ratingStarHeight;
    int scoreTextSize;
    int scoreTextMarginLeftRight;
    int ratingStarSpace;
    int introduceWidth;
    int introduceMaxWidth;
    int scoreTextWidth;
    int tagTextSize;
    int tagTextPadding;
    int tagTextPaddingAlt;
    int secondLineTextSize;
    int secondLineHeight;
    int firstLineHeight;
    int tagBgRadius;
    int dividerLineHeight;
    int awardsIconSize;
    int briefMarginLeft;
    int briefTextOffset;

    int titleMarginHeight;
    int headTextSize;
    int firstLineMarginTop;
    int secondLineMarginTop;
    int briefTextSize;
    int thirdLineHeight;
    int thirdLineMarginTop;
    int storyMarginTop;
    int introduceWidthBase;
    int scoreTextSizeBase;

    private void initDimensions() {
        marginLeft = scaleWidth(R.dimen.sdk_templateview_detail_margin_left);
        imageWidth = scaleWidth(R.dimen.sdk_templateview_detail_image_width);

        cpMarginLeft = scaleWidth(R.dimen.sdk_templateview_cp_margin_left);
        payIconHeight = scaleHeight(R.dimen.sdk_template_detail_pay_icon_height);
        // Both widths start from the same resource; only the topic branch of the switch below
        // replaces them.
        introduceWidth = introduceMaxWidth = scaleWidth(R.dimen.sdk_templateview_introduce_width);
        firstLineHeight = scaleHeight(R.dimen.sdk_template_detail_first_line_height);


        ratingStarWidth = scaleWidth(R.dimen.sdk_templateview_rating_star_width);
        ratingStarHeight = scaleHeight(R.dimen.sdk_templateview_rating_star_height);


        ratingStarSpace = scaleWidth(R.dimen.sdk_templateview_rating_star_between_space);

        scoreTextWidth = scaleWidth(R.dimen.sdk_template_detail_score_text_width);
        scoreTextSize = scaleTextSize(R.dimen.sdk_templateview_score_text_size);

        tagTextPadding = scaleWidth(R.dimen.sdk_template_detail_tag_text_padding);
        // The alternate padding starts as a plain int copy of the padding, so assigning either
        // field later leaves the other unchanged.
        tagTextPaddingAlt = tagTextPadding;
        tagTextSize = scaleTextSize(R.dimen.sdk_template_detail_tag_text_size);
        scoreTextMarginLeftRight = scaleWidth(R.dimen.sdk_template_detail_score_text_margin_left_right);

        secondLineMarginTop = scaleHeight(R.dimen.sdk_template_detail_second_line_margin_top);
        secondLineTextSize = scaleTextSize(R.dimen.sdk_template_detail_second_line_text_size);
        secondLineHeight = scaleHeight(R.dimen.sdk_template_detail_second_line_height);
        tagBgRadius = scaleWidth(R.dimen.sdk_template_detail_tag_bg_radius);
        dividerLineHeight = scaleHeight(R.dimen.sdk_template_detail_divider_line_height);

        awardsIconSize = scaleHeight(R.dimen.sdk_template_detail_awards_icon_size);
        briefMarginLeft = scaleWidth(R.dimen.sdk_template_detail_brief_margin_left);
        briefTextSize = scaleTextSize(R.dimen.sdk_template_detail_brief_text_size);

        // Copied before any page-specific change, so it keeps the scaled resource size even if
        // scoreTextSize is reassigned later.
        scoreTextSizeBase = scoreTextSize;
        storyMarginTop = scaleHeight(R.dimen.sdk_template_detail_story_margin_top);

        // Taken before the switch, so on a topic page this keeps the shared introduce width while
        // introduceWidth holds the topic width.
        introduceWidthBase = introduceWidth;

        thirdLineHeight = scaleHeight(R.dimen.sdk_template_detail_third_line_height);
        briefTextOffset = scaleHeight(R.dimen.sdk_template_detail_brief_text_offset);

        // Switching on a null page type throws NullPointerException; any type other than detail or
        // topic gets the channel values.
        switch (pageType) {
            case PAGE_DETAIL:
                titleMarginHeight = scaleHeight(R.dimen.sdk_template_detail_title_margin_height);
                headTextSize = scaleTextSize(R.dimen.sdk_templateview_head_text_size);
                titleHeight = scaleHeight(R.dimen.sdk_template_detail_title_height);
                firstLineMarginTop = scaleHeight(R.dimen.sdk_template_detail_first_line_margin_top);

                thirdLineMarginTop = scaleHeight(R.dimen.sdk_template_detail_third_line_margin_top);
                break;
            case PAGE_TOPIC:
                introduceWidth = scaleWidth(R.dimen.sdk_template_topic_title_max_width);
                introduceMaxWidth = scaleWidth(R.dimen.sdk_template_topic_title_max_width);

                titleMarginHeight = scaleHeight(R.dimen.sdk_template_topic_title_margin_top);
                headTextSize = scaleTextSize(R.dimen.sdk_template_topic_title_textsize);
                titleHeight = scaleHeight(R.dimen.sdk_template_topic_title_height);
                firstLineMarginTop = scaleHeight(R.dimen.sdk_template_topic_first_line_margin_top);
                // The topic page reads the first-line margin resource for the third line too, so
                // both margins come out equal.
                thirdLineMarginTop = scaleHeight(R.dimen.sdk_template_topic_first_line_margin_top);
                break;
            case PAGE_CHANNEL:
            default:
                titleMarginHeight = scaleHeight(R.dimen.sdk_template_channel_detail_title_margin_height);
                headTextSize = scaleTextSize(R.dimen.sdk_template_channel_title_text_size);
                titleHeight = scaleHeight(R.dimen.sdk_template_channel_detail_title_height);
                firstLineMarginTop = scaleHeight(R.dimen.sdk_template_channel_detail_first_line_margin_top);
                thirdLineMarginTop = scaleHeight(R.dimen.sdk_template_channel_third_line_margin_top);
                break;
        }
    }

    /**
     * getDimensionPixelSize converts the resource to whole pixels for the current density before
     * the scale manager adapts it to the screen width.
     */
    private int scaleWidth(int resId) {
        return sizeAdapter.scaleWidth(resources.getDimensionPixelSize(resId));
    }

    private int scaleHeight(int resId) {
        return sizeAdapter.scaleHeight(resources.getDimensionPixelSize(resId));
    }

    /**
     * Text sizes come from pixel dimensions, not from scaled text units, and are returned as whole
     * pixels.
     */
    private int scaleTextSize(int resId) {
        return sizeAdapter.scaleFloat(resources.getDimensionPixelSize(resId));
    }

    /**
     * Chosen at construction. It only affects the title, head text size and line margins and, for
     * topics, the introduce widths.
     */
    public enum PageType {
        PAGE_CHANNEL,
        PAGE_DETAIL,
        PAGE_TOPIC
    }
}
