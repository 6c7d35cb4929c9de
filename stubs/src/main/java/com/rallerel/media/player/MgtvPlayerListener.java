// Stand-in for the vendor player SDK (com.rallerel.media): the listener types MgtvMediaPlayer calls back.
package com.rallerel.media.player;

public interface MgtvPlayerListener {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    interface OnCompletionListener {
        void onCompletion(int what, int errorCode);
    }

    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(int what, int errorCode);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    interface OnBufferingTimeoutListener {
        boolean onBufferingTimeout(int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(int what, int extra);
    }

    interface OnSwitchSourceListener {
        void onSwitchSourceInfo(String type, int what, int extra);

        void onSwitchSourceComplete(String value, int what, int extra);

        void onSwitchSourceFailed(String type, int what, int extra);
    }

    interface OnWarningListener {
        void onWarning(int what, String key, String value, Object extraObj);

        void onTsSkip(String key, int value, int what);
    }
}
