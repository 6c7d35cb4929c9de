/*
 * Sets up a horizontally scrolling child RecyclerView for EPG items, backed by a DynamicAdapter
 * created in init. Every constructor runs init, which fixes this view's own layout params,
 * margins, padding, item spacing, layout manager, adapter and border answers. updateData forwards
 * non-empty lists to the adapter, and configure empties both the adapter and the current child
 * views.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoRelatedPlayModel;
import com.cyvenor.tv.vod.dynamic.recycle.SpaceItemDecoration;
import com.cyvenor.tv.vod.dynamic.recycle.VodChildRecyclerView;
import com.cyvenor.tv.vod.dynamic.recycle.adapter.DynamicAdapter;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 横向的Recycler
 */
public class EpgHorItemRecyclerView extends VodChildRecyclerView {

    /**
     * Set at the start of init from the constructor argument, and used there for the layout
     * manager.
     */
    private Context context;
    @SuppressWarnings("rawtypes")
    private DynamicAdapter adapter;

    public EpgHorItemRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public EpgHorItemRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpgHorItemRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        layoutParams.leftMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_recycler_view_margin_left);
        layoutParams.rightMargin = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_recycler_view_margin_right);
        layoutParams.topMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_recycler_view_margin_top);
        layoutParams.bottomMargin = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_recycler_view_margin_bottom);
        setLayoutParams(layoutParams);
        // The top padding is the negated top margin. A top margin of 20 px gives a padding of -20,
        // so items start 20 px above this view's top, level with the outer edge of its margin.
        setPadding(ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_recycler_view_padding_left),
                -layoutParams.topMargin,
                ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_epg_recycler_view_padding_right),
                ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_epg_recycler_view_padding_bottom));
        // The item space is read directly with getDimensionPixelOffset, not scaled through
        // ViewDrawUtils like the margins and padding.
        addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelOffset(R.dimen.vod_epg_recycler_view_hor_item_space), 0));
        setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new DynamicAdapter(context);
        setAdapter(adapter);
        // The answers are constant: left and right always report a border, and top and bottom
        // never do, whatever item has focus.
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

    public void updateData(List<IVodEpgBaseItem> itemList, VideoInfoRelatedPlayModel headPlayModel, int contentId,PlayerUiListener playerUiListener) {
        // When isListEmpty reports the list as empty, the adapter keeps its current data.
        if (!VodPlayUtils.isListEmpty(itemList)) {
            adapter.updateData(itemList, headPlayModel, contentId,playerUiListener);
        }
    }

    public void configure() {
        // Adapter data is cleared before the child views are removed.
        adapter.clearData();
        removeAllViews();
    }
}
