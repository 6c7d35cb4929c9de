/*
 * Binds search results into a TV RecyclerView using three row kinds: horizontal cards, vertical
 * cards and empty filler views that cannot take focus, chosen per item by
 * SearchUtils.resolveItemType. Binding loads each card's image through ImageLoader into a
 * ViewTarget and fills titles and corner tags from the ResultBean. It also wires focus and click
 * listeners that report to ItemActionListener and remember the last focused position. Rows arrive
 * through setResults, which replaces the list, or appendResults, which can trim trailing rows
 * before appending. Recycled card holders release their view elements and clear their images.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.sdk.search.bean.result.RightTopCornerBean;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.search.SearchUtils;
import com.cyvenor.tv.search.voicesearch.data.VoiceSearchState;
import com.cyvenor.tv.search.voicesearch.view.VoiceHorItemView;
import com.cyvenor.tv.search.voicesearch.view.VoiceVerItemView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResultAdapter extends TvRecyclerAdapter<TvViewHolder, ResultBean> {

    /**
     * Updated whenever a card gains focus. Callers can read it to restore focus and can overwrite
     * it with setLastFocusedPosition.
     */
    private int lastFocusedPosition;
    private ItemActionListener itemActionListener;
    private VoiceSearchState resultCallback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Routed through release so that the base adapter's recycling runs before the image
        // cleanup.
        release((TvViewHolder) holder);
    }

    public ResultAdapter(Context context, List<ResultBean> items) {
        super(context, items);
        // The list passed to super is replaced here by an empty CopyOnWriteArrayList, so the
        // adapter starts with no rows. Rows arrive later through setResults or appendResults.
        // Stable ids are switched on, and the ids themselves come from the base adapter.
        this.items = new CopyOnWriteArrayList<>();
        setHasStableIds(true);
    }

    @Override
    public void onBindItem(TvViewHolder viewHolder, int position) {
        // Positions past the list size, or holding null, are left unbound, so such a holder keeps
        // whatever it showed before. An empty holder only has focus turned off again.
        if (position < items.size() && items.get(position) != null) {
            if (viewHolder instanceof HorItemViewHolder) {
                bindHorItem((HorItemViewHolder) viewHolder, position);
            } else if (viewHolder instanceof VerItemViewHolder) {
                bindVerItem((VerItemViewHolder) viewHolder, position);
            } else if (viewHolder instanceof EmptyViewHolder) {
                ((EmptyViewHolder) viewHolder).itemView.setFocusable(false);
            }
        }
    }

    /**
     * 垂直视图
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    private void bindVerItem(VerItemViewHolder holder, final int position) {
        // The bean and position are captured as finals so that the listeners below report the item
        // this bind showed.
        final ResultBean bean = items.get(position);
        loadBackgroundImage(holder.verItemView, bean.getImg());
        final String title = bean.getName();
        if (!StringUtils.isStringEmpty(title)) {
            holder.verItemView.setTitle(title);
        } else {
            // A null or empty name sets an empty title, so a recycled card does not keep an older
            // title.
            holder.verItemView.setTitle("");
        }
        // The top tag is always hidden first. The right top tag is set only when the corner has
        // both a color and text; for example, a color of "#FF0000" is parsed into opaque red.
        holder.verItemView.hideTopTag();
        RightTopCornerBean rightTopCorner = bean.getRightTopCorner();
        if (rightTopCorner != null && !StringUtils.isStringEmpty(rightTopCorner.getColor()) && !StringUtils.isStringEmpty
                (rightTopCorner.getText())) {
            holder.verItemView.setRightTopTag(rightTopCorner.getText(), Color.parseColor
                    (rightTopCorner
                            .getColor()));
        }
        holder.verItemView.setBottomTag(bean.getRightBottomCorner());
        holder.itemView.setOnFocusChangeListener(new View
                .OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus is reported. Losing focus leaves lastFocusedPosition at
                    // this row until another card takes focus.
                    lastFocusedPosition = position;
                    if (itemActionListener != null) {
                        itemActionListener.onItemFocus(bean, position);
                    }
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(bean, position);
                }

            }
        });

    }

    /**
     * 水平视图
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    private void bindHorItem(HorItemViewHolder holder, final int position) {
        final ResultBean bean = items.get(position);
        loadBackgroundImage(holder.horItemView, bean.getImg());
        // The main title is set straight from the bean, even when it is null or empty, unlike the
        // vertical card, which substitutes "".
        holder.horItemView.setMainTitle(bean.getName());
        if (StringUtils.isNotEmpty(bean.getCount())) {
            holder.horItemView.setRightTopTag(bean.getCount());
        }
        // A non-empty count becomes the right top tag. Only when there is no count is the
        // right-top corner used, and it goes to the top left tag, provided it has both a color and
        // text.
        if (StringUtils.isNotEmpty(bean.getCount())) {
            holder.horItemView.setRightTopTag(bean.getCount());
        } else {
            RightTopCornerBean rightTopCorner = bean.getRightTopCorner();
            if (rightTopCorner != null && !StringUtils.isStringEmpty(rightTopCorner.getColor()) &&
                    !StringUtils.isStringEmpty(rightTopCorner.getText())) {
                holder.horItemView.setTopLeftTag(rightTopCorner.getText(), Color.parseColor
                        (rightTopCorner.getColor()));
            }
        }
        holder.horItemView.setBottomTag(bean.getRightBottomCorner());
        holder.itemView.setOnFocusChangeListener(new View
                .OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lastFocusedPosition = position;
                    if (itemActionListener != null) {
                        itemActionListener.onItemFocus(bean, position);
                    }
                }

            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    itemActionListener.onItemClick(bean, position);
                }

            }
        });

    }


    /**
     * Type 1 builds a horizontal card, type 2 a vertical card and type 3 a plain View that cannot
     * take focus. Any other type returns null.
     */
    public TvViewHolder createHolder(ViewGroup parent, int type) {
        TvViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new HorItemViewHolder(new VoiceHorItemView(context));
                break;
            case 2:
                holder = new VerItemViewHolder(new VoiceVerItemView(context));
                break;
            case 3:
                holder = new EmptyViewHolder(new View(context));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls back to type 1 and so gets a horizontal card holder, which onBindItem
        // then leaves unbound.
        if (items == null || items.get(position) == null) {
            return 1;
        }
        return SearchUtils.resolveItemType(items.get(position));
    }

    public void release(TvViewHolder holder) {
        // The base recycling runs first. Horizontal and vertical cards then drop their elements
        // and images, while empty holders need no extra step.
        super.onViewRecycled(holder);
        if (holder instanceof HorItemViewHolder) {
            ((HorItemViewHolder) holder).releaseImage();
        } else if (holder instanceof VerItemViewHolder) {
            ((VerItemViewHolder) holder).releaseImage();
        }

    }

    private void loadBackgroundImage(SimpleView imageView, String url) {
        // The target sets the drawable as the card's background only when it arrives non-null, so
        // a load with no drawable leaves the current background in place.
        ViewTarget target = new ViewTarget<SimpleView, Drawable>(imageView) {

                    @Override
                    protected void onResourceReady(@Nullable Drawable resource) {
                        if (resource != null) {
                            this.view.setBackgroundImage(resource);
                        }
                    }
                };
        try {
            // The request is sized to the card's own image width and height. An
            // IllegalArgumentException from the loader is printed, and no image is set.
            ImageLoader.getInstance().loadIntoTarget(this.context, url, target, imageView
                    .getImageWidth(), imageView.getImageHeight());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the last removeCount rows before appending data. For example, with 10 rows and
     * removeCount 2, the loop removes index 9 and then index 8, and the new data starts at index
     * 8. Removing from the end keeps the indices still to be removed valid. Removal is skipped
     * when removeCount is 0 or less or larger than the row count. Null or empty data returns
     * before any removal, so all rows stay.
     */
    public void appendResults(VoiceSearchState resultCallback, List<ResultBean> data, int
            removeCount) {
        this.resultCallback = resultCallback;
        if (data == null || data.size() == 0) {
            return;
        }
        if (removeCount > 0 && items != null && items.size() >= removeCount) {
            int length = items.size();
            for (int i = length - 1; i >= length - removeCount; i--) {
                items.remove(i);
            }
        }
        super.appendItems(data);
    }

    public void setResults(VoiceSearchState resultCallback, List<ResultBean> data) {
        this.resultCallback = resultCallback;
        // The list is cleared even when data is null, which leaves it empty, and
        // notifyDataSetChanged then redraws every row.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    class HorItemViewHolder extends TvViewHolder {

        private VoiceHorItemView horItemView;

        public HorItemViewHolder(View root) {
            super(root);
            // The root is cast to VoiceHorItemView, which createHolder supplies for type 1.
            this.horItemView = (VoiceHorItemView) root;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }

        public void releaseImage() {
            if (horItemView != null) {
                // The view's elements are released before the loader clears the view. An
                // IllegalArgumentException from clearView is printed and does not reach the
                // caller.
                horItemView.releaseElements();
                try {
                    ImageLoader.getInstance().clearView(horItemView.getContext(), horItemView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class VerItemViewHolder extends TvViewHolder {

        private VoiceVerItemView verItemView;

        public VerItemViewHolder(View root) {
            super(root);
            this.verItemView = (VoiceVerItemView) root;
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }

        public void releaseImage() {
            if (verItemView != null) {
                verItemView.releaseElements();
                try {
                    ImageLoader.getInstance().clearView(verItemView.getContext(), verItemView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class EmptyViewHolder extends TvViewHolder {

        public EmptyViewHolder(View root) {
            super(root);
            // Filler rows are made non-focusable so that D-pad navigation passes over them.
            root.setFocusable(false);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemUnselected() {

        }

    }


    public int getLastFocusedPosition() {
        return lastFocusedPosition;
    }

    public void setLastFocusedPosition(int position) {
        lastFocusedPosition = position;
    }

    public interface ItemActionListener {

        void onItemFocus(ResultBean resultBean, int position);

        void onItemClick(ResultBean resultBean, int position);
    }
}
