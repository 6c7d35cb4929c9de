/*
 * Provides a base horizontal RecyclerView for episode strips. Each constructor sets scaled layout
 * params, item spacing, a horizontal layout manager and a DynamicAdapter, and data binds, appends
 * and prepends are then passed to that adapter. When a child takes focus, its adapter position is
 * reported to an optional listener.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.dynamic.recycle.SpaceItemDecoration;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.DynamicAdapter;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

public class VodSettingHorRecyclerView extends VodChildRecyclerView {
    private Context context;
    private DynamicAdapter horAdapter;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Height in design pixels, converted to the screen size by ViewHelper.getScaledHeight.
     */
    private final int itemHeight = 437;

    public VodSettingHorRecyclerView(Context context) {
        super(context);
        initialize(context);
    }

    public VodSettingHorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VodSettingHorRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Runs inside each constructor, so a subclass's applyLayoutParams override executes before
     * that subclass's own fields are initialized.
     */
    private void initialize(Context context) {
        this.context = context;
        applyLayoutParams(this.context);
        addItemDecoration(new SpaceItemDecoration(context.getResources()
                .getDimensionPixelOffset(R.dimen.vod_epg_recycler_view_hor_item_space), 0));
        setLayoutManager(new SafeLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));
        horAdapter = new DynamicAdapter(context);
        setAdapter(horAdapter);

        // Reports left and right as borders and top and bottom as not borders, whatever the scroll
        // position.
        setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                return false;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                return false;
            }
        });
    }

    /**
     * The left, top and bottom padding are the negatives of the matching margins, which cancels
     * the margin inset for the content; the right padding comes from its own dimension resource.
     */
    protected void applyLayoutParams(Context context) {
        FrameLayout.LayoutParams prasms = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ViewHelper.getScaledHeight(itemHeight));
        prasms.leftMargin = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.vod_epg_recycler_view_margin_left);
        prasms.rightMargin = ViewDrawUtils
                .scaleWidthRes(context, R.dimen.vod_epg_recycler_view_margin_right);
        prasms.topMargin = ViewDrawUtils
                .scaleHeightRes(context, R.dimen.vod_epg_recycler_view_margin_top);
        prasms.bottomMargin = ViewDrawUtils
                .scaleHeightRes(context, R.dimen.vod_epg_recycler_view_margin_bottom);
        setLayoutParams(prasms);
        int rightPadding = ViewHelper.getDimensionPx(context,
                R.dimen.vod_epg_recycler_view_padding_right);
        setPadding(-prasms.leftMargin, -prasms.topMargin, rightPadding, -prasms.bottomMargin);
    }

    /**
     * A null or empty list is ignored, so the adapter keeps the data it already has.
     */
    public void bindEpgData(List<IVodEpgBaseItem> items, VideoInfoRelatedPlayModel relatedPlayModel,
                            int showType, PlayerUiListener callback) {
        if (!VodPlayUtils.isListEmpty(items)) {
            horAdapter.updateData(items, relatedPlayModel, showType, callback);
        }
    }

    public void appendItems(List<IVodEpgBaseItem> items) {
        horAdapter.appendItems(items);
    }

    public void prependItems(List<IVodEpgBaseItem> items) {
        horAdapter.prependItems(items);
    }

    /**
     * NO_POSITION is skipped because the focused child has no adapter position to report.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (itemSelectedListener != null) {
            int position = getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION) {
                itemSelectedListener.onItemSelected(position);
            }
        }
    }

    protected void setBigMode(boolean bigMode) {
        horAdapter.setTouchMode(bigMode);
    }

    /**
     * An IllegalArgumentException thrown while collecting prefetch positions is logged and
     * dropped, so a failed prefetch does not stop scrolling.
     */
    private static class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                     LayoutPrefetchRegistry layoutPrefetchRegistry) {
            try {
                super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
            } catch (IllegalArgumentException ex) {
                Logger.debug("collectAdjacentPrefetchPositions catch exception.");
            }
        }
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }
}
