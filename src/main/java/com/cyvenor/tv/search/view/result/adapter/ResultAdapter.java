/*
 * Feeds search results into a TV recycler list that mixes landscape cards, portrait cards and
 * unfocusable placeholders. getItemViewType gets each ResultBean's type from SearchUtils,
 * createItemHolder turns type 1, 2 or 3 into the matching holder, and onBindItem fills the holder
 * with image, title and corner tags. Recycling releases a card's elements and clears its image
 * load. appendItems may drop a trailing bean of data type -1 before the parent appends a new page.
 */
package com.cyvenor.tv.search.view.result.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.sdk.search.bean.result.RightTopCornerBean;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.view.result.SearchHorItemView;
import com.cyvenor.tv.search.view.result.SearchVerItemView;

import java.util.List;

public class ResultAdapter extends TvRecyclerAdapter {

    public ResultAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Every holder passed in is cast to TvViewHolder; releaseHolder then runs the parent's
        // recycle handling as well as the card cleanup.
        releaseHolder((TvViewHolder) holder);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        // An out-of-range position or a null entry leaves the holder unbound, so it keeps the
        // content it had.
        if (position >= items.size() || items.get(position) == null) {
            return;
        }
        if (holder instanceof HorItemHolder) {
            bindHorItem((HorItemHolder) holder, position);
        } else if (holder instanceof VerItemHolder) {
            bindVerItem((VerItemHolder) holder, position);
        } else if (holder instanceof PlaceholderHolder) {
            View itemView = ((PlaceholderHolder) holder).itemView;
            // Placeholders are made unfocusable on every bind as well as in their constructor, so
            // focus never lands on them.
            itemView.setFocusable(false);
        }
    }

    private void bindVerItem(VerItemHolder holder, int position) {
        ResultBean bean = (ResultBean) items.get(position);
        loadImage(holder.verView, bean.getImg());
        holder.verView.setTitle(bean.getName());
        holder.verView.setBottomTag(bean.getRightBottomCorner());
        // The top tag is set only when the corner bean has both a color and text. Color.parseColor
        // throws IllegalArgumentException for a color string it cannot parse.
        RightTopCornerBean rtc = bean.getRightTopCorner();
        if (rtc != null && !StringUtils.isEmpty(rtc.getColor())
            && !StringUtils.isEmpty(rtc.getText())) {
            holder.verView.setTopTag(rtc.getText(), Color.parseColor(rtc.getColor()));
        }
    }

    private void bindHorItem(HorItemHolder holder, int position) {
        ResultBean bean = (ResultBean) items.get(position);
        loadImage(holder.horView, bean.getImg());
        holder.horView.setTitle(bean.getName());
        holder.horView.setBottomTag(bean.getRightBottomCorner());
        // In landscape cards a non-empty count takes the top corner and the colored tag is not
        // applied; bindVerItem ignores the count.
        if (StringUtils.isNotEmpty(bean.getCount())) {
            holder.horView.setTopCount(bean.getCount());
        } else {
            RightTopCornerBean rtc = bean.getRightTopCorner();
            if (rtc != null && !StringUtils.isEmpty(rtc.getColor())
                && !StringUtils.isEmpty(rtc.getText())) {
                holder.horView.setTopTag(rtc.getText(), Color.parseColor(rtc.getColor()));
            }
        }
    }

    public TvViewHolder createItemHolder(ViewGroup parent, int viewType) {
        TvViewHolder holder = null;
        // Any type other than 1, 2 or 3 yields a null holder.
        switch (viewType) {
        case 1: // 横版
            holder = new HorItemHolder(new SearchHorItemView(context));
            break;
        case 2: // 竖版
            holder = new VerItemHolder(new SearchVerItemView(context));
            break;
        case 3: // 占位
            holder = new PlaceholderHolder(new View(context));
            break;
        default:
            break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a null entry falls back to type 1, the landscape card.
        return (items != null && items.get(position) != null)
            ? SearchUtils.resolveItemType((ResultBean) items.get(position))
            : 1;
    }

    public void releaseHolder(TvViewHolder holder) {
        // Calls the parent's onViewRecycled directly, because this class's override calls
        // releaseHolder, and calling it instead would loop.
        super.onViewRecycled(holder);
        if (holder instanceof HorItemHolder) {
            ((HorItemHolder) holder).release();
        } else if (holder instanceof VerItemHolder) {
            ((VerItemHolder) holder).release();
        }
    }

    private void loadImage(SimpleView simpleView, String img) {
        ViewHelper.loadBackgroundImage(context, simpleView, img);
    }

    @Override
    public void appendItems(List list) {
        // Example: with items [A (type 2), P (data type -1)] and a new page whose first bean is
        // type 2, P is removed and the page follows A directly; if the first bean is another type,
        // P stays between them. A list holding only P is cleared. The first bean of the new list
        // is cast to ResultBean.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (items.size() > 0) {
            ResultBean lastBean = (ResultBean) items.get(items.size() - 1);
            if (lastBean != null && lastBean.getDataType() == -1) {
                if (items.size() == 1) {
                    items.clear();
                } else {
                    ResultBean lastTwoBean = (ResultBean) items.get(items.size() - 2);
                    if (SearchUtils.resolveItemType(((ResultBean) list.get(0)))
                        == SearchUtils.resolveItemType(lastTwoBean)) {
                        items.remove(items.size() - 1);
                    }
                }
            }
        }
        super.appendItems(list);
    }

    /**
     * Selection callbacks do nothing in these holders.
     */
    class VerItemHolder extends TvViewHolder {
        private SearchVerItemView verView;

        public VerItemHolder(View itemView) {
            super(itemView);
            verView = (SearchVerItemView) itemView;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }

        public void release() {
            if (verView != null) {
                verView.releaseElements();
                // An IllegalArgumentException from clearView is caught and printed so a failed
                // clear does not stop recycling.
                try {
                    ImageLoader.getInstance().clearView(verView.getContext(), verView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class HorItemHolder extends TvViewHolder {
        private SearchHorItemView horView;

        public HorItemHolder(View itemView) {
            super(itemView);
            horView = (SearchHorItemView) itemView;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }

        /**
         * Same release steps as the portrait holder, applied to the landscape card.
         */
        public void release() {
            if (horView != null) {
                horView.releaseElements();
                try {
                    ImageLoader.getInstance().clearView(horView.getContext(), horView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class PlaceholderHolder extends TvViewHolder {
        public PlaceholderHolder(View itemView) {
            super(itemView);
            // Placeholders are unfocusable from creation; onBindItem repeats this on every bind.
            itemView.setFocusable(false);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }
    }

}
