package com.cyvenor.tv.channel.data.provider;

import android.support.v7.widget.RecyclerView;

/**
 * 频道页之间共享的 RecycledViewPool: 第一个绑定的页面的池子成为共享池, 之后的页面都使用它.
 */
public class ViewPoolManager {
    private static final ViewPoolManager INSTANCE = new ViewPoolManager();
    private RecyclerView.RecycledViewPool pool;

    private ViewPoolManager() {
    }

    public static ViewPoolManager getInstance() {
        return INSTANCE;
    }

    public void bindPool(RecyclerView.RecycledViewPool recycledViewPool) {
        if (pool == null) {
            pool = recycledViewPool;
        }
    }

    public RecyclerView.RecycledViewPool getPool() {
        return pool;
    }
}
