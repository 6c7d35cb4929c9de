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
         * 带缓冲百分比的进度回调
         */
        void onProgress(String earlierUrl, int bufferPercentage, int bufferTime);

        /**
         * 播放缓冲回调
         */
        void onBuffer(String earlierUrl, int bufferPercentage, int bufferTime);

        /**
         * 播放缓冲回调，刷新seek条
         */
        void onLoad(String earlierUrl, int bufferPercentage, int bufferTime);
    }

    /**
     * 组建就绪回调
     */
    interface OnPreparedListener {
        /**
         * Carries no Player argument, unlike the start, pause, stop and seek listeners, so a
         * listener shared by several players cannot tell which one became ready.
         */
        void onPrepared();
    }

    /**
     * 停止回调
     */
    interface OnStopListener {
        /**
         * The player is passed in so one listener instance can be registered on several players.
         */
        void onStop(Player player);
    }

    /**
     * 开始回调
     */
    interface OnStartListener {
        void onStart(Player player);
    }

    /**
     * 暂停回调
     */
    interface OnPauseListener {
        void onPause(Player player);
    }

    /**
     * seek动作结束
     */
    interface OnSeekListener {
        void onSeek(Player player, int from, int to);
    }

    /**
     * Reset
     */
    interface OnResetListener {
        void onReset();
    }

    /**
     * Like OnResetListener, it receives no player reference.
     */
    interface OnReleaseListener {
        void onRelease();
    }

    /**
     * 状态改变通知回调
     */
    interface PlayerStateListener {
        /**
         * 播放状态切换回调
         *
         * @param: state
         */
        void onStateChange(int state);

        /**
         * 播放状态切换回调
         *
         * @param player
         */
        void onStateChange(Player player, int oldstate, int newState);

        /**
         * 播放状态被重设置为初始化状态，如外部调用stopPlayback(),内部重新播放 eg：播放错误，切换码率时
         *
         * @param: state
         */
        void onStateReset(int state);

        /**
         * 播放状态被终止 eg:影片播放结束,正常退出
         */
        void onStateEnd();
    }

    /**
     * 播放出错时拦截器
     */
    interface ErrorInterceptor {
        /**
         * Receives the same player, error type and message as the error path, so one interceptor
         * can tell players and errors apart.
         */
        boolean intercept(Player player, int errorType, String errorMsg);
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
        public abstract boolean handleError(Player player, int event, String errType, int time, boolean lowBuff);
    }

    /**
     * 播放event回调，记录用户操作，统计播放时间
     *
     * @param event event类型{@link PlayerEvent}
     * @param args  event参数
     */
    void onEvent(PlayerEvent event, Object... args);

    /**
     * Plain play, pause and stop notifications with no player or position.
     */
    interface PlaybackStateListener {
        void onPlay();

        void onPause();

        void onStop();
    }

    /**
     * Returning true skips the requested control action; false lets it run.
     */
    interface OnInterceptListener {
        /**
         * 播放器控制动作拦截器
         *
         * @param player
         * @param where  执行操作
         * @return true 不在执行具体的操作，false 继续执行操作
         */
        boolean onIntercept(Player player, int where, int arg);
    }

    interface OnPlayerInfoListener {
        /**
         * targetTime is declared non-null, so implementations may use it without a null check and
         * callers must never pass null.
         */
        void onPlayerInfo(Player player, @NonNull TargetTimeBean targetTime);
    }
}
