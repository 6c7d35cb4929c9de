/*
 * Base row holder for the playbill lists. It scales a row up on focus or hover, and back down when
 * focus or hover leaves. Focus changes at adapter position 0 are also reported to an optional
 * SelectListener. The scale pivot depends on the row's position and the item count given at
 * construction. Both shown subclasses implement recycle by calling loadImage on their row view.
 */
package com.cyvenor.tv.live.ui.playbillview;

import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

/**
 * playbill ViewHolder
 *
 */
public abstract class PlayBillViewHolder extends TvViewHolder {
    private SelectListener selectListener;
    private int itemSpacing = ScaleManager.getInstance().scaleWidth(5);
    /**
     * Count captured when the holder is created; setPivot uses it to recognise the last row.
     */
    private int itemCount;

    public PlayBillViewHolder(View itemView, int itemCount) {
        super(itemView);
        this.itemCount = itemCount;
    }

    @Override
    public void onItemSelected() {
        animateFocus(itemView, getAdapterPosition());
    }

    @Override
    public void onItemUnselected() {
        animateUnfocus(itemView, getAdapterPosition());
    }
    
    @Override
    public void onHoverEnter() {
        onItemSelected();
    }
    
    @Override
    public void onHoverExit() {
        onItemUnselected();
    }

    protected void animateFocus(View view, int position) {
        if (position == 0 && selectListener != null) {
            selectListener.onSelectChanged(true);
        }
        setPivot(view, position);
        // When the inherited config disables animation, the scale still happens, but with zero
        // duration instead of 100.
        if (config != null && config.isAnimDisabled()) {
            ViewAnimUtil.scaleFocus(view, true, 0);
        } else {
            ViewAnimUtil.scaleFocus(view, true, 100);
        }
    }

    protected void animateUnfocus(View view, int position) {
        if (position == 0 && selectListener != null) {
            selectListener.onSelectChanged(false);
        }
        setPivot(view, position);
        if (config != null && config.isAnimDisabled()) {
            ViewAnimUtil.scaleFocus(view, false,
                    0);
        } else {
            ViewAnimUtil.scaleFocus(view, false,
                    100);
        }
    }

    private void setPivot(View view, int adapterPosition) {
        float w = view.getWidth();
        float h = view.getHeight();
        // Example with itemCount 5: position 0 pivots on the left edge, position 4 on the right
        // edge, and positions 1 to 3 in the centre. The value -1, which RecyclerView returns for
        // an unbound holder, also pivots left.
        if (adapterPosition <= 0) {
            view.setPivotX(0);
        } else if (adapterPosition >= itemCount - 1) {
            view.setPivotX(w);
        } else {
            view.setPivotX(w / 2);
        }
        // The pivot sits on the bottom edge, so the row grows upward.
        view.setPivotY(h);
    }

    /**
     * 设置选中监听器
     *
     * @param listener
     */
    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 释放视图元素并清除图片加载
     *
     * @param view
     */
    protected void loadImage(UnionElementView view) {
        if (view != null) {
            view.releaseElements();
            try {
                ImageLoader.getInstance().clearView(view.getContext(),
                        view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回收
     */
    protected abstract void recycle();

    /**
     * 选中监听器
     *
     */
    public interface SelectListener {
        /**
         * onSelectChanged
         *
         * @param isSelected 是否选中
         */
        void onSelectChanged(boolean isSelected);
    }
}
