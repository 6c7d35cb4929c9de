/*
 * Process-wide singleton holding one RecycledViewPool. bindPool keeps only the first pool offered
 * and ignores later calls until release clears it, so getPool returns the first page's pool, or
 * null before any bind or after release.
 */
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
        // First bind wins. Passing null while the slot is empty leaves it empty.
        if (pool == null) {
            pool = recycledViewPool;
        }
    }

    public RecyclerView.RecycledViewPool getPool() {
        return pool;
    }

    /** 首页销毁时丢掉共享池: 池中的 View 属于已销毁的页面, 下一个首页的第一个页面重新绑定. */
    public void release() {
        pool = null;
    }
}
