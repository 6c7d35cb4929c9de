/*
 * Base RecyclerView adapter that hands holder creation and binding to typed abstract methods,
 * where T is the holder type and E the item type. It keeps the list, the owning recycler view,
 * that view's context, and one focus listener shared by every holder. A focus change on an item
 * view goes through onItemFocusChanged to the recycler view's updateCurView, and subclasses
 * override that hook to add behavior.
 */
package com.cyvenor.tv.ott.pay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.ott.pay.view.OttPayBaseRecyclerview;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

public abstract class PayBaseAdapter<T extends PayBaseAdapter.PayBaseViewHolder, E>
        extends RecyclerView.Adapter {
    protected Context context;
    protected OttPayBaseRecyclerview recyclerView;
    protected List<E> dataList;
    protected View.OnFocusChangeListener focusListener;

    public abstract T createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItemViewHolder(T holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: holders come only from createItemViewHolder, so they are of type T.
        bindItemViewHolder((T) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives 0 items.
        return dataList != null && dataList.size() > 0 ? dataList.size() : 0;
    }

    /**
     * set data list
     * 
     * @param dataList
     */
    public void setDataList(List<E> dataList) {
        // Only the reference is replaced; this method sends no change notification to the
        // RecyclerView.
        this.dataList = dataList;
    }

    /**
     * constructor
     */
    public PayBaseAdapter(OttPayBaseRecyclerview recyclerView, List<E> dataList) {
        init(recyclerView, dataList);
    }

    /**
     * init
     */
    private void init(OttPayBaseRecyclerview recyclerView, List<E> dataList) {
        this.recyclerView = recyclerView;
        this.dataList = dataList;
        // The recycler view must be non-null, since the context is taken from it.
        this.context = recyclerView.getContext();

        focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                onItemFocusChanged(view, hasFocus);
            }
        };
    }
    
    protected void onItemFocusChanged(View view, boolean hasFocus) {
        this.recyclerView.updateCurView(view, hasFocus);
    }

    /**
     * Non-static inner class, so each holder can reach the adapter's shared focusListener; it also
     * makes the item view focusable so focus can land on it.
     */
    public class PayBaseViewHolder extends RecyclerView.ViewHolder {
        public PayBaseViewHolder(View itemView) {
            super(itemView);
            itemView.setFocusable(true);

            itemView.setOnFocusChangeListener(focusListener);
            ViewHelper.setHoverFocusListener(itemView);
        }
    }

}
