/*
 * Focusable TV grid item that renders one SportGameBean as a set of text and image elements drawn
 * by a single SimpleView. Sizes, colors and strings are read once in initDimens, the elements are
 * built from them in createElements and positioned in layoutElements, so all three must have run
 * before setData or setAppointable touch any element. setData fills text and status colors, then
 * picks a subtitle layout or a two-team score layout by the bean's show type, toggling element
 * visibility rather than rebuilding. Team logos load on a background executor and are posted back,
 * with element visibility used as the signal that a pending load should be dropped.
 */
package com.cyvenor.tv.channel.sports.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体育赛事Item，通过setVisible来隐藏不需要的Element</br>
 */
public class GameItemView extends SimpleView {
    private int leftPadding;// 左边距基准
    private int textColorWhite;// 文字白色通用

    private int titleWidth;// 标题-宽
    private int titleHeight;// 标题-高
    private int titleTopPadding;// 标题-距顶间距
    private int titleTextSize;// 标题-文字大小

    private int startTimeTextSize;// 开始时间-文字大小
    private int startTimeColor;// 开始时间-文字颜色
    private int startTimeMarginTop;// 开始时间-距顶间距
    private int startTimeHeight;// 开始时间-高

    private int commentaryTextSize;// 解说员-文字大小
    private int commentaryColor;// 解说员-文字颜色
    private int commentaryMarginTop;// 解说员-距顶间距
    private int commentaryMarginLeft;// 解说员-距左间距
    private int commentaryWidth;// 解说员-宽
    private int commentaryHeight;// 解说员-高

    private int subTextSize;// 副标题-文字大小
    private int subTextColor;// 副标题-文字颜色
    private int subTextMarginTop;// 副标题-距顶间距
    private int subTextMarginLeft;// 副标题-距左间距
    private int subTextWidth;// 副标题-宽
    private int subTextHeight;// 副标题-高

    private int statusTextSize;// 直播状态-文字大小
    private int statusMarginLeft;// 直播状态-距左边距
    private int statusMarginTop;// 直播状态-距顶边距
    private int statusWidth;// 直播状态-宽
    private int statusHeight;// 直播状态-高
    private int statusEndTextColor;// 直播状态-结束-颜色
    private int statusEndBgColor;// 直播状态-结束-背景颜色
    private int statusLivingTextColor;// 直播状态-直播-颜色
    private int statusLivingBgColor;// 直播状态-直播-背景颜色
    private int statusRecordTextColor;// 直播状态-录播-颜色
    private int statusRecordBgColor;// 直播状态-录播-背景颜色
    private int statusRecordStrokeColor;// 直播状态-录播-描边颜色
    private int statusStrokeWidth;// 直播状态-录播-描边宽度
    private int statusRadius;// 边框气泡圆角

    private int scoreMarginLeft;// 比分区域-距左间距
    private int scoreMarginTop;// 比分区域-距顶间距
    private int scoreTextWidth;// 比分区域-宽
    private int scoreTextHeight;// 比分区域-高
    /**
     * Loaded from a string resource and used as is for the middle segment between the two scores.
     */
    private String scoreValueFormat;// 比分区域-两个比分中间的文字
    private int scoreTextSize;// 比分文字区域-字体大小
    private int scoreTextColor;// 比分文字区域-字体颜色
    private int versusStartColor;// vs渐变起始颜色
    private int versusEndColor;// vs渐变结束颜色
    /**
     * Passed to the separator segment through setOffset, so the separator is shifted by this
     * scaled distance.
     */
    private int versusCenterLeft;// vs中心值距离左边距离

    private int head1ImageWidth;// 战队logo-宽
    private int head1ImageMarginLeft;// 战队1-距左边距
    private int head1ImageMarginTop;// 战队1-距上边距

    private int head1TextColor;// 战队名字-文字颜色
    private int head1TextSize;// 战队名字-文字大小
    private int head1TextMarginLeft;// 战队名字-距左间距
    private int head1TextMarginTop;// 战队名字-距上间距
    private int head1TextWidth;// 战队名字-宽
    private int head1TextHeight;// 战队名字-高

    private int head2ImageWidth;// 战队logo-宽
    private int head2ImageMarginLeft;// 战队logo-距左边距
    private int head2ImageMarginTop;// 战队logo-距顶边距

