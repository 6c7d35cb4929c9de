/*
 * Works out the position number to show for the current video from its index and the total count.
 * It can read the sort order from the "sort" query parameter of a category URL, and it can count
 * from the other end for a non-positive sort.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.net.Uri;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoCategoryModel;
import com.cyvenor.tv.shortvideo.data.model.VideoInfoDataModel;

import java.util.List;
import java.util.Set;

public class VideoIndexUtils {
    /**
     * Returns 0 for null data, or when sorting is considered and there are no categories. The last
     * category with data type 1 decides the order, and without one the order stays descending.
     * Worked with total 10 and index 3: ascending and positive give 3, ascending and non-positive
     * give 7, descending and positive give 7, descending and non-positive give 3. When
     * considerSort is false, the order is always treated as descending.
     */
    public static int computeIndex(VideoInfoDataModel data, boolean considerSort,
            boolean isPositiveSort) {
        if (data == null) {
            return 0;
        }
        boolean isAsc = false;
        if (considerSort) {
            List<VideoInfoCategoryModel> categoryModels = data.getCategoryList();
            if (categoryModels == null || categoryModels.size() <= 0) {
                return 0;
            }
            for (VideoInfoCategoryModel categoryModel : categoryModels) {
                if (categoryModel != null) {
                    if (categoryModel.getDataType() == 1) {
                        isAsc = isAscSort(categoryModel.getUrl());
                    }
                }
            }
        }
        int index = 0;
        if (isAsc) {
            index = data.getIndex();
        } else {
            index = data.getTotalSize() - data.getIndex();
        }
        return isPositiveSort ? index : (data.getTotalSize() - index);
    }

    /**
     * Defaults to ascending for an empty URL, a URL with no query parameters, a URL without a
     * "sort" key, or a NullPointerException during parsing. When "sort" is present, only the
     * exact, case-sensitive value "asc" counts as ascending, so "?sort=desc" or "?sort=ASC" give
     * false.
     */
    private static boolean isAscSort(String url) {
        if (StringUtils.isEmpty(url))
            return true;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                Set<String> params = uri.getQueryParameterNames();
                if (params.isEmpty()) {
                    return true;
                }
                boolean isContainsSort = false;
                String sortKey = "sort";
                for (String key : params) {
                    if (sortKey.equals(key)) {
                        isContainsSort = true;
                        sortKey = key;
                        break;
                    }
                }
                if (isContainsSort) {
                    String order = "asc";
                    if (order.equals(uri.getQueryParameter(sortKey))) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }
}
