/*
 * Resolves the jump Uri for play-history launches: intents with the history action get their Uri
 * straight from TclHistoryBroadcaster, all others go through a VideoJumpParser.
 */
package com.cyvenor.tv.jump.presenter;

import android.content.Intent;

import com.cyvenor.tv.jump.callback.UriCallback;
import com.cyvenor.tv.jump.parse.VideoJumpParser;
import com.cyvenor.tv.jump.view.JumpView;
import com.cyvenor.tv.sdk.history.starcor.TclHistoryBroadcaster;

public class PlayHistoryPresenter extends BasePresenter<JumpView> {
    private VideoJumpParser historyLoader;

    public PlayHistoryPresenter(JumpView view) {
        super(view);
        historyLoader = new VideoJumpParser();
    }

    @Override
    public void dispatch(Intent intent, UriCallback callback) {

        //播放历史的action单独从intent中取uri
        if("com.cyvenor.playhistory.from.tc".equalsIgnoreCase(getAction(intent))){
            callback.handleUri(TclHistoryBroadcaster.getPlayUriFromIntent(intent));
        }else{//正常走逻辑
            historyLoader.parseIntent(intent, callback);
        }
    }

    private String getAction(Intent intent){
        // A null intent yields an empty action, which matches nothing.
        return intent == null ? "" : intent.getAction();
    }
}
