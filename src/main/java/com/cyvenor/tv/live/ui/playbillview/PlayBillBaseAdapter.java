/*
 * Shared base for the playbill adapters. It forwards bind and recycle calls from the recycler
 * framework to typed hooks, and gives subclasses helpers for pay badges and background images. A
 * single SelectListener is stored here and handed only to the holder bound at position 0, which
 * matches the holder's rule of notifying only for position 0. playingPosition starts at -1 and is
 * left for subclasses to set.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * playbill base adapter
 *
 */
public abstract class PlayBillBaseAdapter<VH extends PlayBillViewHolder>
        extends TvRecyclerAdapter {

    /**
     * 选中通知
     */
    private PlayBillViewHolder.SelectListener listener;

    @Override
    protected void onBindItem(TvViewHolder holder, int position) {
        // The double cast routes framework binds to the typed onBindItem, which subclasses
        // override.
        onBindItem((VH) (PlayBillViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((TvViewHolder) holder);
    }

    protected int playingPosition = -1;

    public PlayBillBaseAdapter(Context context, List appointmentCardVOList) {
        super(context, appointmentCardVOList);
    }

    protected void onBindItem(VH holder, int position) {
        if (position == 0) {
            holder.setSelectListener(listener);
        }
    }

    public void recycleHolder(TvViewHolder holder) {
        // super here is the framework adapter's own onViewRecycled, not the override above, so the
        // two methods do not call each other in a loop.
        super.onViewRecycled(holder);
        if (holder instanceof PlayBillViewHolder) {
            ((PlayBillViewHolder) holder).recycle();
        }
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    protected void loadImage(SimpleView view, String url) {
        ViewHelper.loadBackgroundImage(context, view, url);
    }

    /**
     * 应用角标(vip\...)
     *
     * @param view
     * @param payStyle : 1-VIP角标；2-单点角标；3-优惠券角标；其他-无角标
     */
    protected void applySubscript(BasePlayBillItem view, String payStyle) {
        if (view == null) {
            Logger.warn("BasePlayBillAdapter", "view is null");
            return;
        }

        // Putting the literal first makes a null payStyle fall through to the empty badge.
        if ("1".equals(payStyle)) {
            view.setSubscript(context.getString(R.string.ottlive_vip));
        } else if ("2".equals(payStyle)) {
            view.setSubscript(context.getString(R.string.ottlive_single_point));
        } else if ("3".equals(payStyle)) {
            view.setSubscript(context.getString(R.string.ottlive_coupons_use));
        } else {
            view.setSubscript("");
        }
    }

    public void setSelectListener(PlayBillViewHolder.SelectListener selectListener) {
        listener = selectListener;
    }

}
