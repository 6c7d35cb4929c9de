package com.cyvenor.tv.sdk.templateview.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * Section item
 * 
 * */
public abstract class SectionItem {

    // 当前所在上下文
    protected Context context;

    // 首个 item 是否为 Header
    private boolean header;

    /**
     * One section fills getTotalCount() consecutive adapter positions; with a header, the header
     * comes first and the items follow.
     */
    public SectionItem(@NonNull Context context) {
        this.context = context;
    }

    /** @return 首个 item 是否为 Header */
    public final boolean isHeader() {
        return header;
    }

    /** @param header 首个 item 是否为 Header */
    protected void setHeader(boolean header) {
        this.header = header;
    }

    /** @return section item count */
    public abstract int getCount();

    /** @return section item total count */
    public final int getTotalCount() {
        // The header takes one extra slot: 6 items with a header give 7 positions.
        return getCount() + (header ? 1 : 0);
    }

    /**
     * get section item view type
     * @param position position
     * */
    public abstract int getViewType(int position);

    /**
     * get section item offset
     * @param position position
     * @param outRect out rect
     * */
    public abstract void getItemOffsets(int position, @NonNull Rect outRect);

    /**
     * bind item view
     * @param holder RecyclerView.ViewHolder
     * @param position position
     * */
    @SuppressWarnings("javadoc")
    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * get section stable id
     * @return default is -1
     * */
    public long getItemId() {
        return RecyclerView.NO_ID;
    }

    /**
     * bind section header view
     * @param holder RecyclerView.ViewHolder
     * */
    public void bindHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * get span count of the section
     * @return span count
     * */
    public abstract int getSpanCount();

    /**
     * get group position of item in section
     * @param position position
     * @param spanCount span count
     * @return group position of item in section
     * */
    public int getRowOf(int position, int spanCount) {
        // Divides by getSpanCount(), not by the spanCount argument; a span of 0 or less puts
        // everything in row 0. Example: position 7 with span 3 is row 2.
        return getSpanCount() <= 0 ? 0 : position / getSpanCount();
    }
}
