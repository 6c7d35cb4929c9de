/*
 * Holds the playback data for the player framework: setJumpParams copies the URL and id from the
 * banner jump params, while playLength and playTime are never assigned here, so their getters
 * return 0.
 */
package com.cyvenor.tv.ad.model;

import com.cyvenor.tv.sdk.burrow.tvapp.params.BannerAdJumpParams;
import com.cyvenor.tv.sdk.playerframework.player.data.IBasicVideoModel;

public class BannerAdVideoModel implements IBasicVideoModel {

    private String url;
    private int playLength;
    private int playTime;
    private String videoId;
    private BannerAdJumpParams jumpParams;

    @Override
    public String getPlayUrl() {
        return url;
    }

    @Override
    public int getPlayLength() {
        return playLength;
    }

    @Override
    public int getVideoPlayTime() {
        return playTime;
    }

    /**
     * Null params are ignored and earlier values remain. On a fresh model the URL stays null,
     * which BannerPlayer.setVideoModel rejects as blank.
     */
    public void setJumpParams(BannerAdJumpParams jumpParams){
        if(jumpParams!=null){
            this.jumpParams = jumpParams;
            this.url = jumpParams.getUrl();
            this.videoId = jumpParams.getId();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Debug text for logs; the hashCode tells model instances apart.
        sb.append("VodPlayerData [ hashCode = ").append(hashCode())
                .append(", mUrl = ").append(url)
                .append(", mPlayLength = ").append(playLength)
                .append(", id = ").append(videoId)
                .append("]");
        return sb.toString();
    }
}
