/*
 * Base row holder that only stores the click and selection listeners. Both listener interfaces
 * declare no methods here, so subclasses decide how clicks and selection are reported. Each setter
 * replaces any earlier listener and accepts null.
 */
package com.cyvenor.tv.sdk.desktop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一行（模块）的ViewHolder，持有模块内条目的点击和选中监听。
 */
public class RowViewHolder extends RecyclerView.ViewHolder {
    protected OnItemClickListener onItemClickListener;
    protected OnItemSelectedListener onItemSelectedListener;

    public RowViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        onItemSelectedListener = l;
    }

    public interface OnItemClickListener {
    }

    public interface OnItemSelectedListener {
    }
}
