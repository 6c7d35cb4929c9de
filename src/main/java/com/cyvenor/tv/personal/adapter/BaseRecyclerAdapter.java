/*
 * Shared base for the personal-center list adapters: it holds the data list and the custom
 * RecyclerView, and routes item focus changes back to that view. Subclasses supply
 * createItemViewHolder and bindItem, and their holders extend BaseViewHolder, whose constructor
 * attaches the adapter's single focus listener to every item.
 */
package com.cyvenor.tv.personal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

/**
 * 列表Adapter基类.
 */
public abstract class BaseRecyclerAdapter<T extends BaseRecyclerAdapter.BaseViewHolder, E> extends RecyclerView.Adapter {

    protected Context context;

    protected List<E> dataList;

    protected OttPersonalBaseRecyclerview recyclerView;

    protected View.OnFocusChangeListener focusListener;

    public BaseRecyclerAdapter(
            OttPersonalBaseRecyclerview recyclerView, List<E> dataList) {
        init(recyclerView, dataList);
    }

    private void init(OttPersonalBaseRecyclerview recyclerView, List<E> dataList) {
        this.recyclerView = recyclerView;
        this.dataList = dataList;
        // The context is taken from the view, so recyclerView must not be null.
        this.context = recyclerView.getContext();
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onFocusChanged(view, hasFocus);
            }
        };
    }

    /**
     * Subclasses that override this should call it, so the focused item is still recorded as the
     * current view.
     */
    protected void onFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            recyclerView.setCurView(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: every holder that arrives here must be one built by
        // createItemViewHolder.
        bindItem((T) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so an adapter can be built before its data arrives.
        return (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
    }

    public abstract T createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(T itemViewHolder, int position);

    public void setDataList(List<E> dataList) {
        // This only swaps the reference; the displayed list changes once a RecyclerView notify
        // method is called.
        this.dataList = dataList;
    }

    /**
     * Inner rather than static, so each holder can reach the owning adapter's focusListener.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);
            itemView.setOnFocusChangeListener(focusListener);
            ViewHelper.setHoverFocusListener(itemView);
        }
    }
}
