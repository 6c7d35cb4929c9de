/*
 * Groups short-video items into wrapper models: a leading run of single-item wrappers of type 18,
 * then one type-19 footer. buildClipsWrapper decides how long the leading run is,
 * buildClipsWrapperList fills it, and appendMoreClip adds the footer. The footer holds up to two
 * following items plus a "more" entry cloned from an original item and relabelled from a string
 * resource.
 */
package com.cyvenor.tv.vod.util;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.dynamic.data.VideoClipsWrapperModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;

import java.util.ArrayList;
import java.util.List;

public class VideoClipsBuilder {
    /**
     * A null list gives null. An empty list also gives null, because buildClipsWrapperList rejects
     * a midIndex of 0. With three or fewer items, each item gets its own wrapper and no footer is
     * added, since nothing remains after the run.
     */
    public static List<VideoClipsWrapperModel> buildClipsWrapper(List<? extends IShortVideoContent> originList) {
        if (originList == null) {
            return null;
        }
        List<VideoClipsWrapperModel> result = null;
        int size = originList.size();
        if (size <= 3) {
            result = buildClipsWrapperList(originList, size);
        } else {
            // For size 7 the remainder is 1, so midIndex = 7/3*3-1 = 5. Size 6 divides evenly, so
            // midIndex = (6/3-1)*3-1 = 2.
            int midIndex = size % 3 == 0 ? (size / 3 - 1) * 3 - 1 : size / 3 * 3 - 1;
            result = buildClipsWrapperList(originList, midIndex);
        }
        return result;
    }

    private static List<VideoClipsWrapperModel> buildClipsWrapperList(@NonNull List<? extends IShortVideoContent> originList, int midIndex) {
        int size = originList.size();
        List<VideoClipsWrapperModel> wrapperList = null;
        if (size < midIndex || size <= 0 || midIndex <= 0) {
            return wrapperList;
        }
        wrapperList = new ArrayList<>();
        for (int i = 0; i < midIndex; i++) {
            VideoClipsWrapperModel wrapperModel = new VideoClipsWrapperModel();
            wrapperModel.setType(18);
            List<IShortVideoContent> tmpList = new ArrayList<>();
            tmpList.add(originList.get(i));
            wrapperModel.setModelList(tmpList);
            wrapperList.add(wrapperModel);
        }
        appendMoreClip(wrapperList, originList, size, midIndex);
        return wrapperList;
    }

    /**
     * Appends a footer holding up to two remaining items plus a "more" entry
     * cloned from the next item (or the last one when few items remain).
     */
    private static void appendMoreClip(List<VideoClipsWrapperModel> wrapperList, @NonNull List<? extends IShortVideoContent> originList, int size, int midIndex) {
        int endSize = size - midIndex;
        if (endSize <= 0) {
            return;
        }
        // When more than two items remain, the more entry is cloned from the item right after the
        // two shown; otherwise it repeats the last item. For size 6 and midIndex 2, the footer
        // holds items 2 and 3 plus a clone of item 4, and item 5 is not wrapped. For size 4, it
        // holds items 2 and 3 plus a clone of item 3.
        boolean needMoreData = endSize > 2;
        int subSize = Math.min(2, endSize);
        VideoClipsWrapperModel wrapperModel = new VideoClipsWrapperModel();
        wrapperModel.setType(19);
        List<IShortVideoContent> tmpList = new ArrayList<>();
        for (int i = midIndex; i < midIndex + subSize; i++) {
            tmpList.add(originList.get(i));
        }
        IShortVideoContent moreItem;
        // The more entry is added only when an application context exists to load its label and
        // the source is a VideoListItemModel or PearVideoItem. Otherwise the footer holds just the
        // copied items.
        if (AppContext.getContext() != null) {
            int adapterSize = 1;
            int adapterIndex = needMoreData ? midIndex + subSize : size - adapterSize;
            IShortVideoContent tmpSrc = originList.get(adapterIndex);
            if (tmpSrc instanceof VideoListItemModel) {
                VideoListItemModel originModel = (VideoListItemModel) tmpSrc;
                VideoListItemModel dstModel = originModel.clone();
                dstModel.setName(AppContext.getContext().getString(R.string.vod_dynamic_more));
                moreItem = dstModel;
            } else if (tmpSrc instanceof PearVideoItem) {
                PearVideoItem originModel = (PearVideoItem) tmpSrc;
                PearVideoItem dstModel = originModel.clone();
                dstModel.setTitle(AppContext.getContext().getString(R.string.vod_dynamic_more));
                moreItem = dstModel;
            } else {
                moreItem = null;
            }
        } else {
            moreItem = null;
        }
        if (moreItem != null) {
            tmpList.add(moreItem);
        }
        wrapperModel.setModelList(tmpList);
        wrapperList.add(wrapperModel);
    }
}
