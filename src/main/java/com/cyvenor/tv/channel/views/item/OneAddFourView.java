/*
 * Lays out a two-row, four-column grid holding one play-anchor view followed by four title views,
 * after the same negative-margin padding trick used by other channel views. bindData fills these
 * five children in order from a list of exactly that many models. Each child stores its model as a
 * tag and shares one click listener, which reports the click and opens the player. The anchor also
 * receives the player controller and an autoplay video id.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.controller.PlayerControl;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;

import java.util.List;

public class OneAddFourView extends BaseGridLayout {

    private final int childCount = 5;
    private final int anchorRowSpan = 2;
    private final int columnSpan = 4;

    private int itemMargin;
    private int anchorWidth;
    private int anchorHeight;
    private PlayerControl playerController;

    private int paddingL;

    public OneAddFourView(Context context) {
        super(context);
    }

    public OneAddFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneAddFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // Dimensions must be read before applyPaddingMargins, which uses paddingL.
        readDimens(context);
        applyPaddingMargins();

        setRowCount(anchorRowSpan);
        setColumnCount(columnSpan);

        addAnchorView();
        // childCount - 1 adds four title views after the anchor, five children in all.
        for (int i = 0; i < childCount - 1; i++) {
            addTitleView();
        }
    }

    public void setPlayerController(PlayerControl controller) {
        this.playerController = controller;
    }

    private void applyPaddingMargins() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(params);
        // Negative margins equal to the padding widen the bounds on each side without moving the
        // content.
        lp.setMargins(-paddingL, -paddingL, -paddingL, -paddingL);
        setLayoutParams(lp);

        setPadding(paddingL, paddingL, paddingL, paddingL);
    }

    private void readDimens(Context context) {
        itemMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_one_plus_n_margin);
        anchorWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_title_in_big_view_width);
        anchorHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.channel_home_title_in_big_view_height);
        paddingL = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_recycler_view_padding_l);
    }

    private void addAnchorView() {
        ChannelPlayAnchorView anchorView = new ChannelPlayAnchorView(context);
        anchorView.setSize(anchorWidth, anchorHeight);
        addView(anchorView, createLayoutParams(anchorView, anchorRowSpan, 2, 0, itemMargin, 0, itemMargin));
    }

    private void addTitleView() {
        TitleInView titleView = new TitleInView(context);
        addView(titleView, createLayoutParams(titleView, 1, 1, 0, itemMargin, 0, itemMargin));
    }

    public void bindData(List<ChannelVideoModel> models) {
        // Any list whose size differs from the child count (five after initView) is ignored, and
        // the previous binding stays.
        if (null == models || models.size() <= 0 || models.size() != getChildCount()) return;
        final int size = models.size();
        for (int i = 0; i < size; i++) {
            View childView = getChildAt(i);
            ChannelVideoModel model = models.get(i);
            if (null != model && null != childView) {
                // The tag holds the model for the shared click listener to read back.
                childView.setTag(R.id.channel_page_tag_click, model);
                childView.setOnClickListener(itemClickListener);

                // setPlayerController must be called before bindData, or the anchor receives the
                // old controller or null.
                if (childView instanceof ChannelPlayAnchorView) {
                    ((ChannelPlayAnchorView) childView).setPlayerControl(playerController);
                    ((ChannelPlayAnchorView) childView).setVideoId(model.getAutoPlayVideoId());
                }

                if (childView instanceof TitleInView) {
                    TitleInView item = (TitleInView) childView;
                    // Title views get the primary image, the name, the sub name, the update info
                    // and the corner tag with its parsed colour.
                    ChannelDataUtils.bindTemplate(context, item, ChannelDataUtils.getPrimaryImageUrl(model));
                    item.setMainTitle(model.getName());
                    item.setSubTitle(model.getSubName());
                    item.setBottomTag(model.getUpdateInfo());
                    item.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));
                }
            }
        }
    }

    /**
     * One listener serves all children; views without a model tag are ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelVideoModel videoModel = (ChannelVideoModel) tag;
                ExposureReporter.getInstance().reportItemClick(videoModel);
                ChannelJumpUtils.jumpToVodPlayer(videoModel, context);
            }
        }
    };
}
