/*
 * Holds the detail record of one video and the clip and playlist it belongs to, mostly as plain
 * fields set during parsing. Two getters do more than return a field. getFixedUpdateInfo builds a
 * display update text from fstlvlId, recState and updateInfo once and caches it. getFristBitStrem
 * resolves the stored quality type against the definitions in the attached VideoInfoAttachModel.
 * Categories, keep-play data, OTT VIP data and the attachment are nested model objects held by
 * reference.
 */
package com.cyvenor.tv.vod.data.model.videoInfo;

import android.content.Context;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.util.VodPlayUtils;

import java.util.List;

/**
 * 视频信息数据模型
 */
public class VideoInfoDataModel {

    /**
     * These first-level ids are compared against fstlvlId in getFixedUpdateInfo; FLVlID_ZONGYI and
     * FLVlID_EPSIDEO are public, while FLVLID_COMIC and FLVLID_MOVIE are private to this class.
     */
    private static final String FLVLID_COMIC = "50";         // 动漫标识码

    private static final String FLVLID_MOVIE = "3";          // 电影标识码

    public static final String FLVlID_ZONGYI = "1";          // 综艺标识码

    public static final String FLVlID_EPSIDEO = "2";         // 电视剧标识码

    /**
     * recState must equal this value for the episode suffix to be added.
     */
    private static final String STATUS_TRUE = "1";

    private List<VideoInfoCategoryModel> categoryList;

    private String clipId;

    private String clipImage;

    private String clipName;

    private List<String> detail;

    private long duration;

    private String fstlvlId;

    private String fstlvlName;

    private int index;

    private String info;

    private String plId;

    private String plImage;

    private String plName;

    private String play;

    private String publishYear;

    private String serialno;

    private String showMode;

    private String isIntact;

    /**
     * keepPlay and keepPlayType are set separately, and nothing here ties one to the other.
     */
    private VideoInfoKeepPlayModel keepPlay;

    private int keepPlayType;

    private String seriesId;

    private String showTitle;

    private String title;

    private String updateInfo;

    private String videoId;

    private String videoImage;

    private String videoName;

    private String totalNumber;                     // 总集数

    private String watchTime;

    private VipInfoOttModel vipInfoOtt;

    private VideoInfoAttachModel attach;

    private String recState;

    private String fixedUpdateInfo;                 // 按分类处理后的updateInfo，首次读取时生成

    /**
     * -999 marks that no first quality has been set; getFristBitStrem returns a value only when a
     * def in attach has exactly the stored type.
     */
    private int fristBitStrem = -999;

    private int totalSize;

    private String clipVerticalImage;

    private String plVerticalImage;

    private String videoVerticalImage;

