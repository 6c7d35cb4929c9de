/*
 * BaseVodPlayer2 is the abstract base for a player session. It owns a loft player controller from
 * VodLoftFactory and a FrameLayout that it adds to a root view. The root view is the one passed in
 * or, for an Activity context, the window's content view. initPlayerView must run before onDestroy
 * or attachToGroup, because both use the playerView it creates. onPause records the position,
 * onStop stops the controller and marks a resume seek, onResume restarts a prepared player and
 * seeks there through the subclass seekTo, and attachToGroup clears that mark.
 */
package com.cyvenor.tv.vod.player.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerFactory;
import com.cyvenor.tv.vod.loft.data.DataSourceType;
import com.cyvenor.tv.vod.loft.VodLoftFactory;
import com.cyvenor.tv.vod.player.PlayerSession;

/**
 * VOD播放器基类
 *
 */
public abstract class BaseVodPlayer2 implements PlayerSession {
    private static final String TAG = "VodBasePlayer";

    protected boolean initialized = false;
    protected Context context;
    protected IPlayerControllerFactory loftPlayer;
    protected ViewGroup playerView;
    /**
     * Set by onStop and cleared by attachToGroup; while it is true, each onResume seeks back to
     * stopTime.
     */
    protected boolean mIsRestOnStop = false;
    private ViewGroup rootView;
    /**
     * Last position read in onPause; it keeps its old value, or 0, when onPause could not read
     * one.
     */
    protected int stopTime;

    public BaseVodPlayer2(Context context, ViewGroup rootView) {
        super();
        this.context = context;
        // When rootView is null and the context is not an Activity, rootView stays null and
        // initPlayerView later throws.
        if(rootView != null){
            this.rootView = rootView;
        }

        else if(context instanceof Activity){
            this.rootView = findRootView((Activity)context);
        }

        // The controller is built in the constructor with DataSourceType.SELF, so it exists before
        // any lifecycle call.
        loftPlayer = VodLoftFactory.getInstance().createPlayer(DataSourceType.SELF,this.context);
    }

    protected ViewGroup findRootView(Activity activity) {
        // The first lookup is cached in the field, so later calls return the same view.
        if (rootView == null) {
            rootView = (ViewGroup) activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
        }
        return rootView;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void setRootView(ViewGroup rootView) {
        // Once initPlayerView has succeeded, a new root view is ignored with a warning; onDestroy
        // resets initialized, after which it can be set again.
        if (initialized) {
            Logger.w(TAG, "HasInitPlayerView Success, do not reset rootView again!!!");
        } else {
            this.rootView = rootView;
        }
    }

    @Override
    public void onResume(){
        Logger.i(TAG,"Player onResume mStopTime = "
                + stopTime + ",mIsRestOnStop = " + mIsRestOnStop);
        if(loftPlayer.isPrepared()&& !loftPlayer.isPlaying()){
            loftPlayer.start();
        }
        if (mIsRestOnStop){
            seekTo(stopTime);
        }
    }

    @Override
    public void onPause(){
        Logger.i(TAG,"Player onPause");
        // The position is only read from a prepared player with a media player; otherwise the
        // previous stopTime is kept for the resume seek.
        if(loftPlayer.isPrepared() && loftPlayer.hasMediaPlayer()){
            stopTime = loftPlayer.getCurrentPosition();
        }        
        loftPlayer.pause();
    }

    @Override
    public void onStop(){
        Logger.i(TAG,"Player onStop");
        mIsRestOnStop=true;
        loftPlayer.stop();
    }

    @Override
    public void onDestroy(){
        Logger.i(TAG,"Player onDestroy");
        playerView.removeAllViews();
        // Clears every child of the root view, not only the FrameLayout added by initPlayerView.
        getRootView().removeAllViews();
        loftPlayer.stop();
        initialized=false;
    }

    @Override
    public void initPlayerView() throws IllegalStateException {
        if(getRootView()==null){
            Logger.i("VodModule",
                    "rootView is null, player init failed, please check your code!!!");
            throw new IllegalStateException();
        }
        FrameLayout controller = new FrameLayout(context);
        playerView=controller;
        getRootView().addView(controller);
        initialized = true;
    }

    public abstract void seekTo(int seekTime);

    protected void attachToGroup(ViewGroup group) {
        // Clearing the mark first keeps a later onResume from seeking the newly attached playback
        // back to the old stopTime.
        mIsRestOnStop = false;
        loftPlayer.stop();
        loftPlayer.attachViews(playerView,group);
    }

    @Override
    public void onDetach(){
        loftPlayer.release();
    }

    public int getDuration(){
        return loftPlayer.getDuration();
    }

    public int getCurrentPosition(){
        return loftPlayer.getCurrentPosition();
    }

    @Override
    public void setAdjustType(AdjustType adjustType) {
        this.loftPlayer.setAdjustType(adjustType);
    }
}
