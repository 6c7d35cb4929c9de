/*
 * Holds the mutable state of one live or carousel playback (URL, ids, quality, DRM and flags) and
 * implements IBasicVideoModel so the player framework can consume it. Static converters map server
 * codes to internal type strings: "1"/"2" for channel types, "0"/"1" for channel flags and "1"/"2"
 * for activity types. Any other code gives null. Every type test calls equals on the constant, so
 * a null argument returns false instead of throwing. CarouselLivePlayer fills one instance in
 * stages as channel info, authorization and each playlist URL arrive.
 */
package com.cyvenor.tv.live.player;

import com.cyvenor.tv.live.data.model.DrmInfoModel;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 直播的播放用数据(含 轮播/电视台直播)<br>
 */
public class LivePlayerData implements IBasicVideoModel, Serializable {

    /** 本地直播流 */
    private boolean localLive;
    /** 播放地址 */
    private String playUrl;
    /**
     * For TV live, the player copies the channel id here and uses it as the report page id.
     */
    private String cameraId;
    /**
     * For carousel items this is the report page id. Non-carousel items also copy it into
     * cameraId.
     */
    private String channelId;
    /** 轮播/电视台频道名称 */
    private String channelName;
    /** 分类ID */
    private String categoryId;
    /** 活动直播的活动ID */
    private String activityId;
    /** 活动直播的活动名称 */
    private String activityName;
    /** 频道类型：1轮播，2活动直播 */
    private String channelType;
    /** 直播，轮播，活动直播 */
    private String type;
    /** 切换前码率流 */
    private QualityInfo prePlayQuality;
    /** 码率流 */
    private QualityInfo playQuality;
    /** 重试次数 */
    private int retryTimes;
    /**
     * Set per carousel item from its play info and copied into the report data.
     */
    private String sourceId;
    /** 轮播分集ID */
    private String partId;
    /** 视频时长 */
    private String videoDuration;
    /** DRM信息 */
    private DrmInfoModel drmInfo;
    /** 是否是自动播放 */
    private boolean autoPlay;
    /** 是否切换清晰度 */
    private boolean changeQuality;
    /** 当前分集是否能免费看*/
    private boolean free;
    /** 是否来自频道列表的海报 */
    private boolean fromChannelPoster;
    /** 清晰度列表 */
    private List<QualityInfo> qualityList;
    /** 幕布跳转的标题 */
    private String jumpTitle;
    /** 幕布跳转的副标题 */
    private String jumpSubTitle;
    /** 视频格式 */
    private String videoFormat;
    /** 文件格式 */
    private String fileFormat;

    /** 是否是活动直播频道 */
    public static boolean isActivityLiveChannel(String type) {
        return "channeltype_activity_live".equals(type);
    }

    /** 是否是活动直播播放类型(互动/普通) */
    public static boolean isInteractiveActivityType(String type) {
        // Covers interactive and normal activity types. Unlike isLiveActivityType, it does not
        // include TV live.
        return "type_interaction".equals(type)
                ||
                "type_normal_activity".equals(type);
    }

    /** 是否是轮播频道 */
    public static boolean isCarouselLiveChannel(String type) {
        return "channeltype_carousel_live".equals(type);
    }

    /** 是否是轮播播放类型 */
    public static boolean isCarouselType(String type) {
        return "type_carousel".equals(type);
    }

    /** 是否是直播相关播放类型 */
    public static boolean isLiveActivityType(String type) {
        // Accepts both activity types and TV live. The player uses it to choose the play-next and
        // reconnect paths.
        return "type_interaction".equals(type)
                ||
                "type_normal_activity".equals(type)
                ||
                "type_tv_live".equals(type);
    }

    /** 是否是互动直播播放类型 */
    public static boolean isInteractionType(String type) {
        return "type_interaction".equals(type);
    }

