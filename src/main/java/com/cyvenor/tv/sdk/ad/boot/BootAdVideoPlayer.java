/*
 * Plays a boot ad video through a controller from PlayerFactory and turns the playback outcome
 * into reports and one completion event. init builds the controller and attaches the views and the
 * context. startPlay wires completion, first-frame and error callbacks, then hands the URL over in
 * a PlayerInfo. Each exit path goes through finishWithCode, which releases the controller before
 * it dispatches EVENT_TYPE_BOOT_AD_COMPLETED with a code: 1 after completion, 3 after an error and
 * 4 for missing input. After that, init must run again before another startPlay.
 */
package com.cyvenor.tv.sdk.ad.boot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.player.info.PlayerInfo;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.BootAdEventListener;
import com.cyvenor.tv.sdk.ad.api.BootAdEventType;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.ad.report.BootAdReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.playerframework.PlayerFactory;
import com.cyvenor.tv.sdk.playerframework.function.FunctionRegistry;
import com.cyvenor.tv.sdk.playerframework.function.UiFunction;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerOverlay;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;

/**
 * boot ad player
 */
public class BootAdVideoPlayer implements BootAdPlayer {

    private final String logTag = "BootAdVideoPlayer";
    /**
     * Null before init and after reset; getCurrentPosition and getDuration fall back to 0 in those
     * states.
     */
    private PlayerOverlay player;
    private BootAdReporter eventCallback;
    private Context context;
    private BootAdEventListener listener;
    /**
     * Set by startPlay and cleared by reset, so any report that needs it must be sent before
     * finishWithCode runs.
     */
    private BootAdBean bootAdBean;

    @Override
    public void init(ViewGroup audioContainer, ViewGroup videoContainer,
                     BootAdReporter eventCallback, BootAdEventListener listener) {
        this.eventCallback = eventCallback;
        this.listener = listener;
        // The application context is kept so onPlayError can look up its message string.
        context = AppContext.getContext();
        player = PlayerFactory.getInstance().createController();
        // Registers a UiFunction whose build methods all return null, and does so before the views
        // are attached.
        FunctionRegistry.register(new EmptyPlayerViewBuilder());
        player.attachViews(audioContainer, videoContainer);
        player.attachContext(context);
    }

    /**
     * start boot ad play
     */
    @Override
    public void startPlay(String mediaUrl, int startPosition,
                          BootAdBean bootAdBean, Context context) {
        this.bootAdBean = bootAdBean;
        Logger.d(logTag, "startVideoAdPlay---> " + mediaUrl);
        // A null bean or an empty URL ends at once with code 4: the controller is released and the
        // completion event fires without playback.
        if (bootAdBean == null || StringUtils.isEmpty(mediaUrl)) {
            finishWithCode(4);
            return;
        }
        // Requires init to have run, since player is dereferenced here; error reports carry the
        // bean's URL rather than mediaUrl.
        attachListeners(bootAdBean.getUrl());

        PlayerInfo playerInfo = new PlayerInfo();
        // A start position of 0 or less leaves the PlayerInfo default in place.
        if (startPosition > 0) {
            playerInfo.setStartPosition(startPosition);
        }
        playerInfo.setVideoType(PlayerUtils.ContentType.AD_BOOT);
        playerInfo.setPath(mediaUrl);
        player.setPlayerInfo(playerInfo);
    }

    /**
     * @return current boot ad video play position
     */
    @Override
    public int getCurrentPosition() {
        // The player position is divided by 1000 and truncated, so 12999 becomes 12 seconds; after
        // release the result is 0.
        return player != null ? player.getCurrentPosition() / 1000 : 0;
    }

    @Override
    public int getDuration() {
        // The bean's declared duration wins when it is positive; otherwise the player's value in
        // seconds is used, so bean 0 and player 30500 give 30; if neither is positive the result
        // is 0.
        int duration = 0;
        if (bootAdBean != null && bootAdBean.getDuration() > 0) {
            duration = bootAdBean.getDuration();
        } else if (player != null) {
            int playerDuration = player.getDuration() / 1000;
            if (playerDuration > 0) {
                duration = playerDuration;
            }
        }
        return duration;
    }

    @Override
    public void reset() {
        Logger.d(logTag, "reset---> mPlayer: " + player);
        // A repeated call only clears the bean again, because player is already null.
        if (player != null) {
            player.release();
            player = null;
        }
        bootAdBean = null;
    }

    private void onPlayFinished() {
        // Must report before finishWithCode, because its reset clears bootAdBean.
        eventCallback.reportComplete(bootAdBean);
        finishWithCode(1);
    }

    private void onAdEnd() {
        // Runs when the prepared listener signals the first frame.
        eventCallback.reportBootPlay(bootAdBean);
    }

    private void onPlayError(String mediaUrl, int code, String msg) {
        // Fills the boot error string resource with the error type and the message.
        String errorMsg = context.getString(R.string.sdk_ad_video_error_msg_boot, String.valueOf(code), msg);
        Logger.e(logTag, "onPlayError---> " + errorMsg);

        // Both reports run before finishWithCode so that they still see bootAdBean; the server
        // report uses the fixed code 2010307.
        eventCallback.reportBootRequestError(bootAdBean, AdErrorCode.DEFAULT_PLAY_ERROR, "300000", errorMsg);
        reportError(mediaUrl, errorMsg);
        finishWithCode(3);
    }

    private void attachListeners(final String mediaUrl) {
        // Completion arrives through the pause listener's onCompletion and ends with code 1.
        player.setOnPauseListener(new PlayerCallback.OnPauseListener() {
            @Override
            public void onCompletion(Player player) {
                onPlayFinished();
            }
        });
        player.setOnPreparedListener(new PlayerCallback.OnPreparedListener() {
            @Override
            public void onFirstFrame() {
                onAdEnd();
            }
        });
        // Errors go to onPlayError with the URL captured here; the interceptor then returns false.
        player.setErrorInterceptor(new PlayerCallback.ErrorInterceptor() {
            @Override
            public boolean onError(Player player, int errorType, String msg) {
                onPlayError(mediaUrl, errorType, msg);
                return false;
            }
        });
    }

    private void finishWithCode(int code) {
        // Reset comes first, so a listener that calls getCurrentPosition or getDuration during the
        // event gets 0.
        reset();
        dispatchEvent(BootAdEventType.EVENT_TYPE_BOOT_AD_COMPLETED, code);
    }

    private void dispatchEvent(BootAdEventType type, Object... params) {
        Logger.d(logTag, "onEvent---> " + type.name());
        // Without a listener the event is only logged.
        if (listener != null) {
            listener.onEvent(type, params);
        }
    }

    private void reportError(String url, String errorMsg) {
        ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
        builder.buildRequestUrl(url);
        builder.buildErrorCode("2010307");
        builder.buildErrorMessage(errorMsg);
        // Passes an empty first argument and no RequestError, only the built server error object.
        ErrorReporter.getInstance().reportServerError("", null, builder.build());
    }

    /**
     * View builders registered in init; they return null for the playback, loading, buffer and
     * menu views.
     */
    private class EmptyPlayerViewBuilder implements UiFunction {
        @Override
        public View buildPlayBackView(RelativeLayout container) {
            return null;
        }

        @Override
        public View buildLoadingView(RelativeLayout parent) {
            return null;
        }

        @Override
        public View buildBufferView(RelativeLayout container) {
            return null;
        }

        @Override
        public View buildMenuView(RelativeLayout parent) {
            return null;
        }
    }

}
