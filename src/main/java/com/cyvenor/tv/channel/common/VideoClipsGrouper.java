/*
 * Splits a list of short-video items into display wrappers. Each of the first N items gets its own
 * single-item wrapper of type 12, and a closing type-13 wrapper gathers up to two following items
 * plus a copy of one item renamed with the "more" string. groupVideoClips picks N, buildClips
 * makes the single wrappers and appendMoreClip adds the closing group. Lists of three or fewer
 * items get only single wrappers.
 */
package com.cyvenor.tv.channel.common;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.VideoClipsWrapperModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;

import java.util.ArrayList;
import java.util.List;

public class VideoClipsGrouper {
    /**
     * Null input returns null, and an empty list also ends as null because buildClips rejects a
     * zero count.
     */
    public static List<VideoClipsWrapperModel> groupVideoClips(List<? extends IShortVideoContent> videoContentModels) {
        if (videoContentModels == null) {
            return null;
        }

        int size = videoContentModels.size();
        if (size <= 3) {
            return buildClips(videoContentModels, size);
        }

        // N is chosen so that N plus the closing wrapper is a multiple of three, which leaves two
        // to four items for the closing group. For example, 7 items give 7/3*3-1 = 5 singles and
        // leave 2, 6 items give (2-1)*3-1 = 2 and leave 4, and 5 items give 2 and leave 3.
        int num = (size % 3) == 0 ? (size / 3 - 1) * 3 - 1 : size / 3 * 3 - 1;
        return buildClips(videoContentModels, num);
    }

    private static List<VideoClipsWrapperModel> buildClips(@NonNull List<? extends IShortVideoContent> videoList, int maxNum) {
        int size = videoList.size();
        // A maxNum larger than the list would make get(i) run past the end, so such calls return
        // null instead.
        if (size < maxNum || size <= 0 || maxNum <= 0) {
            return null;
        }
        List<VideoClipsWrapperModel> ret = new ArrayList<>();
        VideoClipsWrapperModel cache;

        for (int i = 0; i < maxNum; i++) {
            cache = new VideoClipsWrapperModel();
            cache.setType(12);
            List<IShortVideoContent> modelList = new ArrayList<>();
            modelList.add(videoList.get(i));
            cache.setModelList(modelList);
            ret.add(cache);
        }

        appendMoreClip(ret, videoList, size, maxNum);

        return ret;
    }

    private static void appendMoreClip(List<VideoClipsWrapperModel> list,
                                       @NonNull List<? extends IShortVideoContent> videoList,
                                       int size, int maxNum) {
        int cache = size - maxNum;
        if (cache <= 0) {
            return;
        }
        // With three or more leftovers, the renamed copy comes from the item right after the two
        // shown ones. With exactly two leftovers it copies the last item, so that item appears
        // twice. When four remain, the fourth is not used.
        boolean hasFirst = (cache > 2);
        final int MAX_SIZE = 2;
        int num = Math.min(MAX_SIZE, cache);

        VideoClipsWrapperModel clip = new VideoClipsWrapperModel();
        clip.setType(13);
        List<IShortVideoContent> tempListInfo = new ArrayList<>();
        for (int i = maxNum; i < maxNum + num; i++) {
            tempListInfo.add(videoList.get(i));
        }

        // Without an application context, or when the source item is neither VideoListItemModel
        // nor PearVideoItem, the closing group holds only the plain items.
        if (AppContext.getContext() != null) {
            IShortVideoContent clipMore = null;
            if (hasFirst) {
                if (videoList.get(maxNum + num) instanceof VideoListItemModel) {
                    clipMore = ((VideoListItemModel) videoList.get(maxNum + num)).clone();
                    ((VideoListItemModel) clipMore).setName(AppContext.getContext().getString(R.string.channel_home_more));
                } else if (videoList.get(maxNum + num) instanceof PearVideoItem) {
                    clipMore = ((PearVideoItem) videoList.get(maxNum + num)).clone();
                    ((PearVideoItem) clipMore).setTitle(AppContext.getContext().getString(R.string.channel_home_more));
                }

            } else {
                if (videoList.get(size - 1) instanceof VideoListItemModel) {
                    clipMore = ((VideoListItemModel) videoList.get(size - 1)).clone();
                    ((VideoListItemModel) clipMore).setName(AppContext.getContext().getString(R.string.channel_home_more));
                } else if (videoList.get(size - 1) instanceof PearVideoItem) {
                    clipMore = ((PearVideoItem) videoList.get(size - 1)).clone();
                    ((PearVideoItem) clipMore).setTitle(AppContext.getContext().getString(R.string.channel_home_more));
                }
            }
            if (clipMore != null) {
                tempListInfo.add(clipMore);
            }
        }
        clip.setModelList(tempListInfo);
        list.add(clip);
    }
}
