/*
 * Shows short video items in a TV recycler list as image cards and turns item focus into delayed
 * selection. Binding only draws the scaled image and clears the title; callers later call
 * updateTitles to show or hide names and shadows, and disable or enable card elements as needed.
 * Focus events reach onItemFocus, which forwards them to a DelayedSelectListener that reports each
 * focus at once and reports settling only once focus has rested. Recycling a holder releases its
 * images.
 */
package com.cyvenor.tv.shortvideo.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.shortvideo.R;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.utils.VipViewUtils;
import com.cyvenor.tv.shortvideo.view.ShortVideoContentView;

import java.util.List;

public class ShortVideoContentAdapter extends TvRecyclerAdapter implements TvRecyclerAdapter.OnItemFocusListener {

    /**
     * Registers itself as focus listener, so each item focus goes through onItemFocus to whatever
     * DelayedSelectListener is set later; until one is set, focus is ignored.
     */
    public ShortVideoContentAdapter(Context context, List items) {
        super(context, items);
        setOnItemFocusListener(this);
    }

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        bindContentItem((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Routed to releaseHolder, which runs the superclass recycling itself and then frees the
        // holder's images.
        releaseHolder((TvViewHolder) holder);
    }

    protected void bindContentItem(ContentViewHolder holder, int position) {
        List<IShortVideoContentItem> videoList = getItems();
        if (videoList != null && videoList.size() > position) {
            IShortVideoContentItem item = videoList.get(position);
            // Image is rendered at scale 1.8, and the title is cleared on every bind so a reused
            // holder never shows an earlier item's title until updateTitle sets one.
            VipViewUtils.renderViewWithScale(context, holder.contentView, item.getShowImage(), 1.8f);
            holder.contentView.setTitle("");
        }
    }

    /**
     * delayedSelectListener
     */
    private DelayedSelectListener listener;

    /**
     * Sets delayed select listener
     *
     * @param listener listener
     */
    public void setOnItemClickListener(DelayedSelectListener listener) {
        // Despite the method name, this stores the delayed-select listener that receives focus
        // events.
        this.listener = listener;
    }

    /**
     * Update titles of visible items
     *
     * @param recyclerView    recyclerView
     * @param updateAllTitles updateAllTitles
     */
    public void updateTitles(RecyclerView recyclerView, boolean updateAllTitles) {
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                // A child that is being removed can report RecyclerView.NO_POSITION (-1);
                // updateTitle's position >= 0 check skips such holders.
                int position = recyclerView.getChildAdapterPosition(childAt);
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof ContentViewHolder) {
                    updateTitle((ContentViewHolder) holder, position, updateAllTitles);
                }
            }
        }
    }

    /**
     * Update title
     *
     * @param holder            holder
     * @param position          position
     * @param isDefaultElements isDefaultElements
     */
    private void updateTitle(@NonNull ContentViewHolder holder, int position, boolean isDefaultElements) {
        List<IShortVideoContentItem> videoList = getItems();
        if (videoList != null && position >= 0 && videoList.size() > position) {
            IShortVideoContentItem item = videoList.get(position);
            // 根据背景展示的状态，决定elementview是否展示标题
            String title = isDefaultElements ? item.getShowName() : "";
            holder.contentView.setTitle(title);
            holder.contentView.setShadowElementEnable(isDefaultElements);
        }
    }

    /**
     * Disable item elements at
     *
     * @param recyclerView recyclerView
     * @param position     adapter position
     */
    public void disableItemElementsAt(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            // Returns null when that position has no laid-out holder, so items off screen are left
            // as they are.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ContentViewHolder) {
                ((ContentViewHolder) holder).contentView.setElementsEnable(false);
            }
        }
    }

    /**
     * Enable item elements
     *
     * @param recyclerView recyclerView
     */
    public void enableItemElements(RecyclerView recyclerView) {
        if (recyclerView != null) {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(recyclerView.getChildAt(i));
                if (holder instanceof ContentViewHolder) {
                    // Only holders whose elements are currently disabled are touched; all visible
                    // ones end up enabled.
                    if (!((ContentViewHolder) holder).contentView.isElementsEnabled()) {
                        ((ContentViewHolder) holder).contentView.setElementsEnable(true);
                    }

                }
            }
        }
    }

    public TvViewHolder createContentHolder(ViewGroup parent, int viewType) {
        ShortVideoContentView contentView = new ShortVideoContentView(context);
        return new ContentViewHolder(contentView);
    }

    public void releaseHolder(TvViewHolder viewHolder) {
        // Superclass recycling runs first, then image release; non-image holders only get the
        // superclass step.
        super.onViewRecycled(viewHolder);
        if (viewHolder instanceof BaseImageViewHolder) {
            ((BaseImageViewHolder) viewHolder).recycle();
        }
    }

    public static class ContentViewHolder extends BaseImageViewHolder {
        private ShortVideoContentView contentView;

        public ContentViewHolder(ShortVideoContentView view) {
            super(view);
            // 调整UI样式
            view.setStrokeColor(ViewHelper.getColorCompat(view.getContext(), R.color.sdk_templeteview_orange));
            view.setStrokeShadowEnable(false);
            contentView = view;
        }

        @Override
        public void recycle() {
            releaseImage(contentView);
        }
    }

    @Override
    public void onItemFocus(int position) {
        // Focus changes with no listener set are dropped without any callback.
        if (listener != null) {
            listener.selectDelayed(position);
        }
    }

    public IShortVideoContentItem getItem(int position) {
        IShortVideoContentItem item = null;
        List<IShortVideoContentItem> itemList = getItems();
        // Returns null for a null list, a negative position or one past the end, so callers must
        // check the result.
        if (itemList != null && position >= 0 && itemList.size() > position) {
            item = itemList.get(position);
        }
        return item;
    }

    /**
     * Debounces focus: each selectDelayed reports onSelected right away and restarts a 400 ms
     * timer, and onSettled fires only for the last position when the timer runs out. Example:
     * focus on 3 at 0 ms and on 4 at 100 ms gives onSelected(3), onSelected(4), then onSettled(4)
     * at 500 ms, with no onSettled(3).
     */
    public abstract static class DelayedSelectListener {
        private final int delayMillis = 400;
        private int selectedPosition;
        /**
         * A Handler built with no arguments binds to the Looper of the thread creating the
         * listener, so the settle callback runs on that thread.
         */
        private Handler handler = new Handler();
        private boolean enabled = true;

        private boolean selecting;

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        /**
         * Dispatch select immediately
         *
         * @param position position
         */
        public void dispatchSelect(int position) {
            // Bypasses the delay and does not cancel a pending delayed task, which may still
            // settle on its stored position afterwards.
            onSelected(position);
            onSettled(position);
        }

        /**
         * Select delayed
         *
         * @param position position
         */
        void selectDelayed(int position) {
            // While disabled, focus events are ignored entirely; disabling does not cancel an
            // already posted task.
            if (enabled) {
                selectedPosition = position;
                onSelected(position);
                // Removing the previous task before posting keeps at most one settle pending,
                // which restarts the 400 ms wait on each new focus.
                handler.removeCallbacks(delayedTask);
                selecting = true;
                handler.postDelayed(delayedTask, delayMillis);
            }
        }

        /**
         * True from a delayed select until the task runs or cancelDelayed is called.
         */
        public boolean isSelecting() {
            return selecting;
        }

        public void cancelDelayed() {
            handler.removeCallbacks(delayedTask);
            selecting = false;
        }

        private Runnable delayedTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before onSettled so isSelecting reads false inside the callback.
                selecting = false;
                onSettled(selectedPosition);
            }
        };

        /**
         * 实时选中回调
         *
         * @param position position
         */
        protected abstract void onSelected(int position);

        /**
         * 延迟选中回调
         *
         * @param position position
         */
        protected abstract void onSettled(int position);
    }
}
