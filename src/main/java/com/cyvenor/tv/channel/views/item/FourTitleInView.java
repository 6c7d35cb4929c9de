/*
 * One grid row of four TitleInView cells showing four video models, each opening the VOD player
 * when clicked. initView loads the scaled margin and padding, widens the view by its padding, sets
 * one row of four columns and adds the cells. bindData fills them and gives each bound cell the
 * shared click listener, which reads the model back from a view tag.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;

import java.util.List;

/**
 * One row of four TitleInView items
 */
public class FourTitleInView extends BaseGridLayout {
    private final int columnCount = 4;
    private final int rowCount = 1;
    private final int itemCount = 4;
    private int itemMargin;
    private int padding;

    public FourTitleInView(Context context) {
        super(context);
    }

    public FourTitleInView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourTitleInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // loadDimens must run before applyPaddingOffset, which reads padding.
        loadDimens(context);
        //setup paddings for recycler view item
        applyPaddingOffset();
        setRowCount(rowCount);
        setColumnCount(columnCount);
        for (int index = 0; index < itemCount; index++) {
            addItemView();
        }
    }

    private void loadDimens(Context context) {
        itemMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_one_plus_n_margin);
        padding = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.channel_home_recycler_view_padding_l);
    }

    private void applyPaddingOffset() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        // With no params yet, WRAP_CONTENT for both sides gives the margin params a width and
        // height to copy.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        // Negative margins of padding on all sides grow the bounds outward, and the matching
        // padding moves the cells back. With padding 20, in a parent that honors margins, the view
        // reaches 20 pixels past each side of its slot while its cells stay in place.
        marginLayoutParams.setMargins(-padding, -padding, -padding, -padding);
        this.setLayoutParams(marginLayoutParams);
        this.setPadding(padding, padding, padding, padding);
    }

    private void addItemView() {
        TitleInView titleInView = new TitleInView(context);
        LayoutParams layoutParams = createLayoutParams(titleInView, 1, 1, 0, itemMargin, 0, itemMargin);
        addView(titleInView, layoutParams);
    }

    /**
     * Shared by all cells; a view whose channel_page_tag_click tag is not a ChannelVideoModel is
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag(R.id.channel_page_tag_click);
            if (object instanceof ChannelVideoModel) {
                ChannelVideoModel videoModel = (ChannelVideoModel) object;
                // The click is reported before the jump, both with the same model.
                ExposureReporter.getInstance().reportItemClick(videoModel);
                ChannelJumpUtils.jumpToVodPlayer(videoModel, context);
            }
        }
    };

    public void bindData(List<ChannelVideoModel> videoModels) {
        // A null or empty list, or one whose size differs from the child count (four after
        // initView), binds nothing and keeps the earlier data.
        if (videoModels == null || videoModels.size() <= 0) {
            return;
        }
        int size = videoModels.size();
        if (size != getChildCount()) {
            return;
        }
        for (int index = 0; index < size; index++) {
            View childView = getChildAt(index);
            ChannelVideoModel channelVideoModel = videoModels.get(index);
            // A null model skips its cell, which keeps any tag, listener and content from a
            // previous bind.
            if (channelVideoModel == null || childView == null) {
                continue;
            }
            //set click listener
            childView.setTag(R.id.channel_page_tag_click, channelVideoModel);
            childView.setOnClickListener(clickListener);
            //bind data
            if (childView instanceof TitleInView) {
                TitleInView titleInView = (TitleInView) childView;
                ChannelDataUtils.bindTemplate(context, titleInView, ChannelDataUtils
                        .getPrimaryImageUrl(channelVideoModel));
                titleInView.setMainTitle(channelVideoModel.getName());
                titleInView.setSubTitle(channelVideoModel.getSubName());
                titleInView.setTopTag(channelVideoModel.getRightCorner(), ChannelDataUtils
                        .parseColorOrDefault(channelVideoModel.getCornerType()));
            }
        }
    }
}
