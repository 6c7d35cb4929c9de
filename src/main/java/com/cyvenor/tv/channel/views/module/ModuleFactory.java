/*
 * Turns one module bean into the section adapter that renders it, chosen by the bean's
 * ottModuleType string. createModule first has assignFpa stamp the module id onto every item in
 * each of the bean's content lists. It then switches on the type and decides which list from the
 * bean feeds the adapter. The result is null when the bean, context or type is missing, when the
 * type is unknown, or when a type's data check fails.
 */
package com.cyvenor.tv.channel.views.module;

import android.content.Context;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.common.VideoClipsGrouper;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;

import java.util.List;

/**
 * 栏目Adapter工厂
 */
public class ModuleFactory {

    /**
     * 创建模块Adapter
     *
     * @param data 模块数据
     * @return 模块Adapter
     */
    public static SectionItem createModule( ChannelModuleListBean data, Context context ) {
        // Either missing input gives null before anything is touched.
        if (data == null || context == null) {
            return null;
        }

        SectionItem item = null;
        String type = data.getOttModuleType();

        // An empty type returns before assignFpa runs, so its items are left unstamped.
        if (StringUtils.isEmpty(type)) {
            return null;
        }

        // Runs for every non-empty type, unknown ones included, so items get the module id even
        // when no adapter is built.
        assignFpa(data);
        switch (type) {
            // Several type strings share one adapter; these first three constructors get only the
            // video list and not the bean.
            case "head1":
            case "newhead1":
            case "head1_rec":
                item = new HistoryPianKuAdapter(context, data.getVideoList());
                break;
            case "head2":
            case "newhead2":
            case "head2_rec":
                item = new MultiRowAdapter(context, data.getVideoList());
                break;
            case "newhead3":
                item = new ImmersiveFlashAdapter(context, data.getVideoList());
                break;
            case "hypsog":
                item = new TitleOutVerAdapter(context, data.getVideoList(), data);
                break;
            case "Horizontal":
            case "Horizontal_rec":
                item = new TitleOutHorAdapter(context, data.getVideoList(), data);
                break;
            case "star":
                item = new StarAdapter(context, data.getVideoList(), data);
                break;
            case "library":
                // This type reads the bean's tag list rather than its video list.
                item = new ChannelClassifyAdapter(context, data.getLibTags(), data);
                break;
            case "newlibrary":
                item = new ClassifyNewAdapter(context, data.getVideoList(), data);
                break;
            case "allchannel":
            case "ottadvert":
                item = new AllChannelAdapter(context, data.getVideoList(), data);
                break;
            case "circle":
                item = new TitleOutCircleAdapter(context, data.getVideoList(), data);
                break;
            case "secircle":
                item = new ChildCircleAdapter(context, data.getVideoList(), data);
                break;
            case "news_2":
                item = new TitleOutHorNewAdapter(context, data.getVideoList(), data);
                break;
            case "stopic":
                item = new ShortVideoTopicAdapter(context, data.getVideoList(), data);
                break;
            case "svideo":
                // Clips are grouped into wrapper models before reaching the adapter; svideotj
                // below differs only in taking the pear video list as its source.
                item = new ShortVideoAdapter(context,
                        VideoClipsGrouper.groupVideoClips(data.getVideoClipsContentList()), data);
                break;
            case "svideotj":
                item = new ShortVideoAdapter(context,
                        VideoClipsGrouper.groupVideoClips(data.getPearVideoItemList()), data);
                break;
            case "newHorizontal1":
                // 广告位
                item = new OneBigHorizontalAdapter(context, data.getVideoList(), data);
                break;
            case "newHorizontal11":
                item = new SimpleTagAdapter(context, data.getVideoList(), data);
                break;
            case "newHorizontal12":
                // 两个大图
                item = new TwoBigHorizontalAdapter(context, data.getVideoList(), data);
                break;
            case "notice":
                // Needs at least six videos. Only the first six are passed, as a subList view
                // backed by the bean's list. With fewer than six, no adapter is made and the
                // result is null.
                if (data.getVideoList() != null && data.getVideoList().size() >= 6) {
                    List<ChannelVideoModel> newList = data.getVideoList().subList(0, 6);
                    item = new NoticeAdapter(context, newList,  data);
                }
                break;
            case "Tdrawer2":
            case "Tdrawer1":
                // Built from the bean alone, with no list passed separately.
                item = new LockerAdapter(context,data);
                break;
            case "calendar":
                // A null video list leaves item null here.
                if (data.getVideoList() != null) {
                    item = new MixedVideoAdapter(context, data.getVideoList(), data);
                }
                break;
            // Unknown types fall through and return null.
            default:
                break;
        }

        return item;
    }

    /**
     * 注入每个Item的来源
     *
     * @param data 模块数据
     */
    private static void assignFpa(ChannelModuleListBean data) {
        // Each of the four lists is skipped when null, and null entries inside a list are skipped.
        // Every remaining entry gets the same module id from the bean.
        if (data.getVideoList() != null) {
            for (ChannelVideoModel model : data.getVideoList()) {
                if (model != null) {
                    model.setFpa(data.getModuleId());
                }
            }
        }

        if (data.getLibTags() != null) {
            for (TagModel model : data.getLibTags()) {
                if (model != null) {
                    model.setFpa(data.getModuleId());
                }
            }
        }

        if (data.getVideoClipsContentList() != null) {
            for (VideoListItemModel model : data.getVideoClipsContentList()) {
                if (model != null) {
                    model.setFpa(data.getModuleId());
                }
            }
        }

        if (data.getPearVideoItemList() != null) {
            for (PearVideoItem pearVideoItem : data.getPearVideoItemList()) {
                if (pearVideoItem != null) {
                    pearVideoItem.setFpa(data.getModuleId());
                }
            }
        }
    }

}
