/*
 * Utility functions for the live-TV module that turn server models (category/channel lists,
 * activity info, carousel schedules, room details) into the player's LivePlayerData and
 * PlayBillModel, and that answer lookups against them. Several methods read the shared
 * LiveDataProvider singleton rather than taking data as arguments, so their results depend on what
 * was last stored there. Most lookups walk the nested category → channel lists and tolerate null
 * lists and null elements, signalling "not found" with null or {-1, -1}. Time decisions come from
 * TimeUtil.now() compared against server strings parsed as "yyyy-MM-dd HH:mm:ss", or as "HH:mm:ss"
 * for carousel items.
 */
package com.cyvenor.tv.live.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONReader;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.ActivityLiveInfoModel;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.data.model.CarouselPlayBillModel;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.live.data.model.ChannelInfoModel;
import com.cyvenor.tv.live.data.model.ChannelQualityModel;
import com.cyvenor.tv.live.data.model.MgtvMediaId;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.data.model.RoomDetailResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.RoomInfoModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LivePlayBillUtils {

    /**
     * Three-way schedule state returned by the status helpers; each of them falls back to
     * STATUS_END when its input is null or, in getStatusByTime, zero.
     */
    public enum PlayStatus {
        STATUS_END,
        STATUS_PLAYING,
        STATUS_NOT_START
    }

    /**
     * Reads a flat JSON object by position, not by key: it alternates reading a key and a value,
     * keeping the 1st, 2nd and 3rd values as source id, clip id and ch. The key names are
     * discarded, so the server must keep that field order. Returns null for empty input or any
     * parse error.
     */
    public static MgtvMediaId parseMediaId(String mediaIdJsonData) {

        MgtvMediaId mgtvMediaId = null;

        if (!TextUtils.isEmpty(mediaIdJsonData)) {

            try {
                // Each readString() call consumes the next token; the unnamed calls skip over the
                // key names.
                JSONReader reader = new JSONReader(new StringReader(mediaIdJsonData));
                reader.startObject();
                reader.readString();
                String sourceId = reader.readString();
                reader.readString();
                String clipId = reader.readString();
                reader.readString();
                String ch = reader.readString();
                reader.endObject();
                mgtvMediaId = new MgtvMediaId(sourceId, clipId, ch);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return mgtvMediaId;
    }

    /**
     * Finds the channel that matches the player's current state; an exact hit on both channel id
     * and category id wins at once. Otherwise it returns the last id-only match seen across all
     * categories, because each later hit overwrites the fallback. Returns null when either input
     * is null, the id is empty or nothing matches.
     */
    public static CategoryChannelListModel.CategoryBean.ChannelsBean findChannelByState(
            CategoryChannelListModel channelList, LivePlayerData livePlayerData) {

        CategoryChannelListModel.CategoryBean.ChannelsBean normalChannelsBean = null;

        if (channelList != null && livePlayerData != null) {
            List<CategoryChannelListModel.CategoryBean> categoryBeanList = channelList.getCategory();
            if (categoryBeanList != null && categoryBeanList.size() > 0) {


                String categoryId = livePlayerData.getCategoryId();
                String chanelId = livePlayerData.getChannelId();
                String smilUrl = livePlayerData.getActivityId();
                // Activity channels are listed under their activity id, while carousel channels
                // are listed under their channel id.
                String ch = LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType()) ? smilUrl : chanelId;


                if (!StringUtils.isEmpty(ch)) {
                    for (CategoryChannelListModel.CategoryBean cbean : categoryBeanList) {

                        if (cbean != null) {
                            List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsBeanList = cbean.getChannels();

                            if (channelsBeanList != null && channelsBeanList.size() > 0) {

                                for (CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean : channelsBeanList) {

                                    if (channelsBean == null) {
                                        continue;
                                    }

                                    // The category check needs a non-empty categoryId, so with no
                                    // category the method can only return the id-only fallback.
                                    if (ch.equals(channelsBean.getId()) && !StringUtils.isEmpty(categoryId)
                                            && categoryId.equals(cbean.getCategory_id())) {

                                        return channelsBean;
                                    }

                                    // Example: channel "c1" listed in categories A and B while the
                                    // player holds category C gives no exact hit, so the bean from
                                    // B (the later one) is returned.
                                    if (ch.equals(channelsBean.getId())) {
                                        normalChannelsBean = channelsBean;
                                    }
                                }
                            } else {
                                continue;
                            }
                        }


                    }
                }

            }
        }

        return normalChannelsBean;
    }

    /**
     * A channel that cannot be found counts as ended, because getChannelStatus maps null to
     * STATUS_END.
     */
    public static boolean isChannelEnded(CategoryChannelListModel channelList, LivePlayerData livePlayerData) {
        CategoryChannelListModel.CategoryBean.ChannelsBean currentChannel = findChannelByState(channelList, livePlayerData);
        return PlayStatus.STATUS_END == getChannelStatus(currentChannel);
    }

    /**
     * Looks a channel up by list position; an index past the end of either list returns null.
     */
    public static CategoryChannelListModel.CategoryBean.ChannelsBean getChannelBean
            (CategoryChannelListModel channelList, int categoryPosition, int playingItem) {

        CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = null;

        if (channelList != null) {

            List<CategoryChannelListModel.CategoryBean> categoryBeanList = channelList.getCategory();
            if (categoryBeanList != null && categoryBeanList.size() > categoryPosition) {

                CategoryChannelListModel.CategoryBean cbean = categoryBeanList.get(categoryPosition);

                if (cbean != null) {
                    List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsBeanList = cbean.getChannels();
                    if (channelsBeanList != null && channelsBeanList.size() > playingItem) {
                        channelsBean = channelsBeanList.get(playingItem);
                    }
                }
            }

        }

        return channelsBean;
    }

    /**
     * Decides the state of a channel from its stream-begin, current-program-begin and
     * current-program-end strings; the live window opens at the earlier of the two begin times and
     * closes at the end time, exclusive.
     */
    public static PlayStatus getChannelStatus(CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean) {


        PlayStatus status = PlayStatus.STATUS_END;
        if (channelsBean == null) {
            return status;
        }

        String streamBeginTime = channelsBean.getStream_begin_time();
        String currBeginTime = channelsBean.getCurr_begin_time();
        String currEndTime = channelsBean.getCurr_end_time();

        long streamBeginTime_changeTime = TimeUtil.parseTimeMillis(streamBeginTime, "yyyy-MM-dd HH:mm:ss");
        long currBeginTime_changeTime = TimeUtil.parseTimeMillis(currBeginTime, "yyyy-MM-dd HH:mm:ss");
        long currEndTime_changeTime = TimeUtil.parseTimeMillis(currEndTime, "yyyy-MM-dd HH:mm:ss");
        //对开始时间和当前节目开始时间取最小值
        long beginChange_min = Math.min(currBeginTime_changeTime, streamBeginTime_changeTime);
        long nowTime = TimeUtil.now();

        if (nowTime < beginChange_min) {
            status = PlayStatus.STATUS_NOT_START;
        } else if (nowTime >= beginChange_min
                && nowTime < currEndTime_changeTime) {

            status = PlayStatus.STATUS_PLAYING;
        } else {
            status = PlayStatus.STATUS_END;
        }
        return status;
    }

    /**
     * Same windowing rule as getChannelStatus, applied to an activity's stream-begin, begin and
     * end times; a null bean is reported as ended.
     */
    public static PlayStatus getActivityStatus(ActivityLiveInfoModel.ActivityInfoBean
                                                       infoBean) {
        PlayStatus status = PlayStatus.STATUS_END;
        if (infoBean == null) {
            return status;
        }

        String streamBeginTime = infoBean.getStream_begin_time();
        String beginTime = infoBean.getBegin_time();
        String endTime = infoBean.getEnd_time();

        long streamBeginTimeChangeTime = TimeUtil.parseTimeMillis(streamBeginTime, "yyyy-MM-dd HH:mm:ss");
        long beginTimeChangeTime = TimeUtil.parseTimeMillis(beginTime, "yyyy-MM-dd HH:mm:ss");
        long endTimeChangeTime = TimeUtil.parseTimeMillis(endTime, "yyyy-MM-dd HH:mm:ss");

        long minValue = Math.min(beginTimeChangeTime, streamBeginTimeChangeTime);
        long nowTime = TimeUtil.now();
        if (nowTime < minValue) {
            status = PlayStatus.STATUS_NOT_START;
        } else if (nowTime >= minValue && nowTime < endTimeChangeTime) {
            status = PlayStatus.STATUS_PLAYING;
        } else {
            status = PlayStatus.STATUS_END;
        }

        return status;
    }

    /**
     * Resolves a category id by index in the category list held by LiveDataProvider; a negative
     * index, an out-of-range index, a null list or a null entry gives null.
     */
    public static String getCategoryIdByIndex(int categoryIndex) {
        CategoryChannelListModel liveChannelList = LiveDataProvider.getInstance().getCategoryChannelList();
        String categoryId = null;
        if (liveChannelList != null && categoryIndex >= 0) {
            List<CategoryChannelListModel.CategoryBean> categoryBean = liveChannelList.getCategory();
            if (categoryBean != null && categoryBean.size() > categoryIndex) {
                CategoryChannelListModel.CategoryBean currentCategoryBean = categoryBean.get(categoryIndex);
                categoryId = currentCategoryBean != null
                        ? currentCategoryBean.getCategory_id() : null;
            }
        }
        return categoryId;
    }

    /**
     * Returns the category of the asset whose id matches; an empty assetId is replaced by
     * "RollingBroadcast" first. If no asset matches, the first asset's category is used, and null
     * comes back only when the model or its asset list is null or empty.
     */
    public static String getCategoryIdByAssetId(
            ChannelInfoModel channelInfoBean, String assetId) {
        if (StringUtils.isEmpty(assetId)) {
            assetId = "RollingBroadcast";
        }

        String categoryId = null;
        if (channelInfoBean != null) {
            List<ChannelInfoModel.AssetsBean> assetsBeanList = channelInfoBean.getAssets();
            if (assetsBeanList != null && assetsBeanList.size() > 0) {
                for (ChannelInfoModel.AssetsBean assetsBean : assetsBeanList) {
                    if (assetId.equals(assetsBean.getAsset_id())) {
                        return assetsBean.getCategory_id();
                    }
                }
                categoryId = assetsBeanList.get(0).getCategory_id();
            }
        }

        return categoryId;
    }

    /**
     * Activity counterpart of getCategoryIdByAssetId, with the same "RollingBroadcast" default and
     * first-asset fallback.
     */
    public static String getActivityCategoryIdByAssetId(
            ActivityLiveInfoModel.ActivityInfoBean activityInfoBean, String assetId) {
        if (StringUtils.isEmpty(assetId)) {
            assetId = "RollingBroadcast";
        }
        String categoryId = null;
        if (activityInfoBean != null) {
            List<ActivityLiveInfoModel.ActivityInfoBean.AssetsBean> assetsBeanList
                    = activityInfoBean.getAssets();
            if (assetsBeanList != null && assetsBeanList.size() > 0) {
                for (ActivityLiveInfoModel.ActivityInfoBean.AssetsBean assetsBean : assetsBeanList) {

                    if (assetId.equals(assetsBean.getAsset_id())) {
                        return assetsBean.getCategory_id();
                    }
                }
                categoryId = assetsBeanList.get(0).getCategory_id();
            }
        }
        return categoryId;
    }

    /**
     * Copies the chat key and chat flag into a new RoomInfoModel and takes the uid of the first
     * user whose isowner is "1". If no user is the owner, the uid stays unset. Returns null when
     * the response is null and also when its user list is null.
     */
    public static RoomInfoModel toRoomInfoModel(RoomDetailResponseModel roomDetailResponseModel) {
        if (roomDetailResponseModel != null) {
            RoomInfoModel roomInfoModel = new RoomInfoModel();
            roomInfoModel.setChatKey(roomDetailResponseModel.getChatKey());
            roomInfoModel.setChatFlag(roomDetailResponseModel.getChatFlag());
            List<RoomDetailResponseModel.UsersBean> usersBeanList
                    = roomDetailResponseModel.getUsers();

            if (usersBeanList != null) {
                for (RoomDetailResponseModel.UsersBean userBean : usersBeanList) {
                    if (userBean != null && "1".equals(userBean.getIsowner())) {
                        roomInfoModel.setUid(userBean.getUid());
                        break;
                    }
                }
                return roomInfoModel;
            }
        }
        return null;

    }

    /**
     * Reformats a full "yyyy-MM-dd HH:mm:ss" timestamp string to "MM-dd HH:mm".
     */
    public static String formatMonthDayTime(String time) {
        long changeTime = TimeUtil.parseTimeMillis(time, "yyyy-MM-dd HH:mm:ss");
        return TimeUtil.formatTime(changeTime, "MM-dd HH:mm");
    }

    /**
     * Same input format as formatMonthDayTime, keeping only "HH:mm".
     */
    public static String formatHourMinute(String time) {
        long changeTime = TimeUtil.parseTimeMillis(time, "yyyy-MM-dd HH:mm:ss");
        return TimeUtil.formatTime(changeTime, "HH:mm");
    }

    /**
     * Same input format as formatMonthDayTime, keeping only "HH:mm:ss"; isCarouselItemPlaying uses
     * it to strip the date from the current time.
     */
    public static String formatHourMinuteSecond(String time) {
        long changeTime = TimeUtil.parseTimeMillis(time, "yyyy-MM-dd HH:mm:ss");
        return TimeUtil.formatTime(changeTime, "HH:mm:ss");
    }

    /**
     * Takes a time-of-day string "HH:mm:ss" (not a full date) and returns "HH:mm", or null for
     * empty input.
     */
    public static String formatTimeToHourMinute(String time) {
        return StringUtils.isEmpty(time) ? null :
                TimeUtil.formatTime(TimeUtil.parseTimeMillis(time, "HH:mm:ss"), "HH:mm");
    }

    /**
     * Returns {categoryIndex, channelIndex} for channelId, preferring a hit whose category id
     * equals categoryId, which is returned at once. Otherwise it keeps the first id-only hit,
     * because position[0] is only written while it is still -1. This is the opposite of
     * findChannelByState, which keeps the last id-only hit. Returns {-1, -1} if nothing matches or
     * channelId is empty.
     */
    public static int[] findChannelPosition(CategoryChannelListModel categoryBean, String categoryId, String channelId) {
        // 第一项是分类 第二项是直播的
        int[] position = new int[]{-1, -1};
        if (categoryBean != null && !StringUtils.isEmpty(channelId)) {
            List<CategoryChannelListModel.CategoryBean> categoryList = categoryBean.getCategory();
            if (categoryList == null || categoryList.size() <= 0) {
                return position;
            }
            for (int i = 0, categorySize = categoryList.size(); i < categorySize; i++) {
                CategoryChannelListModel.CategoryBean item = categoryList.get(i);
                if (item == null) {
                    continue;
                }
                List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsList = item.getChannels();
                if (channelsList == null || channelsList.size() <= 0) {
                    continue;
                }
                for (int a = 0, channelSize = channelsList.size(); a < channelSize; a++) {
                    CategoryChannelListModel.CategoryBean.ChannelsBean subItem = channelsList.get(a);
                    if (subItem == null) {
                        continue;
                    }
                    String currentCategoryId = item.getCategory_id();
                    //优先根据tvId & categoryId 查找
                    if (channelId.equals(subItem.getId())
                            && categoryId != null && categoryId.equals(currentCategoryId)) {
                        position[0] = i;
                        position[1] = a;
                        return position;
                    }
                    if (channelId.equals(subItem.getId()) && position[0] == -1) {
                        position[0] = i;
                        position[1] = a;
                    }
                }
            }
        }

        return position;
    }

    /**
     * 根据category + channelId查找指定item
     */
    public static int[] findExactChannelPosition(CategoryChannelListModel categoryBean, String categoryId, String channelId) {
        // Unlike findChannelPosition, no id-only fallback is allowed: both ids must be non-empty
        // and must match together, otherwise {-1, -1}.
        int[] position = new int[]{-1, -1};
        if (categoryBean == null) {
            return position;
        }
        if (StringUtils.isEmpty(channelId)) {
            return position;
        }
        if (StringUtils.isEmpty(categoryId)) {
            return position;
        }
        List<CategoryChannelListModel.CategoryBean> categoryList = categoryBean.getCategory();
        if (categoryList == null || categoryList.size() <= 0) {
            return position;
        }
        for (int i = 0, categorySize = categoryList.size(); i < categorySize; i++) {
            CategoryChannelListModel.CategoryBean item = categoryList.get(i);
            if (item == null) {
                continue;
            }
            List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsList = item.getChannels();
            if (channelsList == null || channelsList.size() <= 0) {
                continue;
            }
            for (int j = 0, channelSize = channelsList.size(); j < channelSize; j++) {
                CategoryChannelListModel.CategoryBean.ChannelsBean subItem = channelsList.get(j);
                if (subItem == null) {
                    continue;
                }
                if (channelId.equals(subItem.getId())
                        && categoryId.equals(item.getCategory_id())) {
                    position[0] = i;
                    position[1] = j;
                    return position;
                }
            }
        }
        return position;
    }

    /**
     * Same lookup as getCategoryIdByIndex, but on a list passed in rather than the one in
     * LiveDataProvider.
     */
    public static String getCategoryIdAt(CategoryChannelListModel bean, int categoryPos) {
        if (bean == null || categoryPos < 0) {
            return null;
        }
        List<CategoryChannelListModel.CategoryBean> categoryBeans = bean.getCategory();
        if (categoryBeans == null || categoryBeans.size() <= categoryPos) {
            return null;
        }

        CategoryChannelListModel.CategoryBean _bean = categoryBeans.get(categoryPos);
        if (_bean == null) {
            return null;
        }
        return _bean.getCategory_id();
    }


    /**
     * Prefixes zeros until the length reaches newLen. Example: ("7", 3) gives "007". An input
     * already at or past newLen comes back unchanged, and empty input gives null.
     */
    public static String padLeftZeros(String input, int newLen) {

        if (StringUtils.isEmpty(input)) {
            return null;
        }

        int oldLen = input.length();
        StringBuffer sb = new StringBuffer(input);

        for (int i = oldLen; i < newLen; i++) {
            sb.insert(0, "0");
        }

        return sb.toString();
    }

    /**
     * Maps null or empty (as StringUtils.isEmpty judges it) to "" so callers can concatenate
     * without null checks.
     */
    public static String emptyIfBlank(String input) {
        if (StringUtils.isEmpty(input)) {
            return "";
        }
        return input;
    }

    /**
     * Collects every playable channel from the provider's category list, de-duplicating with a
     * LinkedHashSet so the first-seen order survives. Equality depends on ChannelsBean's
     * equals/hashCode. Returns null when the flattened list is empty, and an empty list when
     * channels exist but none is playable.
     */
    public static List<CategoryChannelListModel.CategoryBean.ChannelsBean> getAllLiveChannels() {
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> allChannels = flattenChannels(LiveDataProvider.getInstance().getCategoryChannelList());
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> validChannels = null;
        if (allChannels != null && allChannels.size() > 0) {
            Set<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsBeanSet =
                    new LinkedHashSet<CategoryChannelListModel.CategoryBean.ChannelsBean>();
            for (CategoryChannelListModel.CategoryBean.ChannelsBean channel : allChannels) {
                if (channel != null && isPlayableChannel(channel)) {
                    channelsBeanSet.add(channel);
                }
            }
            validChannels = new ArrayList<CategoryChannelListModel.CategoryBean.ChannelsBean>();
            validChannels.addAll(channelsBeanSet);
        }
        return validChannels;
    }

    /**
     * Playable means type "2", or type "1" with channel_flag "0"; any other combination is
     * dropped.
     */
    private static boolean isPlayableChannel(CategoryChannelListModel.CategoryBean.ChannelsBean channel) {
        if (channel != null) {
            boolean isDlna = "2".equals(channel.getType());
            boolean isNormal = "1".equals(channel.getType()) && "0".equals(channel.getChannel_flag());
            return isDlna || isNormal;
        }
        return false;
    }

    /**
     * Returns the first camera's channel id, or null for an empty list or a null first element.
     */
    public static String getFirstCameraChannelId(List<ActivityLiveInfoModel.CameraBean> cameraBeans) {
        String channelId = null;
        if (cameraBeans != null && cameraBeans.size() > 0) {
            ActivityLiveInfoModel.CameraBean cameraBean = cameraBeans.get(0);
            if (cameraBean != null) {
                channelId = cameraBean.getChannel_id();
            }
        }
        return channelId;
    }

    /**
     * Turns a compact "HHmmss" string into "HH:mm:ss"; for example, "203015" gives "20:30:15".
     * Characters past the sixth are ignored, and strings shorter than six characters give null.
     */
    public static String formatTimeWithColons(String time) {
        return (time != null && time.length() >= 6)
                ? time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6)
                : null;
    }

    /**
     * 当前系统时间currentTime落在beginTime（含）和endTime（含）之间，即为播放中的直播节目
     */
    public static PlayStatus getStatusByTime(long currentTimeSlot, long beginTimeSlot, long endTimeSlot) {
        // A zero in any argument is treated as unknown and reported as ended rather than compared.
        if (currentTimeSlot == 0 || beginTimeSlot == 0 || endTimeSlot == 0) {
            return PlayStatus.STATUS_END;
        }
        if (currentTimeSlot < beginTimeSlot) {
            return PlayStatus.STATUS_NOT_START;
        } else if (currentTimeSlot >= beginTimeSlot && currentTimeSlot <= endTimeSlot) {
            return PlayStatus.STATUS_PLAYING;
        } else {
            return PlayStatus.STATUS_END;
        }
    }

    /**
     * Returns the first program whose [begin, end) window contains the current time. When none
     * does, for example when the schedule is in the past, the last program in the list is returned
     * instead of null.
     */
    public static CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean getCurrentProgram(List<CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean> progromsBeans) {
        if (progromsBeans == null || progromsBeans.size() <= 0) {
            return null;
        }
        long currentTime = TimeUtil.now();
        for (CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean programBean : progromsBeans) {
            long beginTime = TimeUtil.parseTimeMillis(programBean.getBegin_time(), "yyyy-MM-dd HH:mm:ss");
            long endTime = TimeUtil.parseTimeMillis(programBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
            if (currentTime >= beginTime && currentTime < endTime) {
                return programBean;
            }
        }
        return progromsBeans.get(progromsBeans.size() - 1);
    }

    /**
     * Prefers the name of the program getCurrentProgram picks from the schedule; the channel's
     * curr_program field is used only when the schedule is empty.
     */
    public static String getCurrentProgramName(CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean) {
        if (channelsBean == null) {
            return null;
        }
        String programName = channelsBean.getCurr_program();
        CategoryChannelListModel.CategoryBean.ChannelsBean.ProgromsBean programsBean = getCurrentProgram(channelsBean.getProgroms());
        if (programsBean != null) {
            programName = programsBean.getName();
        }
        return programName;
    }

    public static LivePlayerData toLivePlayerDataWithoutCategory(CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean) {
        return toLivePlayerData(channelsBean, null);
    }

    /**
     * Builds player state from a channel bean, branching on the channel type mapped by
     * LivePlayerData.toChannelType. Carousel channels get a play type from channel_flag and a
     * channel id, while activity channels only get an activity id. Any other type is logged and
     * yields null.
     */
    public static LivePlayerData toLivePlayerData(CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean, String category) {
        if (channelsBean == null) {
            return null;
        }
        LivePlayerData livePlayerData = new LivePlayerData();
        livePlayerData.setCategoryId(category);
        livePlayerData.setChannelName(channelsBean.getName());
        String channelType = channelsBean.getType();
        String isTuning = channelsBean.getChannel_flag();
        livePlayerData.setChannelType(LivePlayerData.toChannelType(channelType));
        if (LivePlayerData.isCarouselLiveChannel(livePlayerData.getChannelType())) {
            livePlayerData.setType(LivePlayerData.toPlayType(isTuning));
            livePlayerData.setChannelId(channelsBean.getId());
        } else if (LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType())) {
            livePlayerData.setActivityId(channelsBean.getId());
        } else {
            Logger.e("getLivePlayerDataFromChannelBean", "channelsBean type error");
            return null;
        }
        return livePlayerData;
    }

    /**
     * Returns the source id of the first definition whose numeric definition equals the quality's
     * stream value, or null if none matches.
     */
    public static String getSourceIdByQuality(ChannelQualityModel mChannelQuality, QualityInfo qualityInfo) {
        if (mChannelQuality == null || qualityInfo == null) {
            return null;
        }
        List<ChannelQualityModel.DefinitionsBean> definitionsBeans = mChannelQuality.getDefinitions();
        if (definitionsBeans == null || definitionsBeans.size() <= 0) {
            return null;
        }
        String sourceId = null;
        for (ChannelQualityModel.DefinitionsBean definitionsBean : definitionsBeans) {
            if (definitionsBean != null && qualityInfo.getStream() == definitionsBean.getDefinition()) {
                sourceId = definitionsBean.getSource_id();
                break;
            }
        }
        return sourceId;
    }

    /**
     * Parses the first play-list entry's part id; an empty list or an unparsable value gives 0.
     */
    public static int getFirstPartId(List<CarouselAuthModel.PlayListBean> carouselAuthPlayList) {
        if (carouselAuthPlayList != null && carouselAuthPlayList.size() > 0) {
            String partIdStr = carouselAuthPlayList.get(0).getPart_id();
            int partId = 0;
            try {
                partId = Integer.parseInt(partIdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return partId;
        }
        return 0;
    }

    /**
     * Flattens all categories into one channel list in category order, skipping null entries, and
     * never returns null. It writes each channel's owning category id onto the bean itself, so the
     * input model is modified. If one instance sits in two categories, it ends up carrying the
     * later category's id.
     */
    public static List<CategoryChannelListModel.CategoryBean.ChannelsBean> flattenChannels(CategoryChannelListModel bean) {
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> channels = new ArrayList<CategoryChannelListModel.CategoryBean.ChannelsBean>();
        if (bean == null) {
            return channels;
        }
        List<CategoryChannelListModel.CategoryBean> categoryList = bean.getCategory();
        if (categoryList == null || categoryList.size() <= 0) {
            return channels;
        }

        for (CategoryChannelListModel.CategoryBean item : categoryList) {
            if (item == null) {
                continue;
            }
            String categoryId = item.getCategory_id();
            List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelList = item.getChannels();
            if (channelList == null || categoryList.size() <= 0) {
                continue;
            }
            for (CategoryChannelListModel.CategoryBean.ChannelsBean subItem : channelList) {
                if (subItem == null) {
                    continue;
                }
                subItem.setCategoryId(categoryId);
                channels.add(subItem);
            }
        }

        return channels;
    }

    /**
     * Picks the channel to offer next: the first free (payicon "0") normal (type "1") channel
     * after the one now playing in flattened order. Example: flattened A(free), B(current),
     * C(paid), D(free) gives D. If the current channel is last, or is not found, the method wraps
     * to the first free normal channel, and it returns null only when none exists.
     */
    public static CategoryChannelListModel.CategoryBean.ChannelsBean findRecommendedChannel(
            CategoryChannelListModel categoryChannelListModel,
            LivePlayerData livePlayerData) {
        if (livePlayerData == null || categoryChannelListModel == null) {
            return null;
        }
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> mergedChannels = flattenChannels(categoryChannelListModel);
        if (mergedChannels == null) {
            return null;
        }
        boolean isSkipped = false;
        String livePlayerCategoryId = livePlayerData.getCategoryId();
        // Uses the same id choice as findChannelByState: activity id for activity channels,
        // channel id otherwise.
        String livePlayerChannelMark = LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType())
                ? livePlayerData.getActivityId() : livePlayerData.getChannelId();
        CategoryChannelListModel.CategoryBean.ChannelsBean recommendChannel = null;

        for (int i = 0, size = mergedChannels.size(); i < size; i++) {
            CategoryChannelListModel.CategoryBean.ChannelsBean item = mergedChannels.get(i);
            if (item == null) {
                continue;
            }
            boolean isFreePayIcon = isFreePayIcon(item);
            boolean isNormalLive = isNormalLiveType(item);

            //正常节目类型作为最后的备份推荐
            if (recommendChannel == null && isFreePayIcon && isNormalLive) {
                recommendChannel = item;
            }

            // Matching needs the category id as well, relying on the category ids that
            // flattenChannels stamped onto the beans.
            if (isSameChannel(livePlayerCategoryId, livePlayerChannelMark, item)) {
                isSkipped = true;
            } else if (isSkipped && isFreePayIcon && isNormalLive) {
                return item;
            }
        }
        return recommendChannel;
    }

    /**
     * Returns false when either player value is null, so a player with no category never matches
     * and findRecommendedChannel falls back to the first candidate.
     */
    private static boolean isSameChannel(
            String livePlayerCategoryId, String livePlayerChannelMark,
            CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean) {
        return livePlayerCategoryId != null && livePlayerChannelMark != null
                && channelsBean != null
                && livePlayerCategoryId.equals(channelsBean.getCategoryId())
                && livePlayerChannelMark.equals(channelsBean.getId());
    }

    public static boolean isFreePayIcon(CategoryChannelListModel.CategoryBean.ChannelsBean item) {
        return item != null && "0".equals(item.getPayicon());
    }

    public static boolean isNormalLiveType(CategoryChannelListModel.CategoryBean.ChannelsBean item) {
        return item != null && "1".equals(item.getType());
    }

    /**
     * Returns the id of the first channel in the first category only; if that category is empty it
     * returns null without looking at later categories.
     */
    public static String getFirstChannelId(CategoryChannelListModel mCategoryBean) {
        if (mCategoryBean == null) {
            return null;
        }
        List<CategoryChannelListModel.CategoryBean> categoryBeans = mCategoryBean.getCategory();
        if (categoryBeans == null || categoryBeans.size() <= 0) {
            return null;
        }
        CategoryChannelListModel.CategoryBean categoryItem = categoryBeans.get(0);
        if (categoryItem == null) {
            return null;
        }
        List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelsBeans = categoryItem.getChannels();
        if (channelsBeans == null || channelsBeans.size() <= 0) {
            return null;
        }
        CategoryChannelListModel.CategoryBean.ChannelsBean channelItem = channelsBeans.get(0);
        if (channelItem == null) {
            return null;
        }
        return channelItem.getId();
    }

    /**
     * Merges all days of a carousel schedule into one flat PlayBillModel list. Each item's begin
     * time is reformatted from "HHmmss" and its end time is computed as begin plus time_len
     * seconds. The first item whose can_play is 2 marks the playing position, which
     * updateCarouselPlayStatus then checks against the clock. Returns null when the model or its
     * day list is empty.
     */
    public static PlayBillModel buildCarouselPlayBill(CarouselPlayBillModel carouselPlayBillModel, String title) {
        if (carouselPlayBillModel == null) {
            return null;
        }
        List<CarouselPlayBillModel.DayBean> dayBeans = carouselPlayBillModel.getDay();
        if (dayBeans == null || dayBeans.size() <= 0) {
            return null;
        }

        List<PlayBillModel.PlayBillItemModel> itemModels = new ArrayList<PlayBillModel.PlayBillItemModel>();

        int playingPosition = -1;
        // index counts items across all days, so playingPosition is an index into the merged list,
        // not into one day.
        int index = 0;
        for (CarouselPlayBillModel.DayBean dayBean : dayBeans) {

            List<CarouselPlayBillModel.DayBean.ItemBean> playBillList = dayBean.getItem();
            if (playBillList == null || playBillList.size() <= 0) {
                continue;
            }

            for (int i = 0, size = playBillList.size(); i < size; i++) {
                CarouselPlayBillModel.DayBean.ItemBean item = playBillList.get(i);
                PlayBillModel.PlayBillItemModel playBillItemModel = new PlayBillModel.PlayBillItemModel();
                playBillItemModel.setId(item.getId());

                playBillItemModel.setCarouselBeginTime(formatTimeWithColons(item.getBegin()));

                // Example: begin "203000" becomes "20:30:00"; with time_len "1800" (seconds, via
                // toMillis) the end is "21:00:00".
                String endTime = TimeUtil.formatTime(
                        TimeUtil.parseTimeMillis(playBillItemModel.getCarouselBeginTime(), "HH:mm:ss")
                                + toMillis(item.getTime_len()), "HH:mm:ss");
                playBillItemModel.setCarouselEndTime(endTime);
                playBillItemModel.setProgramText(item.getText());
                playBillItemModel.setImgUrl(item.getImg());
                playBillItemModel.setPayStyle(item.getPayicon());
                playBillItemModel.setPartId(item.getPart_id());
                playBillItemModel.setChannelType("channeltype_carousel_live");
                int carouselPlayStatus;
                try {
                    // An unparsable can_play becomes -1, which is never treated as playing.
                    carouselPlayStatus = Integer.parseInt(item.getCan_play());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    carouselPlayStatus = -1;
                }
                if (carouselPlayStatus == 2 && playingPosition == -1) {
                    playingPosition = index;
                }
                playBillItemModel.setCarouselPlayStatus(carouselPlayStatus);
                itemModels.add(playBillItemModel);
                index++;
            }
        }

        updateCarouselPlayStatus(itemModels, playingPosition);
        PlayBillModel playBillModel = new PlayBillModel();
        playBillModel.setItemList(itemModels);
        playBillModel.setTitle(title);
        playBillModel.setType(PlayBillModel.PlayBillType.TYPE_CAROUSEL);

        return playBillModel;
    }

    /**
     * 更新中间 前一个 后一个的播放状态
     */
    private static void updateCarouselPlayStatus(List<PlayBillModel.PlayBillItemModel> carouselPlayBillItemList, int currentPosition) {
        if (carouselPlayBillItemList == null || currentPosition < 0) {
            return;
        }
        int size = carouselPlayBillItemList.size();
        if (size > 0 && size > currentPosition) {
            int leftPosition = currentPosition - 1;
            int rightPosition = currentPosition + 1;

            PlayBillModel.PlayBillItemModel currentItem = carouselPlayBillItemList.get(currentPosition);
            PlayBillModel.PlayBillItemModel leftItem =
                    (leftPosition >= 0 && leftPosition < size) ? carouselPlayBillItemList.get(leftPosition) : null;
            PlayBillModel.PlayBillItemModel rightItem =
                    (rightPosition >= 0 && rightPosition < size) ? carouselPlayBillItemList.get(rightPosition) : null;

            // The left neighbour is checked first, so if both neighbours' windows contain the
            // current time, the left one wins.
            if (isCarouselItemPlaying(leftItem)) {
                Logger.d("RollController", "leftPosition is Playing");
                leftItem.setCarouselPlayStatus(2);
                if (currentItem != null) {
                    currentItem.setCarouselPlayStatus(0);
                }
                if (rightItem != null) {
                    rightItem.setCarouselPlayStatus(0);
                }

            } else if (isCarouselItemPlaying(rightItem)) {
                Logger.d("RollController", "rightPosition is Playing");
                if (leftItem != null) {
                    leftItem.setCarouselPlayStatus(1);
                }
                if (currentItem != null) {
                    currentItem.setCarouselPlayStatus(1);
                }
                rightItem.setCarouselPlayStatus(2);

            }

        }

    }

    /**
     * Compares times of day only: the current time is formatted to a full timestamp, cut to
     * "HH:mm:ss" and parsed again, so it shares a date base with the item's "HH:mm:ss" begin and
     * end. The window is begin inclusive, end exclusive.
     */
    private static boolean isCarouselItemPlaying(PlayBillModel.PlayBillItemModel itemModel) {
        if (itemModel != null) {
            long beginTime = DateUtils.parseTime(itemModel.getCarouselBeginTime(), "HH:mm:ss");
            long endTime = DateUtils.parseTime(itemModel.getCarouselEndTime(), "HH:mm:ss");
            long timeMillis = TimeUtil.now();
            String currentTimeStr = formatHourMinuteSecond(DateUtils.formatTime(timeMillis, "yyyy-MM-dd HH:mm:ss"));
            long currentTime = DateUtils.parseTime(currentTimeStr, "HH:mm:ss");
            Logger.d("RollController", "currentTime:" + currentTimeStr + "beginTime:" + itemModel.getCarouselBeginTime()
                    + "endTime:" + itemModel.getCarouselEndTime());
            if (beginTime <= currentTime && endTime > currentTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts a seconds string to milliseconds; empty or unparsable input gives 0, so the end
     * time equals the begin time.
     */
    private static long toMillis(String str) {
        long result = 0;
        if (!StringUtils.isEmpty(str)) {
            try {
                result = Long.parseLong(str) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    /**
     * Builds a TV-live play bill with one item per channel, keeping the list order. Each item's
     * begin time is stream_begin_time, or curr_begin_time when that is empty, and its end is
     * curr_end_time. Status comes from getStatusByTime (end inclusive), and the activity status
     * simply mirrors the live status.
     */
    public static PlayBillModel buildTvLivePlayBill(List<CategoryChannelListModel.CategoryBean.ChannelsBean> channels, String title) {
        if (channels == null || channels.size() <= 0) {
            return null;
        }

        List<PlayBillModel.PlayBillItemModel> itemModels = new ArrayList<PlayBillModel.PlayBillItemModel>();
        for (CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean : channels) {

            String streamBeginTime = "";
            if (StringUtils.isEmpty(channelsBean.getStream_begin_time())) {
                streamBeginTime = channelsBean.getCurr_begin_time();
            } else {
                streamBeginTime = channelsBean.getStream_begin_time();
            }

            PlayBillModel.PlayBillItemModel tvPlayBillItemModel = new PlayBillModel.PlayBillItemModel();
            tvPlayBillItemModel.setId(channelsBean.getId());
            tvPlayBillItemModel.setImgUrl(channelsBean.getChannel_image());
            tvPlayBillItemModel.setPayStyle(channelsBean.getPayicon());
            tvPlayBillItemModel.setLiveTitle(channelsBean.getName());
            tvPlayBillItemModel.setLiveBeginTime(streamBeginTime);
            tvPlayBillItemModel.setLiveEndTime(channelsBean.getCurr_end_time());
            tvPlayBillItemModel.setChannelType(LivePlayerData.toChannelType(channelsBean.getType()));
            long nowTimeValue = TimeUtil.now();
            long liveBeginValue = TimeUtil.parseTimeMillis(streamBeginTime, "yyyy-MM-dd HH:mm:ss");
            long liveEndValue = TimeUtil.parseTimeMillis(channelsBean.getCurr_end_time(), "yyyy-MM-dd HH:mm:ss");

            tvPlayBillItemModel.setLiveStatus(getStatusByTime(nowTimeValue, liveBeginValue, liveEndValue));
            tvPlayBillItemModel.setActivityLiveStatus(tvPlayBillItemModel.getLiveStatus());
            itemModels.add(tvPlayBillItemModel);
        }

        PlayBillModel playBillModel = new PlayBillModel();
        playBillModel.setItemList(itemModels);
        playBillModel.setTitle(title);
        playBillModel.setType(PlayBillModel.PlayBillType.TYPE_TV_LIVE);

        return playBillModel;
    }


    /**
     * Builds an activity play bill with one item per camera. Each item gets two statuses: its own
     * camera window, and the whole activity window read from LiveDataProvider (stream_begin_time
     * to end_time). Returns null if the camera list is empty or the provider holds no activity
     * info.
     */
    public static PlayBillModel buildActivityPlayBill(List<ActivityLiveInfoModel.CameraBean> cameras, String title) {
        if (cameras == null || cameras.size() <= 0) {
            return null;
        }
        ActivityLiveInfoModel liveInfoModel = LiveDataProvider.getInstance().getActivityLiveInfo();
        if (liveInfoModel == null || liveInfoModel.getActivity_info() == null) {
            return null;
        }
        List<PlayBillModel.PlayBillItemModel> itemModels = new ArrayList<PlayBillModel.PlayBillItemModel>();
        // The activity window is parsed once outside the loop because it is the same for every
        // camera.
        long activityBeginTime = TimeUtil.parseTimeMillis(liveInfoModel.getActivity_info().getStream_begin_time(), "yyyy-MM-dd HH:mm:ss");
        long activityEndTime = TimeUtil.parseTimeMillis(liveInfoModel.getActivity_info().getEnd_time(), "yyyy-MM-dd HH:mm:ss");
        for (ActivityLiveInfoModel.CameraBean cameraBean : cameras) {
            PlayBillModel.PlayBillItemModel itemModel = new PlayBillModel.PlayBillItemModel();
            itemModel.setId(cameraBean.getChannel_id());
            itemModel.setImgUrl(cameraBean.getChannel_image());
            itemModel.setPayStyle(String.valueOf(cameraBean.getPayicon()));
            itemModel.setCameraText(cameraBean.getChannel_name());
            itemModel.setLiveBeginTime(cameraBean.getBegin_time());
            itemModel.setLiveEndTime(cameraBean.getEnd_time());
            itemModel.setChannelType("channeltype_activity_live");
            itemModel.setPartId(cameraBean.getPart_id());

            // One timestamp is shared by both status checks so that the camera and activity
            // statuses agree for the same item.
            long currentTime = TimeUtil.now();
            itemModel.setLiveStatus(getStatusByTime(currentTime,
                    TimeUtil.parseTimeMillis(cameraBean.getBegin_time(), "yyyy-MM-dd HH:mm:ss"),
                    TimeUtil.parseTimeMillis(cameraBean.getEnd_time(), "yyyy-MM-dd HH:mm:ss")));
            itemModel.setActivityLiveStatus(getStatusByTime(currentTime, activityBeginTime, activityEndTime));
            itemModels.add(itemModel);
        }


        PlayBillModel playBillModel = new PlayBillModel();
        playBillModel.setItemList(itemModels);
        playBillModel.setTitle(title);
        playBillModel.setType(PlayBillModel.PlayBillType.TYPE_ACTIVITY_LIVE);

        return playBillModel;
    }


    /**
     * Looks in the carousel play bill currently held by LiveDataProvider.
     */
    public static PlayBillModel.PlayBillItemModel getCurrentPlayBillItem() {
        PlayBillModel playBillModel = LiveDataProvider.getInstance().getCarouselPlayBill();
        return getPlayingItem(playBillModel);

    }

    /**
     * Returns the first item whose carousel status is 2 (playing), or null if the model is null or
     * no item has that status.
     */
    public static PlayBillModel.PlayBillItemModel getPlayingItem(PlayBillModel playBillModel) {
        if (playBillModel != null) {
            List<PlayBillModel.PlayBillItemModel> itemModels = playBillModel.getItemList();
            for (PlayBillModel.PlayBillItemModel itemModel : itemModels) {
                if (itemModel == null) {
                    continue;
                }
                if (2 == itemModel.getCarouselPlayStatus()) {
                    return itemModel;
                }

            }
        }

        return null;

    }

    /**
     * Rebuilds the last played program from values saved in the live-module config store. The
     * saved program id is used as the activity id when the activity flag is set, and as the
     * carousel channel id otherwise. An object is always returned, even when nothing was saved, in
     * which case its ids are null.
     */
    public static LivePlayerData getLastPlayedProgram() {
        String categoryId = ConfigUtils.getString("mgtv_live_module", "last_program_category_id", null);
        String channelId = ConfigUtils.getString("mgtv_live_module", "last_program_id", null);
        String cameraId = ConfigUtils.getString("mgtv_live_module", "last_program_camera_id", null);
        boolean isActivityLive = ConfigUtils.getBoolean("mgtv_live_module", "last_program_is_activity_live", false);

        LivePlayerData livePlayerData = new LivePlayerData();
        livePlayerData.setCategoryId(categoryId);

        if (isActivityLive) {
            livePlayerData.setActivityId(channelId);
            livePlayerData.setCameraId(cameraId);
            livePlayerData.setChannelType("channeltype_activity_live");

        } else {
            livePlayerData.setChannelId(channelId);
            livePlayerData.setChannelType("channeltype_carousel_live");
        }

        return livePlayerData;
    }

    /**
     * Parses a numeric string, returning -1 for empty or non-numeric input and for values
     * Integer.valueOf cannot hold; for example, "12" gives 12.
     */
    public static int parseIntSafe(String s) {
        int result = -1;
        if (!StringUtils.isEmpty(s) && StringUtils.isNumeric(s)) {
            try {
                result = Integer.valueOf(s);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Finds the camera with the given channel id. An empty cameraId, or no match, falls back to
     * the first camera rather than null.
     */
    public static ActivityLiveInfoModel.CameraBean findCameraBean(List<ActivityLiveInfoModel.CameraBean> cameraBeanList, String cameraId) {
        if (cameraBeanList == null || cameraBeanList.size() <= 0) {
            return null;
        }
        if (StringUtils.isEmpty(cameraId)) {
            return cameraBeanList.get(0);
        }

        for (ActivityLiveInfoModel.CameraBean cameraBean : cameraBeanList) {
            if (cameraBean == null) {
                continue;
            }
            if (cameraId.equals(cameraBean.getChannel_id())) {
                return cameraBean;
            }
        }
        return cameraBeanList.get(0);
    }

    /**
     * True only for activity channels or players of type "type_tv_live" that findChannelByState
     * cannot locate in the provider's current category list; other player types never count as
     * missing.
     */
    public static boolean isChannelMissing(LivePlayerData livePlayerData) {
        return livePlayerData != null
                && (LivePlayerData.isActivityLiveChannel(livePlayerData.getChannelType())
                || "type_tv_live".equals(livePlayerData.getType()))
                && findChannelByState(LiveDataProvider.getInstance().getCategoryChannelList(), livePlayerData) == null;
    }

    /**
     * Checks only the player's type string for "type_tv_live".
     */
    public static boolean isPlayerFlagSet(LivePlayerData livePlayerData) {
        return livePlayerData != null && "type_tv_live".equals(livePlayerData.getType());
    }
}
