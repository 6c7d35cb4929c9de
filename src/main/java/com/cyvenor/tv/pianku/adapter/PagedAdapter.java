/*
 * Adapter for a list that grows page by page. setItems or setItemsWithCount loads page 1, and
 * binding a row near the end calls loadPage for the next page while a loading flag blocks repeat
 * requests. appendItems adds that page, advances currentPage and clears the flag.
 */
package com.cyvenor.tv.pianku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvenor.tv.pianku.callback.IndexCallback;
import com.cyvenor.tv.pianku.viewholder.BaseViewHolder;
import com.cyvenor.tv.pianku.viewholder.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class PagedAdapter<T> extends BaseAdapter2 {

    /**
     * The next page is requested once a bound row is 20 or fewer positions from the end.
     */
    private final static int PRE_LOAD_COUNT = 20;
    protected IndexCallback loadListener;
    protected LayoutInflater inflater;
    private boolean loading;
    private int currentPage = 0;
    private int totalPages = 1;
    private List<T> items = new ArrayList<T>();
    protected Context context;
    protected View.OnFocusChangeListener focusListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BaseViewHolder) viewHolder, position);
    }

    public PagedAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setLoadListener(IndexCallback loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Resets paging to page 1 without notifying. items must not be null, because addAll is called
     * on it directly.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        loading = false;
        currentPage = 1;
        this.items.addAll(items);
    }

    public void setItemsWithCount(List<T> items, int totalCount) {
        setItems(items);
        // 每页60条，计算总页数
        if (totalCount % 60 == 0) {
            totalPages = totalCount / 60;
        } else {
            totalPages = totalCount / 60 + 1;
        }
    }


    public void appendItems(List<T> items) {
        if (items != null && items.size() > 0) {
            currentPage = currentPage + 1;
            this.items.addAll(items);
            // The insert starts at the old item count, so rows already shown keep their positions.
            // A null or empty page changes nothing, including the loading flag.
            notifyItemRangeInserted(getItemCount() - items.size(), items.size());
            loading = false;
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        if (items.get(position) != null) {
            // Only ClickableViewHolder rows are bound and can start loading; null items are
            // skipped.
            if (holder instanceof ClickableViewHolder) {
                holder.bind(items.get(position), position);
                if (shouldLoadMore(position)) {
                    loading = true;
                    loadPage(currentPage + 1);
                }
            }
        }
    }

    /**
     * 判断当前是否需要进行加载数据更多数据
     *
     * @param position 当前项的位置
     * @return true 需要加载更多数据 ；false 不需要加载更多数据
     */
    protected boolean shouldLoadMore(int position) {
        // Example: with 60 items, page 1 of 3 and nothing loading, position 40 is 20 from the end
        // and loads page 2, while position 39 is 21 away and does not.
        if (loading || currentPage >= totalPages
                || getItemCount() - position > PRE_LOAD_COUNT) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing here; because it is public and not final, a subclass can override it to fetch
     * the page.
     */
    public void loadPage(int nextPage) {

    }

    public int getTotalPages() {
        return totalPages;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
