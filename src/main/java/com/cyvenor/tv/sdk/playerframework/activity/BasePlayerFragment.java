/*
 * Forwards the fragment's start, resume, pause, stop and destroy callbacks to the PlayerControl in
 * player, which subclasses must assign; each call is skipped while it is null. Unlike the activity
 * base, onDestroy leaves the reference in place after destroying it.
 */
package com.cyvenor.tv.sdk.playerframework.activity;

import com.cyvenor.tv.base.core.fragment.BaseFragment;
import com.cyvenor.tv.sdk.playerframework.player.PlayerControl;

/**
 * 播放器fragment基类<br/>
 * 使用此基类简化播放器功能控制
 */
public abstract class BasePlayerFragment extends BaseFragment {

    protected PlayerControl player;
    
    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
        }
    }
}
