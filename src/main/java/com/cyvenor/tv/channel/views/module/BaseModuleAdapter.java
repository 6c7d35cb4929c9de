/*
 * Base for channel-page section adapters whose rows may each hold a different number of items. The
 * constructor reads scaled sizes and the module's title, picture, type and font colour from the
 * list bean. bindHolder uses the title, picture and colour to show or collapse the brand header.
 * getItemOffsets finds each item's row through getPositionInfo and the subclass's getSpanSize and
 * getSpanWidth, then sets a bottom margin and spreads a row's spare width as left offsets.
 * Subclasses must return a positive span size for every row and a row width no larger than
 * contentWidth.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;

import java.util.List;

/**
 * ModuleAdapter基类
 */
public abstract class BaseModuleAdapter<T> extends SectionItem {

    /**
     * Data for the section; getItem reads it with a null and upper-bound check.
     */
    protected List<T> items;

    /**
     * Stays null when the constructor gets no list bean.
     */
    protected String ottModuleType;

    /**
     * 品牌宽高
     */
    private int brandWidth;
    /**
     * Header height used when the brand is shown; bindHolder sets the height to 0 when there is
     * nothing to show, keeping brandWidth.
     */
    private int brandHeight;

    /**
     * 内容总宽度
     */
    protected int contentWidth;
    /**
     * 大间距
     */
    protected int bigItemMargin;
    /**
     * 小间距
     */
    protected int itemMargin;

    private String fontColor;
    /**
     * Written by each bindHolder call to record whether the header was collapsed.
     */
    private boolean brandHidden;
    private String brandImage;
    private String brandText;

    public BaseModuleAdapter(@NonNull Context context, @NonNull List<T> items, ChannelModuleListBean listBean) {
        super(context);
        this.items = items;
        // Requests a header slot for the section, which bindHolder fills when it receives a
        // BrandViewHolder.
        setHeader(true);

        brandHeight = ViewDrawUtils
                .scaleHeightRes(this.context, R.dimen.sdk_template_brand_height);
        brandWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_brand_width);

