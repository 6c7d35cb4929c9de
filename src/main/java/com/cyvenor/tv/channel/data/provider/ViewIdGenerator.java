/*
 * Produces view ids for channel tabs and hands them out by position. generateIds appends one fresh
 * id per model, and getId returns the id stored at a position. Ids come from View.generateViewId
 * on API 17 and later, and from a local counter below that.
 */
package com.cyvenor.tv.channel.data.provider;

import android.os.Build;
import android.view.View;

import com.cyvenor.tv.channel.data.bean.TitleDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * view id生成器
 */
public class ViewIdGenerator {
    private static ViewIdGenerator instance;

    private static final AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * Static and never cleared, so each generateIds call adds to the end and position 0 always
     * maps to the first id made.
     */
    private static List<Integer> generatedIds = new ArrayList<>();

    private ViewIdGenerator() {
    }

    public synchronized static ViewIdGenerator getInstance() {
        if (instance == null) {
            instance = new ViewIdGenerator();
        }
        return instance;
    }

    public void generateIds(List<TitleDataModel> models) {
        // 默认生成30个
        int size = models == null ? 30 : models.size();
        for (int i = 0; i < size; i++) {
            generatedIds.add(generateViewId());
        }
    }

    public int getId(int position) {
        if (position < 0 || position >= generatedIds.size()) {
            // -11 is returned for any position that has no id yet.
            return -11;
        }
        return generatedIds.get(position);
    }

    private int generateViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            return nextFallbackId();
        }
    }

    private int nextFallbackId() {
        // The loop retries until compareAndSet succeeds, so concurrent callers each get a distinct
        // value.
        for (; ; ) {
            final int result = idCounter.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (idCounter.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
