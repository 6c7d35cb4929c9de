/*
 * Accumulates report fields as string key-value pairs in one insertion-ordered map, which
 * subclasses share through the protected field. Each setter stores one key and returns the builder
 * for chaining, and build() wraps the map in a PlayerReportParameter. The order of the setter
 * calls decides the order the fields are written after the base parameters. Subclasses add an act
 * entry in their constructors; a builder of this class used directly adds no act key at all.
 */
package com.cyvenor.tv.sdk.reporter.player.builder.common;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fields shared by the player reports (vv, buffer, stop, heartbeat, ...). Each setter keeps one
 * report field; build() hands them to a PlayerReportParameter, which sends them after the base
 * parameters.
 */
public class CommonParamsBuilder {
    /**
     * LinkedHashMap keeps the order of first insertion. Putting an existing key replaces its value
     * in place, so a setter called twice sends the last value at the position of the first call.
     * For example, setClipId("a"), then setVideoId("b"), then setClipId("c") yields clipid=c
     * followed by videoid=b.
     */
    protected final Map<String, String> fields = new LinkedHashMap<>();

    /**
     * Values are stored as given, and null is allowed in the map; what the request does with a
     * null is left to put in BaseParams. Every setter here returns CommonParamsBuilder, so once a
     * chain calls one of them, subclass setters are reachable only through a cast.
     */
    public CommonParamsBuilder setAppId(String appId) {
        fields.put("appid", appId);
        return this;
    }

    public CommonParamsBuilder setPlayMode(String playMode) {
        fields.put("playmode", playMode);
        return this;
    }

    public CommonParamsBuilder setClipId(String clipId) {
        fields.put("clipid", clipId);
        return this;
    }

    public CommonParamsBuilder setCollectionId(String collectionId) {
        fields.put("collectionid", collectionId);
        return this;
    }

    public CommonParamsBuilder setPlaylistId(String playlistId) {
        fields.put("playlistid", playlistId);
        return this;
    }

    public CommonParamsBuilder setRetryCount(String retryCount) {
        fields.put("retrycount", retryCount);
        return this;
    }

    public CommonParamsBuilder setErrorSource(String errorSource) {
        fields.put("errorsource", errorSource);
        return this;
    }

    /**
     * "videoid" is a different key from the "vid" written by setVid; both are sent if both are
     * set.
     */
    public CommonParamsBuilder setVideoId(String videoId) {
        fields.put("videoid", videoId);
        return this;
    }

    public CommonParamsBuilder setPartId(String partId) {
        fields.put("partid", partId);
        return this;
    }

    public CommonParamsBuilder setFragmentId(String fragmentId) {
        fields.put("fragmentid", fragmentId);
        return this;
    }

    /**
     * "firstlevelid" is a different key from the "fstlvlid" written by setFstlvlId; each is sent
     * on its own.
     */
    public CommonParamsBuilder setFirstLevelId(String firstLevelId) {
        fields.put("firstlevelid", firstLevelId);
        return this;
    }

    public CommonParamsBuilder setDefinition(String definition) {
        fields.put("definition", definition);
        return this;
    }

    public CommonParamsBuilder setContentType(String contentType) {
        fields.put("contenttype", contentType);
        return this;
    }

    public CommonParamsBuilder setSuuid(String suuid) {
        fields.put("suuid", suuid);
        return this;
    }

    public CommonParamsBuilder setDuration(String duration) {
        fields.put("duration", duration);
        return this;
    }

    public CommonParamsBuilder setCdnTime(String cdnTime) {
        fields.put("cdntime", cdnTime);
        return this;
    }

    /**
     * Writes the same "intact" key as setIntact, so whichever of the two is called last decides
     * the value. The key stays at the position of whichever was called first.
     */
    public CommonParamsBuilder setIsIntact(String isIntact) {
        fields.put("intact", isIntact);
        return this;
    }

    public CommonParamsBuilder setEndState(String endState) {
        fields.put("endstate", endState);
        return this;
    }

    public CommonParamsBuilder setResult(String result) {
        fields.put("result", result);
        return this;
    }

    public CommonParamsBuilder setSeriesId(String seriesId) {
        fields.put("seriesid", seriesId);
        return this;
    }

    public CommonParamsBuilder setVipStream(String vipStream) {
        fields.put("vipstream", vipStream);
        return this;
    }

    public CommonParamsBuilder setContentId(String contentId) {
        fields.put("contentid", contentId);
        return this;
    }

    public CommonParamsBuilder setPlayId(String playId) {
        fields.put("playid", playId);
        return this;
    }

    /**
     * Shares the "plid" key with setPlid: the later call wins, and the key keeps the position of
     * the first call.
     */
    public CommonParamsBuilder setPlId(String plId) {
        fields.put("plid", plId);
        return this;
    }

    public CommonParamsBuilder setIsLive(String isLive) {
        fields.put("islive", isLive);
        return this;
    }

