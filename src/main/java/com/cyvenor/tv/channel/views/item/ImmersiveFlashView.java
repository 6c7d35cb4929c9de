/*
 * Shows channel videos in a four-column grid where adapter positions 0 and 1 are full-width rows
 * and every later item is a one-column poster. setItems passes the models, the current controller
 * and this view to the adapter, and also hands the models to the controller. When a poster gains
 * focus, the controller starts playing that position; when it loses focus, the controller stops.
 * If focus leaves this grid for another view in the same parent, the controller exits and the
 * focus state is reset. onAttach and onDetach share one animator, and showingTransition sets the
 * direction of its alpha changes.
 */
package com.cyvenor.tv.channel.views.item;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.controller.ItemLifecycle;
import com.cyvenor.tv.channel.controller.VideoListView;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ImmersiveFlashView extends TvRecyclerView implements ViewTreeObserver.OnGlobalFocusChangeListener, ItemLifecycle {

    private FlashAdapter adapter;
    private ValueAnimator animator;
    private VideoListView controller;

    /**
     * Scaled width, used both as padding and as an equal negative margin on every side.
     */
    private int padding;
    private boolean showingTransition;

    /**
     * The latest focus reported to the global listener; it stands in when oldFocus arrives as
     * null.
     */
    private View focusedView;
    /**
     * Adapter position of the last focused poster, or -1 after a reset.
     */
    private int lastFocusedPosition = -1;

    public ImmersiveFlashView(Context context) {
        this(context, null);
    }

    public ImmersiveFlashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveFlashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    @SuppressWarnings("ConstantConditions")
    private void init(Context context) {
        // Must be read before hasNoLastFocusedView, which uses it for the margins and the padding.
        padding = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_l);
        // Layout params may not be set yet during construction, so that method falls back to
        // WRAP_CONTENT.
        hasNoLastFocusedView();
        initAnimator();

        // Starts with no list; getModelAt returns null until setItems supplies models.
        adapter = new FlashAdapter(context, null);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and 1 take all four spans, so each fills a row; every later item
                // takes one span, giving four posters per row.
                return position <= 1 ? 4 : 1;
            }
        });

        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets depend only on the adapter position: fixed top and bottom gaps for the
                // two rows, and a left offset per column for posters.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = ViewHelper.getScaledDimensionPx(getContext(), R.dimen.channel_immersive_4k_item_padding_top);
                    outRect.bottom = ViewHelper.getScaledDimensionPx(getContext(), R.dimen.channel_immersive_4k_item_padding_bottom);
                } else if (position == 1) {
                    outRect.bottom = ViewHelper.getScaledDimensionPx(getContext(), R.dimen.channel_immersive_vip_item_padding_bottom);
                } else {
                    int space = ViewHelper.getDimensionPx(getContext(), R.dimen.channel_immersive_poster_item_space);

                    // Poster column from 0 to 3, counted from position 2, the first poster.
                    int index = (position - 2) % 4;
                    // Remainder of dividing a quarter of the spacing into thirds; the last few
                    // columns absorb it one pixel each.
                    int irregular = space / 4 % 3;
                    // Example with space 44: 44/4 = 11, step 11/3 = 3 and irregular 11%3 = 2, so
                    // the columns get 0, 3, 7 and 10.
                    outRect.left = (space / 4 / 3) * index;
                    // With irregular 2, columns 2 and 3 (index at least 4-2) each get the extra
                    // pixel.
                    if (index >= 4 - irregular) {
                        outRect.left += 1;
                    }
                }
            }
        });
    }

    /**
     * Negative margins equal to the padding grow the bounds by padding on each side, while the
     * content stays where it would sit with no padding.
     */
    private void hasNoLastFocusedView() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(params);
        lp.setMargins(-padding, -padding, -padding, -padding);
        setLayoutParams(lp);

        setPadding(padding, padding, padding, padding);
    }

    private void initAnimator() {
        // Fraction 0→1 over 400 ms. On attach, the two full-width rows fade their
        // background out and the posters raise the cover alpha up to 0.5. On detach the direction
        // reverses.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    // Skips children that are not item views, and invisible ones such as rows
                    // hidden for lacking an image.
                    if (!(child instanceof ImmersiveFlashItemView)) continue;
                    if (child.getVisibility() != VISIBLE) continue;
                    // In the attach direction the focused item is left at its current alpha.
                    if (showingTransition && child.hasFocus()) continue;
                    if (getChildAdapterPosition(child) <= 1) {
                        ((ImmersiveFlashItemView) child).setBackgroundAlpha(showingTransition ? 1 - value : value);
                    } else {
                        ((ImmersiveFlashItemView) child).setCoverAlpha((showingTransition ? value : 1 - value) * 0.5f);
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with the removal in onDetachedFromWindow, so the listener is only registered
        // while attached.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);

        // Drops the stored focus so a stale view is never used as the old-focus fallback after
        // reattaching.
        focusedView = null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        // Only poster positions (above 1) are remembered; focus inside rows 0 and 1 leaves the
        // value unchanged.
        int position = getChildAdapterPosition(findContainingItemView(focused));
        if (position > 1) lastFocusedPosition = position;
    }

    public void setImmersiveController(VideoListView videoListView) {
        this.controller = videoListView;
    }

    /**
     * The controller must be set through setImmersiveController first, because it is copied into
     * the adapter only here.
     */
    public void setItems(List<ChannelVideoModel> models) {
        if (null != adapter) {
            adapter.setItems(models);
            adapter.setController(controller);
            // The adapter passes this view as the listener when it asks the controller to start
            // the player.
            adapter.setListener(this);

            if (null != controller) controller.setVideos(models, false);
        }
    }

    /**
     * Clears the focus memory and sets the direction flag to the detach side; it does not touch
     * the animator.
     */
    public void updateFocusTranslation() {
        lastFocusedPosition = -1;
        showingTransition = false;
        focusedView = null;
    }

    @Override
    public void onAttach() {
        // Sets the direction before start so the first update frame already uses it.
        showingTransition = true;
        animator.start();
    }

    @Override
    public void onDetach() {
        showingTransition = false;
        animator.start();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Assumes the parent is a ViewGroup; the cast fails otherwise.
        ViewGroup group = (ViewGroup) getParent();
        // Exits only when all of these hold: the previous focus (or the stored one when oldFocus
        // is null) is tied to this view, the new focus is not tied to this view but is tied to the
        // parent, and a controller is set.
        if (ViewHelper.isDescendantOf(this, null == oldFocus ? focusedView : oldFocus) && !ViewHelper.isDescendantOf(this, newFocus)
                && ViewHelper.isDescendantOf(group, newFocus) && null != controller) {
            controller.exit();
            updateFocusTranslation();
        }
        // Recorded on every change, so the next call can fall back to it.
        focusedView = newFocus;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Rows 0 and 1 span the full width, so a right move from either of those two rows adds
        // no focusables from this view.
        View focusedChild = findFocus();

        // With nothing focused inside, the index stays -1 and the default search runs.
        View focusedItem = focusedChild == null ? null : findContainingItemView(focusedChild);
        int focusedIndex = focusedItem == null ? -1 : getChildAdapterPosition(focusedItem);
        if (direction == FOCUS_RIGHT && focusedIndex >= 0 && focusedIndex <= 1) {
            return;
        }

        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * View types are fixed by position: 1 for position 0, 2 for position 1, and 3 for every
     * poster.
     */
    private static class FlashAdapter extends TvRecyclerAdapter<TvViewHolder, ChannelVideoModel> {

        private VideoListView controller;
        private ItemLifecycle listener;

        public FlashAdapter(Context context, List<ChannelVideoModel> models) {
            super(context, models);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        protected void onBindItem(TvViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates every holder through
            // createItemHolder.
            bindItem((FlashItemHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 1 : position == 1 ? 2 : 3;
        }

        public void setController(VideoListView controller) {
            this.controller = controller;
        }

        public void setListener(ItemLifecycle listener) {
            this.listener = listener;
        }

        /**
         * Binds a model to its holder. Rows with no image are made invisible and get no listeners;
         * posters with a null model keep their previous state.
         */
        protected void bindItem(FlashItemHolder holder, final int position) {
            final ChannelVideoModel model = getModelAt(position);
            int viewType = getItemViewType(position);
            if (viewType == 1 || viewType == 2) {
                if (!hasImage(model)) {
                    // INVISIBLE keeps the row's space in the grid, so the poster rows below do not
                    // move up.
                    holder.itemView.setVisibility(View.INVISIBLE);
                    return;
                } else {
                    holder.itemView.setStrokeShadowAlwaysEnable(true);
                }
            } else {
                holder.itemView.setStrokeShadowAlwaysEnable(false);
            }

            if (null != model) {
                // A holder hidden in an earlier bind is made visible again here.
                holder.itemView.setVisibility(View.VISIBLE);
                ChannelDataUtils.bindTemplate(context, holder.itemView, model.getOttImgUrl());
                holder.itemView.setTopTag(model.getRightCorner(), ChannelDataUtils.parseColorOrDefault(model.getCornerType()));

                // A new listener on every bind captures the current position; rows 0 and 1 never
                // drive the player.
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (null == controller || position <= 1) return;
                        if (hasFocus) {
                            controller.startPlayer(listener, position);
                        } else {
                            controller.stopPlayer(false);
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ExposureReporter.getInstance().reportItemClick(model);
                        ChannelJumpUtils.jumpToVodPlayer(model, context);
                    }
                });
            }
        }

        /**
         * All three types share the poster width. Rows get their own scaled heights and the
         * template radius, while posters get the standard height and radius 0.
         */
        @NonNull
        public FlashItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int posterWidth = ViewHelper.getDimensionPx(context, R.dimen.sdk_template_hor_item_width);
            int posterHeight, strokeRadius;

            switch (viewType) {
                case 1:
                    posterHeight = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_immersive_4k_item_height);
                    strokeRadius = ViewHelper.getDimensionPx(context, R.dimen.sdk_templateview_radius);
                    break;
                case 2:
                    posterHeight = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_immersive_vip_item_height);
                    strokeRadius = ViewHelper.getDimensionPx(context, R.dimen.sdk_templateview_radius);
                    break;
                default:
                    posterHeight = ViewHelper.getScaledDimensionPx(context, R.dimen.sdk_template_hor_item_height);
                    strokeRadius = 0;
                    break;
            }

            ImmersiveFlashItemView itemView = new ImmersiveFlashItemView(parent.getContext());
            itemView.setSize(posterWidth, posterHeight);
            itemView.setRadius(strokeRadius);
            return new FlashItemHolder(itemView);
        }

        private boolean hasImage(ChannelVideoModel model) {
            return null != model && !StringUtils.isEmpty(model.getOttImgUrl());
        }

        private ChannelVideoModel getModelAt(int position) {
            // Returns null for a missing list or an out-of-range position, and callers treat that
            // null as "no model".
            return items == null || position < 0 || position >= items.size() ? null : items.get(position);
        }
    }

    private static class FlashItemHolder extends TvViewHolder {

        /**
         * A typed reference to the same view the base holder wraps, so callers need no cast.
         */
        ImmersiveFlashItemView itemView;

        public FlashItemHolder(ImmersiveFlashItemView itemView) {
            super(itemView);

            this.itemView = itemView;
        }

        /**
         * Selection hooks are left empty; focus handling is done through the focus listener set in
         * bindItem.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemUnselected() {
        }
    }
}