    private int head2TextColor;// 战队2名字-文字颜色
    private int head2TextSize;// 战队2名字-文字大小
    private int head2TextMarginLeft;// 战队2名字-距左间距
    private int head2TextMarginTop;// 战队2名字-距顶间距

    /**
     * setData uses this background for show type 1 and for any unrecognised show type.
     */
    private Drawable normalBackground;// 普通状态的背景
    /**
     * Used only when the bean's show type is "2", the layout with logos, names and score.
     */
    private Drawable hasScoreBackground;// 有比分背景

    private int appointTextSize;// 预约文字区域-字体大小
    private int appointTextColor;// 预约文字区域-字体颜色
    private int appointBgStart;// 预约区域背景渐变起始颜色
    private int appointBgEnd;// 预约区域背景渐变结束颜色
    private int appointWidth;// 预约区域-宽
    private int appointHeight;// 预约区域-高
    private int appointRadiusLeftTop;// 预约区域-左上角半径
    private int appointRadiusRightTop;// 预约区域-右上角半径
    private int appointRadiusLeftBottom;// 预约区域-左下脚半径
    private int appointMarginTop;// 预约区域-距顶间距
    private int appointMarginLeft;// 预约区域-距左边距
    private int appointTextLeft;// 预约文字左边距
    private String appointedText;// 已经预约过

    private int cornerMarginRight;// 角标区域-字右间距
    private int cornerHeight;// 角标区域-高
    private int cornerTextSize;// 角标文字区域-字体大小
    private int cornerTextColor;// 角标文字区域-字体颜色
    private int cornerTextLeft;// 角标文字区域-距左间距
    private int cornerRadius;// 角标渐变圆角
    private int cornerMaxWidth;// 角标最大宽度
    private int cornerStartColor;// 角标渐变背景起始色
    private int cornerEndColor;// 角标渐变背景结束色

    private int appointBtnTextSize;// 预约按钮文字大小
    private int appointBtnTextColor;// 预约按钮字体颜色
    private int appointBtnWidth;// 预约按钮宽

    private String clickAppointText;// 点击预约
    private String cancelAppointText;// 取消预约

    private boolean appointable;// 该item是否可以预约，true/false控制是否展示预约按钮
    /**
     * Solid white ColorDrawable built in initDimens; it passes DrawableBackgroundView's validity
     * check because it is not a BitmapDrawable.
     */
    private Drawable appointBtnBackground;// 预约按钮背景

    private MarqueeTextElement titleView; // 标题
    private SingleLineTextElement startTimeView; // 开始时间
    private SingleLineTextElement commentaryView; // 解说
    private MarqueeTextElement subTextView; // 副标题
    private GradientBackgroundView cornerView; // 角标
    private RoundBorderView statusView; // 比赛状态
    private ImageElement head1ImageView; // 队员logo1
    private SingleLineTextElement head1NameView; // 队员name1
    private GradientTextView scoreView;// 即时比分
    private ImageElement head2ImageView; // 队员logo2
    private SingleLineTextElement head2NameView; // 队员name2
    /**
     * GradientBackgroundView skips drawing while its text is empty, so setData hides this label by
     * giving it empty text rather than changing its visibility.
     */
    private GradientBackgroundView appointTextView;// 预约时候显示
    private DrawableBackgroundView appointBtnView;// 预约按钮

    public GameItemView(Context context) {
        super(context);
        setFocusScale(1.05F);
        setPlaceDrawable(null);
    }

    /**
     * A view-level switch only: the button shown here stays visible whatever the bean says until
     * the next setData, which also requires the bean's own isAppointable. appointBtnView is
     * created in createElements, so calling this earlier fails on a null element.
     */
    public void setAppointable(boolean appointable) {
        this.appointable = appointable;
        appointBtnView.setVisible(appointable);
    }

    /**
     * Clears the view-level switch, so the next setData keeps the button hidden even for an
     * appointable bean.
     */
    public void resetAppointable() {
        this.appointable = false;
        appointBtnView.setVisible(false);
    }

