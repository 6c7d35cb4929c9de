/*
 * Fluent builder that collects play-history fields and produces a HistoryItem2 in build(). Each
 * setter stores its argument and returns the builder, so calls chain in any order; nothing is
 * checked until HistoryOperationImpl validates the built item. The jump JSON from buildJumpInfo is
 * what build() passes as the item's localUri, and a later insert skips items whose localUri is
 * empty, so setJumpApp or buildJumpInfo must be called before build().
 */
package com.cyvenor.nunai.history.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.nunai.sdk.history.HistoryManager;
import com.cyvenor.nunai.util.HistoryValues;

import org.json.JSONObject;

/**
 * 所有的setter方法直接放进对应的字段里，由build()统一构造HistoryItem2
 */
public class HistoryItemBuilder {
    private String partId; // importPartId表示的是剧集的id
    private String clipId; // importClipId表示的是单集的id
    private String partName; // partName表示的是剧集的名称
    private String clipName;
    private String imageH;
    private String imageV;
    private String localUri;
    private String jumpInfo;
    private Long duration;
    private Long watchTime;
    private MediaType mediaType;
    private ClipType clipType;
    private String watchExplain;
    private Integer playType;

    public HistoryItemBuilder() {
    }

    public HistoryItemBuilder setPartId(String partId) {
        this.partId = partId;
        return this;
    }

    public HistoryItemBuilder setClipId (String clipId){
        this.clipId = clipId;
        return this;
    }

    /**
     * @param partName e.g., 第一集 第一期
     */
    public HistoryItemBuilder setPartName(String partName) {
        this.partName = partName;
        return this;
    }

    /**
     * @param clipName e.g., 第一集 第一期; 留住这片绿
     */
    public HistoryItemBuilder setClipName(String clipName) {
        this.clipName = clipName;
        return this;
    }

    public HistoryItemBuilder setImageH(String imageH) {
        this.imageH = imageH;
        return this;
    }

    /**
     * 视频来源类型
     */
    public HistoryItemBuilder setMediaType(MediaType type) {
        this.mediaType = type;
        return this;
    }

    /**
     * 剧集类型
     */
    public HistoryItemBuilder setClipType(ClipType type) {
        this.clipType = type;
        return this;
    }

    public HistoryItemBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public HistoryItemBuilder setWatchTime(long watchTime) {
        this.watchTime = watchTime;
        return this;
    }

    /**
     * 乱七八糟的参数太多，只要uri，其他的框架会帮打包
     * @param uri    要跳入播放器的uri
     */
    public HistoryItemBuilder setJumpApp(String uri) {
        // Same as buildJumpInfo with the VIEW action given explicitly.
        return buildJumpInfo(uri, "android.intent.action.VIEW");
    }

    /**
     * 乱七八糟的参数太多，只要uri，其他的框架会帮打包
     *
     * @param uri    要跳入播放器的uri
     * @param action that describe about the jump action ,e.g., android.intent.action.VIEW,
     *               if no specific action, just leave blank here
     */
    public HistoryItemBuilder buildJumpInfo(String uri, String action) {
        JSONObject jsonObject = new JSONObject();
        Context context = HistoryManager.getAppContext();
        if (TextUtils.isEmpty(action)) {
            action = "android.intent.action.VIEW";
        }
        // Without an app context (HistoryManager.init not called) no keys are added and jumpInfo
        // becomes "{}", which is still non-empty and passes the localUri check.
        if (context != null) {
            try {
                String packageStr = HistoryValues.getPackageName(context);
                int versionCode = HistoryValues.getVersionCode(context);
                String appName = HistoryValues.getAppLabel(context, packageStr);

                // launchMode is always the string "2"; package, version code and label describe
                // the host app, e.g. appVerCode is -1 when its lookup fails.
                jsonObject.put("launchMode", "2");
                jsonObject.put("appPkgName", packageStr);
                jsonObject.put("appVerCode", versionCode);
                jsonObject.put("appName", appName);
                jsonObject.put("jumpAction", action);
                jsonObject.put("uri", uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        jumpInfo = jsonObject.toString();
        return this;
    }

    /**
     * 观影说明
     */
    public HistoryItemBuilder setWatchExplain(String watchExplain) {
        this.watchExplain = watchExplain;
        return this;
    }

    /**
     * Arguments follow HistoryItem2's constructor order: jumpInfo fills its localUri slot, and
     * mediaType and clipType are turned into integer codes there.
     */
    public HistoryItem2 build() {
        return new HistoryItem2(partId, clipId, partName, clipName, imageH, imageV,
                localUri, jumpInfo, duration, watchTime,
                mediaType, clipType, playType, watchExplain);
    }
}