    /**
     * 频道类型转换<br>
     *
     * @param type 频道类型(1轮播,2活动直播)<br>
     * @return 频道类型
     */
    public static String toChannelType(String type) {
        // "1" gives the carousel channel type and "2" the activity type. Any other value, null
        // included, gives null.
        if ("1".equals(type)) {
            return "channeltype_carousel_live";

        } else if ("2".equals(type)) {
            return "channeltype_activity_live";

        } else {
            return null;
        }
    }

    /**
     * 播放类型转换<br>
     *
     * @param type 频道标识(0直播,1轮播)
     * @return 播放类型
     */
    public static String toPlayType(String type) {
        // "0" gives TV live and "1" gives carousel. Any other flag gives null, which then fails
        // both isCarouselType and isLiveActivityType.
        if ("0".equals(type)) {
            return "type_tv_live";

        } else if ("1".equals(type)) {
            return "type_carousel";

        } else {
            return null;
        }
    }

    /**
     * 活动直播类型转换<br>
     *
     * @param type 活动类型(1互动,2普通)
     * @return 播放类型
     */
    public static String toActivityType(String type) {
        // "1" maps to interactive and "2" to normal activity. Anything else gives null.
        if ("1".equals(type)) {
            return "type_interaction";

        } else if ("2".equals(type)) {
            return "type_normal_activity";

        } else {
            return null;
        }
    }

    public boolean isChangeQuality() {
        return changeQuality;
    }

    public void setChangeQuality(boolean changeQuality) {
        this.changeQuality = changeQuality;
    }

