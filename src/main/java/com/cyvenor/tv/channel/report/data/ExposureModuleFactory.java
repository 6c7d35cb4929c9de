/*
 * Builds and refreshes ExposureModule objects from channel module beans. createModule fills every
 * field and takes the display index from the channel data provider for the report controller's
 * current channel. updateModule rewrites only the descriptive fields and item lists of an existing
 * module. Both go through buildItemLists, which uses the module type string to choose how the
 * bean's content is split into sections.
 */
package com.cyvenor.tv.channel.report.data;

import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.common.VideoClipsGrouper;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.VideoClipsWrapperModel;
import com.cyvenor.tv.channel.data.bean.videocontent.IShortVideoContent;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class ExposureModuleFactory {

    /**
     * Returns null when either argument is null or the bean's module type is empty, so callers
     * must check the result before adding it to the reporter.
     */
    public static ExposureModule createModule(ChannelModuleListBean moduleListBean, SectionItem moduleTemplate) {
        if (moduleListBean == null || moduleTemplate == null) {
            return null;
        }
        final String moduleType = moduleListBean.getOttModuleType();
        if (StringUtils.isStringEmpty(moduleType)) {
            return null;
        }

        final List<List<? extends ReportItem>> itemLists = buildItemLists(moduleType, moduleListBean);

        ExposureModule exposureModule = new ExposureModule();
        exposureModule.setTemplate(moduleTemplate);
        exposureModule.setModuleId(moduleListBean.getModuleId());
        exposureModule.setDataMode(moduleListBean.getDataMode());
        // The index is looked up for the report controller's current channel; updateModuleData and
        // reportLockerSwitchExposure later find modules by this value.
        exposureModule.setModuleIndex(ChannelDataProvider.getInstance().
                getDisplayModuleIndex(ChannelReportController.getInstance().getChannelId(), moduleListBean));
        exposureModule.setModuleTitle(moduleListBean.getModuleTitle());
        exposureModule.setOttModuleType(moduleType);
        exposureModule.setItemLists(itemLists);
        exposureModule.setRecData(moduleListBean.isRecData());

        return exposureModule;
    }

    /**
     * 只更新模块数据，模板和位置保持不变
     */
    public static void updateModule(@NonNull ExposureModule exposureModule, @NonNull ChannelModuleListBean moduleListBean) {
        exposureModule.setModuleId(moduleListBean.getModuleId());
        exposureModule.setDataMode(moduleListBean.getDataMode());
        exposureModule.setModuleTitle(moduleListBean.getModuleTitle());
        exposureModule.setOttModuleType(moduleListBean.getOttModuleType());

        // Sections are grouped by module type, as in createModule. Template, index
        // and recData keep their old values.
        final String moduleType = moduleListBean.getOttModuleType();
        // A null type becomes the empty string because switching on a null String throws
        // NullPointerException; the empty string then takes the default branch.
        exposureModule.setItemLists(buildItemLists(moduleType == null ? "" : moduleType, moduleListBean));
    }

    /**
     * Returns one inner list per section. For example, a head1 module with five videos yields one
     * section of five, while a Horizontal module with five videos yields five sections of one.
     * Types not listed use the one-item-per-section split.
     */
    private static List<List<? extends ReportItem>> buildItemLists(String moduleType, ChannelModuleListBean moduleListBean) {
        final List<List<? extends ReportItem>> itemLists = new ArrayList<>();
        switch (moduleType) {
            case "head1":
            case "head2":
            case "newhead1":
            case "head1_rec":
            case "newhead2":
            case "head2_rec":
            case "newhead3":
                // Header types keep all videos in one section, so a click inside them is reported
                // with the item's position rather than a section position.
                addAllAsOne(itemLists, moduleListBean.getVideoList());
                break;
            case "library":
                addEachItem(itemLists, moduleListBean.getLibTags());
                break;
            case "svideo":
                addVideoClipGroups(itemLists, moduleListBean.getVideoClipsContentList());
                break;
            case "svideotj":
                addVideoClipGroups(itemLists, moduleListBean.getPearVideoItemList());
                break;
            // Drawer types get no sections, so nothing in them is reported for exposure or matched
            // on click.
            case "Tdrawer2":
            case "Tdrawer1":
                break;
            case "allchannel":
            case "ottadvert":
            case "hypsog":
            case "Horizontal":
            case "Horizontal_rec":
            case "star":
            case "circle":
            case "secircle":
            case "ott-upgc":
            case "news_2":
            case "stopic":
            case "newHorizontal1":
            case "newHorizontal11":
            case "newHorizontal12":
            default:
                addEachItem(itemLists, moduleListBean.getVideoList());
                break;
        }
        return itemLists;
    }

    /**
     * Wraps each non-null item in its own one-element section; null items are skipped, so section
     * indices can differ from positions in the source list.
     */
    private static void addEachItem(@NonNull List<List<? extends ReportItem>> itemListsOutput, List<? extends ReportItem> items) {
        if (items != null && items.size() > 0) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ReportItem it = items.get(i);
                if (it != null) {
                    List<ReportItem> subList = new ArrayList<>();
                    subList.add(it);
                    itemListsOutput.add(subList);
                }
            }
        }
    }

    /**
     * Copies the items into a new list, so later adds or removals on the source list do not change
     * the section; null elements are copied as they are.
     */
    private static void addAllAsOne(@NonNull List<List<? extends ReportItem>> itemListsOutput, List<? extends ReportItem> items) {
        if (items != null && items.size() > 0) {
            List<ReportItem> subList = new ArrayList<>();
            subList.addAll(items);
            itemListsOutput.add(subList);
        }
    }

    /**
     * Grouping is delegated to VideoClipsGrouper, and each group's model list is used directly as
     * a section; null groups and groups without a list are skipped.
     */
    private static void addVideoClipGroups(@NonNull List<List<? extends ReportItem>> itemListsOutput, List<? extends IShortVideoContent> videoList) {
        if (videoList != null && videoList.size() > 0) {
            List<VideoClipsWrapperModel> groupedList = VideoClipsGrouper.groupVideoClips(videoList);
            if (groupedList != null && groupedList.size() > 0) {
                int size = groupedList.size();
                for (int i = 0; i < size; i++) {
                    VideoClipsWrapperModel model = groupedList.get(i);
                    if (model != null && model.getModelList() != null) {
                        itemListsOutput.add(model.getModelList());
                    }
                }
            }
        }
    }
}
