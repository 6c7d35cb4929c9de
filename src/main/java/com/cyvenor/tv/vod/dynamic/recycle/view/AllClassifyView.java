/*
 * Builds a grid of image tiles, five columns wide, with one poster per ChannelVideoModel; clicking
 * a tile opens the player for that model. init runs from the BaseGridLayout constructors and
 * creates 15 tiles in advance. bindData grows or trims the children to match the list size,
 * recomputes the row count, and binds an image, a tag and the click listener to each tile. Binding
 * and clicking share state only through the tile's tag, which the click listener reads back.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodPlayUtils;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;

import java.util.List;

public class AllClassifyView extends BaseGridLayout {
    /**
     * These three fields have no initializers. The values init assigns from the superclass
     * constructor are therefore not overwritten when this class's own field initializers run
     * afterwards.
     */
    private int itemWidth;
    private int itemHeight;
    private int itemMargin;

    /**
     * These are compile-time constants, so their values are already visible inside init, even
     * though init runs before this class's fields are initialized.
     */
    private final int rowCount = 3;
    private final int columnCount = 5;

    public AllClassifyView(Context context) {
        super(context);
    }

    public AllClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllClassifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_all_classify_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_all_classify_height);
        itemMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_all_classify_item_margin);
        setColumnCount(columnCount);
        setRowCount(rowCount);
        int size = rowCount * columnCount;
        for (int i = 0; i < size; i++) {
            addItemView();
        }
    }

    @Override
    protected int getRowEndChildIndex() {
        // With five columns this returns 4, the index of the last tile in the first row.
        return getColumnCount() - 1;
    }

    private void addItemView() {
        SimpleView itemView = new SimpleView(context);
        itemView.setSize(itemWidth, itemHeight);
        // Each tile takes one cell and GridLayout places it automatically. The margin goes only on
        // the right and bottom, so the last column and the last row also carry trailing space.
        LayoutParams layoutParams = createLayoutParams(itemView, 1, 1, 0, itemMargin, 0, itemMargin);
        addView(itemView, layoutParams);
    }

    public void bindData(List<ChannelVideoModel> videoModelList) {
        // Null or empty input returns early and leaves the existing tiles and their bindings
        // untouched.
        if (videoModelList == null || videoModelList.size() <= 0)
            return;

        int count = videoModelList.size();
        // Children are removed from the end. With 15 tiles and 12 models, index 12 is removed
        // three times until 12 tiles remain.
        while (count < getChildCount())
            removeViewAt(count);

        while (count > getChildCount())
            addItemView();
        // Rows are ceiled: 12 models give 2.4, so 3 rows; 13 give 2.6, so 3.
        setRowCount((count + getColumnCount() - 1) / getColumnCount());

        if (count != getChildCount())
            return;

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            ChannelVideoModel videoModel = videoModelList.get(i);
            // A null model skips its tile, which keeps whatever image and tag it had before.
            if (v instanceof SimpleView && videoModel != null) {
                SimpleView itemView = (SimpleView) v;
                VodPlayUtils.loadViewImage(context, itemView, VodPlayUtils.getOttImage(videoModel));
                itemView.setTag(R.id.channel_page_tag_click, videoModel);
                itemView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * This field initializer runs after the superclass constructor. The listener is null while
     * init runs, but it is set before any call to bindData.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.channel_page_tag_click);
            if (tag instanceof ChannelVideoModel) {
                ChannelJumpUtils.jumpToVodPlayer(((ChannelVideoModel) tag), context);
            }
        }
    };
}
