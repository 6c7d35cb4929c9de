/*
 * Authorizes carousel playback of a channel at a chosen stream quality, using the retry and
 * reporting logic of RetryableAuthJob. execute validates the data through checkData and reads the
 * channel id, quality stream and forceAvc. It then sends a CarouselAuthRequest with a fresh
 * AuthCallback, so each rerun rebuilds the request from the current values.
 */
package com.cyvenor.tv.live.fetch;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.http.parameter.CarouselAuthParameter;
import com.cyvenor.tv.live.http.request.CarouselAuthRequest;
import com.cyvenor.tv.live.data.model.CarouselAuthModel;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.live.player.PlayCompatLogic;
import com.cyvenor.tv.live.util.QualityHelper;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;
import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;

public class CarouselAuthJob extends RetryableAuthJob<CarouselAuthModel> {

    public CarouselAuthJob(LivePlayerData data, JobListener listener) {
        super("CarouselAuthJob", data, listener);
    }

    @Override
    public void execute() {
        LivePlayerData data = getData();
        // Invalid data skips the request and moves playback on via playNextNonVip, which may
        // receive null here.
        if (!checkData(data)) {
            PlayCompatLogic.getInstance().playNextNonVip(data);
            return;
        }

        String channelId = data.getChannelId();
        String quality = String.valueOf(data.getPlayQuality().getStream());
        // forceAvc stays null unless setForceAvc was called before execute.
        String forceAvc = getForceAvc();

        String log = "do auth !channelId:" + channelId + ",quality:" + quality + ",forceAvc:" + forceAvc;
        Logger.info("CarouselAuthJob", log);
        final CarouselAuthParameter parameter = new CarouselAuthParameter(channelId, quality, forceAvc);
        CarouselAuthRequest request = new CarouselAuthRequest(new AuthCallback(), parameter);
        request.execute();
    }

    @Override
    protected boolean checkData(LivePlayerData data) {
        if (data == null) {
            Logger.error("CarouselAuthJob", "LivePlayerData id is null");
            return false;
        }

        if (StringUtils.isEmpty(data.getChannelId())) {
            Logger.error("CarouselAuthJob", "Channel id is null");
            return false;
        }

        // An invalid quality is replaced in place on the LivePlayerData with QualityInfo(2), so
        // reruns and later reads of this data see the replacement.
        if (!QualityHelper.isValidQuality(data.getPlayQuality())) {
            data.setPlayQuality(new QualityInfo(2));
        }
        return true;
    }
}