    public List<VideoInfoCategoryModel> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<VideoInfoCategoryModel> categoryList) {
        this.categoryList = categoryList;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getClipImage() {
        return clipImage;
    }

    public void setClipImage(String clipImage) {
        this.clipImage = clipImage;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFstlvlId() {
        return fstlvlId;
    }

    public void setFstlvlId(String fstlvlId) {
        this.fstlvlId = fstlvlId;
    }

    public String getFstlvlName() {
        return fstlvlName;
    }

    public void setFstlvlName(String fstlvlName) {
        this.fstlvlName = fstlvlName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPlId() {
        return plId;
    }

    public void setPlId(String plId) {
        this.plId = plId;
    }

    public String getPlImage() {
        return plImage;
    }

    public void setPlImage(String plImage) {
        this.plImage = plImage;
    }

    public String getPlName() {
        return plName;
    }

    public void setPlName(String plName) {
        this.plName = plName;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getShowMode() {
        return showMode;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    public String getIsIntact() {
        return isIntact;
    }

    public void setIsIntact(String isIntact) {
        this.isIntact = isIntact;
    }

    public VideoInfoKeepPlayModel getKeepPlay() {
        return keepPlay;
    }

    public void setKeepPlay(VideoInfoKeepPlayModel keepPlay) {
        this.keepPlay = keepPlay;
    }

    public int getKeepPlayType() {
        return keepPlayType;
    }

    public void setKeepPlayType(int keepPlayType) {
        this.keepPlayType = keepPlayType;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Setting this, fstlvlId or recState after getFixedUpdateInfo has produced a non-null value
     * does not change that method's result.
     */
    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(String totalNumber) {
        this.totalNumber = totalNumber;
    }

    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    public VipInfoOttModel getVipInfoOtt() {
        return vipInfoOtt;
    }

    public void setVipInfoOtt(VipInfoOttModel vipInfoOtt) {
        this.vipInfoOtt = vipInfoOtt;
    }

    public String getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(String publishYear) {
        this.publishYear = publishYear;
    }

    public VideoInfoAttachModel getAttach() {
        return attach;
    }

    /**
     * Replacing the attachment also changes what getFristBitStrem returns, because that method
     * reads attach's defs on every call.
     */
    public void setAttach(VideoInfoAttachModel attach) {
        this.attach = attach;
    }

    public String getRecState() {
        return recState;
    }

    public void setRecState(String recState) {
        this.recState = recState;
    }

    public String getFixedUpdateInfo() {
        // The result is built once, and each later call returns the cached text. The one exception
        // is the plain branch with a null updateInfo: the field then stays null and is rebuilt on
        // the next call.
        if (null == fixedUpdateInfo) {
            // Series ("2") and comic ("50") entries with recState "1" get the episode-end string
            // from resources appended. For example, fstlvlId "2", recState "1" and updateInfo "Ep
            // 12" yields "Ep 12" followed by that string. A series or comic with any other
            // recState falls through to the plain branch.
            if ((FLVlID_EPSIDEO.equals(fstlvlId) || FLVLID_COMIC.equals(fstlvlId))
                    && STATUS_TRUE.equals(recState)) {
                // AppContext must already hold a context by the first call that takes this
                // branch.
                Context context = AppContext.getContext();
                // The resource lookup runs only on this first build; because the text is then
                // cached, a later change of locale is not picked up.
                fixedUpdateInfo = updateInfo + context.getResources().getString(R.string.vod_player_episode_end);
            } else if (FLVLID_MOVIE.equals(fstlvlId)) {
                // 电影不显示集数信息
                fixedUpdateInfo = "";
            } else {
                // Every other first-level id, including variety ("1") and an unset or null id,
                // uses updateInfo unchanged.
                fixedUpdateInfo = updateInfo;
            }
        }
        return fixedUpdateInfo;
    }

    public QualityInfo getFristBitStrem() {
        // Needs both attach and its defs. The first def whose type equals fristBitStrem is wrapped
        // in a new QualityInfo on each call, so with defs of types 1, 2 and 3 and fristBitStrem 3,
        // the result has type 3 and that def's name.
        if (attach != null && attach.getDefs() != null) {
            for (DefBean definition : attach.getDefs()) {
                if (definition.getType() == fristBitStrem) {
                    return new QualityInfo(definition.getType(), definition.getName());
                }
            }
        }
        // Reached when attach or its defs are missing or no def matches, including while the
        // stored value is still -999 and no def uses it.
        return null;
    }

    /**
     * Stores only the type number, not a QualityInfo; a type absent from attach's defs is accepted
     * here and comes back as null from the getter.
     */
    public void setFristBitStrem(int fristBitStrem) {
        this.fristBitStrem = fristBitStrem;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public String getClipVerticalImage() {
        return clipVerticalImage;
    }

    public void setClipVerticalImage(String clipVerticalImage) {
        this.clipVerticalImage = clipVerticalImage;
    }

    public String getPlVerticalImage() {
        return plVerticalImage;
    }

    public void setPlVerticalImage(String plVerticalImage) {
        this.plVerticalImage = plVerticalImage;
    }

    public String getVideoVerticalImage() {
        return videoVerticalImage;
    }

    public void setVideoVerticalImage(String videoVerticalImage) {
        this.videoVerticalImage = videoVerticalImage;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints the raw fristBitStrem number rather than the resolved quality, and leaves out
        // duration, play, totalSize, recState, fixedUpdateInfo and the three vertical images;
        // categoryList goes through VodPlayUtils.joinList.
        sb.append("[  ")
                .append("categoryList : ").append(VodPlayUtils.joinList(categoryList))
                .append(", clipId: ").append(clipId)
                .append(", clipImage: ").append(clipImage)
                .append(", clipName: ").append(clipName)
                .append(", detail： ").append(detail)
                .append(", fstlvlId: ").append(fstlvlId)
                .append(", fstlvlName: ").append(fstlvlName)
                .append(", index: ").append(index)
                .append(", info: ").append(info)
                .append(", plId: ").append(plId)
                .append(", plImage: ").append(plImage)
                .append(", pName: ").append(plName)
                .append(", publishYear: ").append(publishYear)
                .append(", serialno: ").append(serialno)
                .append(", showMode: ").append(showMode)
                .append(", isIntact: ").append(isIntact)
                .append(", keepPlay: ").append(keepPlay)
                .append(", keepPlayType: ").append(keepPlayType)
                .append(", seriesId: ").append(seriesId)
                .append(", showTitle: ").append(showTitle)
                .append(", title: ").append(title)
                .append(", updateInfo: ").append(updateInfo)
                .append(", videoId: ").append(videoId)
                .append(", videoImage: ").append(videoImage)
                .append(", videoName: ").append(videoName)
                .append(", totalNumber: ").append(totalNumber)
                .append(", watchTime: ").append(watchTime)
                .append(", vipInfoOtt: ").append(vipInfoOtt)
                .append(", attach: ").append(attach)
                .append(", firstBitStream").append(fristBitStrem)
                .append(" ]");
        return sb.toString();
    }
}