    /**
     * A null bean is ignored and leaves the previous item's content on screen. Text goes through
     * setTextOrEmpty, so null fields become empty text instead of keeping what a reused view
     * showed before.
     */
    public void setData(SportGameBean data) {
        if (data == null) {
            return;
        }

        // 标题
        setTextOrEmpty(titleView, data.getTitle());
        // 是否已经预约
        if (data.hasAppointed()) {
            // Already appointed: the label shows appointedText and the button offers cancellation.
            // reset runs before setText in both branches.
            appointTextView.setText(appointedText);
            appointBtnView.reset();
            appointBtnView.setText(cancelAppointText);
        } else {
            // Empty text makes GradientBackgroundView skip drawing, which removes both the label
            // and its gradient background.
            appointTextView.setText("");
            appointBtnView.reset();
            appointBtnView.setText(clickAppointText);
        }

        // Both conditions must hold. For example, setAppointable(true) with a bean whose
        // isAppointable is false keeps the button hidden.
        appointBtnView.setVisible(appointable && data.isAppointable());
        // 开始时间
        String startTime = SportsGameUtils.extractTimeOfDay(data.getStartTime());
        setTextOrEmpty(startTimeView, startTime);
        // 解说
        setTextOrEmpty(commentaryView, data.getCommentary());
        // 直播状态
        String statusStr = context.getString(SportsGameUtils.getStatusTextRes(data.getGameStatus()));
        // The status text, text color, fill color, border color and border width all derive from
        // the same status code. A code missing from the switch helpers below therefore gets 0 for
        // every color and for the width.
        setTextOrEmpty(statusView, statusStr);
        statusView.setTextColor(getStatusTextColor(data.getGameStatus()));
        statusView.setFillColor(getStatusBgColor(data.getGameStatus()));
        statusView.setBorderColor(getStatusStrokeColor(data.getGameStatus()));
        statusView.setBorderWidth(getStatusStrokeWidth(data.getGameStatus()));
        // 显示类型：1、副标题；2、比分；其他传入显示类型则显示普通类型
        if ("1".equals(data.getShowType())) {
            // 副标题
            hideHeadToHead();
            // hideHeadToHead runs first, so a view previously bound to a score item loses its
            // logos, names and score.
            showSubTitle();
            setTextOrEmpty(subTextView, data.getSubTitle());
            // Only show types "1" and "2" change element visibility. A bean with any other or a
            // null show type gets the normal background, while the subtitle and head-to-head
            // elements keep whatever visibility the previous bind left.
            setBackgroundDrawable(normalBackground);
        } else if ("2".equals(data.getShowType())) {
            // 文字&比分
            hideSubTitle();
            // Visibility has to be switched on before loadHeadImage, which returns early for
            // hidden image elements.
            showHeadToHead();
            // 队员logo1：imageHead1 队员name1：teamName1
            loadHeadImage(head1ImageView, data.getImageHead1());
            setTextOrEmpty(head1NameView, data.getTeamName1());
            // 队员logo2：imageHead2 队员name2：teamName2
            loadHeadImage(head2ImageView, data.getImageHead2());
            setTextOrEmpty(head2NameView, data.getTeamName2());
            // 即时比分：score1 : score2 -- showType=2
            List<GradientTextView.TextSegment> segmentList = new ArrayList<>();
            // The score is built from three segments: score1 in the flat score color, then the
            // separator string with the two-color versus gradient offset by versusCenterLeft, then
            // score2. With scores "2" and "1" the element shows 2, the separator, then 1.
            segmentList.add(new GradientTextView.TextSegment(data.getScore1(), scoreTextColor));
            GradientTextView.TextSegment segment2 = new GradientTextView.TextSegment(
                    scoreValueFormat, new int[] {versusStartColor, versusEndColor}, true);
            segment2.setOffset(true, versusCenterLeft);
            segmentList.add(segment2);
            segmentList.add(new GradientTextView.TextSegment(data.getScore2(), scoreTextColor));
            scoreView.setSegments(segmentList);
            setBackgroundDrawable(hasScoreBackground);
        } else {
            // 其他状态
            setBackgroundDrawable(normalBackground);
        }

        // 角标
        setTextOrEmpty(cornerView, data.getCornerText());
        // Only strings accepted by StringUtils.isColor reach Color.parseColor, which throws on
        // input it cannot parse. A valid bean color becomes a two-stop gradient of the same color,
        // which is a solid fill. Otherwise the default corner gradient is used. A new array is
        // passed each time, which matters because setGradientColors ignores the same array
        // instance.
        if (StringUtils.isColor(data.getCornerColor())) {
            int color = Color.parseColor(data.getCornerColor());
            cornerView.setGradientColors(new int[] {color, color});
        } else {
            cornerView.setGradientColors(new int[] {cornerStartColor, cornerEndColor});
        }
    }