    public boolean isLocalLive() {
        return localLive;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Always 0 for live data, as does getVideoPlayTime below.
     */
    @Override
    public int getPlayLength() {
        return 0;
    }

    @Override
    public int getVideoPlayTime() {
        return 0;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * 分类ID
     *
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * 分类ID
     *
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 活动ID
     *
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * 活动ID
     *
     */
    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * 频道类型
     *
     */
    public String getChannelType() {
        return channelType;
    }

    /**
     * 频道类型
     *
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * 播放类型：轮播，电视台直播，活动直播（互动，普通）
     *
     */
    public String getType() {
        return type;
    }

    /**
     * 播放类型：轮播，电视台直播，活动直播（互动，普通）
     *
     */
    public void setType(String type) {
        // Takes the strings produced by toPlayType or toActivityType, including null for an
        // unknown code.
        this.type = type;
    }

    /**
     * 码率流信息
     *
     */
    public QualityInfo getPlayQuality() {
        // When no quality is set, a new QualityInfo(2) is built on every call. Callers never get
        // null, but changes made to that default object are not stored.
        return playQuality == null ? new QualityInfo(2) : playQuality;
    }

    /**
     * 码率流信息
     *
     */
    public void setPlayQuality(QualityInfo quality) {
        // null is accepted, and the getter then falls back to its default.
        this.playQuality = quality;
    }

    /**
     * 重试计数
     *
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * 重试计数
     *
     */
    public void setRetryTimes(int retryTimes) {
        // The player sets this to the playlist controller's play count before each start.
        this.retryTimes = retryTimes;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 频道名称
     *
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * 频道名称
     *
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * 活动标题
     *
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * 活动标题
     *
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * 前一个清晰度
     *
     */
    public QualityInfo getPrePlayQuality() {
        return prePlayQuality;
    }

    /**
     * 前一个清晰度
     *
     */
    public void setPrePlayQuality(QualityInfo prePlayQuality) {
        this.prePlayQuality = prePlayQuality;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        // Filled from each carousel item's play info as a string and copied into the report
        // duration.
        this.videoDuration = videoDuration;
    }

    /**
     * 是否是自动播放
     *
     */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * 是否是自动播放
     *
     */
    public void setAutoPlay(boolean autoPlay) {
        // Set to true for each next carousel item and at playlist end, and read by the stop,
        // buffering and heartbeat reports.
        this.autoPlay = autoPlay;
    }

    /**
     * DRM信息
     *
     */
    public DrmInfoModel getDrmInfo() {
        return drmInfo;
    }

    /**
     * DRM信息
     *
     */
    public void setDrmInfo(DrmInfoModel drmInfo) {
        // Replaced with a new object for each carousel item, never merged.
        this.drmInfo = drmInfo;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        // Set to true only when the auth result's isfree is exactly "true". It is reported as pay
        // flag "0".
        this.free = free;
    }

    public List<QualityInfo> getQualityList() {
        return qualityList;
    }

    public void setQualityList(List<QualityInfo> qualityList) {
        this.qualityList = qualityList;
    }

    /**
     * 是否是VIP清晰度
     *
     */
    public boolean hasVipQuality() {
        // Uses the field, not the getter, so an unset quality or a null list gives false. Example:
        // with current stream 3 and a list entry for stream 3 marked VIP, the loop returns true.
        // With current stream 4 and no VIP-marked match, the fallback comparison still returns
        // true.
        if (qualityList != null && playQuality != null) {
            int curQuality = playQuality.getStream();
            for (QualityInfo quality : qualityList) {
                if (quality != null && quality.isVip()
                        && playQuality.getStream() == quality.getStream()) {
                    return true;
                }
            }
            // 列表中未标记时，码流值 4 及以上按VIP清晰度处理
            return curQuality >= 4;
        }
        return false;
    }

    /**
     * 幕布页面跳转的主标题
     *
     */
    public String getJumpTitle() {
        return jumpTitle;
    }

    /**
     * 幕布页面跳转的主标题
     *
     */
    public void setJumpTitle(String jumpTitle) {
        this.jumpTitle = jumpTitle;
    }

    /**
     * 幕布页面跳转的副标题
     *
     */
    public String getJumpSubTitle() {
        return jumpSubTitle;
    }

    /**
     * 幕布页面跳转的副标题
     *
     */
    public void setJumpSubTitle(String jumpSubTitle) {
        this.jumpSubTitle = jumpSubTitle;
    }

    /**
     * 是否是从频道列表点海报进入
     *
     */
    public boolean isFromChannelPoster() {
        return fromChannelPoster;
    }

    /**
     * 是否是从频道列表点海报进入
     *
     */
    public void setFromChannelPoster(boolean fromChannelPoster) {
        this.fromChannelPoster = fromChannelPoster;
    }

    /**
     * 视频格式
     *
     */
    public String getVideoFormat() {
        return videoFormat;
    }

    /**
     * 视频格式
     *
     */
    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    /**
     * 文件格式
     *
     */
    public String getFileFormat() {
        return fileFormat;
    }

    /**
     * 文件格式
     *
     */
    public void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    /**
     * Labels use m-prefixed names. videoFormat and fileFormat are not included in the output.
     */
    @Override
    public String toString() {
        return "LivePlayerData{"
                +
                "mIsLocalLive=" + localLive
                +
                ", mPlayUrl='" + playUrl + '\''
                +
                ", mCameraId='" + cameraId + '\''
                +
                ", mChannelId='" + channelId + '\''
                +
                ", mChannelName='" + channelName + '\''
                +
                ", mCategoryId='" + categoryId + '\''
                +
                ", mActivityId='" + activityId + '\''
                +
                ", mActivityName='" + activityName + '\''
                +
                ", mChannelType='" + channelType + '\''
                +
                ", mType='" + type + '\''
                +
                ", mPrePlayQuality=" + prePlayQuality
                +
                ", mPlayQuality=" + playQuality
                +
                ", mRetryTimes=" + retryTimes
                +
                ", mSourceId='" + sourceId + '\''
                +
                ", mPartId='" + partId + '\''
                +
                ", mVideoDuration='" + videoDuration + '\''
                +
                ", mDrmInfo=" + drmInfo
                +
                ", mIsAutoPlay=" + autoPlay
                +
                ", mIsChangeQuality=" + changeQuality
                +
                ", mIsFree=" + free
                +
                ", mIsFromChannelPoster=" + fromChannelPoster
                +
                ", mQualityList=" + qualityList
                +
                ", mJumpTitle='" + jumpTitle + '\''
                +
                ", mJumpSubTitle='" + jumpSubTitle + '\''
                +
                '}';
    }
}