    public CommonParamsBuilder setSourceFlag(String sourceFlag) {
        fields.put("sourceflag", sourceFlag);
        return this;
    }

    public CommonParamsBuilder setPlayTypeCode(String playTypeCode) {
        fields.put("playtypecode", playTypeCode);
        return this;
    }

    public CommonParamsBuilder setVid(String vid) {
        fields.put("vid", vid);
        return this;
    }

    public CommonParamsBuilder setFstlvlId(String fstlvlId) {
        fields.put("fstlvlid", fstlvlId);
        return this;
    }

    public CommonParamsBuilder setStream(String stream) {
        fields.put("stream", stream);
        return this;
    }

    public CommonParamsBuilder setIsVip(String isVip) {
        fields.put("isvip", isVip);
        return this;
    }

    /**
     * "videoduration" is separate from the "duration" and "currentduration" keys, so all three can
     * be sent together.
     */
    public CommonParamsBuilder setVideoDuration(String videoDuration) {
        fields.put("videoduration", videoDuration);
        return this;
    }

    public CommonParamsBuilder setAuthTime(String authTime) {
        fields.put("authtime", authTime);
        return this;
    }

    public CommonParamsBuilder setPayPerView(String payPerView) {
        fields.put("payperview", payPerView);
        return this;
    }

    public CommonParamsBuilder setSessionReplay(String sessionReplay) {
        fields.put("sessionreplay", sessionReplay);
        return this;
    }

    public CommonParamsBuilder setAutoPlay(String autoPlay) {
        fields.put("autoplay", autoPlay);
        return this;
    }

    public CommonParamsBuilder setOplid(String oplid) {
        fields.put("oplid", oplid);
        return this;
    }

    public CommonParamsBuilder setSoplid(String soplid) {
        fields.put("soplid", soplid);
        return this;
    }

    public CommonParamsBuilder setPlid(String plid) {
        fields.put("plid", plid);
        return this;
    }

    public CommonParamsBuilder setReplay(String replay) {
        fields.put("replay", replay);
        return this;
    }

    public CommonParamsBuilder setDefinitionCode(String definitionCode) {
        fields.put("definitioncode", definitionCode);
        return this;
    }

    public CommonParamsBuilder setOvid(String ovid) {
        fields.put("ovid", ovid);
        return this;
    }

    public CommonParamsBuilder setSovid(String sovid) {
        fields.put("sovid", sovid);
        return this;
    }

    public CommonParamsBuilder setSessionId(String sessionId) {
        fields.put("sessionid", sessionId);
        return this;
    }

    public CommonParamsBuilder setSource(String source) {
        fields.put("source", source);
        return this;
    }

    /**
     * Writes "playposition"; subclass setPosition methods write the separate key "position".
     */
    public CommonParamsBuilder setPlayPosition(String playPosition) {
        fields.put("playposition", playPosition);
        return this;
    }

    public CommonParamsBuilder setIntact(String intact) {
        fields.put("intact", intact);
        return this;
    }

    public CommonParamsBuilder setPlayType(String playType) {
        fields.put("playtype", playType);
        return this;
    }

    public CommonParamsBuilder setPayFlag(String payFlag) {
        fields.put("payflag", payFlag);
        return this;
    }

    public CommonParamsBuilder setMediaCollectionId(String mediaCollectionId) {
        fields.put("mediacollectionid", mediaCollectionId);
        return this;
    }

    public CommonParamsBuilder setTrialFlag(String trialFlag) {
        fields.put("trialflag", trialFlag);
        return this;
    }

    public CommonParamsBuilder setPlaySource(String playSource) {
        fields.put("playsource", playSource);
        return this;
    }

    public CommonParamsBuilder setEpisodeId(String episodeId) {
        fields.put("episodeid", episodeId);
        return this;
    }

    public CommonParamsBuilder setBitStream(String bitStream) {
        fields.put("bitstream", bitStream);
        return this;
    }

    public CommonParamsBuilder setCurrentPlayId(String currentPlayId) {
        fields.put("currentplayid", currentPlayId);
        return this;
    }

    public CommonParamsBuilder setCarouselFlag(String carouselFlag) {
        fields.put("carouselflag", carouselFlag);
        return this;
    }

    public CommonParamsBuilder setCurrentDuration(String currentDuration) {
        fields.put("currentduration", currentDuration);
        return this;
    }

    public CommonParamsBuilder setStatusFlag(String statusFlag) {
        fields.put("statusflag", statusFlag);
        return this;
    }

    /**
     * Passes the live map to PlayerReportParameter, whose constructor copies it, so the returned
     * report does not change afterwards. The builder is not cleared, so a second build() after
     * more setter calls carries both the earlier and the new fields.
     */
    public PlayerReportParameter build() {
        return new PlayerReportParameter(fields);
    }
}
