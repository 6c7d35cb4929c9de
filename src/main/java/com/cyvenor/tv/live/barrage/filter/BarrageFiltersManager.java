/*
 * Keeps filters in a tag-sorted synchronized map and mirrors its values into an array snapshot
 * that applyFilters iterates without taking a lock. Registering or unregistering rebuilds the
 * snapshot. Only the tag "barrage_type_filter" can create a filter.
 */
package com.cyvenor.tv.live.barrage.filter;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按标签注册、注销弹幕过滤器，并依次应用到弹幕数据上
 */

public class BarrageFiltersManager {
    /**
     * The registry of filters by tag; it is changed only together with a rebuild of filterArray.
     */
    private Map<String, BarrageFilter<?>> filters;
    /**
     * A copy of the map's values in tag order, replaced as a whole and never changed in place, so
     * a loop in applyFilters keeps the array it started with.
     */
    private BarrageFilter<?>[] filterArray;

    public BarrageFiltersManager() {
        // The TreeMap orders filters by tag, which sets the order in which they run.
        filters = Collections.synchronizedSortedMap(new TreeMap<String, BarrageFilter<?>>());
        filterArray = new BarrageFilter<?>[0];
    }

    public synchronized BarrageFilter<?> getFilter(String tag) {
        BarrageFilter<?> f = filters.get(tag);
        if (f == null) {
            // When the tag is missing, it is registered on demand; an unknown tag still gives
            // null.
            f = registerFilter(tag);
        }
        return f;
    }

    public synchronized BarrageFilter<?> registerFilter(String tag) {
        if (tag == null) {
            Logger.debug("BarrageFiltersManager", "filter register tag is null ");
            return null;
        }
        BarrageFilter<?> filter = null;
        filter = filters.get(tag);
        if (filter == null) {
            if ("barrage_type_filter".equals(tag)) {
                filter = new BarrageTypeFilter();
            }
        }
        if (filter == null) {
           Logger.debug("BarrageFiltersManager", "filter is null ");
            return null;
        }
        // init(null) also runs when the tag already existed, which clears a BarrageTypeFilter's
        // tags.
        filter.init(null);
        filters.put(tag, filter);
        filterArray = filters.values().toArray(new BarrageFilter<?>[0]);
        return filter;
    }

    public void unregisterFilter(String tag) {
        BarrageFilter<?> f = filters.remove(tag);
        if (f == null) {
            return;
        }
        // The snapshot is rebuilt without the filter before it is released.
        filterArray = filters.values().toArray(new BarrageFilter<?>[0]);
        f.release();
    }

    public void applyFilters(BarrageResponseModel responseModel) {
        // stop at a null entry in the snapshot
        for (BarrageFilter<?> barrageFilter : filterArray) {
            if (barrageFilter == null) {
                break;
            }
            barrageFilter.filter(responseModel);
        }
    }

}
