/*
 * Shows the cached boot ad and then leaves for the next page. onCreate asks BootAdManager to show
 * the cached ad in the layout container, and key presses go to the manager first. When the ad
 * finishes, the callback opens the channel home, queues the upgrade check and the daily-task
 * popup, updates hotfix data and finishes the page. If the viewer clicks through to a video,
 * jumpState records it. When this page resumes after the video, it shows loading and opens the
 * channel home 500 ms later.
 */
package com.cyvenor.tv.launcher;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.MainThreadHandler;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.hotfix.HotfixManager;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.sdk.ad.api.BootAdManager;
import com.cyvenor.tv.sdk.ad.api.OnBootAdResultCallBack;
import com.cyvenor.tv.sdk.ad.http.model.BootAdBean;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.upgrade.core.UpgradeTools;

/**
 * 开机广告页UI
 */
public class BootAdActivity extends TVBaseActivity {
    private final String logTag = "BootAdActivity";
    /**
     * Delay in milliseconds between returning from a video and opening the channel home.
     */
    private final int finishDelayMillis = 500;
    private final int vodJumpCode = 101;
    private BootAdManager bootAdManager = BootAdManager.getInstance();
    /**
     * Stays -1 until onClickGotoVodPage sets it to vodJumpCode; onResume checks it.
     */
    private int jumpState = -1;
    private Handler handler = new Handler();
    private MgtvLoadingView loadingView;
    private ViewGroup adContainer;

    @Override
    protected boolean handleKeyEvent(final KeyEvent event) {
        // bootAdManager处理后就不再往下处理
        if (bootAdManager.dispatchKeyEvent(event)) {
            return true;
        }
        return super.handleKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgtv_app_boot_ad);
        adContainer = (ViewGroup) findViewById(R.id.boot_ad_layout);
        loadingView = ((MgtvLoadingView) findViewById(R.id.app_feedback_loading_view));
        // The callback passed here drives both normal exits from this page: the ad ending, or a
        // click through to a video.
        bootAdManager.showCacheAd(adContainer, resultCallback, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only after a video jump has been made, so the first resume after onCreate skips
        // this block.
        if (jumpState == vodJumpCode) {
            // The default background and the loading view cover the ad while the delayed jump is
            // pending.
            getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
            loadingView.show();
            // The runnable is posted on the page's own handler, so onDestroy can cancel it if the
            // page dies before 500 ms pass.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PageJumper.openChannelHome(null);
                    finish();
                }
            }, finishDelayMillis);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page being left as SP, the same page code that LauncherActivity sends in its
        // onPause.
        DeviceInfo.EventMessage.NavigateRequestBuilder navigateRequestBuilder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        navigateRequestBuilder.setPage("SP");
        navigate(navigateRequestBuilder.build());
    }

    @Override
    protected void onDestroy() {
        // Releases the ad manager, then drops every pending runnable on this handler, so the
        // delayed home jump cannot run on a destroyed page.
        bootAdManager.release();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Frees the in-memory image cache after the page is gone.
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    private OnBootAdResultCallBack resultCallback = new OnBootAdResultCallBack() {

        @Override
        public void onBootAdFinished(boolean hasAd, boolean isSuccess) {
            // hasAd and isSuccess are only logged here; every combination leads to the same home
            // jump.
            Logger.info(logTag, "onBootAdFinished hasAd:" + hasAd + " .isSuccess: " + isSuccess);
            getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
            loadingView.show();
            //去频控页
            PageJumper.openChannelHome(null);
            // The upgrade check and the daily-task popup are both queued 1000 ms ahead on the
            // main-thread handler, so they run after this page has finished.
            checkUpdateDelayed();
            HotfixManager.getInstance().loadUpdateNotes();
            HotfixManager.getInstance().updatePatches();
            // ChannelStartTask is a static class, so the queued runnable holds no reference to
            // this finishing activity.
            MainThreadHandler.getInstance().postDelayed(new ChannelStartTask(), 1000);
            BootAdActivity.this.finish();
        }

        @Override
        public void onClickGotoVodPage(final BootAdBean bean) {
            Logger.info(logTag, "onClickGotoVodPage " + bean);

            // A missing bean, an empty jump type, or a bean that says it cannot go to the video
            // page ignores the click, and the ad keeps playing.
            if (bean == null
                    || StringUtils.isEmpty(bean.getJumptype())
                    || !bean.canGotoVodPage()) {
                return;
            }
            // 跳转到vod
            VodJumpParams params = new VodJumpParams();
            // Both ids are parsed even when the branch uses only one; StringParser decides what an
            // empty or non-numeric id becomes.
            int jumpid = StringParser.parseInt(bean.getJumpId());
            int subid = StringParser.parseInt(bean.getChildId());
            // The jump kind picks which params get the ids. For example, kind 12 sets the clip id
            // from jumpId and the part id from childId, while kind 1 sets only the clip id. An
            // unmatched kind sets no id but still sends the title.
            if ("12".equals(bean.getJumpKind())) {
                params.setClipId(jumpid);
                params.setPartId(subid);
            } else if ("1".equals(bean.getJumpKind())) {
                params.setClipId(jumpid);
            } else if ("13".equals(bean.getJumpKind())) {
                params.setPllid(jumpid);
                params.setPartId(subid);
            } else if ("2".equals(bean.getJumpKind())) {
                params.setPartId(jumpid);
            } else if ("11".equals(bean.getJumpKind())) {
                params.setPartId(jumpid);
            }
            params.setTitile(bean.getTitle());
            // Set before the jump, so the next onResume, when the video page closes, leads to the
            // channel home.
            jumpState = vodJumpCode;
            PageJumper.playVodPage(params);
            // Unlike onBootAdFinished, this path does not finish the page; it stays under the
            // video and finishes later from onResume.
            HotfixManager.getInstance().loadUpdateNotes();
            HotfixManager.getInstance().updatePatches();
            checkUpdateDelayed();
        }

    };

    /**
     * Static nested runnable that only triggers the daily-task auto-show; it carries no activity
     * state.
     */
    private static class ChannelStartTask implements Runnable {

        @Override
        public void run() {
            DailyTaskController.INSTANCE.scheduleAutoShow();
        }
    }

    /**
     * Shared by both callback paths. It starts the upgrade check with no callback, 1000 ms later,
     * so that its tip finds the page opened next and not this finishing one.
     */
    public void checkUpdateDelayed() {
        MainThreadHandler.getInstance().postDelayed(() -> UpgradeTools.getInstance().setCallback(null), 1000);
    }
}
