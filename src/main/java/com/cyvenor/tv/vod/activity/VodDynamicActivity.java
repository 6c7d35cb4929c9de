/*
 * Runs a second player page: it takes the second session from the shared PlayerManager, drives
 * playback through a DynamicUiController attached to the page root, and builds a VodPlayerData
 * from the launch's VodJumpParams. onCreate and onNewIntent follow the same path, initPlayData
 * then switchVideo, so a new intent reuses the existing controller instead of building another.
 * Every resume and new intent calls setMode(true) on the PlayerManager singleton, which
 * VodPlayerActivity sets to false. The controller field is nulled once released, and every use of
 * it checks for null first.
 */
package com.cyvenor.tv.vod.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.util.DeviceUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.VodPlayerDataManager;
import com.cyvenor.tv.vod.player.controllers.DynamicUiController;
import com.cyvenor.tv.vod.player.overlay.throwscreen.DeviceNameRules;
import com.cyvenor.tv.vod.util.VodJumper;

public class VodDynamicActivity extends TVBaseActivity {

    private DynamicUiController playerController;
    private VodPlayerDataManager player;
    /**
     * Copied from the jump params in initPlayData, handed to setSwitched and switchVideo, and
     * cleared in onDestroy.
     */
    private boolean fromOut;
    /**
     * Stays null in onCreate when the jump params fail VodJumper.hasValidIds, which sends onCreate
     * down its error branch.
     */
    private VodPlayerData playData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.vodplayer_dynamic_main_layout_recycler);

        // 初始化投屏机型配置
        DeviceNameRules.loadRules(ServerSideConfigs.getThrowScreenModelMap());

        // 准备会话类
        player = PlayerManager.getInstance().getSecondSession();
        // setMode(true) follows taking the second session, while VodPlayerActivity pairs
        // setMode(false) with the first session.
        PlayerManager.getInstance().setMode(true);

        // 初始化UI，并准备播放数据
        playerController = new DynamicUiController();
        // The controller is attached before initPlayData, so it exists by the time switchVideo is
        // called.
        playerController.attach(this, (ViewGroup) findViewById(R.id.page_root_id));
        initPlayData();

        if (playData != null) {
            playerController.switchVideo(fromOut, playData);
        } else{
            Logger.error("VodDynamicActivity", "start Player failed");
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // The controller gets each key first; the base class handles the key only when the
        // controller is null or returns false.
        return playerController != null && playerController.onKeyEvent(event) || super.handleKeyEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (playerController != null) {
            // The controller receives these params before setIntent and initPlayData run for the
            // new intent.
            playerController.onNewParams(getJumpParams(VodJumpParams.class));
        }
        // From here getIntent returns the new intent, before initPlayData calls getJumpParams.
        setIntent(intent);
        PlayerManager.getInstance().setMode(true);
        initPlayData();
        if (playerController != null &&  playData != null) {
            playerController.switchVideo(fromOut, playData);
        } else{
            Logger.error("VodDynamicActivity", "start Player failed");
        }
    }

    private void initPlayData() {
        Logger.debug("VodDynamicActivity", "initPlayData");
        VodJumpParams jumpParams = getJumpParams(VodJumpParams.class);
        // Invalid ids end the method before playData, fromOut or any session tag is touched.
        if (!VodJumper.hasValidIds(jumpParams)) {
            Logger.error("VodDynamicActivity", "init error: invalid intent!");
            return;
        }

        Logger.info("VodDynamicActivity", "onInited finished : " + jumpParams.toString());
        // Only non-ad launches call takePendingParams here, and its result is discarded;
        // VodPlayerActivity.onBackPressed makes the same call and opens whatever it returns.
        if(jumpParams.getFromType() != VodJumpParams.FROM_TYPE_AD_JUMP) {
            VodJumper.takePendingParams();
        }
        fromOut = jumpParams.isFromOut();
        // setSwitched receives the same flag that is later passed to switchVideo.
        PlayerManager.getInstance().setSwitched(fromOut);
        // 初始化数据
        playData = new VodPlayerData();
        playData.setVodJumpParams(jumpParams);
        // 更新提交数据
        player.setChannelTag((StringUtils.isEmpty(jumpParams.getFpa())) ?
                DeviceInfo.getInstance().getFpa() : jumpParams.getFpa());
        // As with the channel tag above, each tag takes the jump-param value unless it is empty
        // and then falls back to DeviceInfo: an empty getFpn() yields
        // DeviceInfo.getInstance().getFpn(), a non-empty one is used as is.
        player.setSourceTag((StringUtils.isEmpty(jumpParams.getFpn())) ?
                DeviceInfo.getInstance().getFpn() : jumpParams.getFpn());
        player.setExtraTag((StringUtils.isEmpty(jumpParams.getFpid())) ?
                DeviceInfo.getInstance().getFpid() : jumpParams.getFpid());

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerController != null) {
            playerController.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerController != null) {
            playerController.onStop();
        }
    }

    @Override
    protected void onResume() {
        // setMode(true) runs before super.onResume; after the controller resumes,
        // setAdRunning(true) is applied to the second session, whereas
        // VodPlayerActivity.onNewIntent passes false to the first session.
        PlayerManager.getInstance().setMode(true);
        super.onResume();
        // 播放继续
        if (playerController != null) {
            playerController.resume();
        }
        // 刷新广告的播放状态
        player.setAdRunning(true);
    }

    @Override
    public void finish() {
        if (playerController != null) {
            // onSuspend runs on every device, ahead of the device-specific teardown below.
            playerController.onSuspend();
        }

        // 部分设备在finish时即释放播放器，其余在onDestroy中释放
        if (DeviceUtils.isNoChangeDevice() && playerController != null) {
            playerController.onStop();
            playerController.onHide();
            playerController.release();
            playerController = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The null check also covers a controller already cleared, so release runs at most once.
        if (!DeviceUtils.isNoChangeDevice() && playerController != null) {
            playerController.release();
            playerController = null;
        }
        // The secondary mode is released whichever device branch ran.
        PlayerManager.getInstance().release(PlayerManager.MODE_SECONDARY);
        super.onDestroy();
        fromOut = false;
    }
}
