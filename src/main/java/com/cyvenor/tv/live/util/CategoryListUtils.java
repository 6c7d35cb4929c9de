/*
 * Compares a cached category-channel list with a freshly fetched one, and checks whether a
 * player's target channel exists in a list. isSameCategoryList walks both category lists in step
 * and calls isSameCategory for each pair. isSameCategory checks the category ids, then walks the
 * channel lists with isSameChannel. Any mismatch, null, empty id or empty list makes the whole
 * comparison false. isSameModel compares by the model's equals, and hasPlayableStream hands the
 * position lookup to LivePlayBillUtils.
 */
package com.cyvenor.tv.live.util;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel.CategoryBean;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel.CategoryBean.ChannelsBean;

import java.util.List;

public class CategoryListUtils {

    /**
     * Categories are compared by index, so the same categories in a different order count as
     * different. Two empty lists, a null model or lists of unequal size (for example 3 and 4)
     * return false.
     */
    public static boolean isSameCategoryList(CategoryChannelListModel model1, CategoryChannelListModel model2) {
        boolean result = false;
        if (model1 != null && model2 != null) {
            List<CategoryBean> categoryList1 = model1.getCategory();
            List<CategoryBean> categoryList2 = model2.getCategory();
            if (categoryList1 != null && categoryList2 != null) {
                int listLength1 = categoryList1.size();
                int listLength2 = categoryList2.size();
                if (listLength1 > 0 && listLength2 > 0 && listLength1 == listLength2) {
                    for (int i = 0; i < listLength1; i++) {
                        // Stops at the first differing pair without checking the rest.
                        if (!isSameCategory(categoryList1.get(i), categoryList2.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Both ids must be non-empty and equal before channels are compared. A category with a null or
     * empty channel list never matches, even against an identical one.
     */
    private static boolean isSameCategory(CategoryBean category1, CategoryBean category2) {
        boolean result = false;
        if (category1 != null && category2 != null) {
            String id1 = category1.getCategory_id();
            String id2 = category2.getCategory_id();
            if (!StringUtils.isStringEmpty(id1) && !StringUtils.isStringEmpty(id2)) {
                if (!id1.equals(id2)) {
                    return false;
                }
                List<ChannelsBean> channelList1 = category1.getChannels();
                List<ChannelsBean> channelList2 = category2.getChannels();
                if (channelList1 != null && channelList2 != null) {
                    int listLength1 = channelList1.size();
                    int listLength2 = channelList2.size();
                    if (listLength1 > 0 && listLength2 > 0 && listLength1 == listLength2) {
                        for (int i = 0; i < listLength1; i++) {
                            if (!isSameChannel(channelList1.get(i), channelList2.get(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Channels match only on a non-empty, equal id; no other channel field is compared.
     */
    private static boolean isSameChannel(ChannelsBean channel1, ChannelsBean channel2) {
        boolean result = false;
        if (channel1 != null && channel2 != null) {
            String id1 = channel1.getId();
            String id2 = channel2.getId();
            if (!StringUtils.isStringEmpty(id1) && !StringUtils.isStringEmpty(id2) && id1.equals(id2)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A list against no list (the first fetch, before anything was cached) counts as changed, so
     * the fetched list is shown.
     */
    public static boolean isSameModel(CategoryChannelListModel model1, CategoryChannelListModel model2) {
        // Two null models also count as different, the same result as when only one is null.
        if (model1 == null && model2 == null) {
            return false;
        } else if (model1 == null || model2 == null) {
            return false;
        } else {
            return model1.equals(model2);
        }
    }

    /**
     * With no list or no player data this check does not block playback and answers true.
     * Activity-live channels are located by activity id, all others by channel id.
     */
    public static boolean hasPlayableStream(CategoryChannelListModel model, LivePlayerData playerModel) {
        if (model == null || playerModel == null) {
            return true;
        }

        int[] indexes = LivePlayBillUtils.findExactChannelPosition(model, playerModel.getCategoryId(), LivePlayerData.isActivityLiveChannel(playerModel.getChannelType()) ? playerModel.getActivityId() : playerModel.getChannelId());
        int catPosition = indexes[0];
        int channelPosition = indexes[1];
        // A negative category or channel position means the channel is not in this list, so there
        // is nothing to play.
        if (catPosition < 0 || channelPosition < 0) {
            return false;
        }
        return true;
    }
}
