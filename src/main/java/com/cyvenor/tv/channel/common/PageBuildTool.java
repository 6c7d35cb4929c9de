/*
 * Starts the extra loads a channel page needs once its module list is known, and hands each result
 * back through EventBusUtils. buildModules checks the modules whose display value is "0" and,
 * based on module type, calls the load methods below, RecommendProvider or SportsDataLoader. Each
 * callback fills the module bean or attaches its data to an event, then posts a build event
 * carrying the page's unique id. Every event except the pear-video one also carries the module's
 * list index. The converters turn recommendation items and banner ads into ChannelVideoModel, and
 * getDefaultTabs builds a fixed tab list.
 */
package com.cyvenor.tv.channel.common;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.ChannelCallbacks;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelReCommendItemModel;
import com.cyvenor.tv.channel.data.bean.ChannelTagBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.HomeTagDataModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoData;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListDataModel;
import com.cyvenor.tv.channel.data.bean.videocontent.VideoListItemModel;
import com.cyvenor.tv.channel.data.event.BuildBannerAdEvent;
import com.cyvenor.tv.channel.data.event.BuildLibTagEvent;
import com.cyvenor.tv.channel.data.event.BuildPearVideoListEvent;
import com.cyvenor.tv.channel.data.event.BuildVideoClipsContentEvent;
import com.cyvenor.tv.channel.data.provider.ChannelDataProvider;
import com.cyvenor.tv.channel.data.provider.RecommendProvider;
import com.cyvenor.tv.channel.views.item.sports.SportsDataLoader;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageBuildTool {
    private static final String TAG = "PageBuildTool";

    /**
     * Expects a JSON object whose "img_v" key holds an array, and copies each entry with
     * optString. Any exception, such as malformed JSON, null input or a missing key, returns null
     * rather than an empty list.
     */
    public static ArrayList<String> parseImageList(String imgVs) {
        ArrayList<String> imgList = null;
        try {
            JSONObject jsonObject = new JSONObject(imgVs);

            JSONArray array = jsonObject.getJSONArray("img_v");
            imgList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                String imgUrl = array.optString(i);
                imgList.add(imgUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgList;
    }

    public static void buildModules(final List<ChannelModuleListBean> channelModuleList, String channelId, String pageId,
                                    final int uniquePageId, boolean isCached) {

        // Null or empty module lists do nothing. pageId is used only for logging, and isCached
        // affects only the head types.
        if (ChannelDataUtils.isEmptyList(channelModuleList)) {
            return;
        }
        Logger.d(TAG, "checkPageData pageId : " + pageId);
        for (int i = 0; i < channelModuleList.size(); i++) {
            ChannelModuleListBean channelModule = channelModuleList.get(i);
            if (null == channelModule) {
                continue;
            }
            // Only modules whose display value is exactly "0" can trigger a load; all others are
            // left untouched.
            if ("0".equals(channelModule.getDisplay())) {
                switch (channelModule.getOttModuleType()) {
                    case "library":
                        // Tags are fetched only when the module has none yet; ottadvert and svideo
                        // below follow the same rule for their own lists, so a filled module is
                        // not reloaded.
                        if (ChannelDataUtils.isEmptyList(channelModule.getLibTags())) {
                            // The index comes from indexOf, which gives the first position of an
                            // equal element, not from the loop counter i.
                            int index = channelModuleList.indexOf(channelModule);
                            loadChannelTags(channelModule, channelId, index, uniquePageId);
                        }
                        break;
                    case "ottadvert":
                        if (ChannelDataUtils.isEmptyList(channelModule.getVideoList())) {
                            int index = channelModuleList.indexOf(channelModule);
                            loadBannerAd(channelModule, index, uniquePageId);
                        }
                        break;
                    case "svideo":
                        if (ChannelDataUtils.isEmptyList(channelModule.getVideoClipsContentList())) {
                            int index = channelModuleList.indexOf(channelModule);
                            loadVideoClipsContent(channelModule, index, uniquePageId);
                        }
                        break;
                    case "svideotj":
                        // Pear video lists are requested every time, with no check for items
                        // already present.
                        loadPearVideoList(channelModule, uniquePageId);
                        break;
                    case "head1":
                    case "newhead1":
                    case "head1_rec":
                        // The recommendation request is skipped for cached pages and whenever the
                        // server config has hot-activity entrance mode off.
                        if (isCached
                                || !ServerSideConfigs.isHotActivityEntranceMode()) {
                            break;
                        }
                        RecommendProvider.getInstance().requestRecommend();
                        break;
                    case "calendar":
                        // Sports data loads only when lists 0 and 1 are both null; one filled list
                        // is enough to skip the load.
                        if (channelModule.getSportsItemList(0) == null && channelModule.getSportsItemList(1) == null) {
                            new SportsDataLoader().loadSportsData(channelModule, uniquePageId);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static void loadChannelTags(final ChannelModuleListBean libModel, String channelId, final int index, final int uniqueId) {
        Logger.d(TAG, "loadChannelTag channelId : " + channelId);
        if (null == libModel) {
            Logger.d(TAG, "loadChannelTag libModel is null");
            return;
        }
        // Only a response with a non-empty tag list changes the module or posts an event.
        ChannelDataProvider.getInstance().requestTagChannelList(channelId, new ChannelCallbacks.TagCallback() {
            @Override
            public void onTag(ChannelTagBean tagBean) {
                if (null == tagBean || null == tagBean.getData() || ChannelDataUtils.isEmptyList(tagBean.getData().getTags())) {
                    Logger.d(TAG, "loadChannelTag tagBean is null");
                    return;

                }
                HomeTagDataModel homeTagDataModel = tagBean.getData();
                if (null == homeTagDataModel) {
                    Logger.d(TAG, "loadChannelTag HomeTagDataModel is null");
                    return;
                }
                List<TagModel> tagModels = homeTagDataModel.getTags();
                if (ChannelDataUtils.isEmptyList(tagModels)) {
                    Logger.d(TAG, "loadChannelTag tagModels is null");
                    return;
                }
                // Each tag is stamped with the channel id and name from the response, not from the
                // channelId argument, before the list is stored on the module.
                for (TagModel tag : tagModels) {
                    tag.setChannelid(tagBean.getData().getChannelId());
                    tag.setChannelName(tagBean.getData().getChannelName());
                }
                libModel.setLibTags(tagModels);
                BuildLibTagEvent event = new BuildLibTagEvent(libModel);
                event.setIndex(index);
                event.setUniqueId(uniqueId);
                EventBusUtils.post(event);
            }
        });
    }

    public static void loadBannerAd(final ChannelModuleListBean channelModuleListBean, final int index, final int uniquePageId) {
        // When server config disables ads, the method returns before any request and leaves the
        // module unchanged.
        if (ServerSideConfigs.appAdDisabled()) {
            Logger.e("ChannelModule", "loadAd bannerAd, but appAdDisabled.");
            return;
        }
        if (channelModuleListBean == null || StringUtils.isEmpty(channelModuleListBean.getInterfaceUrl())) {
            Logger.w("ChannelModule", "loadAd failed : interfaceUrl is null");
            return;
        }
        String interfaceUrl = channelModuleListBean.getInterfaceUrl();
        Logger.d(TAG, "loadAd aids = " + interfaceUrl);
        ChannelDataProvider.getInstance().requestAdData(interfaceUrl, new ChannelCallbacks.AdCallback() {
            @Override
            public void onAdResult(AdXmlResult adXmlResult) {
                // A null result or an empty banner list posts nothing. Otherwise the converted ads
                // replace the module's video list before the event is posted.
                if (null != adXmlResult && !ChannelDataUtils.isEmptyList(adXmlResult.getBannerAdList())) {
                    ArrayList<BannerAdModel> bannerAdModels = adXmlResult.getBannerAdList();
                    List<ChannelVideoModel> videoItemList = convertBannerAds(bannerAdModels);
                    channelModuleListBean.setVideoList(videoItemList);
                    BuildBannerAdEvent event = new BuildBannerAdEvent(channelModuleListBean);
                    event.setIndex(index);
                    event.setUniqueId(uniquePageId);
                    EventBusUtils.post(event);
                }
            }
        });
    }

    public static void loadVideoClipsContent(final ChannelModuleListBean channelModuleListBean,
                                             final int index, final int uniquePageId) {
        // A missing bean or interface URL logs and returns without a request; loadBannerAd and
        // loadPearVideoList make the same check.
        if (channelModuleListBean == null || StringUtils.isEmpty(channelModuleListBean.getInterfaceUrl())) {
            Logger.w(TAG, "loadVideoClipsContent failed : interfaceUrl is null");
            return;
        }
        String interfaceUrl = channelModuleListBean.getInterfaceUrl();
        Logger.d(TAG, "loadVideoClipsContent interfaceUrl = " + interfaceUrl);
        ChannelDataProvider.getInstance().requestVideoList(interfaceUrl, new ChannelCallbacks.VideoListCallback() {
            @Override
            public void onVideoList(VideoListDataModel videoListDataModel, int moduleType) {
                if (videoListDataModel == null) {
                    Logger.w(TAG, "loadVideoClipsContent videoListDataModel is null");
                    return;
                }
                List<VideoListItemModel> videoListItemModelList = videoListDataModel.getRows();
                if (null == videoListItemModelList || videoListItemModelList.size() <= 0) {
                    Logger.w(TAG, "loadVideoClipsContent videoListItemModelList is null");
                    return;
                } else if (videoListItemModelList.size() > moduleType) {
                    videoListDataModel.setRows(videoListItemModelList.subList(0, moduleType));
                }
                // Unlike the other loaders, this one sends the rows on the event and leaves the
                // module bean unchanged.
                BuildVideoClipsContentEvent event = new BuildVideoClipsContentEvent(channelModuleListBean);
                event.setIndex(index);
                event.setUniqueId(uniquePageId);
                event.setVideoListDataModel(videoListDataModel);
                EventBusUtils.post(event);

            }
        });
    }

    public static void loadPearVideoList(final ChannelModuleListBean channelModuleListBean, final int uniquePageId) {
        if (channelModuleListBean == null || StringUtils.isEmpty(channelModuleListBean.getInterfaceUrl())) {
            Logger.w("ChannelModule", "loadPearVideoList failed : interfaceUrl is null");
            return;
        }
        String interfaceUrl = channelModuleListBean.getInterfaceUrl();
        Logger.d(TAG, "loadPearVideoList interfaceUrl = " + interfaceUrl);
        ChannelDataProvider.getInstance().requestPearVideoList(interfaceUrl, new ChannelCallbacks.PearVideoCallback() {
            @Override
            public void onPearVideo(PearVideoData pearVideoData, int maxNumber) {
                if (null == pearVideoData) {
                    Logger.w(TAG, "loadPearVideoList pearVideoData is null");
                    return;
                }
                List<PearVideoItem> videoItemList = pearVideoData.getVideos();
                if (null == videoItemList || videoItemList.size() <= 0) {
                    Logger.w(TAG, "loadPearVideoList videoListItemModelList is null");
                    return;
                }
                // maxNumber caps the list in the same way: 10 videos with a maxNumber of 4 keep
                // the first 4. The trimmed list is what gets stored on the module.
                if (videoItemList.size() > maxNumber) {
                    videoItemList = videoItemList.subList(0, maxNumber);
                }
                channelModuleListBean.setPearVideoItemList(videoItemList);
                // This event has no index, only the page id and the module.
                BuildPearVideoListEvent event = new BuildPearVideoListEvent();
                event.setUniqueId(uniquePageId);
                event.setChannelModule(channelModuleListBean);
                EventBusUtils.post(event);
            }

        });
    }

    /**
     * Copies the image, name, video id and description, then sets the jump by type. Type 1 gives
     * jump kind "12" with no jump id; type 2 gives "2" and type 3 gives "1", both with the
     * collection id as jump id. Any other type returns null and the copied fields are dropped, and
     * a null input also returns null.
     */
    public static ChannelVideoModel convertRecommendItem(ChannelReCommendItemModel channelReCommendItemModel) {
        ChannelVideoModel channelVideoModel = null;
        if (null != channelReCommendItemModel) {
            channelVideoModel = new ChannelVideoModel();
            channelVideoModel.setOttImgUrl(channelReCommendItemModel.getImage());
            channelVideoModel.setName(channelReCommendItemModel.getCollection_name());
            channelVideoModel.setChildId(String.valueOf(channelReCommendItemModel.getVideoid()));
            channelVideoModel.setUpdateInfo(channelReCommendItemModel.getDesc());
            if (channelReCommendItemModel.getType() == 1) {

                channelVideoModel.setJumpKind(String.valueOf(12));

            } else if (channelReCommendItemModel.getType() == 2) {

                channelVideoModel.setJumpKind(String.valueOf(2));
                channelVideoModel.setJumpId(String.valueOf(channelReCommendItemModel.getCollection_id()));
            } else if (channelReCommendItemModel.getType() == 3) {

                channelVideoModel.setJumpKind(String.valueOf(1));
                channelVideoModel.setJumpId(String.valueOf(channelReCommendItemModel.getCollection_id()));
            } else {
                // other types have no jump target
                channelVideoModel = null;
            }

        }
        return channelVideoModel;
    }

    /**
     * Null or empty input is logged and returns null, not an empty list. Each ad becomes a model
     * with jump kind "10010", its image as ottImgUrl, its video URL as jump id and its id as child
     * id. The ad object itself is kept as the tag.
     */
    private static List<ChannelVideoModel> convertBannerAds(List<BannerAdModel> bannerAdModels) {
        List<ChannelVideoModel> channelVideoModels = null;
        if (ChannelDataUtils.isEmptyList(bannerAdModels)) {
            Logger.i(TAG, "switchAdDataToVideo bannerAdModels is null");
        } else {
            channelVideoModels = new ArrayList<>();
            for (BannerAdModel bannerAdModel : bannerAdModels) {
                ChannelVideoModel channelVideoModel = new ChannelVideoModel();
                channelVideoModel.setJumpKind("10010");
                channelVideoModel.setOttImgUrl(bannerAdModel.getImgUrl());
                channelVideoModel.setJumpId(bannerAdModel.getVideoUrl());
                channelVideoModel.setChildId(String.valueOf(bannerAdModel.getId()));
                channelVideoModel.setTag(bannerAdModel);
                channelVideoModels.add(channelVideoModel);
            }
        }
        return channelVideoModels;
    }

    /**
     * Returns twelve tabs in the order they are added, which does not follow the numbers in the
     * variable names. Each title comes from a string resource and each tab gets a fixed vclass id.
     * A new list is built on every call, and AppContext must already hold a context.
     */
    public static List<TitleDataModel> getDefaultTabs() {
        List<TitleDataModel> titleList = new ArrayList<>();
        TitleDataModel rule1 = new TitleDataModel();
        rule1.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_mgtv));
        rule1.setVclassId("58");
        titleList.add(rule1);

        TitleDataModel rule3 = new TitleDataModel();
        rule3.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_choice));
        rule3.setVclassId("52");
        titleList.add(rule3);

        TitleDataModel rule7 = new TitleDataModel();
        rule7.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_episode));
        rule7.setVclassId("102");
        titleList.add(rule7);

        TitleDataModel rule8 = new TitleDataModel();
        rule8.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_variety));
        rule8.setVclassId("61");
        titleList.add(rule8);

        TitleDataModel rule9 = new TitleDataModel();
        rule9.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_vip));
        rule9.setVclassId("150");
        titleList.add(rule9);

        TitleDataModel rule4 = new TitleDataModel();
        rule4.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_film));
        rule4.setVclassId("53");
        titleList.add(rule4);

        TitleDataModel rule5 = new TitleDataModel();
        rule5.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_child));
        rule5.setVclassId("149");
        titleList.add(rule5);

        TitleDataModel rule6 = new TitleDataModel();
        rule6.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_anime));
        rule6.setVclassId("160");
        titleList.add(rule6);

        TitleDataModel rule10 = new TitleDataModel();
        rule10.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_music));
        rule10.setVclassId("78");
        titleList.add(rule10);

        TitleDataModel rule2 = new TitleDataModel();
        rule2.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_all));
        rule2.setVclassId("57");
        titleList.add(rule2);

        TitleDataModel rule11 = new TitleDataModel();
        rule11.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_mine));
        rule11.setVclassId("55");
        titleList.add(rule11);

        TitleDataModel rule12 = new TitleDataModel();
        rule12.setTitle(AppContext.getContext().getApplicationContext().getResources().getString(R.string.channel_home_default_tab_setting));
        rule12.setVclassId("56");
        titleList.add(rule12);

        return titleList;
    }
}
