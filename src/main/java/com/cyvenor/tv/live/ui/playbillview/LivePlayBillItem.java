/*
 * Playbill tile for live programmes: it adds a live icon and a marquee title that share a bottom
 * margin of timeHeight, plus a time text and a status label with an optional orange circle.
 * setLiveStatus picks the label text, the circle and the title colour from a status code.
 * setPlaying passes to the base mask and playing icon. setLiveShowMode hides or shows the live
 * icon and moves the title by changing the title's existing layout. applyFocusState turns all
 * texts white while focused and restores the colours for the current status afterwards.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.ImageTextElement;
import com.cyvenor.tv.lib.baseview.element.MarqueeTextElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDrawableCache;

/**
 * 直播页的节目单
 */
public class LivePlayBillItem extends BasePlayBillItem {

    /**
     * 竖直两行，第一行为剧目名字
     */
    private MarqueeTextElement titleElement;
    /**
     * 竖直两行，第二行为时间
     */
    private SingleLineTextElement timeElement;

    /**
     * 直播状态
     */
    private ImageTextElement liveStatusElement;
    /**
     * 直播icon
     */
    private ImageElement liveIconElement;

    /**
     * 标题的显示模式
     */
    public enum LiveShowMode {
        /**
         * The title sits to the right of the live icon; this is the starting mode and the position
         * layoutTitle builds.
         */
        MODE_LIVE_ROOM,
        /**
         * The live icon is hidden and the title moves to innerPadding from the left edge.
         */
        MODE_OTHER_LIVE
    }

    /**
     * 直播状态
     */
    private int liveStatus = 0;

    /**
     * 显示模式
     */
    private LiveShowMode liveShowMode = LiveShowMode.MODE_LIVE_ROOM;

    /**
     * 控件
     */
    private int itemWidth;
    private int normalHeight;
    /**
     * It reads the same dimension as programTitleSize; this one is used as the title's text size
     * and programTitleSize as its element height.
     */
    private int titleTextSize;
    private int timeHeight;
    /**
     * This is the live icon's width, which also sets how far right the title starts in
     * MODE_LIVE_ROOM.
     */
    private int littleWidth;
    private int littleHeight;
    private int programTitleSize;
    private int subTitleSize;
    private int innerPadding;
    /**
     * inner_padding / 2
     */
    private int halfInnerPadding;
    /**
     * 直播小圆圈
     */
    private int circleSize;

    /**
     * color
     */
    private int whiteColor;
    private int shallowWhiteColor;
    private int orangeColor;

    /**
     * 直播，直播结束，未开始
     */
    private String liveText;
    private String liveEndText;
    private String liveNotStartText;