        // Scaled 1920-wide design width minus the scaled left and right recycler padding; e.g.
        // scale 1.0 with padding 60 and 60 gives 1800. This is the width each row's items are
        // spread across.
        contentWidth = (int) (1920.0F * ScaleManager.getInstance().getWidthScale()
                - ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_l)
                - ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_r));

        bigItemMargin = ViewDrawUtils
                .scaleHeightRes(context, R.dimen.channel_home_recycler_view_item_margin_big_b);
        itemMargin = ViewDrawUtils
                .scaleHeightRes(context, R.dimen.channel_home_recycler_view_item_margin_b);

        // Without a bean, brand text, image and colour stay null, so bindHolder collapses the
        // header.
        if (listBean != null) {
            brandText = listBean.getModuleTitle();
            brandImage = listBean.getPic();
            ottModuleType = listBean.getOttModuleType();
            fontColor = listBean.getFontColor();
        }

    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
        if (holder instanceof BaseChannelAdapter.BrandViewHolder) {
            BaseChannelAdapter.BrandViewHolder brandViewHolder = (BaseChannelAdapter.BrandViewHolder) holder;
            // The header collapses to zero height when both title and picture are empty, or when
            // the section has no items even though brand data exists.
            if ((StringUtils.isEmpty(brandText) && StringUtils.isEmpty(brandImage)) || getCount() <= 0) {
                // 如果标题为空并且图片为空，则把头部置为0
                brandViewHolder.brandView.setSize(brandWidth, 0);
                brandHidden = true;
            } else {
                brandViewHolder.brandView.setSize(brandWidth, brandHeight);
                brandHidden = false;
                brandViewHolder.brandView.setBrandText(brandText);
                brandViewHolder.brandView.setBrandImage(brandImage);
                // Text colour is overridden only when a font colour was given; otherwise the view
                // keeps its current colour.
                if (!StringUtils.isEmpty(fontColor)) {
                    brandViewHolder.brandView.setBrandTextColor(ChannelDataUtils.parseColorOrDefault(fontColor));
                }
            }
        }
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        int count = getCount();
        if (count > 0) {
            int[] positionInfo = getPositionInfo(position);
            int indexOfRow = positionInfo[0];
            int indexOfSpan = positionInfo[1];
            int maxRow = positionInfo[2];
            // getPositionInfo returns -1 entries when the count is zero or no row holds the
            // position; such positions get no offsets.
            if (maxRow > 0 && indexOfRow >= 0 && indexOfSpan >= 0) {
                // The last row gets the big gap below it, separating this section from the next;
                // inner rows get the small gap.
                outRect.bottom = indexOfRow == maxRow - 1 ? bigItemMargin : itemMargin;
                int spanSize = getSpanSize(indexOfRow);
                // A row with one item gets no left offset, which also keeps spanSize - 1 from
                // being zero in the divisions below.
                if (spanSize > 1) {
                    // Spare width per item; e.g. contentWidth 1800, row width 1540, spanSize 6
                    // gives 260 / 6 = 43, rest = 43 % 5 = 3, and item n gets left 8 * n, with
                    // items 3, 4 and 5 getting one pixel more.
                    int margin = (contentWidth - getSpanWidth(indexOfRow)) / spanSize;
                    int rest = margin % (spanSize - 1);
                    int number = indexOfSpan % spanSize;
                    outRect.left = margin / (spanSize - 1) * number;
                    if (number >= spanSize - rest) {
                        outRect.left++;
                    }
                }
            }
        }
    }

    /**
     * 获取这一行的spanSize
     *
     * @param row 行下标
     * @return 这一行的spanSize
     */
    public abstract int getSpanSize(int row);

    /**
     * 获取在特定spanSize下这一行的宽度
     *
     * @param row 行下标
     * @return 这一行的宽度
     */
    protected abstract int getSpanWidth(int row);

    /**
     * 获取当前行信息
     *
     * @param currentIndex 当前item下标
     * @return 当前行信息 依次为 <br/>
     * 当前行下标 <br/>
     * 当前行的第几个（下标） <br/>
     * 最大行数
     */
    private int[] getPositionInfo(int currentIndex) {
        // Walks the rows, adding each row's span size until the sum reaches getCount. The first
        // row whose running sum exceeds currentIndex is the item's row. Example with spans 6, 1, 6
        // and count 13: index 7 is not below 6 or 7 but is below 13, so it falls in row 2 at span
        // 7 - 13 + 6 = 0, with 3 rows in total. A span size of zero or less would keep the loop
        // from ending.
        int[] info = {-1, -1, -1};
        int sum = 0;
        int row = 0;
        int count = getCount();
        if (count > 0) {
            int indexOfRow = -1;
            int indexOfSpan = -1;
            while (sum < count) {
                sum += getSpanSize(row);
                row++;
                if (sum > currentIndex && indexOfRow < 0) {
                    indexOfRow = row - 1;
                    // sum minus this row's span size is the index of the row's first item, so the
                    // difference is the position within the row.
                    indexOfSpan = currentIndex - sum + getSpanSize(indexOfRow);
                }
            }
            info[0] = indexOfRow;
            info[1] = indexOfSpan;
            // Number of rows walked; if the span sizes overshoot the count, the last row is only
            // partly filled.
            info[2] = row;
        }
        return info;
    }

    /**
     * Rows in this class are sized through getSpanSize, so this always returns 0.
     */
    @Deprecated
    @Override
    public int getSpanCount() {
        // NOOP
        return 0;
    }

    /**
     * 获取指定position的item数据
     *
     * @param position position
     * @return item数据，如不存在则返回null
     */
    protected T getItem(int position) {
        // Returns null for a null list or a position at or past the end of the list.
        return items != null && items.size() > position ? items.get(position) : null;
    }

}
