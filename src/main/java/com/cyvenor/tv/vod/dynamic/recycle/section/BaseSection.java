/*
 * Base for the sections of a dynamic channel page: it keeps the item list, a BrandView header
 * built from a title and picture, and dimensions scaled to the screen. Subclasses give the item
 * width and span count and bind their items. This class uses the width and span count to trim the
 * count to whole rows, give the last row a bigger bottom margin and spread leftover row width into
 * left margins. The header is collapsed when there is neither text nor picture, or no item to
 * show.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.adapter.BaseViewHolder;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.sdk.templateview.item.BrandView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;

import java.util.List;

/**
 * 基础Section类,定义了BrandView所在item
 */
public abstract class BaseSection<T> extends SectionItem {

    private boolean brandHidden;
    private String title;
    private String picUrl;
    private int brandWidth;
    private int brandHeight;
    protected int bigBottomMargin;
    protected int bottomMargin;
    protected int contentWidth;
    protected List<T> items;
    protected String moduleType;

    public BaseSection(@NonNull Context context, @NonNull List<T> items, String title) {
        super(context);
        this.items = items;
        setHeader(true);
        this.title = title;
        initDimens(context);

    }

    /**
     * A null moduleInfo leaves the title, picture and module type null.
     */
    public BaseSection(@NonNull Context context, @NonNull List<T> items,
                       ChannelModuleListBean moduleInfo) {
        super(context);
        this.items = items;
        setHeader(true);
        if (moduleInfo != null) {
            this.title = moduleInfo.getModuleTitle();
            this.picUrl = moduleInfo.getPic();
            this.moduleType = moduleInfo.getOttModuleType();
        }
        initDimens(context);
    }

    private void initDimens(Context context) {
        brandHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_brand_height);
        brandWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_brand_width);
        // Content width is the 1920-wide design width scaled to the screen minus both paddings; at
        // a width scale of 0.5 with 40 px padding per side that is 960 - 80 = 880.
        contentWidth = (int) (1920 * ScaleManager.getInstance().getWidthScale() - ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_view_padding_l) - ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_recycler_view_padding_r));
        bigBottomMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_view_item_margin_big_b);
        bottomMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_recycler_view_item_margin_b);
    }

    /**
     * brandholder在此处绑定进行处理
     */
    @Override
    public void bindHolder(RecyclerView.ViewHolder holder) {
        super.bindHolder(holder);
        if (holder instanceof BrandHolder) {
            BrandHolder brandHolder = (BrandHolder) holder;
            // 标题和图片都为空,或没有数据时,隐藏整个BrandView
            if ((StringUtils.isStringEmpty(title) && StringUtils.isStringEmpty(picUrl))
                    || getCount() <= 0) {
                ((BrandHolder) holder).brandView.setSize(brandWidth, 0);
                brandHidden = true;
            } else {
                ((BrandHolder) holder).brandView.setSize(brandWidth, brandHeight);
                brandHidden = false;
                brandHolder.brandView.setBrandText(title);
                brandHolder.brandView.setBrandImage(picUrl);
            }
        }
    }

    @Override
    public int getCount() {
        // Outside debug mode a part-filled last row is dropped: 14 items with 6 spans give 14 / 6
        // * 6 = 12. getSpanCount must not return 0.
        if (items == null)
            return 0;
        if (SettingConfigManager.getInstance().isDebugMode()) {
            return items.size();
        }
        int cnt = items.size();
        return cnt / getSpanCount() * getSpanCount();
    }

    @Override
    public void getItemOffsets(int position, @NonNull Rect outRect) {
        // The last row starts at (count - 1) / span * span and gets the big margin: with 12 items
        // and 6 spans, positions 6 to 11 do.
        outRect.bottom = (position >= (getCount() - 1) / getSpanCount() * getSpanCount()) ? bigBottomMargin : bottomMargin;
        // Single-span sections skip this, which also avoids dividing by span - 1 = 0.
        if (getSpanCount() > 1) {
            int leftSpaceOfWidth = (contentWidth - getTotalWidth()); // 剩余空间
            // Example: content 1800 and item 280 with span 6 leave 120; 120 / 6 / 5 = 4, so column
            // k is shifted 4 * k.
            int leftMargin = (leftSpaceOfWidth / getSpanCount()) / (getSpanCount() - 1); // 每个左间隔
            outRect.left = leftMargin * (position % getSpanCount()); // 左间隔
        }
    }

    protected int getTotalWidth() {
        return getItemWidth() * getSpanCount();
    }

    /**
     * Returns null for a null list or a position at or past its end; the sections here check for
     * null before binding.
     */
    protected T getItem(int position) {
        if (items != null && items.size() > position)
            return items.get(position);
        return null;
    }

    protected abstract int getItemWidth();


    public static class BrandHolder extends BaseViewHolder {
        private BrandView brandView;

        public BrandHolder(BrandView brandView) {
            super(brandView);
            this.brandView = brandView;
        }

        @Override
        public void refresh() {
            loadImage(brandView);
        }
    }
}
