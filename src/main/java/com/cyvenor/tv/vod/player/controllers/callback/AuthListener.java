/*
 * Receives the authorization outcome: a JobError on failure, the AuthInfo2 on success, and CDN
 * penetrate data reported separately.
 */
package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.sdk.playerframework.player.job.JobError;
import com.cyvenor.tv.vod.data.model.CDNF1PenetrateData;
import com.cyvenor.tv.vod.player.controllers.playback.AuthInfo2;

public interface AuthListener {
    void onAuthFailed(JobError jobError);
    
    void onAuthDone(AuthInfo2 authInfo);
    
    void onCdnData(CDNF1PenetrateData data);
}
