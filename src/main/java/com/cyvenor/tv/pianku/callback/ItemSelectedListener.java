package com.cyvenor.tv.pianku.callback;

/**
 * 选中回调
 */
public interface ItemSelectedListener<T> {
    /**
     * Reports the item that became selected (focused or chosen).
     */
    void onItemSelected(T item);
}