    /**
     * Resolves the item's sizes, colors, strings and backgrounds once, scaling dimensions to the
     * screen through ViewDrawUtils width or height scaling. createElements and the add*Element
     * builders read these fields, so this must run before them.
     */
    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);

        Resources res = context.getResources();
        // Shared left edge for the title and the start time, and part of the appointed label's
        // offset in updateTitleMargin.
        leftPadding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_left_padding);

        titleWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_title_width);
        titleHeight = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_title_height);
        titleTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_title_text_size);
        titleTopPadding = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_game_title_margin_top);

        // One white reused for the appointed label, commentary, subtitle, both team names and the
        // corner text.
        textColorWhite = res.getColor(R.color.channel_white);

        appointTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_appoint_text_size);
        appointTextColor = textColorWhite;
        appointWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_appoint_width);
        appointHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_sports_game_appoint_height);
        appointBgStart = res.getColor(R.color.channel_sports_game_appoint_bg_color_start);
        appointBgEnd = res.getColor(R.color.channel_sports_game_appoint_bg_color_end);
        appointMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_margin_left);
        appointTextLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_text_left);
        appointMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_appoint_margin_top);
        appointRadiusLeftTop = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_radius_left_top);
        appointRadiusRightTop = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_radius_right_top);
        appointRadiusLeftBottom = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_radius_left_bottom);
        // Replaces the appointed label's text on every bind where the bean reports an appointment.
        appointedText = this.context.getString(R.string.channel_sports_game_appointed);

        startTimeTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_start_time_text_size);
        startTimeColor = res.getColor(R.color.channel_white_50);
        startTimeMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_start_time_margin_top);
        startTimeHeight = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_start_time_height);

        commentaryTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_commentary_text_size);
        commentaryColor = textColorWhite;
        commentaryMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_commentary_margin_top);
        commentaryMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_commentary_margin_left);
        commentaryWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_commentary_width);
        commentaryHeight = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_commentary_height);

        subTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_sub_text_size);
        subTextColor = textColorWhite;
        subTextMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_sub_text_margin_top);
        subTextWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_sub_text_width);
        subTextHeight = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_sub_text_height);
        subTextMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_sub_text_margin_left);

        statusTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_status_text_size);
        statusEndTextColor = res.getColor(R.color.channel_sports_game_status_end_text_color);
        statusEndBgColor = res.getColor(R.color.channel_sports_game_status_end_bg_color);
        statusLivingTextColor = res.getColor(R.color.channel_sports_game_status_living_text_color);
        statusLivingBgColor = res.getColor(R.color.channel_sports_game_status_living_bg_color);
        statusRecordTextColor = res.getColor(R.color.channel_sports_game_status_record_text_color);
        statusRecordBgColor = res.getColor(R.color.channel_sports_game_status_record_bg_color);
        statusRecordStrokeColor = res.getColor(R.color.channel_sports_game_status_record_stroke_color);
        statusStrokeWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_stroke_width);
        statusRadius = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_radius);
        statusMarginLeft = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_margin_left);
        statusMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_status_margin_top);
        statusWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_sports_game_status_width);
        statusHeight = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_status_height);

        scoreMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_score_margin_left);
        scoreTextWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_score_text_width);
        scoreTextHeight = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_score_text_height);
        scoreMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_score_margin_top);
        scoreTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_score_text_size);
        scoreTextColor = res.getColor(R.color.channel_sports_game_score_text_color);
        // Kept as a raw string and placed between the scores as their own segment.
        scoreValueFormat = this.context.getString(R.string.channel_sports_game_score_value);
        versusStartColor = res.getColor(R.color.channel_sports_game_score_vs_color_start);
        versusEndColor = res.getColor(R.color.channel_sports_game_score_vs_color_end);
        versusCenterLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_score_vs_center_left);

        head1ImageWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_img_width);
        head1ImageMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_img_margin_left);
        head1ImageMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_head1_img_margin_top);
        head1TextColor = textColorWhite;
        head1TextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_text_size);
        head1TextMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_text_margin_left);
        head1TextMarginTop = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_head1_text_margin_top);
        head1TextWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_text_width);
        head1TextHeight = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head1_text_height);

        // Team 2 copies team 1's logo size, logo top margin, text size and text top margin, so
        // both sides stay level and only their horizontal offsets differ.
        head2ImageWidth = head1ImageWidth;
        head2ImageMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head2_img_margin_left);
        head2ImageMarginTop = head1ImageMarginTop;
        head2TextColor = textColorWhite;
        head2TextSize = head1TextSize;
        head2TextMarginLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_head2_text_margin_left);
        head2TextMarginTop = head1TextMarginTop;

        cornerTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_corner_text_size);
        cornerTextColor = textColorWhite;
        cornerStartColor = res.getColor(R.color.channel_sports_game_corner_bg_color_start);
        cornerEndColor = res.getColor(R.color.channel_sports_game_corner_bg_color_end);
        cornerMarginRight = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_corner_margin_right);
        cornerTextLeft = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_corner_text_left);
        cornerRadius = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_corner_radius);
        cornerMaxWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_corner_max_width);
        cornerHeight = ViewDrawUtils.scaleHeightRes(this.context,
                R.dimen.channel_sports_game_corner_height);

        appointBtnTextSize = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_btn_text_size);
        appointBtnTextColor = res.getColor(R.color.channel_sports_game_appoint_btn_text_color);
        appointBtnWidth = ViewDrawUtils.scaleWidthRes(this.context,
                R.dimen.channel_sports_game_appoint_btn_width);
        // The appointment button's fill, handed to appointBtnView in createElements.
        appointBtnBackground = new ColorDrawable(res.getColor(R.color.white));
        cancelAppointText = this.context.getString(R.string.channel_sports_game_cancel_appoint);
        clickAppointText = this.context.getString(R.string.channel_sports_game_click_appoint);

        // Both backgrounds are loaded once per view and swapped in setData according to show type.
        hasScoreBackground = res.getDrawable(R.drawable.channel_sport_game_item_bg_has_score);
        normalBackground = res.getDrawable(R.drawable.channel_sport_game_item_bg_normal);
    }

    /**
     * Builds every element and applies its fixed styling from the fields set in initDimens;
     * positions are left to layoutElements. It ends by giving the whole item its scaled width and
     * height.
     */
    @Override
    protected void createElements() {
        super.createElements();

        // 标题
        titleView = new MarqueeTextElement();
        titleView.setTextSize(titleTextSize);
        titleView.setTextColor(textColorWhite);
        titleView.setBold(true);
        titleView.setMaxWidth(titleWidth);
        // 预约view 已经预约
        appointTextView = new GradientBackgroundView();
        appointTextView.setTextSize(appointTextSize);
        appointTextView.setTextColor(appointTextColor);
        // GradientBackgroundView reads these four values as top-left, top-right, bottom-right and
        // bottom-left, and doubles each one into an x/y pair.
        appointTextView.setGradientCornerRadii(new float[] {appointRadiusLeftTop, appointRadiusRightTop,
                appointRadiusLeftTop, appointRadiusLeftBottom});
        appointTextView.setGradientColors(new int[] {appointBgStart, appointBgEnd});
        // Initial text only; setData overwrites it with appointedText or empty text on every bind.
        appointTextView.setText(context.getString(R.string.channel_sports_game_appointed));
        appointTextView.setBold(true);

        // 开始时间
        startTimeView = new SingleLineTextElement();
        startTimeView.setTextSize(startTimeTextSize);
        startTimeView.setTextColor(startTimeColor);
        // 解说
        commentaryView = new SingleLineTextElement();
        commentaryView.setTextSize(commentaryTextSize);
        commentaryView.setTextColor(commentaryColor);
        commentaryView.setAlignment(1);
        commentaryView.setEllipsizeMode(1);
        // 副标题 -- showType=1
        subTextView = new MarqueeTextElement();
        subTextView.setTextSize(subTextSize);
        subTextView.setTextColor(subTextColor);
        subTextView.setBold(true);
        subTextView.setAlignment(1);
        // 比赛状态
        statusView = new RoundBorderView();
        statusView.setTextSize(statusTextSize);
        statusView.setCornerRadius(statusRadius);
        statusView.setAlignment(1);
        // 角标
        cornerView = new GradientBackgroundView();
        cornerView.setTextSize(cornerTextSize);
        cornerView.setTextColor(cornerTextColor);
        cornerView.setMaxWidth(cornerMaxWidth);
        // setGradientCornerRadii reads only the first four entries, so {0, 0, r, r} gives square
        // top corners and bottom corners rounded by the cornerRadius field. The local array
        // shadows that field, which is why the field is read through this.
        float[] cornerRadius = new float[8];
        cornerRadius[0] = 0;
        cornerRadius[1] = 0;
        cornerRadius[2] = this.cornerRadius;
        cornerRadius[3] = this.cornerRadius;
        cornerView.setGradientCornerRadii(cornerRadius);
        cornerView.setAlignment(1);
        cornerView.setBold(true);
        cornerView.setEllipsizeMode(1);
        // 队员logo1
        head1ImageView = new ImageElement();
        // 队员name1
        head1NameView = new SingleLineTextElement();
        head1NameView.setTextSize(head1TextSize);
        head1NameView.setTextColor(head1TextColor);
        head1NameView.setAlignment(1);
        head1NameView.setEllipsizeMode(1);
        // 队员logo2
        head2ImageView = new ImageElement();
        // 队员name2
        head2NameView = new SingleLineTextElement();
        head2NameView.setTextSize(head2TextSize);
        head2NameView.setTextColor(head2TextColor);
        head2NameView.setAlignment(1);
        head2NameView.setEllipsizeMode(1);
        // 即时比分
        scoreView = new GradientTextView();
        scoreView.setTextSize(scoreTextSize);
        // 预约按钮
        appointBtnView = new DrawableBackgroundView();
        // Starts hidden until setAppointable or setData makes it visible.
        appointBtnView.setVisible(false);
        appointBtnView.setDrawable(appointBtnBackground);
        appointBtnView.setTextSize(appointBtnTextSize);
        appointBtnView.setTextColor(appointBtnTextColor);
        appointBtnView.setAlignment(1);

        // Overall item size in scaled pixels; the button's MATCH_PARENT height and right gravity
        // are relative to this box.
        setSize(ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_game_item_width),
                ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_game_item_height));

    }

    /**
     * The logos are hidden before the superclass releases its elements. Any logo load still queued
     * in loadHeadImage checks visibility before and after decoding, so it then drops its result.
     */
    @Override
    public void releaseElements() {
        head1ImageView.setVisible(false);
        head2ImageView.setVisible(false);

        super.releaseElements();
    }

    /**
     * The title and subtitle marquees scroll only while the item has focus and only when their
     * text overflows; losing focus stops both.
     */
    @Override
    protected void applyFocusState(boolean isFoused) {
        super.applyFocusState(isFoused);
        if (isFoused) {
            titleView.startScrollIfOverflow();
            subTextView.startScrollIfOverflow();
        } else {
            titleView.stopScroll();
            subTextView.stopScroll();
        }
    }

    /**
     * Stops the marquees and hides the logos, so pending loadHeadImage work is discarded once the
     * view leaves the window. The next setData with show type "2" makes the logos visible again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        titleView.stopScroll();
        subTextView.stopScroll();
        head1ImageView.setVisible(false);
        head2ImageView.setVisible(false);
    }

    /**
     * Gives each element an ElementLayout built from the initDimens fields and adds it to the
     * item. It needs createElements to have run, otherwise the elements are null.
     */
    @Override
    protected void layoutElements() {
        super.layoutElements();
        addTitleElement();
        addAppointTextElement();
        addStartTimeElement();
        addCommentaryElement();
        addSubTextElement();
        addHead1ImageElement();
        addHead1NameElement();
        addHead2ImageElement();
        addHead2NameElement();
        addStatusElement();
        addScoreElement();
        addCornerElement();
        addAppointButton();
    }

    /**
     * Repositions the appointed label beside the title before the elements are drawn. The title's
     * width wraps its text, so the label's offset changes with each bound title.
     */
    @Override
    public void draw(Canvas canvas) {
        // 更新预约文字位置
        updateTitleMargin();

        super.draw(canvas);
    }

    private void hideSubTitle() {
        subTextView.setVisible(false);// 有比分背景时隐藏副标题
    }

    private void showSubTitle() {
        subTextView.setVisible(true);
    }

    private void hideHeadToHead() {
        head1ImageView.setVisible(false);
        head1NameView.setVisible(false);
        scoreView.setVisible(false);
        head2NameView.setVisible(false);
        head2ImageView.setVisible(false);
    }

    private void showHeadToHead() {
        head1ImageView.setVisible(true);
        head1NameView.setVisible(true);
        scoreView.setVisible(true);
        head2NameView.setVisible(true);
        head2ImageView.setVisible(true);
    }

    /**
     * The width wraps the title text, capped by setMaxWidth in createElements; updateTitleMargin
     * reads the resulting width.
     */
    private void addTitleElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(titleHeight).setMarginLeft(leftPadding)
                .setMarginTop(titleTopPadding);
        titleView.setLayout(builder.build());
        addElement(titleView);
    }

    /**
     * No left margin is set here, because updateTitleMargin writes layout.marginLeft on every
     * draw. appointTextLeft is inner padding before the text. The priority value is one above
     * cornerView's.
     */
    private void addAppointTextElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(appointWidth).setHeight(appointHeight).setMarginTop(appointMarginTop)
                .setPaddingLeft(appointTextLeft);
        appointTextView.setPriority(1073741825);
        appointTextView.setLayout(builder.build());
        addElement(appointTextView);
    }

    private void addStartTimeElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(startTimeHeight).setMarginLeft(leftPadding)
                .setMarginTop(startTimeMarginTop);
        startTimeView.setLayout(builder.build());
        addElement(startTimeView);
    }

    /**
     * The commentary gets a fixed box; the alignment and ellipsize mode set in createElements
     * govern text that does not fit.
     */
    private void addCommentaryElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(commentaryWidth).setHeight(commentaryHeight).setMarginLeft(commentaryMarginLeft)
                .setMarginTop(commentaryMarginTop);
        commentaryView.setLayout(builder.build());
        addElement(commentaryView);
    }

    private void addSubTextElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(subTextHeight).setWidth(subTextWidth).setMarginLeft(subTextMarginLeft)
                .setMarginTop(subTextMarginTop);
        subTextView.setLayout(builder.build());
        addElement(subTextView);
    }

    private void addHead1ImageElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        // The logo is square, with head1ImageWidth used for both height and width.
        builder.setHeight(head1ImageWidth).setWidth(head1ImageWidth).setMarginLeft(head1ImageMarginLeft)
                .setMarginTop(head1ImageMarginTop);
        head1ImageView.setLayout(builder.build());
        addElement(head1ImageView);
    }

    private void addHead1NameElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(head1TextHeight).setWidth(head1TextWidth).setMarginLeft(head1TextMarginLeft)
                .setMarginTop(head1TextMarginTop);
        head1NameView.setLayout(builder.build());
        addElement(head1NameView);
    }

    private void addHead2ImageElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(head2ImageWidth).setWidth(head2ImageWidth).setMarginLeft(head2ImageMarginLeft)
                .setMarginTop(head2ImageMarginTop);
        head2ImageView.setLayout(builder.build());
        addElement(head2ImageView);
    }

    /**
     * Reuses team 1's name box height and width so the two team names have matching boxes; only
     * the left margin differs.
     */
    private void addHead2NameElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(head1TextHeight).setWidth(head1TextWidth).setMarginLeft(head2TextMarginLeft)
                .setMarginTop(head2TextMarginTop);
        head2NameView.setLayout(builder.build());
        addElement(head2NameView);
    }

    private void addStatusElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(statusHeight).setWidth(statusWidth).setMarginLeft(statusMarginLeft)
                .setMarginTop(statusMarginTop);
        statusView.setLayout(builder.build());
        addElement(statusView);
    }

    private void addScoreElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(scoreTextHeight).setWidth(scoreTextWidth).setMarginLeft(scoreMarginLeft)
                .setMarginTop(scoreMarginTop);
        scoreView.setLayout(builder.build());
        addElement(scoreView);
    }

    /**
     * The width wraps the corner text up to cornerMaxWidth from createElements, with
     * cornerTextLeft padding on both sides of the text.
     */
    private void addCornerElement() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(cornerHeight).setGravity(Gravity.LEFT).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMarginRight(cornerMarginRight).setPaddingLeft(cornerTextLeft).setPaddingRight(cornerTextLeft);
        cornerView.setPriority(1073741824);
        cornerView.setLayout(builder.build());
        addElement(cornerView);
    }

    /**
     * The button spans the item's full height at a fixed width and is placed with Gravity.RIGHT.
     */
    private void addAppointButton() {
        final ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setWidth(appointBtnWidth).setGravity(Gravity.RIGHT);
        appointBtnView.setLayout(builder.build());
        addElement(appointBtnView);
    }

    /**
     * A null element is a no-op. Null or empty text becomes "", so a recycled item never keeps the
     * previous bean's text.
     */
    private void setTextOrEmpty(SingleLineTextElement textElement, String text) {
        if (textElement == null) {
            return;
        }
        if (StringUtils.isEmpty(text)) {
            textElement.setText("");
        } else {
            textElement.setText(text);
        }
    }

    /**
     * Loads a team logo off the UI thread and hands it to imageElement. The element's visibility
     * acts as a cancel flag and is checked before queuing, before loading and after loading. A
     * logo for an item that was hidden in the meantime is therefore thrown away.
     */
    private void loadHeadImage(final ImageElement imageElement, final String url) {
        // The placeholder is assigned on every call before the early returns, so an empty URL or a
        // hidden element still gets the default avatar as its placeholder.
        imageElement.setPlaceholder(context.getResources().getDrawable(R.drawable.channel_icon_avatar_default));
        if (StringUtils.isEmpty(url) || !imageElement.isVisible()) {
            return;
        }

        // The work goes to the shared serial executor, so logo loads run one after another off the
        // UI thread, and the blocking loadBitmapSync stalls only that executor.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                // Checked again because a release, a detach or a subtitle-type bind may have
                // hidden the element while the task waited in the queue.
                if (StringUtils.isEmpty(url) || !imageElement.isVisible()) {
                    return;
                }
                // Both logos are requested as head1ImageWidth squares; head2ImageWidth is set
                // equal to it in initDimens.
                final Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(AppContext.getContext(), url,
                        head1ImageWidth, head1ImageWidth);
                // A null bitmap from the loader leaves the placeholder in place; the visibility
                // check drops results for items hidden during the blocking load.
                if (bitmap == null || !imageElement.isVisible()) {
                    return;
                }
                // post runs the update on the view's UI thread, where reset is applied to the
                // element before setBitmap installs the new logo.
                post(new Runnable() {
                    @Override
                    public void run() {
                        imageElement.reset();
                        imageElement.setBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Places the appointed label after the title. With a title width of 300, leftPadding 40 and
     * appointMarginLeft 12, marginLeft becomes 352. A title with width 0 or less puts the label at
     * appointMarginLeft. Does nothing until layoutElements has given the label a layout.
     */
    private void updateTitleMargin() {
        ElementLayout layout = appointTextView.getLayout();
        if (layout == null) {
            return;
        }
        if (titleView.getWidth() <= 0) {
            layout.marginLeft = appointMarginLeft;
        } else {
            layout.marginLeft = titleView.getWidth() + leftPadding + appointMarginLeft;
        }
    }

    /**
     * Status codes 2 and 4 through 8 share the record text color, 1 gets the end color and 3 the
     * living color. Any other code returns 0, which as an ARGB color is fully transparent.
     */
    private int getStatusTextColor(int gameState) {
        int statusTextColor = 0;
        switch (gameState) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                statusTextColor = statusRecordTextColor;// 录播
                break;
            case 1:
                statusTextColor = statusEndTextColor;// 直播结束
                break;
            case 3:
                statusTextColor = statusLivingTextColor;// 直播中
                break;
            default:
                break;
        }
        return statusTextColor;
    }

    /**
     * Only codes 2 and 4 through 8 get a border width; every other code returns 0, so no border is
     * drawn for it.
     */
    private int getStatusStrokeWidth(int gameState) {
        int statusTextColor = 0;
        switch (gameState) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                statusTextColor = statusStrokeWidth;// 录播
                break;
            default:
                break;
        }
        return statusTextColor;
    }

    /**
     * The border color follows the same grouping as the width. Other codes get 0, a transparent
     * color, which pairs with the zero width from getStatusStrokeWidth.
     */
    private int getStatusStrokeColor(int gameState) {
        int statusStrokeColor = 0;
        switch (gameState) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                statusStrokeColor = statusRecordStrokeColor;// 录播
                break;
            default:
                break;
        }
        return statusStrokeColor;
    }

    /**
     * The fill color uses the same grouping as getStatusTextColor: record, end or living colors,
     * and 0 (a transparent fill) for any unlisted code.
     */
    private int getStatusBgColor(int gameState) {
        int statusBgColor = 0;
        switch (gameState) {
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                statusBgColor = statusRecordBgColor;// 录播
                break;
            case 1:
                statusBgColor = statusEndBgColor;// 直播结束
                break;
            case 3:
                statusBgColor = statusLivingBgColor;// 直播中
                break;
            default:
                break;
        }
        return statusBgColor;
    }
}
