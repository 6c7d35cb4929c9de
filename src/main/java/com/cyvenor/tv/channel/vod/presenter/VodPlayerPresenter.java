/*
 * Runs one playback at a time. openVideo fetches video info and passes it to AuthController, and a
 * successful auth builds a PlayerInfo that PlayerController opens. Each openVideo creates a new
 * request id, and a response whose id no longer matches is dropped, so stale results never reach
 * the view or the player. Loaded values are also written into the PlaySession singleton, which
 * reporting reads. Player errors first ask AuthController for a retry when playback has not
 * started, and only then go to the view.
 */
package com.cyvenor.tv.channel.vod.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.vod.AuthController;
import com.cyvenor.tv.channel.vod.PlayerController;
import com.cyvenor.tv.channel.vod.PlayerReportCenter;
import com.cyvenor.tv.channel.vod.PlaySession;
import com.cyvenor.tv.channel.vod.VideoInfoCallback;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.loft.vod.data.model.auth.AuthDataModel;
import com.cyvenor.tv.loft.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.loft.vod.data.param.VideoInfoParameter;
import com.cyvenor.tv.loft.vod.data.request.VideoInfoRequest;

import java.util.UUID;

public class VodPlayerPresenter implements AuthController.AuthCallback, PlayerController.Callback {
    private ViewGroup displayView;
    private VodContract.View view;
    /**
     * Id of the open request; release and reset set it to null, which makes pending info callbacks
     * and id-tagged auth callbacks ignore their results.
     */
    private String requestId;
    private AuthController authManager;
    /**
     * Latest accepted video info; onAuthSuccess takes the vid from it.
     */
    private VideoInfoModel videoInfo;
    private PlayerController playerController;
    private AdjustType adjustType;

    public VodPlayerPresenter(VodContract.View view, Context context) {
        this.view = view;
        playerController = new PlayerController(context);
        playerController.setCallback(this);
        authManager = new AuthController(this);
    }

    public void setDisplay(ViewGroup displayView) {
        // A null container is ignored, so the previous one stays in use.
        if (displayView != null) {
            this.displayView = displayView;
            this.playerController.setDisplay(this.displayView);
        }
    }

    public void openVideo(final String clipId, AdjustType adjustType) {
        // An empty clip id shows "2010301" at once and starts no request.
        if (StringUtils.isEmpty(clipId)) {
            Logger.e("PlayerPresenter", "videoId is null ！！！");
            if (view != null) {
                view.showError("2010301");
            }
            return;
        }
        // Kept in a final local so the callback can compare it with the field when its response
        // arrives.
        final String newRequestId = UUID.randomUUID().toString();
        requestId = newRequestId;
        this.adjustType = adjustType;
        PlaySession.getInstance().generateSessionId();
		VideoInfoParameter param = new VideoInfoParameter(clipId, null, null, -1);
        VideoInfoRequest request = new VideoInfoRequest(new VideoInfoCallback() {
            @Override
            public void onVideoInfoLoaded(@NonNull VideoInfoModel info) {
                // Only the latest request may update the session and start auth.
                if (newRequestId.equals(requestId)) {
                    videoInfo = info;
                    PlaySession.getInstance().setTitle(videoInfo.getTitle());
                    PlaySession.getInstance().setVideoId(videoInfo.getVideoId());
                    PlaySession.getInstance().setClipId(videoInfo.getClipId());
                    PlaySession.getInstance().setPlId(videoInfo.getPlId());
                    PlaySession.getInstance().setSeriesId(videoInfo.getSeriesId());
                    PlaySession.getInstance().setDuration(videoInfo.getDuration());
                    PlaySession.getInstance().setIntact(videoInfo.getIsIntact());
                    PlaySession.getInstance().setFstlvlId(videoInfo.getFstlvlId());
                    // The same request id goes to auth so that onAuthSuccess and onAuthError can
                    // apply the same check.
                    authManager.startAuth(info, newRequestId);
                }
            }

            @Override
            public void onRequestError(String content, String code) {
                super.onRequestError(content, code);
                if (newRequestId.equals(requestId) && view != null) {
                    view.showError(code);
                }
            }

            @Override
            public void onNetworkError(RequestError requestError, ServerErrorObject error) {
                // Network errors are reported whatever the request id, unlike the other callbacks
                // here.
                PlayerReportCenter.getInstance().reportCommonError(requestError, error);
            }
        }, param);
        request.execute();
        PlaySession.getInstance().generateSessionId();
    }

