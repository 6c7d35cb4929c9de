/*
 * Maps module descriptions to section objects. createSection switches on the module's OTT type
 * string and builds the matching section from the video list, the library tags or one of the
 * short-video lists. createEpgSection switches on the show type of a player data bean. Both switch
 * methods return null for null or empty input, missing EPG data or an unrecognized type, so
 * callers must check for null. createLibrarySection always builds a new small player section.
 */
package com.cyvenor.tv.vod.dynamic.recycle.section;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.vod.dynamic.data.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.vod.dynamic.data.DynamicDataInitBean;
import com.cyvenor.tv.vod.player.callback.PlayerControlListener;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;
import com.cyvenor.tv.vod.util.VideoClipsBuilder;

import java.util.ArrayList;
import java.util.List;

public class SectionFactory {
    public static SectionItem createSection(ChannelModuleListBean channelModuleListBean, Context context) {
        BaseSection baseSection = null;
        // Null input yields null rather than an exception.
        if (channelModuleListBean == null || context == null) {
            return null;
        }
        String ottModuleType = channelModuleListBean.getOttModuleType();
        if (StringUtils.isStringEmpty(ottModuleType)) {
            return null;
        }

        // Matching is exact and case-sensitive; "Horizontal" matches, while "horizontal" falls
        // through to default and yields null.
        switch (ottModuleType) {
            case "newHorizontal12":
                baseSection = new TitledVideoSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "newHorizontal1":
                baseSection = new OneBigHorSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "newHorizontal11":
                baseSection = new TitleInSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "newlibrary":
                baseSection = new ChannelClassifyNewSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "secircle":
                baseSection = new ChildCircleSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "svideotj":
                // The two short-video types share VideoClipsSection and differ only in which
                // source list VideoClipsBuilder wraps.
                baseSection = new VideoClipsSection(context, VideoClipsBuilder.buildClipsWrapper(channelModuleListBean.getPearVideoItemList()), channelModuleListBean);
                break;
            case "svideo":
                baseSection = new VideoClipsSection(context, VideoClipsBuilder.buildClipsWrapper(channelModuleListBean.getVideoClipsContentList()), channelModuleListBean);
                break;
            case "stopic":
                baseSection = new TopicVideoSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "news_2":
                baseSection = new HorNewTitleSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "head2":
                // The head2 and head1 sections get only the video list, not the module bean, and
                // set an empty title.
                baseSection = new OneAddEightSection(context, channelModuleListBean.getVideoList());
                break;
            case "ott-upgc":
                baseSection = new UpgcSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "head1":
                baseSection = new OneAddSixSection(context, channelModuleListBean.getVideoList());
                break;
            case "circle":
                baseSection = new CircleTitleSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "library":
                baseSection = new ChannelClassifySection(context, channelModuleListBean.getLibTags(), channelModuleListBean);
                break;
            // Both types wrap the single video list as the only inner list of a one-element list.
            case "allchannel":
            case "ottadvert":
                final List<List<ChannelVideoModel>> modules = new ArrayList<>();
                modules.add(channelModuleListBean.getVideoList());
                baseSection = new AllClassifySection(context, modules, channelModuleListBean);
                break;
            case "hypsog":
                baseSection = new VerTitleSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "Horizontal":
                baseSection = new HorTitleSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            case "star":
                baseSection = new ChannelStarSection(context, channelModuleListBean.getVideoList(), channelModuleListBean);
                break;
            // An unknown type leaves baseSection null, which is returned as is.
            default:
                break;
        }
        return baseSection;
    }

    public static SectionItem createLibrarySection(@NonNull Activity context, PlayerControlListener callback) {
        return new SmallPlayerSection(context, callback);
    }

    public static SectionItem createEpgSection(@NonNull Activity context, @NonNull DynamicDataInitBean bean, PlayerUiListener callback) {
        BaseSection baseSection = null;

        // Checked before the show type, so show type 2 also returns null without an EPG data list,
        // even though the episode section reads only the setting item.
        if (bean.getBaseEpgModel() == null || bean.getBaseEpgModel().getDataList() == null) {
            return null;
        }
        switch (bean.getShowType()) {
            // Show type 12 builds the vertical list, 1 the horizontal items and 2 the episode
            // picker; the data type goes to both EPG sections, where it keys paging and range
            // reporting.
            case 12:
                baseSection = new EpgVerticalSection(context, bean.getBaseEpgModel().getDataList(),
                        bean.getDataType(), callback, bean.getTitle());
                break;
            case 1:
                baseSection = new EpgHorItemSection(context, bean.getBaseEpgModel().getDataList(),
                        bean.getTitle(), bean.getDataType(), callback);
                break;
            case 2:
                baseSection = new EpisodeSection(context, bean.getTitle(), bean.getSettingItem(), callback);
                break;
            default:
                break;
        }
        return baseSection;
    }
}
