/*
 * Carries the options a vod page opens with: part, playlist and clip ids, an episode index, a
 * start time, a player choice, a bit stream, and display and playback flags. UriJumper selects
 * this type for the vod host, and BaseUriModel fills each field whose name matches a query key,
 * dropping any key whose value will not convert. So the -1 defaults on the ids and index survive a
 * uri that omits or garbles them. autoPlay stays true unless set, and every other flag starts
 * false.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.params;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

/**
 * 点播页跳转参数。partId、pllid、clipId 为 -1 表示未指定。
 */
public class VodJumpParams extends PageJumpParams {

    /**
     * fromType：从广告跳出后再返回的点播页
     */
    public static final int FROM_TYPE_AD_JUMP = 1;

    private int partId = -1;
    private int pllid = -1;
    private int clipId = -1;
    private int type;
    private int dataType;
    /**
     * Also -1 by default, so a missing index can be told apart from a real index of 0.
     */
    private int index = -1;
    private int playTime;
    /**
     * Defaults to 0, which matches no constant declared here; FROM_TYPE_AD_JUMP is the only named
     * value.
     */
    private int fromType;
    private int playerType;
    private int playerOrder;
    private int bitStream;
    private String bitStreamName;
    /**
     * Spelled as it stands, and the accessors follow that spelling, so the property name is titile
     * and a key named title does not match it by name.
     */
    private String titile;
    private int change;
    private boolean fullScreen;
    private boolean fullPlay;
    private boolean fromOut;
    private boolean closeEpg;
    /**
     * This is the only flag initialised to true, so a jump that wants no auto play must set it to
     * false.
     */
    private boolean autoPlay = true;
    private boolean clearCache;
    private boolean skipFrontAd;
    /**
     * A plain string; no date parsing happens here.
     */
    private String onDate;

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getPllid() {
        return pllid;
    }

    public void setPllid(int pllid) {
        this.pllid = pllid;
    }

    public int getClipId() {
        return clipId;
    }

    public void setClipId(int clipId) {
        this.clipId = clipId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public int getPlayerOrder() {
        return playerOrder;
    }

    public void setPlayerOrder(int playerOrder) {
        this.playerOrder = playerOrder;
    }

    public int getBitStream() {
        return bitStream;
    }

    /**
     * A single setter for both values keeps the level and its name in step, and neither value has
     * a setter of its own.
     */
    public void setBitStream(int bitStream, String bitStreamName) {
        this.bitStream = bitStream;
        this.bitStreamName = bitStreamName;
    }

    public String getBitStreamName() {
        return bitStreamName;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public int getChange() {
        return change;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullPlay() {
        return fullPlay;
    }

    public void setFullPlay(boolean fullPlay) {
        this.fullPlay = fullPlay;
    }

    public boolean isFromOut() {
        return fromOut;
    }

    public void setFromOut(boolean fromOut) {
        this.fromOut = fromOut;
    }

    public boolean isCloseEpg() {
        return closeEpg;
    }

    public void setCloseEpg(boolean closeEpg) {
        this.closeEpg = closeEpg;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public boolean isSkipFrontAd() {
        return skipFrontAd;
    }

    public void setSkipFrontAd(boolean skipFrontAd) {
        this.skipFrontAd = skipFrontAd;
    }

    public String getOnDate() {
        return onDate;
    }

    public void setOnDate(String onDate) {
        this.onDate = onDate;
    }
}
