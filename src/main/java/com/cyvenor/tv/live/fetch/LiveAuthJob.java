/*
 * Authorizes live playback for a camera at the selected stream quality, building on
 * RetryableAuthJob, which supplies getForceAvc, retryTime and the AuthCallback base. execute
 * validates the data, then builds a LiveAuthParameter from the camera id, quality stream,
 * force-AVC flag, last npuk and current retry count. It then runs LiveAuthRequest with
 * authCallback. The npuk from a successful response is kept on this instance and sent on its next
 * execute.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.live.data.model.LiveAuthModel;
import com.cyvenor.tv.live.http.parameter.LiveAuthParameter;
import com.cyvenor.tv.live.http.request.LiveAuthRequest;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

public class LiveAuthJob extends RetryableAuthJob<LiveAuthModel> {

    /**
     * Retry count supplied by the creator, used only while the inherited retryTime is zero.
     */
    protected int retryTimes = 0;
    /**
     * Token taken from the last successful auth response; it stays null until one arrives.
     */
    String npuk;

	public LiveAuthJob(LivePlayerData livePlayerData, JobListener listener, int retryTimes) {
		super("LiveAuthJob", livePlayerData, listener);
		this.retryTimes = retryTimes;
	}

	@Override
    public void execute() {
        final LivePlayerData livePlayerData = getData();
        // Failed validation switches playback through playNextNonVip rather than notifying the
        // job.
        if (!checkData(livePlayerData)) {
            PlayCompatLogic.getInstance().playNextNonVip(livePlayerData);
            return;
        }

        String cameraId = livePlayerData.getCameraId();
        // checkData has already replaced an invalid quality, so getPlayQuality can be read here
        // directly.
        String quality = String.valueOf(livePlayerData.getPlayQuality().getStream());
        String forceAVC = getForceAvc();

        LiveAuthParameter liveAuthGetParams = new LiveAuthParameter(cameraId, quality, forceAVC);
        // Example: inherited retryTime 2 with retryTimes 0 gives currentTime 2, while retryTime 0
        // with retryTimes 1 gives 1.
        int currentTime = isRetrying() ? retryTime : retryTimes;
        Logger.info("LiveAuthJob", "do LiveAuth ,cameraId:" + cameraId + ",quality:" + quality + ",forceAvc:"+forceAVC + "mNpuk:"+npuk+",mRetryTimes :"+currentTime);
        liveAuthGetParams.setNpuk(npuk);
        liveAuthGetParams.setRetryTimes(currentTime);
        new LiveAuthRequest(authCallback, liveAuthGetParams).execute();
    }

    private boolean isRetrying() {
        return retryTime > 0;
    }

    @Override
    protected boolean checkData(LivePlayerData livePlayerData) {
        if (livePlayerData == null) {
            return false;
        }

        String cameraId = livePlayerData.getCameraId();
        if (StringUtils.isEmpty(cameraId)) {
            Logger.error("LiveAuthJob", "cameraId id is null");
            return false;
        }

        if (!QualityHelper.isValidQuality(livePlayerData.getPlayQuality())) {
            // An invalid quality is replaced in place with QualityInfo(2), which changes the job's
            // data object itself, not a copy.
            livePlayerData.setPlayQuality(new QualityInfo(2));
        }

        return true;
    }

    private AuthCallback authCallback = new AuthCallback() {
        @Override
        public void onSuccess(NetworkResult<LiveAuthModel> resultIfSuccess) {
            // The base callback's handling runs first, and npuk is updated only when both the
            // result and its data are non-null.
            super.onSuccess(resultIfSuccess);
            if (resultIfSuccess != null && ( resultIfSuccess.getData() != null )) {
                npuk = resultIfSuccess.getData().getNpuk();
            }
        }
    };

}
