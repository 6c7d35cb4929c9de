/*
 * Renders one sports-game tile on a TV grid as a set of drawing elements rather than child views.
 * initDimens first turns dimension, colour, string and drawable resources into scaled pixel values
 * and colours. createElements builds the title, start time, status badge, score line, corner
 * badge, subtitle and two team icon/name pairs from those fields, and layoutElements positions
 * each one and adds it. setData fills the elements from a SportGameBean, colours the status badge
 * and score line by game status, and picks one of three arrangements from the bean's show type.
 * Team icons load on a serial background executor and are posted back to the view's thread, and
 * focus changes start or stop the title and subtitle marquees.
 */
package com.cyvenor.tv.channel.views.item.sports;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.ui.GradientBackgroundView;
import com.cyvenor.tv.channel.sports.ui.RoundBorderView;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SportsItemView extends SimpleView {
    /**
     * 标题
     */
    private MarqueeTextElement titleElement;
    private int titleWidth;
    /**
     * Scaled on the width axis like every text size here except fightTextSize. layoutTitle
     * multiplies it by textScale to get the title row height.
     */
    private int titleTextSize;
    private int titleColor;
    private int titleMarginLeft;
    private int titleMarginTop;

    /**
     * 子标题
     */
    private MarqueeTextElement subTitleElement;
    private int subTitleWidth;
    private int subTitleHeight;
    private int subTitleTextSize;
    private int subTitleColor;
    private int subTitleMarginLeft;
    private int subTitleMarginTop;

    /**
     * 开始时间
     */
    private SingleLineTextElement startTimeElement;
    /**
     * Comes from the same dimension resource as statusTextSize, so the start time and the status
     * badge text share one size.
     */
    private int startTimeTextSize;
    private int startTimeColor;
    private int startTimeMarginTop;

    /**
     * 赛事状态的背景
     */
    private RoundBorderView statusElement;
    private int statusTextSize;
    private int statusRadius;
    private int statusWidth;
    private int statusHeight;
    private int statusMarginLeft;
    private int statusMarginTop;

    /**
     * 对阵（比分）
     */
    private GradientTextElement fightElement;
    private int fightTextSize;
    private int fightMarginLeft;
    private int fightMarginTop;
    private int fightWidth;
    private int fightHeight;
    /**
     * The score line's gradient pairs. setData picks the living pair when the game status is 3 and
     * the normal pair for any other status; createElements starts with the normal pair.
     */
    private int fightStartNormalColor;
    private int fightEndNormalColor;
    private int fightStartLivingColor;
    private int fightEndLivingColor;

    /**
     * 角标
     */
    private GradientBackgroundView cornerBackground;
    private int cornerTextSize;
    private int cornerHeight;
    private int cornerRadius;
    /**
     * Used as both the left and the right padding of the corner badge in layoutCorner.
     */
    private int cornerTextLeft;
    private int cornerMarginRight;
    /**
     * This is the badge's maximum width, set in createElements. layoutCorner itself wraps the
     * content.
     */
    private int cornerWidth;
    private int cornerTextColor;

    /**
     * 背景
     */
    private Drawable bgWithScoreDrawable;
    /**
     * bgWithScoreDrawable backs only the show-type "2" arrangement. This drawable backs every
     * other arrangement and is also the initial background.
     */
    private Drawable bgNoScoreDrawable;
    /**
     * The default corner gradient. It is applied at creation and restored by setData whenever the
     * bean has no usable corner colour.
     */
    private int bgStartColor;
    private int bgEndColor;

    private ImageElement head1Image;
    /**
     * Used for both width and height, so team icons are square. loadImage also uses it as the
     * bitmap request size for both teams.
     */
    private int head1ImgWidth;
    private int head1ImgMarginLeft;
    private int head1ImgMarginTop;

    private SingleLineTextElement team1Name;
    private int team1TextSize;
    private int team1TextColor;
    private int head1TextMarginLeft;
    private int head1TextMarginTop;
    /**
     * One width shared by both team name rows.
     */
    private int teamTextWidth;

    private ImageElement head2Image;
    private int head2ImgWidth;
    private int head2ImgMarginLeft;
    private int head2ImgMarginTop;

    private SingleLineTextElement team2Name;
    private int team2TextSize;
    private int team2TextColor;
    private int head2TextMarginLeft;
    private int head2TextMarginTop;

    /**
     * Status badge palettes. The getStatus* helpers choose among them by game status code.
     */
    private int endTextColor;
    private int endBgColor;
    private int livingTextColor;
    private int livingBgColor;
    private int recordTextColor;
    private int recordBgColor;
    private int recordStrokeColor;
    /**
     * Border width for the record-style status codes only; every other status gets 0.
     */
    private int statusStrokeWidth;

    /**
     * This text goes into the score line at creation and again on every setData call. It comes
     * from a string resource, not from the bean.
     */
    private String scoreFormat;

    /**
     * Scale applied to the whole tile when it takes focus, passed to setFocusScale in
     * createElements.
     */
    private final float focusScale = 1.05f;

    /**
     * Turns a text size into a row height. The product is truncated to int, so a size of 24 gives
     * a 28-pixel row (28.8 cut down).
     */
    private final float textScale = 1.2f;

    public SportsItemView(Context context) {
        super(context);
    }

    /**
     * 设置数据
     *
     * @param bean 具体对阵
     */
    public void setData(SportGameBean bean) {
        // A null bean leaves every element as it was, so the tile keeps whatever it showed before.
        if (bean != null) {
            setTextOrEmpty(titleElement, bean.getTitle());
            setTextOrEmpty(subTitleElement, bean.getSubTitle());
            // Only the month-day hour:minute part of the start time is shown; extractTime does the
            // cutting.
            setTextOrEmpty(startTimeElement, extractTime(bean.getStartTime()));

            // The status code is mapped to a string resource id by SportsGameUtils and then
            // resolved through context.getString.
            int statusTextId = SportsGameUtils.getStatusTextRes(bean.getGameStatus());
            String statusText = context.getString(statusTextId);
            setTextOrEmpty(statusElement, statusText);

            setTextOrEmpty(fightElement, scoreFormat);

            // 背景
            statusElement.setTextColor(getStatusTextColor(bean.getGameStatus()));
            // All four badge attributes come from the same status code. Status 5 yields the record
            // text, fill and stroke colours plus statusStrokeWidth, status 1 yields the end
            // colours with no border, and an unknown status yields 0 for all four, which means
            // transparent colours and no border.
            statusElement.setFillColor(getStatusBgColor(bean.getGameStatus()));
            statusElement.setBorderColor(getStatusStrokeColor(bean.getGameStatus()));
            statusElement.setBorderWidth(getStatusStrokeWidth(bean.getGameStatus()));
            // Status 3 is the only code that switches the score gradient, matching the living
            // colours chosen by the status helpers.
            if (3 == bean.getGameStatus()) {
                fightElement.setGradientColors(fightStartLivingColor, fightEndLivingColor);
            } else {
                fightElement.setGradientColors(fightStartNormalColor, fightEndNormalColor);
            }

            // Each image load is queued at once; the default avatar placeholder shows until the
            // background load finishes.
            loadImage(head1Image, bean.getImageHead1());
            setTextOrEmpty(team1Name, bean.getTeamName1());
            loadImage(head2Image, bean.getImageHead2());
            setTextOrEmpty(team2Name, bean.getTeamName2());
            setTextOrEmpty(cornerBackground, bean.getCornerText());
            // The corner colour must be a string Color.parseColor accepts, such as #RRGGBB or
            // #AARRGGBB; otherwise the default gradient is used. Using the same colour at
            // both ends gives a flat fill. Without a colour the default gradient is restored, so a
            // reused view does not keep an earlier game's colour.
            if (StringUtils.isNotEmpty(bean.getCornerColor())) {
                try {
                    int color = Color.parseColor(bean.getCornerColor());
                    cornerBackground.setGradientColors(new int[]{color, color});
                } catch (IllegalArgumentException e) {
                    cornerBackground.setGradientColors(new int[]{bgStartColor, bgEndColor});
                }
            } else {
                cornerBackground.setGradientColors(new int[]{bgStartColor, bgEndColor});
            }
            // Show type "2" is the head-to-head arrangement: both teams, the score line and the
            // status badge, with the subtitle hidden. The comparison calls equals on the literal,
            // so a null show type falls through to the last branch.
            if ("2".equals(bean.getShowType())) {
                head1Image.setVisible(true);
                team1Name.setVisible(true);
                team2Name.setVisible(true);
                head2Image.setVisible(true);
                fightElement.setVisible(true);
                subTitleElement.setVisible(false);
                statusElement.setVisible(true);
                setBackgroundImage(bgWithScoreDrawable);
            } else if ("1".equals(bean.getShowType())) {
                head1Image.setVisible(false);
                team1Name.setVisible(false);
                team2Name.setVisible(false);
                head2Image.setVisible(false);
                fightElement.setVisible(false);
                statusElement.setVisible(true);
                subTitleElement.setVisible(true);
                setBackgroundImage(bgNoScoreDrawable);
            } else {
                head1Image.setVisible(false);
                team1Name.setVisible(false);
                team2Name.setVisible(false);
                head2Image.setVisible(false);
                statusElement.setVisible(false);
                fightElement.setVisible(false);
                subTitleElement.setVisible(false);
                setBackgroundImage(bgNoScoreDrawable);
            }
        }
    }

    @Override
    protected void initDimens(Context context) {
        // Every field below must hold its value before createElements runs, because createElements
        // copies these sizes and colours into the elements. A field still at 0 would give
        // zero-size text or a transparent colour.
        super.initDimens(context);

        // 约束每个赛事条目的尺寸
        titleMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_title_margin_left);
        // Horizontal values go through scaleWidthRes and vertical ones through scaleHeightRes, so
        // a left margin and a top margin scale on different axes.
        titleWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_title_width);
        titleTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_title_text_size);
        titleMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_title_margin_top);

        subTitleWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_sub_title_width);
        subTitleHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_sub_title_height);
        subTitleMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_sub_title_margin_left);
        subTitleMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_sub_title_margin_top);
        subTitleTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_sub_title_text_size);

        startTimeTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_text_size);
        startTimeMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_start_time_margin_top);

        statusTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_text_size);
        statusRadius = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_radius);
        statusMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_status_margin_left);
        statusMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_status_margin_top);
        statusWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_status_width);
        statusHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_status_height);

        fightMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_fight_margin_left);
        fightMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_fight_margin_top);
        fightTextSize = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_fight_text_size);
        fightWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_fight_width);
        fightHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_item_fight_height);

        // 队伍图标、大小
        head1ImgWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head1_img_width);
        head1ImgMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head1_img_margin_left);
        head1ImgMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_game_head1_img_margin_top);
        // Team names reuse the status text size instead of a resource of their own. Team 2 then
        // copies the icon size, top margins and text size from team 1, so only the left margins
        // differ between the two sides.
        team1TextSize = statusTextSize;
        head1TextMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head1_text_margin_left);
        head1TextMarginTop = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_game_head1_text_margin_top);
        teamTextWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head_text_width);

        head2ImgWidth = head1ImgWidth;
        head2ImgMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head2_img_margin_left);
        head2ImgMarginTop = head1ImgMarginTop;
        team2TextSize = statusTextSize;
        head2TextMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_head2_text_margin_left);
        head2TextMarginTop = head1TextMarginTop;

        cornerTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_corner_text_size);
        cornerMarginRight = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_corner_margin_right);
        cornerTextLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_corner_text_left);
        cornerRadius = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_corner_radius);
        cornerWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_item_corner_width);
        cornerHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_game_corner_height);

        Resources resources = this.context.getResources();
        subTitleColor = resources.getColor(R.color.channel_white);
        startTimeColor = resources.getColor(R.color.channel_white_50);
        titleColor = resources.getColor(R.color.channel_white);
        // Team names and corner text reuse titleColor, so changing the title colour resource
        // changes all of them together.
        team1TextColor = titleColor;
        team2TextColor = titleColor;
        cornerTextColor = titleColor;
        bgStartColor = resources.getColor(R.color.channel_sports_item_bg_color_start);
        bgEndColor = resources.getColor(R.color.channel_sports_item_bg_color_end);

        endTextColor = resources.getColor(R.color.channel_sports_game_status_end_text_color);
        endBgColor = resources.getColor(R.color.channel_sports_game_status_end_bg_color);
        livingTextColor = resources.getColor(R.color.channel_sports_game_status_living_text_color);
        livingBgColor = resources.getColor(R.color.channel_sports_game_status_living_bg_color);
        recordTextColor = resources.getColor(R.color.channel_sports_game_status_record_text_color);
        recordBgColor = resources.getColor(R.color.channel_sports_game_status_record_bg_color);
        recordStrokeColor = resources.getColor(R.color.channel_sports_game_status_record_stroke_color);
        // The badge border width is a dimension scaled on the width axis, unlike the colours
        // around it.
        statusStrokeWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_stroke_width);

        fightStartNormalColor = resources.getColor(R.color.channel_sports_item_fight_start_normal);
        fightEndNormalColor = resources.getColor(R.color.channel_sports_item_fight_end_normal);
        fightStartLivingColor = resources.getColor(R.color.channel_sports_item_fight_start_living);
        fightEndLivingColor = resources.getColor(R.color.channel_sports_item_fight_end_living);

        // The score text and both background drawables are read once here and reused by every
        // later setData call.
        scoreFormat = resources.getString(R.string.channel_sports_game_score_value);
        bgWithScoreDrawable = resources.getDrawable(R.drawable.channel_sport_item_bg_with_score);
        bgNoScoreDrawable = resources.getDrawable(R.drawable.channel_sport_item_bg_no_score);
    }

    @Override
    protected void createElements() {
        // Each element is built once with its fixed style. setData afterwards changes only text,
        // colours, images and visibility.
        super.createElements();
        titleElement = new MarqueeTextElement();
        titleElement.setTextSize(titleTextSize);
        titleElement.setTextColor(titleColor);

        // 开始时间
        startTimeElement = new SingleLineTextElement();
        startTimeElement.setTextSize(startTimeTextSize);
        startTimeElement.setTextColor(startTimeColor);

        // 赛事状态的背景
        statusElement = new RoundBorderView();
        statusElement.setTextSize(statusTextSize);
        statusElement.setCornerRadius(statusRadius);
        statusElement.setAlignment(1);

        // 角标
        cornerBackground = new GradientBackgroundView();
        cornerBackground.setTextSize(cornerTextSize);
        cornerBackground.setTextColor(cornerTextColor);
        // Caps the badge width. layoutCorner wraps content, so long corner text is handled by the
        // ellipsize mode set below instead of widening the badge.
        cornerBackground.setMaxWidth(cornerWidth);
        float[] radii = {0, 0, cornerRadius, cornerRadius};
        cornerBackground.setGradientCornerRadii(radii);
        // The same two-colour gradient that setData falls back to when the bean has no valid
        // corner colour.
        int[] bgColors = {bgStartColor, bgEndColor};
        cornerBackground.setGradientColors(bgColors);
        cornerBackground.setAlignment(1);
        cornerBackground.setBold(true);
        cornerBackground.setEllipsizeMode(1);

        // 队标一
        head1Image = new ImageElement();
        team1Name = new SingleLineTextElement();
        team1Name.setTextSize(team1TextSize);
        team1Name.setTextColor(team1TextColor);
        team1Name.setAlignment(1);
        team1Name.setEllipsizeMode(1);

        // 队标二
        head2Image = new ImageElement();
        team2Name = new SingleLineTextElement();
        team2Name.setTextSize(team2TextSize);
        team2Name.setTextColor(team2TextColor);
        team2Name.setAlignment(1);
        team2Name.setEllipsizeMode(1);

        // 对阵
        fightElement = new GradientTextElement();
        fightElement.setTextSize(fightTextSize);
        fightElement.setGradientColors(fightStartNormalColor, fightEndNormalColor);
        // The score line starts with the resource text, the same value setData writes again.
        fightElement.setText(scoreFormat);

        subTitleElement = new MarqueeTextElement();
        subTitleElement.setTextSize(subTitleTextSize);
        subTitleElement.setTextColor(subTitleColor);

        // The team, score and subtitle elements start hidden until data arrives; the status badge
        // and corner badge are not hidden here.
        head1Image.setVisible(false);
        team1Name.setVisible(false);
        team2Name.setVisible(false);
        head2Image.setVisible(false);
        fightElement.setVisible(false);
        subTitleElement.setVisible(false);

        // The tile size comes from the same two dimension resources that SportsListView passes to
        // setSize for each game tile.
        setSize(
                ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_item_width),
                ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_game_item_height));
        // Starts on the no-score background, the one used by every show type except "2".
        setBackgroundImage(bgNoScoreDrawable);
        setFocusScale(focusScale);
    }

    @Override
    public void releaseElements() {
        super.releaseElements();
    }

    @Override
    protected void layoutElements() {
        // Each helper builds an ElementLayout from the fields set in initDimens and adds its
        // element with a priority from 1 (first team icon) to 10 (corner badge). The call order
        // here differs from the priority order.
        super.layoutElements();
        layoutHead1Image();
        layoutHead1Text();
        layoutFight();
        layoutSubTitle();
        layoutHead2Image();
        layoutHead2Text();
        layoutStartTime();
        layoutTitle();
        layoutStatus();
        layoutCorner();
    }

    /**
     * SportsListView calls this on every bind. The null check covers calls made before
     * createElements has built the badge.
     */
    public void setCornerEnable(boolean canVisible) {
        if (this.cornerBackground != null) {
            this.cornerBackground.setVisible(canVisible);
        }
    }

    /**
     * 队标一
     */
    private void layoutHead1Image() {
        // The icon width is used for both dimensions, giving a square icon.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(head1ImgWidth)
                .setWidth(head1ImgWidth)
                .setMarginLeft(head1ImgMarginLeft)
                .setMarginTop(head1ImgMarginTop);
        head1Image.setLayout(builder.build());
        head1Image.setPriority(1);
        addElement(head1Image);
    }

    /**
     * 队名一
     */
    private void layoutHead1Text() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Row height is the team text size times textScale, truncated to int.
        builder.setHeight((int) (team1TextSize * textScale))
                .setWidth(teamTextWidth)
                .setMarginLeft(head1TextMarginLeft)
                .setMarginTop(head1TextMarginTop);
        team1Name.setLayout(builder.build());
        team1Name.setPriority(2);
        addElement(team1Name);
    }

    private void layoutHead2Image() {
        // Mirrors layoutHead1Image. Only the left margin can differ, since the size and top margin
        // were copied from team 1.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(head2ImgWidth)
                .setWidth(head2ImgWidth)
                .setMarginLeft(head2ImgMarginLeft)
                .setMarginTop(head2ImgMarginTop);
        head2Image.setLayout(builder.build());
        head2Image.setPriority(3);
        addElement(head2Image);
    }

    /**
     * 队名二
     */
    private void layoutHead2Text() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight((int) (team2TextSize * textScale))
                .setWidth(teamTextWidth)
                .setMarginLeft(head2TextMarginLeft)
                .setMarginTop(head2TextMarginTop);
        team2Name.setLayout(builder.build());
        team2Name.setPriority(4);
        addElement(team2Name);
    }

    /**
     * 对阵
     */
    private void layoutFight() {
        // The box is fightWidth by fightHeight. The score's text size was scaled on the height
        // axis, unlike the other text sizes.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(fightHeight)
                .setWidth(fightWidth)
                .setMarginLeft(fightMarginLeft)
                .setMarginTop(fightMarginTop);
        fightElement.setAlignment(1);
        fightElement.setBold(true);
        fightElement.setLayout(builder.build());
        fightElement.setPriority(5);
        addElement(fightElement);
    }

    /**
     * 副标题
     */
    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(subTitleHeight)
                .setWidth(subTitleWidth)
                .setMarginLeft(subTitleMarginLeft)
                .setMarginTop(subTitleMarginTop);
        subTitleElement.setAlignment(1);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(6);
        addElement(subTitleElement);
    }

    private void layoutStatus() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(statusHeight)
                .setWidth(statusWidth)
                .setMarginLeft(statusMarginLeft)
                .setMarginTop(statusMarginTop);
        statusElement.setLayout(builder.build());
        statusElement.setPriority(7);
        addElement(statusElement);
    }

    /**
     * 封面名称
     */
    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Title row height is the title text size times textScale; the width is fixed, so
        // overflowing text relies on the marquee.
        builder.setWidth(titleWidth)
                .setHeight((int) (titleTextSize * textScale))
                .setMarginLeft(titleMarginLeft)
                .setMarginTop(titleMarginTop);
        titleElement.setLayout(builder.build());
        titleElement.setPriority(8);
        addElement(titleElement);
    }

    private void layoutStartTime() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The width wraps the text. It shares titleMarginLeft, so the start time lines up with the
        // title's left edge.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight((int) (startTimeTextSize * textScale))
                .setMarginLeft(titleMarginLeft)
                .setMarginTop(startTimeMarginTop);
        startTimeElement.setLayout(builder.build());
        startTimeElement.setPriority(9);
        addElement(startTimeElement);
    }

    private void layoutCorner() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Only a right margin and equal left and right padding are set. The width wraps the text
        // plus cornerTextLeft on each side, up to the maximum set in createElements.
        builder.setGravity(Gravity.LEFT)
                .setHeight(cornerHeight)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMarginRight(cornerMarginRight)
                .setPaddingLeft(cornerTextLeft)
                .setPaddingRight(cornerTextLeft);
        cornerBackground.setLayout(builder.build());
        cornerBackground.setPriority(10);
        addElement(cornerBackground);
    }

    /**
     * Any SingleLineTextElement is accepted, which lets setData pass the status badge, score line
     * and corner badge through here too. A null element is skipped, and null or empty text clears
     * the element to "".
     */
    private void setTextOrEmpty(SingleLineTextElement element, String text) {
        if (element != null) {
            if (StringUtils.isEmpty(text)) {
                element.setText("");
            } else {
                element.setText(text);
            }
        }
    }

    private void loadImage(final ImageElement element, final String url) {
        // The placeholder is set synchronously, so whatever bitmap the element held is replaced at
        // once. The real bitmap arrives later from the background task.
        element.setPlaceholder(context.getResources().getDrawable(R.drawable.channel_icon_avatar_default));
        // 执行异步加载的runnable回调
        Runnable imageRun = new Runnable() {
            @Override
            public void run() {
                // Loads queued on the serial executor run one after another. The bitmap is
                // requested at head1ImgWidth square for both teams, which equals head2ImgWidth.
                final Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(context, url, head1ImgWidth, head1ImgWidth);
                // A null result posts nothing, so the placeholder stays.
                if (bitmap != null) {
                    // post hands the bitmap back to the view's message queue, so the element is
                    // changed on the UI thread rather than on the loader thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            element.reset();
                            element.setBitmap(bitmap);
                        }
                    });
                }
            }
        };
        // 异步加载，避免阻塞主线程
        ThreadUtil.runOnSerialExecutor(imageRun);
    }

    @Override
    protected void applyFocusState(boolean isFocus) {
        super.applyFocusState(isFocus);
        // 焦点变化时，启动跑马灯
        if (isFocus) {
            // Gaining focus starts the title and subtitle marquees and losing focus stops them, so
            // only the focused tile scrolls.
            titleElement.startScrollIfOverflow();
            subTitleElement.startScrollIfOverflow();
        } else {
            titleElement.stopScroll();
            subTitleElement.stopScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both marquees when the view leaves the window, whatever its focus state.
        titleElement.stopScroll();
        subTitleElement.stopScroll();
    }

    /**
     * Status 1 maps to the end colour, 3 to the living colour, and 2 and 4 through 8 to the record
     * colour. Any other code returns 0, which is fully transparent as an ARGB colour.
     */
    private int getStatusTextColor(int gameStatus) {
        int color = 0;
        switch (gameStatus) {
            case 1:
                color = endTextColor;
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                color = recordTextColor;
                break;
            case 3:
                color = livingTextColor;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Only the record-style codes 2 and 4 through 8 get a border width. Codes 1 and 3 and unknown
     * codes return 0, so those badges have no border.
     */
    private int getStatusStrokeWidth(int gameStatus) {
        int color = 0;
        switch (gameStatus) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                color = statusStrokeWidth;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Uses the same code set as getStatusStrokeWidth, so a border colour is supplied only when a
     * border width is.
     */
    private int getStatusStrokeColor(int gameStatus) {
        int color = 0;
        switch (gameStatus) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                color = recordStrokeColor;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Same grouping as getStatusTextColor: status 7 returns recordBgColor, while status 9 returns
     * 0.
     */
    private int getStatusBgColor(int gameStatus) {
        int color = 0;
        switch (gameStatus) {
            case 1:
                color = endBgColor;
                break;
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                color = recordBgColor;
                break;
            case 3:
                color = livingBgColor;
                break;
            default:
                break;
        }
        return color;
    }

    /**
     * Returns the month-day hour:minute text found in origin, or an empty string for null or empty
     * input.
     */
    private String extractTime(String origin) {
        String result = "";
        if (StringUtils.isEmpty(origin)) {
            result = "";
        } else {
            final StringBuilder builder = new StringBuilder();
            // 使用正则表达式，找到所有满足条件的字符串
            final Pattern pattern = Pattern.compile("(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2})");
            final Matcher matcher = pattern.matcher(origin);
            // Every match is appended back to back with no separator. No match gives an empty
            // string.
            while (matcher.find()) {
                builder.append(matcher.group());
            }
            result = builder.toString();
        }
        return result;
    }
}