    public LivePlayBillItem(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_width);
        normalHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_normal_height);
        littleWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_live_little_width);
        littleHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_live_little_height);
        programTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_program_title_size);
        innerPadding = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_item_inner_padding);
        // Integer division, so an innerPadding of 15 gives 7.
        halfInnerPadding = innerPadding / 2;
        titleTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_program_title_size);
        subTitleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_playbill_sub_title_size);
        whiteColor = context.getResources().getColor(R.color.ottlive_white);
        shallowWhiteColor = context.getResources().getColor(R.color.ottlive_shallow_white);
        timeHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.ottlive_playbill_live_item_time_height);
        circleSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.ottlive_little_circle_size);
        orangeColor = context.getResources().getColor(R.color.ottlive_orange);
        liveText = context.getString(R.string.ottlive_live);
        liveEndText = context.getString(R.string.ottlive_live_end);
        liveNotStartText = context.getString(R.string.ottlive_live_not_start);
    }

    /**
     * The tile starts in the live state, with the live text and orange circle, matching liveStatus
     * 0.
     */
    @Override
    protected void createElements() {
        super.createElements();
        titleElement = new MarqueeTextElement();
        timeElement = new SingleLineTextElement();
        liveIconElement = new ImageElement();
        liveStatusElement = new ImageTextElement();

        setSize(itemWidth, normalHeight);

        titleElement.setTextColor(whiteColor);
        titleElement.setTextSize(titleTextSize);
        timeElement.setTextColor(shallowWhiteColor);
        timeElement.setTextSize(subTitleSize);
        liveIconElement.setPlaceholder(LiveDrawableCache.getInstance().getLiveIcon(context));

        liveStatusElement.setTextColor(shallowWhiteColor);
        liveStatusElement.setTextSize(subTitleSize);
        liveStatusElement.setText(liveText);

        //显示
        showLiveIcon();
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();

        layoutLiveIcon();
        layoutTitle();
        layoutTime();
        layoutLiveStatus();

    }

    /**
     * 剧目名字
     */
    public void setTitle(String name) {
        titleElement.setText(name);
    }

    /**
     * 时间
     */
    public void setTime(String startTimeAndEndTime) {
        timeElement.setText(startTimeAndEndTime);
    }

    /**
     * 直播状态
     */
    public void setLiveStatus(int status) {
        // Code 1 means not started and code 2 means ended; any other value is treated as live.
        // Only live shows the circle, and only ended dims the title. These are unfocused colours;
        // while focused the title stays white whatever the status.
        liveStatus = status;
        switch (liveStatus) {
            case 1:
                hideLiveIcon();
                liveStatusElement.setText(liveNotStartText);
                titleElement.setTextColor(whiteColor);
                break;
            case 2:
                hideLiveIcon();
                liveStatusElement.setText(liveEndText);
                titleElement.setTextColor(shallowWhiteColor);
                break;
            default:
                showLiveIcon();
                liveStatusElement.setText(liveText);
                titleElement.setTextColor(whiteColor);
                break;
        }
    }

    /**
     * 激活遮罩，playing icon
     *
     * @param playing 播放
     */
    public void setPlaying(boolean playing) {
        // Goes through the base so the mask and playing icon appear or hide together.
        applyPlayingState(playing);
    }

    /**
     * 切换显示模式：是否显示直播图标，并调整剧目名的位置
     */
    public void setLiveShowMode(LiveShowMode mode) {
        // Asking for the current mode returns at once.
        if (mode == liveShowMode) {
            return;
        }
        liveShowMode = mode;

        ElementLayout layout = titleElement.getLayout();
        // The title moves and the icon visibility changes only if titleElement already has a
        // layout from layoutTitle; otherwise only liveShowMode changes, and a later call with the
        // same mode returns early.
        if (layout != null) {
            switch (liveShowMode) {
                case MODE_OTHER_LIVE:
                    //隐藏图标
                    liveIconElement.setVisible(false);
                    //剧目名往左靠
                    layout.marginLeft = innerPadding;
                    // With itemWidth 400 and innerPadding 16 the margin is 16 and the width 384,
                    // so the title takes the space the icon used.
                    layout.width = itemWidth - layout.marginLeft;
                    break;
                case MODE_LIVE_ROOM:
                default:
                    liveIconElement.setVisible(true);
                    //剧目名-即title向右
                    layout.marginLeft = littleWidth + halfInnerPadding + innerPadding;
                    // Same geometry as layoutTitle: littleWidth 40, halfInnerPadding 8 and
                    // innerPadding 16 give a margin of 64 and a width of 336.
                    layout.width = itemWidth - layout.marginLeft;
                    break;
            }
            // The layout object was changed in place, so a redraw is enough here.
            invalidate();
        }
    }

    /**
     * 直播状态前的小圆圈，显示
     */
    private void showLiveIcon() {
        // A corner radius of half the side rounds the square icon into a circle; the gap before
        // the text equals the circle size.
        liveStatusElement.setIconWidth(circleSize);
        liveStatusElement.setIconHeight(circleSize);
        liveStatusElement.setCornerRadius(circleSize / 2);
        liveStatusElement.setIconTextSpacing(circleSize);
        liveStatusElement.setSolidColor(orangeColor);
    }

    /**
     * 隐藏掉
     */
    private void hideLiveIcon() {
        // Zero size and spacing remove the circle, so the label text starts with no gap.
        liveStatusElement.setIconWidth(0);
        liveStatusElement.setIconHeight(0);
        liveStatusElement.setCornerRadius(0);
        liveStatusElement.setIconTextSpacing(0);
        liveStatusElement.setSolidColor(orangeColor);
    }

    /**
     * live icon
     */
    private void layoutLiveIcon() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The icon's right edge is at innerPadding + littleWidth, and the title starts
        // halfInnerPadding after it. Both use a bottom margin of timeHeight.
        builder.setWidth(littleWidth).setHeight(littleHeight)
                .setMarginLeft(innerPadding)
                .setMarginBottom(timeHeight)
                .setGravity(4);
        liveIconElement.setLayout(builder.build());
        liveIconElement.setPriority(baseZOrder + 1);
        addElement(liveIconElement);
    }

    /**
     * title
     */
    private void layoutTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // Width plus left margin equals itemWidth; the height uses the title text size.
        builder.setWidth(itemWidth - littleWidth - halfInnerPadding - innerPadding)
                .setHeight(programTitleSize)
                .setPaddingRight(innerPadding)
                .setMarginBottom(timeHeight)
                .setMarginLeft(littleWidth + halfInnerPadding + innerPadding)
                .setGravity(4);
        titleElement.setLayout(builder.build());
        titleElement.setPriority(baseZOrder + 2);
        addElement(titleElement);
    }

    /**
     * time element
     */
    private void layoutTime() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // WRAP_CONTENT fits the element to the time string, with innerPadding on the left.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(timeHeight)
                .setMarginLeft(innerPadding)
                .setGravity(4);
        timeElement.setLayout(builder.build());
        timeElement.setPriority(baseZOrder + 3);
        addElement(timeElement);
    }

    /**
     * live status element
     */
    private void layoutLiveStatus() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // It is as tall as the time text and innerPadding in from the right; it uses gravity 5,
        // where the other elements use 4.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(timeHeight).setMarginRight(innerPadding)
                .setGravity(5);
        liveStatusElement.setLayout(builder.build());
        liveStatusElement.setPriority(baseZOrder + 4);
        addElement(liveStatusElement);
    }

    /**
     * The base playing icon's bottom margin grows by innerPadding.
     */
    @Override
    public int getExtraBottomSpace() {
        return innerPadding;
    }


    /**
     * While focused, every text is white, even an ended title. Unfocused, the time and status go
     * back to shallow white and the title follows liveStatus, dimmed only for status 2, as in
     * setLiveStatus.
     */
    @Override
    protected void applyFocusState(boolean focused) {
        super.applyFocusState(focused);

        if (focused) {
            titleElement.startScrollIfOverflow();
            timeElement.setTextColor(whiteColor);
            liveStatusElement.setTextColor(whiteColor);
            titleElement.setTextColor(whiteColor);
        } else {
            titleElement.stopScroll();
            liveStatusElement.setTextColor(shallowWhiteColor);
            timeElement.setTextColor(shallowWhiteColor);

            if (liveStatus == 2) {
                //已结束
                titleElement.setTextColor(shallowWhiteColor);
            } else {
                titleElement.setTextColor(whiteColor);
            }
        }
    }

    /**
     * Stops the marquee once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        titleElement.stopScroll();
    }

}
