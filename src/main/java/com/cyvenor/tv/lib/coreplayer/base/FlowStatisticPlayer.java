/*
 * Plays video through the library media player with a flow-data statistic object attached, and
 * reads downloaded bytes from that object. The player is created with mode 1 when the settings
 * select the soft player, and with mode 2 otherwise. Before the base class applies a data source,
 * hardware decoding is forced on or off according to whether the source's format is HEVC. Some
 * completion codes are turned into errors, and info codes become first-frame, buffering or player
 * events before the base handling runs. resetState clears the statistic, so counting starts again
 * from zero for each play.
 */
package com.cyvenor.tv.lib.coreplayer.base;

import android.content.Context;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.statistic.FlowDataStatistic;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.util.DeviceUtils;
import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;

/**
 * Title: FlowStatisticPlayer<br/>
 * Description: mediaPlayer使用自己的流量统计<br/>
 */

public class FlowStatisticPlayer extends BaseInternalPlayer {

    // 间隔符
    private final String separator = "_";

    /** mediaplayer流量统计 */
    private final FlowDataStatistic flowStatistic = new FlowDataStatistic();

    @Override
    public MgtvMediaPlayer createMediaPlayer(Context context) {
        MgtvMediaPlayer mediaPlayer;
        boolean isHevc = PlayerUtils.isHevcCodec(PlayerSettings.getVideoCodec());
        if (PlayerSettings.isSoftPlayer()) {
            mediaPlayer = new MgtvMediaPlayer(1, context, isHevc, createLogBundle());
        } else {
            mediaPlayer = new MgtvMediaPlayer(2, context, isHevc, createLogBundle());
        }
        // The same statistic instance is attached here and is also read by getDownloadedBytes and
        // cleared by resetState, so all three act on one object.
        mediaPlayer.setFlowDataStatistic(flowStatistic);
        if (DeviceUtils.isHevcEnabled()) {
            Logger.i("BaseInternalPlayer", "set NotCheckHEVCProfile.");
            // Sets a static field of the player's global config, so it applies to every player
            // created afterwards, not only this one. Nothing in this class sets it back to false.
            MgtvMediaPlayer.GlobalConfig.sSelectMediaCodecHevcNoProfileCheck = true;
        }
        return mediaPlayer;
    }

    @Override
    public MgtvMediaPlayer.Ratio getRatio() {
        return mediaPlayer.getVideoDAR();
    }

    @Override
    void applyDataSource() throws Exception {
        // A null dataSourceInfo takes the else branch. The force flag is therefore always set
        // explicitly, to true or false, before super.applyDataSource runs.
        if (dataSourceInfo != null && PlayerUtils.isHevcCodec(dataSourceInfo.getVideoFormat())) {
            Logger.d("BaseInternalPlayer", "configForceHW true!");
            mediaPlayer.configForceHW(true);
        } else {
            mediaPlayer.configForceHW(false);
        }
        mediaPlayer.enableTsSkipError(true);
        super.applyDataSource();
    }

    @Override
    protected void onPlayerCompletion(int what, int extra) {
        // Codes 30010, 30020 and 30011 go to handlePlayerError with 7002005 and false. Codes 30030
        // to 30032 go to onPlayerError with 7002003. Only other codes reach the normal completion
        // path.
        if (what == 30010 ||
                what == 30020 ||
                what == 30011) {
            handlePlayerError(7002005, what + separator + extra, false);
        } else if (what == 30030 || what == 30031 || what == 30032) {
            onPlayerError(7002003, what + separator + extra);
        } else {
            super.onPlayerCompletion(what, extra);
        }
    }

    @Override
    protected boolean onPlayerInfo(int what, int extra) {
        // Same routing as the base info codes, with two additions: 2850 and 10011 become player
        // events. Unlike DefaultPlayer, code 3 does not touch the shared first-frame setting.
        switch (what) {
            case 3:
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
            case 2850:
                notifyEvent(PlayerEvent.EVENT_TYPE_AV_SYNC_ERROR);
                break;
            case 10011:
                notifyEvent(PlayerEvent.EVENT_TYPE_SPEED_RENDER_WARNING);
                break;
            default:
                break;
        }
        super.onPlayerInfo(what, extra);
        return true;
    }

    @Override
    protected void resetState() {
        super.resetState();
        // The statistic is cleared after the base reset, so the downloaded-byte count starts over
        // for the next source.
        flowStatistic.reset();
    }

    @Override
    public long getDownloadedBytes() {
        return flowStatistic.getDynamicIntervalBytes();
    }
}
