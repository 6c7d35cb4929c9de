/*
 * Builds the setting rows for the player's settings panel from a VideoInfoModel, server-side
 * config and a Context. createItems is the entry point and reads bit flags. Bit 2 puts the speed
 * and quality radio rows first and the scale and skip rows last. Bits 1 and 4 add episode rows
 * between them, one per category, chosen by the category's data type. The smaller create methods
 * build the option lists that each radio row wraps: speed options come from ServerSideConfigs,
 * quality options from the video's definitions, and the scale and skip options are fixed.
 */
package com.cyvenor.tv.vod.player.setting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.DefBean;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoCategoryModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.setting.data.EpisodeSettingItem;
import com.cyvenor.tv.vod.player.setting.data.ISettingItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingQualityItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingScaleItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingSkipItem;
import com.cyvenor.tv.vod.player.setting.data.RadioSettingSpeedPlayItem;
import com.cyvenor.tv.vod.player.setting.data.SettingQualityItem;
import com.cyvenor.tv.vod.player.setting.data.SettingScaleItem;
import com.cyvenor.tv.vod.player.setting.data.SettingSkipItem;
import com.cyvenor.tv.vod.player.setting.data.SettingSpeedPlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SettingItemFactory {

    /**
     * Static, so the adapters can rebuild a speed row without a factory instance. It makes one
     * option per server-side speed value, in that list's order, and an empty config list gives an
     * empty result.
     */
    public static List<SettingSpeedPlayItem> createSpeedPlayItems() {
        List<SettingSpeedPlayItem> list = new ArrayList<>();
        for (Float item : ServerSideConfigs.getSpeedPlayList()) {
            list.add(new SettingSpeedPlayItem(item.floatValue()));
        }
        return list;
    }

    /**
     * Despite the NonNull annotation, the code checks each level for null and returns an empty
     * list when the video, its data, attach or defs are missing. Otherwise each definition becomes
     * a QualityInfo, is flagged VIP when its stream is in vip_defs, and the list is then sorted by
     * quality code.
     */
    public List<SettingQualityItem> createQualityItems(@NonNull VideoInfoModel videoInfo) {
        List<SettingQualityItem> list = new ArrayList<>();
        if (videoInfo != null && videoInfo.getData() != null &&
                videoInfo.getData().getAttach() != null &&
                videoInfo.getData().getAttach().getDefs() != null) {
            // 增加vip流显示
            Set<Integer> vipStreams = new HashSet<>();
            // The set stays empty when the VIP info or its list is missing, so no definition is
            // flagged VIP in that case. A set gives a cheap contains check for each definition.
            if (videoInfo.getData().getVipInfoOtt() != null && videoInfo.getData
                    ().getVipInfoOtt().getVip_defs() != null) {
                for (Integer streamBeVip : videoInfo.getData().getVipInfoOtt().getVip_defs()) {
                    vipStreams.add(streamBeVip);
                }
            }
            for (DefBean def : videoInfo.getData().getAttach().getDefs()) {
                QualityInfo qualityInfo = new QualityInfo(def.getType(), def.getName());
                qualityInfo.setVip(vipStreams.contains(qualityInfo.getStream()));
                list.add(new SettingQualityItem(qualityInfo, true));
            }
            // The sort is ascending by quality code. For example, definitions with codes 3, 1 and
            // 2 come out as 1, 2, 3, whatever order the server sent them in.
            Collections.sort(list, new Comparator<SettingQualityItem>() {
                @Override
                public int compare(SettingQualityItem o1, SettingQualityItem o2) {
                    return compareItems(o1, o2);
                }

                public int compareItems(SettingQualityItem o1, SettingQualityItem o2) {
                    // A null entry sorts before a non-null one. The loop above never adds nulls.
                    if (null == o1 || null == o2) {
                        if (o1 == null) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else if (o1 instanceof SettingQualityItem &&
                            o2 instanceof SettingQualityItem) {
                        // Subtracting gives a negative, zero or positive result, which orders
                        // smaller codes first.
                        return o1.getQualityCode() - o2.getQualityCode();
                    } else {
                        if (!(o1 instanceof SettingQualityItem)) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }
            });
        }

        return list;
    }

    /**
     * Four fixed scale options. The list order 0, 2, 1, 3 is the order the radio row shows them
     * in.
     */
    public List<SettingScaleItem> createScaleItems(@NonNull Context context) {
        List<SettingScaleItem> list = new ArrayList<>();
        list.add(new SettingScaleItem(context, new AdjustType(0)));
        list.add(new SettingScaleItem(context, new AdjustType(2)));
        list.add(new SettingScaleItem(context, new AdjustType(1)));
        list.add(new SettingScaleItem(context, new AdjustType(3)));
        return list;
    }

    /**
     * Two fixed skip options, with true listed first.
     */
    public List<SettingSkipItem> createSkipItems(@NonNull Context context) {
        List<SettingSkipItem> list = new ArrayList<>();
        list.add(new SettingSkipItem(context, true));
        list.add(new SettingSkipItem(context, false));
        return list;
    }

    /**
     * Example: flags 3, as SettingViewAdapter passes, sets bits 1 and 2. That gives speed (when
     * the server enables it), quality, the episode rows for data types 1 to 3, then scale and
     * skip. Flags 4 alone gives only episode rows for categories whose data type is not 1, 2 or 3.
     */
    protected List<ISettingItem> createItems(@NonNull VideoInfoModel videoInfo, @NonNull Context
            context, int flags) {
        List<ISettingItem> items = new ArrayList<>();
        if ((flags & 2) == 2) {
            // 添加变速功能，server side config控制
            if (ServerSideConfigs.isSpeedPlayEnable()) {
                items.add(new RadioSettingSpeedPlayItem(createSpeedPlayItems(), context));
            }
            // 添加画质Item
            items.add(new RadioSettingQualityItem(createQualityItems(videoInfo), context));
        }
        boolean hasScreenEpisodeView = (flags & 1) == 1;
        boolean hasExtraEpisodeView = (flags & 4) == 4;
        // Episode rows need the video's data and its category list. Without them only the radio
        // rows from bit 2 are added.
        if ((hasScreenEpisodeView | hasExtraEpisodeView) && videoInfo.getData() != null) {
            final List<VideoInfoCategoryModel> categoryList = videoInfo.getData().getCategoryList();
            if (categoryList != null && categoryList.size() > 0) {
                for (VideoInfoCategoryModel category : categoryList) {
                    // Data type 1 uses view type 1002 when showtype is 2 and 1003 otherwise. Types
                    // 2 and 3 always use 1003. Any other type is added only under bit 4. Each row
                    // receives items.size() as its index, which is its position in this list at
                    // the time it is created.
                    switch (category.getDataType()) {
                        case 1:
                            if (hasScreenEpisodeView) {
                                int viewType = category.getShowtype() == 2 ? 1002 : 1003;
                                items.add(new EpisodeSettingItem(category, viewType, 0, videoInfo,
                                        1, category.getShowtype(),
                                        items.size()));
                            }
                            break;
                        case 2:
                        case 3:
                            if (hasScreenEpisodeView) {
                                items.add(new EpisodeSettingItem(category, 1003, 0,
                                        videoInfo, category.getDataType(), category.getShowtype()
                                        , items.size()));
                            }
                            break;
                        default:
                            if (hasExtraEpisodeView) {
                                items.add(new EpisodeSettingItem(category, 1003, 0,
                                        videoInfo, category.getDataType(), category.getShowtype()
                                        , items.size()));
                            }
                            break;
                    }
                }
            }
        }
        // Added after the episode rows so that scale and skip sit at the end of the list.
        if ((flags & 2) == 2) {
            items.add(new RadioSettingScaleItem(createScaleItems(context), context));
            items.add(new RadioSettingSkipItem(createSkipItems(context), context));
        }
        return items;
    }
}
