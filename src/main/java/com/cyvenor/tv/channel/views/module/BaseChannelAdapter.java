/*
 * Base for channel-page sections. It holds a module's item list and header metadata, decides how
 * many items to show, sizes the brand header and spreads the spare horizontal width across
 * columns. Subclasses supply the item width, span count, view types and item binding. getCount
 * drives both header visibility in bindHolder and the last-row test in getItemOffsets, so
 * overriding it changes both. All measurements are scaled from resources once, in the constructor.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.sdk.templateview.item.BrandView;

import java.util.List;

/**
 * 栏目页子类的基类
 */

public abstract class BaseChannelAdapter<T> extends SectionItem {

    /**
     * bigItemMarginBottom goes under the last row of the section, and itemMarginBottom goes under
     * every other row.
     */
    protected int contentWidth, bigItemMarginBottom, itemMarginBottom;
    protected List<T> items;

    /**
     * Stays null when no module bean is given. Subclasses compare it against fixed type strings.
     */
    protected String moduleType;
    private int brandHeight, brandWidth;
    private String moduleTitle;
    private String modulePic;
    private String fontColor;

    /**
     * Set on every header bind: true when the brand view was collapsed to zero height.
     */
    private boolean brandHidden;

    public BaseChannelAdapter(@NonNull Context context, @NonNull List<T> items, ChannelModuleListBean moduleBean) {
        super(context);
        this.items = items;
        // The header is on by default. Subclasses that have no brand row call setHeader(false)
        // after this constructor.
        setHeader(true);

        brandHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_brand_height);
        brandWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_brand_width);

        // The 1920-wide design width is scaled to the screen, and the recycler's left and right
        // padding is taken off. For example, at scale 1.0 with 90 on each side the result is 1740.
        contentWidth = (int) (1920 * ScaleManager.getInstance().getWidthScale()
                - ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_l)
                - ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_r));

        bigItemMarginBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_recycler_view_item_margin_big_b);
        itemMarginBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_recycler_view_item_margin_b);

        // A null bean leaves the title, picture, type and color null, so the header will be
        // collapsed when bound.
        if (moduleBean != null) {
            moduleTitle = moduleBean.getModuleTitle();
            modulePic = moduleBean.getPic();
            moduleType = moduleBean.getOttModuleType();
            fontColor = moduleBean.getFontColor();
        }
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
        // The header is hidden by giving it zero height while it keeps its width. This happens
        // when both title and picture are empty, or when getCount has nothing to show.
        if (holder instanceof BrandViewHolder) {
            BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
            //没有标题和图片或没有数据时隐藏
            if ((StringUtils.isEmpty(moduleTitle)
                    && StringUtils.isEmpty(modulePic)) || getCount() <= 0) {
                brandViewHolder.brandView.setSize(brandWidth, 0);
                brandHidden = true;
            } else {
                brandViewHolder.brandView.setSize(brandWidth, brandHeight);
                brandHidden = false;
                brandViewHolder.brandView.setBrandText(moduleTitle);
                brandViewHolder.brandView.setBrandImage(modulePic);
                // The text color is only overridden when the module gives one; otherwise the view
                // keeps its own.
                if (!StringUtils.isEmpty(fontColor)) {
                    brandViewHolder.brandView.setBrandTextColor(ChannelDataUtils.parseColorOrDefault(fontColor));
                }
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items == null) {
            count = 0;
        } else {
            // Debug mode shows every item. Otherwise the count is rounded down to whole rows, so
            // 13 items in 5 columns give 10.
            if (SettingConfigManager.getInstance().isDebugMode()) {
                count = items.size();
            } else {
                count = items.size() / getSpanCount() * getSpanCount();
            }
        }
        return count;
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        int count = getCount();
        int spanCount = getSpanCount();
        if (count <= 0 || spanCount <= 0) {
            return;
        }
        // Counts the cells in the final row so that those cells get the large bottom margin. A
        // count of 12 with 5 columns gives 2, so positions 10 and 11 get it. A count of 10 gives a
        // full row of 5.
        int lastRowItemCount = count % spanCount == 0 ? spanCount : (count % spanCount);
        //最后一行用big_margin
        if (position >= (count - lastRowItemCount)) {
            outRect.bottom = bigItemMarginBottom;
        } else {
            outRect.bottom = itemMarginBottom;
        }
        // The spare width is contentWidth minus the total item width, divided per column. Each
        // column then gets a left offset of column × (spacesAverage / (spanCount − 1)). The last
        // residueAverage columns get one extra pixel. Trace: spare 250 in 5 columns gives 50, 50/4
        // = 12 and 50%4 = 2, so the lefts are 0, 12, 24, 37 and 49.
        if (getSpanCount() > 1) {
            //均分间隔后，由于int 类型的精度问题，可能导致间隔总值减去多分配的间隔部分，和间隔应有的总值有差值，视觉上即有2px的误差
            int spacesAverage = (contentWidth - getTotalWidth()) / spanCount;
            int residueAverage = spacesAverage % (spanCount - 1);
            // The column comes from the position alone, which assumes every row of the section is
            // full-width except possibly the last.
            int colunm = position % spanCount;
            outRect.left = colunm * (spacesAverage / (spanCount - 1));
            if (colunm >= spanCount - residueAverage) {
                outRect.left = outRect.left + 1;
            }
        }
    }

    /**
     * Combined width of one full row of items, used as the base for the column gaps.
     */
    protected int getTotalWidth() {
        return getItemWidth() * getSpanCount();
    }

    protected abstract int getItemWidth();

    protected T getItem(int position) {
        // Returns null for a null list or a position past the end, so callers must handle a
        // missing model.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    /**
     * Holder for the section's brand header. refresh reloads its image.
     */
    public static class BrandViewHolder extends BaseViewHolder {

        public BrandView brandView;

        public BrandViewHolder(BrandView brandView) {
            super(brandView);
            this.brandView = brandView;
        }

        @Override
        public void refresh() {
            loadImage(brandView);
        }
    }
}
