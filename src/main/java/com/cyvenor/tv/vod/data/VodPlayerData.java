/*
 * Supplies the player framework, through IPlayerModel, with the data for one on-demand playback.
 * The URL and length come from this object's own fields, while play time, ids and the boolean
 * flags are read from a single held VodJumpParams. Callers load that holder with setVodJumpParams,
 * which copies values into it rather than swapping it, so every getter reads from one object that
 * is never null.
 */
package com.cyvenor.tv.vod.data;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.playerframework.player.data.IPlayerModel;

public class VodPlayerData implements IPlayerModel {
    /**
     * Start as an empty string and 0; toString prints them alongside the jump parameters.
     */
    private String playUrl = "";
    private int playLength;
    /**
     * Created once here and never reassigned, so the delegating getters need no null check and
     * getVodJumpParams always hands out this same instance.
     */
    private VodJumpParams vodJumpParams = new VodJumpParams();

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public int getPlayLength() {
        return playLength;
    }

    @Override
    public int getVideoPlayTime() {
        return vodJumpParams.getPlayTime();
    }

    @Override
    public int getClipId() {
        return vodJumpParams.getClipId();
    }

    @Override
    public int getPllid() {
        return vodJumpParams.getPllid();
    }

    @Override
    public int getPartId() {
        return vodJumpParams.getPartId();
    }

    public boolean isSkipFrontAd() {
        return vodJumpParams.isSkipFrontAd();
    }

    public boolean isClearCache() {
        return vodJumpParams.isClearCache();
    }

    public boolean isFullPlay() {
        return vodJumpParams.isFullPlay();
    }

    public boolean isFromOut() {
        return vodJumpParams.isFromOut();
    }

    /**
     * Returns the live holder, so any change a caller makes through it shows up in every getter
     * above.
     */
    public VodJumpParams getVodJumpParams() {
        return vodJumpParams;
    }

    /**
     * On null, logs an error and keeps the previous values. Otherwise only the fields named below
     * are transferred from the argument, and the argument itself is not kept.
     */
    public void setVodJumpParams(VodJumpParams vodJumpParams) {
        if (vodJumpParams == null) {
            Logger.e("VodPlayerData", "setVodJumpParams vodJumpParams is null");
        } else {
            this.vodJumpParams.setBitStream(vodJumpParams.getBitStream(), vodJumpParams.getBitStreamName());
            this.vodJumpParams.setClipId(vodJumpParams.getClipId());
            this.vodJumpParams.setIndex(vodJumpParams.getIndex());
            this.vodJumpParams.setPlayerOrder(vodJumpParams.getPlayerOrder());
            this.vodJumpParams.setPllid(vodJumpParams.getPllid());
            this.vodJumpParams.setPartId(vodJumpParams.getPartId());
            this.vodJumpParams.setPlayTime(vodJumpParams.getPlayTime());
            this.vodJumpParams.setDataType(vodJumpParams.getDataType());
            this.vodJumpParams.setType(vodJumpParams.getType());
            this.vodJumpParams.setChange(vodJumpParams.getChange());
            // getVodJumpParams() returns this.vodJumpParams, so this line writes to the same
            // holder as the lines around it.
            getVodJumpParams().setFpa(vodJumpParams.getFpa());
            this.vodJumpParams.setAutoPlay(vodJumpParams.isAutoPlay());
            this.vodJumpParams.setPlayerType(vodJumpParams.getPlayerType());
            this.vodJumpParams.setCloseEpg(vodJumpParams.isCloseEpg());
            this.vodJumpParams.setFullPlay(vodJumpParams.isFullPlay());
            this.vodJumpParams.setClearCache(vodJumpParams.isClearCache());
            this.vodJumpParams.setFromType(vodJumpParams.getFromType());
            this.vodJumpParams.setSkipFrontAd(vodJumpParams.isSkipFrontAd());
            this.vodJumpParams.setFromOut(vodJumpParams.isFromOut());
        }
    }

    @Override
    public String toString() {
        return "VodPlayerData [ hashCode = " + hashCode() + ", mUrl = " + playUrl + ", mPlayLength = " + playLength
                + ", mVodJumpParams = " + vodJumpParams + "]";
    }
}
