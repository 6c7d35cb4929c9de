package com.cyvenor.tv.lib.coreplayer.api;

import android.support.annotation.NonNull;

import com.cyvenor.tv.lib.coreplayer.player.info.TargetTimeBean;

/**
 * 播放回调接口
 */
public interface PlayerCallback {

    /**
     * 进度回调
     */
    interface ProgressListener {
        /**
         * 切换播放源开始
         */
        void onSwitchSourceStart(String type, int what, int extra);

        /**
         * 切换播放源完成
         */
        void onSwitchSourceCompleted(String value, int what, int extra);

        /**
         * 切换播放源失败
         */
        void onSwitchSourceFailed(String type, int what, int extra);
    }

    /**
     * 组建就绪回调
     */
    interface OnPreparedListener {
        /**
         * The first frame is shown. Carries no Player argument, so a listener shared by several
         * players cannot tell which one it was.
         */
        void onFirstFrame();
    }

    /**
     * 停止回调
     */
    interface OnStopListener {
        /**
         * The player is passed in so one listener instance can be registered on several players.
         */
        void onPrepared(Player player);
    }

    /**
     * 开始回调
     */
    interface OnStartListener {
        void onSeekCompleted(Player player);
    }

    /**
     * 暂停回调
     */
    interface OnPauseListener {
        void onCompletion(Player player);
    }

    /**
     * seek动作结束
     */
    interface OnSeekListener {
        void onVideoSizeChanged(Player player, int width, int height);
    }

    /**
     * Reset
     */
    interface OnResetListener {
        void onPause();
    }

    /**
     * Like OnResetListener, it receives no player reference.
     */
    interface OnReleaseListener {
        void onStart();
    }

    /**
     * 状态改变通知回调
     */
    interface PlayerStateListener {
        /**
         * 开始缓冲
         *
         * @param type 缓冲类型
         */
        void onBufferingStart(int type);

        /**
         * 缓冲结束
         */
        void onBufferingEnd();

        /**
         * 缓冲进度
         */
        void onBufferingUpdate(int percent);

        /**
         * 缓冲超时
         */
        void onBufferingTimeout(Player player, int what, int extra);
    }

    /**
     * 播放出错时拦截器
     */
    interface ErrorInterceptor {
        /**
         * Receives the same player, error type and message as the error path, so one interceptor
         * can tell players and errors apart.
         */
        boolean onError(Player player, int errorType, String errorMsg);
    }

    /**
     * 播放异常处理器
     */
    abstract class AbstractErrorHandler {
        /**
         * 处理回调
         *
         * @param: event   OnEvent事件
         * @param: errType 错误类型，
         */
        public abstract boolean onError(Player player, int what, String extra, int position, boolean showDialog);
    }

    /**
     * 播放event回调，记录用户操作，统计播放时间
     *
     * @param event event类型{@link PlayerEvent}
     * @param args  event参数
     */
    void onEvent(PlayerEvent event, Object... args);

    /**
     * Plain surface notifications with no player or size.
     */
    interface PlaybackStateListener {
        void onSurfaceCreated();

        void onSurfaceDestroyed();

        void onSurfaceChanged();
    }

    /**
     * Engine info codes (what, extra).
     */
    interface OnInterceptListener {
        /**
         * 播放器信息回调
         *
         * @param player
         * @param what  信息码
         */
        boolean onInfo(Player player, int what, int extra);
    }

    interface OnPlayerInfoListener {
        /**
         * targetTime is declared non-null, so implementations may use it without a null check and
         * callers must never pass null.
         */
        void onPlayToTargetTime(Player player, @NonNull TargetTimeBean targetTime);
    }
}
