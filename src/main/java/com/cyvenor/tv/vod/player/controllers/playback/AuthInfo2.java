/*
 * Exposes what playback needs from an authorization result: where to play from, the quality and
 * codec chosen, whether only a preview is allowed and for how long, and the DRM settings to apply.
 */
package com.cyvenor.tv.vod.player.controllers.playback;

import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.auth.AAAAuthDataModel;

public interface AuthInfo2 {
    String getUrl();
    
    AAAAuthDataModel getAaaAuth();
    /**
     * 重试次数
     */
    int getRetry();
    /**
     * 是否是预览
     */
    boolean isPreview();
    
    boolean isH265();
    
    QualityInfo getQualityInfo();

    // 获取预览时长
    int getPreviewDuration();
    
    int getDuration();
    
    int getUrlType();
    
    boolean isDrm();
    
    String getDrmFirm();
    
    String getDrmFlag();
    
    boolean isDrmRootControl();
    
    boolean isOttDrm();

}