    public void release() {
        // Acts only while a request is open; reportStop must run before playerController.reset
        // because reset clears the started flag it checks.
        if (!StringUtils.isEmpty(requestId)) {
            requestId = null;
            playerController.reportStop();
            playerController.stopReportTimer();
            playerController.reset();
            PlaySession.getInstance().reset();
        }
    }

    public void reset() {
        // Unlike release, this always runs, also resets auth, and sends no stop report.
        requestId = null;
        playerController.reset();
        authManager.reset();
        PlaySession.getInstance().reset();
    }

    @Override
    public boolean handleError(String code, boolean allowFallback) {
        // Retry is asked for only when allowFallback is true; returning true (no fallback) tells
        // the controller to send the detailed error report.
        boolean hasFallback = allowFallback ? authManager.retry() : false;
        if (!hasFallback && view != null) {
            view.showError(code);
        }
        return !hasFallback;
    }

    @Override
    public void onFirstFrame() {
        Logger.i("PlayerPresenter", ">>>>>>open video onFirstFrame!!!");
        if (view != null) {
            view.onPlayStarted();
        }
    }

    @Override
    public void onBuffering(int duration) {
        if (view != null) {
            view.showBuffering();
        }
    }

    @Override
    public void onAuthSuccess(AuthDataModel model, String reqId) {
        // A null reqId is accepted as well as a matching one.
        if (reqId == null || reqId.equals(requestId)) {
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setVideoFormat(model.getVideoFormat());
            playerInfo.setCodecInfo(model.getFileFormat());
            playerInfo.setDrmFlag(model.getDrmFlag());
            playerInfo.setDrmToken(model.getDrmToken());
            playerInfo.setDrmCid(model.getDrmCid());
            playerInfo.setDrmRootControl(model.getDrmRootControl());
            if (videoInfo != null) {
                playerInfo.setVid(String.valueOf(videoInfo.getVideoId()));
            }
            playerInfo.setCdnIp(UriUtil.getHost(model.getUrl()));
            playerInfo.setPath(model.getUrl());
            playerInfo.setVideoType(PlayerUtils.ContentType.VOD);
            playerInfo.setRetryIndex(PlaySession.getInstance().getIndex());
            playerInfo.setSuuid(PlaySession.getInstance().getSessionId());
            // The model duration is multiplied by 1000, e.g. 120 becomes 120000.
            playerInfo.setSpareDuration(model.getDuration() * 1000);
            // The playback format stored in the session is the URL path itself.
            PlaySession.getInstance().setPlaybackFormat(playerInfo.getPath());
            PlaySession.getInstance().setOption(buildFormatTag(model));
            // drmType is set to "4" only for DRM; otherwise it keeps its earlier value, which is
            // null after a session reset.
            if (model.isDrm()) {
                PlaySession.getInstance().setDrmType("4");
            }
            PlaySession.getInstance().setSourceAndFlag(model.getDrmFlag(), model.getDrmFirm());
            playerController.openVideo(playerInfo, adjustType);
        }

    }

    @Override
    public void onAuthError(String code, String reqId) {
        if (reqId == null || reqId.equals(requestId)) {
            showError(code);
        }
    }

    private void showError(String code) {
        if (view != null) {
            view.showError(code);
        }
    }

    private String buildFormatTag(@NonNull AuthDataModel model) {
        // DRM adds "a" and H.265 adds "b", joined by ";" when both apply ("a;b"); with neither the
        // tag is "n".
        StringBuilder format = new StringBuilder();
        if (model.isDrm()) {
            format.append("a");
        }
        if (model.isH265()) {
            if (format.length() > 0) {
                format.append(";");
            }
            format.append("b");
        }
        if (format.length() <= 0) {
            format.append("n");
        }
        return format.toString();
    }
}
