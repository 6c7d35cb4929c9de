/*
 * Restores a filter selection from a tag string of the form key:value|key:value, matched against
 * the loaded library config. applyFilter first picks the first-level item: findFLayerWrapper
 * matches the fstlvlId pair against the config's item list and falls back to the first item. That
 * item and its index go to the FilterBean. Then each remaining pair is resolved by
 * createFilterItem, which finds a second-level group by type id and a third-level tag by tag id;
 * the result is added to the bean. bindView just loads a background image into a view.
 */
package com.cyvenor.tv.pianku.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.pianku.http.bean.FLayerItem;
import com.cyvenor.tv.pianku.http.bean.FLayerItemWrapper;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.SLayerItem;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.util.List;

/**
 * 筛选帮助类
 *
 */
public class FilterHelper {

    public static void bindView(final Context context, SimpleView view, final String url) {
        ViewHelper.loadBackgroundImage(context, view, url);
    }

    // tagUrl 格式为 key:value|key:value
    public static void applyFilter(String tagUrl, PiankuConfigBean bean, @NonNull FilterBean manager) {
        // An empty tag string or a missing config leaves the FilterBean untouched.
        if (StringUtils.isStringEmpty(tagUrl) || bean == null) {
            return;
        }
        FLayerItemWrapper wrapper = findFLayerWrapper(tagUrl, bean);
        // A null wrapper means the config has no first-level items; a null item means item 0 of
        // the list is null.
        if (wrapper == null || wrapper.getFLayerItem() == null) {
            return;
        }
        FLayerItem layerItem = wrapper.getFLayerItem();
        // The first-level item is set before the pairs are read, because each pair is looked up
        // only among this item's children.
        manager.updateFirstItem(layerItem, wrapper.getPosition());
        String[] params = tagUrl.split("\\|");
        // A string made only of separators, such as "||", splits into an empty array.
        if (params.length <= 0) {
            return;
        }
        for (String param : params) {
            if (StringUtils.isStringEmpty(param)) {
                continue;
            }
            String[] values = param.split(":");
            // Entries such as "a" or "a:b:c" are skipped, so a value that contains a colon cannot
            // be expressed.
            if (values.length != 2) {
                continue;
            }
            String key = values[0];
            String value = values[1];
            if (StringUtils.isStringEmpty(key) || StringUtils.isStringEmpty(value)) {
                continue;
            }
            // The fstlvlId pair was already used to choose the first-level item. For example,
            // "fstlvlId:5|area:12" selects the item with id 5, then resolves area/12 inside it.
            if ("fstlvlId".equals(key)) {
                continue;
            }
            // Null when no group and tag match; that result is still passed to addFilterItem.
            FilterItem item = createFilterItem(key, value, layerItem);
            manager.addFilterItem(item);
        }
    }

    /**
     * Returns the first-level item whose fstlvlId equals the value of the first fstlvlId pair,
     * with its list index. With no such pair, or no match, it returns item 0 at position 0. It
     * returns null only when the config list is null or empty.
     */
    private static FLayerItemWrapper findFLayerWrapper(@NonNull String tagUrl, @NonNull PiankuConfigBean bean) {
        String[] params = tagUrl.split("\\|");
        FLayerItemWrapper wrapper = new FLayerItemWrapper();
        String tagId = null;
        for (String param : params) {
            if (StringUtils.isStringEmpty(param)) {
                continue;
            }
            String[] values = param.split(":");
            if (values.length != 2) {
                continue;
            }
            String key = values[0];
            String value = values[1];
            if ("fstlvlId".equals(key)) {
                tagId = value;
                // Only the first fstlvlId pair counts; later ones are ignored.
                break;
            }
        }
        List<FLayerItem> fLayerItemList = bean.getItems();
        if (fLayerItemList == null || fLayerItemList.size() <= 0) {
            return null;
        }
        if (!StringUtils.isStringEmpty(tagId)) {
            int count = fLayerItemList.size();
            for (int i = 0; i < count; i++) {
                FLayerItem fLayerItem = fLayerItemList.get(i);
                if (fLayerItem == null) {
                    continue;
                }
                if (tagId != null && tagId.equals(fLayerItem.getFstlvlId())) {
                    wrapper.setFLayerItem(fLayerItem);
                    wrapper.setPosition(i);
                    return wrapper;
                }
            }
        }
        // Fallback: for example, "fstlvlId:9" with no item whose id is 9 still selects index 0.
        wrapper.setFLayerItem(fLayerItemList.get(0));
        wrapper.setPosition(0);
        return wrapper;
    }

    /**
     * Scans the second-level groups in order for one whose typeId equals the key and which holds a
     * tag whose tagId equals the value. It returns a FilterItem with both objects and their
     * indices, or null if nothing matches.
     */
    private static FilterItem createFilterItem(@NonNull String typeId, @NonNull String subId, @NonNull FLayerItem layerItem) {
        List<SLayerItem> sLayerItemList = layerItem.getItems();
        if (sLayerItemList == null) {
            return null;
        }
        int sLayerItemCount = sLayerItemList.size();
        if (sLayerItemCount <= 0) {
            return null;
        }
        for (int i = 0; i < sLayerItemCount; i++) {
            SLayerItem parentItem = sLayerItemList.get(i);
            if (parentItem == null || parentItem.getItems() == null) {
                continue;
            }
            List<TLayerItem> childItemList = parentItem.getItems();
            int childItemCount = childItemList.size();
            if (childItemCount <= 0) {
                continue;
            }
            // The type check runs after the empty-children check, so a matching group with no
            // children is skipped and later groups are still searched.
            if (!typeId.equals(parentItem.getTypeId())) {
                continue;
            }
            for (int j = 0; j < childItemCount; j++) {
                TLayerItem childItem = childItemList.get(j);
                if (childItem == null) {
                    continue;
                }
                if (subId.equals(childItem.getTagId())) {
                    FilterItem filterItem = new FilterItem();
                    // Copies the group's EName onto the tag object itself, so the config data is
                    // modified.
                    childItem.setParentEName(parentItem.getEName());
                    filterItem.setParent(parentItem);
                    filterItem.setItem(childItem);
                    // Indices are positions in the raw lists, with null entries counted; for
                    // example, a group at 1 and a tag at 3 give parentIndex 1 and index 3.
                    filterItem.setIndex(j);
                    filterItem.setParentIndex(i);
                    return filterItem;
                }
            }
        }
        return null;
    }
}
