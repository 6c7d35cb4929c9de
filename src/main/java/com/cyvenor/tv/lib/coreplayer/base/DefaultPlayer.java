/*
 * Plays video through the library media player, created with the mode value 0 and a codec flag
 * taken from the configured video codec. Info callbacks are passed to the base player's
 * first-frame, buffering-timeout, buffer-end and buffering-progress handlers, and then to the base
 * info handling. When prepared arrives before any first-frame info has been recorded in the shared
 * settings, a first-frame message is also posted. The received-traffic count is read just before
 * each open and cleared on stop.
 */
package com.cyvenor.tv.lib.coreplayer.base;

import android.content.Context;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.util.PlayerReportUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

/**
 * Title: DefaultPlayer<br/>
 */
public class DefaultPlayer extends BaseInternalPlayer {

    /**
     * Holds the received-traffic byte count read when the video is opened; stop()
     * sets it back to 0.
     */
    private long startRxBytes;

    @Override
    public MgtvMediaPlayer createMediaPlayer(Context context) {
        // The HEVC flag comes from the globally configured codec, not from the data source that is
        // about to be opened.
        boolean isHevc = PlayerUtils.isHevcCodec(PlayerSettings.getVideoCodec());
        return new MgtvMediaPlayer(0, context, isHevc, createLogBundle());
    }

    @Override
    public MgtvMediaPlayer.Ratio getRatio() {
        return null;
    }

    @Override
    protected boolean onPlayerInfo(int what, int extra) {
        switch (what) {
            case 3:
                // Records in the shared settings that a first-frame info has arrived.
                // onPlayerPrepared reads this flag to decide whether it must post its own
                // first-frame message.
                if (!PlayerSettings.getHasFirstFrameInfo()) {
                    PlayerSettings.setHasFirstFrameInfo(true);
                }
                notifyFirstFrame();
                break;
            case 701:
                scheduleBufferingTimeout(extra);
                break;
            case 702:
                onPlayerBufferEnd();
                break;
            case 802:
                onPlayerBufferingUpdate(extra);
                break;
            default:
                break;
        }
        // The base handler runs after the switch for every code, known or not. Returning true
        // reports the event as handled.
        super.onPlayerInfo(what, extra);
        return true;
    }

    @Override
    protected void onPlayerPrepared() {
        super.onPlayerPrepared();
        // If prepared arrives before any code 3 and the target state is not 4, a first-frame message is
        // posted.
        if (!PlayerSettings.getHasFirstFrameInfo() && targetState != 4) {
            Logger.d("BaseInternalPlayer", "on prepared call onPlayerFirstFrame.");
            postFirstFrameMessage();
        }
    }

    @Override
    public void stop() {
        super.stop();
        startRxBytes = 0;
    }

    /**
     * 记录当前流量
     */
    @Override
    protected void openVideo() {
        // The traffic count is read before super.openVideo, so it holds the count from before the
        // open starts.
        startRxBytes = PlayerReportUtils.getTrafficRxBytes();
        super.openVideo();
    }

    @Override
    public long getDownloadedBytes() {
        return 0;
    }

}
