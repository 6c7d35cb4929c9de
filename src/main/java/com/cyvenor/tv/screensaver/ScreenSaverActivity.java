/*
 * Full-screen screensaver that cross-fades between images from ScreenSaverImageProvider, changing
 * every 11.5 seconds, using two stacked containers that swap roles after each change. onResume
 * starts the cycle, changeImage reschedules itself through the handler, and onPause stops it,
 * reports leaving the page and finishes the activity. Enter or D-pad center opens the shown
 * image's jump link; any other key closes the screensaver. Each image's first display and every
 * click are sent to ReportManager.
 */
package com.cyvenor.tv.screensaver;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.transition.Fade;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.reporter.params.ScreenSaverClickReport;
import com.cyvenor.tv.sdk.reporter.params.ScreenSaverShowReport;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.screensaver.recommend.RecommendObject;

import java.util.HashSet;
import java.util.Set;

/**
 * 通用屏保时显示的页面
 *
 */
public class ScreenSaverActivity extends TVBaseActivity {

    /**
     * Image now on screen; its scrid tags every report, and the provider picks the next image
     * relative to it.
     */
    private RecommendObject currentImage;
    /**
     * Set in onDestroy so a changeImage already queued on the handler does nothing afterwards.
     */
    private boolean destroyed = false;
    private ViewGroup rootView;
    private TransitionSet transitionSet;

    /**
     * frontHolder always names the hidden container that will receive the next image; changeImage
     * swaps the two after each fade.
     */
    private ImageHolder frontHolder, backHolder;
    private int screenWidth, screenHeight;
    private Handler handler;
    private Runnable changeImageTask = new Runnable() {
        @Override
        public void run() {
            changeImage();
        }
    };
    //记录已经展示过的图片
    private Set<RecommendObject> shownImages = new HashSet<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screensaver);
        initConfig();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        boolean indexChanged = false;
        // With no image yet, the first one is fetched before super.onResume so currentImage and
        // its scrid are set while the base class resumes.
        if (currentImage == null) {
            currentImage = ScreenSaverImageProvider.INSTANCE.getNextImage(null);
            indexChanged = true;
        }
        super.onResume();
        // Clearing it again makes changeImage ask the provider with null, which returns the first
        // loaded image, so rotation restarts from the start.
        if (indexChanged) {
            //重置当前显示的位置，从第一张开始轮播
            currentImage = null;
        }
        changeImage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending changeImageTask so no image change runs after the screensaver leaves.
        handler.removeCallbacksAndMessages(null);
        //屏保消失
        navigateTo("SCRP", getCurrentScrid());
        // The screensaver is never left paused in the back stack: losing focus ends it.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        boolean handled;
        if (isConfirmKey(event)) {
            handled = true;
            // Both down and up of a confirm key are consumed, but only the down event opens the
            // link, so one press navigates once.
            if (event.getAction() == KeyEvent.ACTION_DOWN && currentImage != null) {
                navigate(currentImage);
            }
        } else if (isExitKey(event)) {
            handled = super.handleKeyEvent(event);
        } else {
            // Any other key, on either action, closes the screensaver and is consumed.
            handled = true;
            finish();
        }
        return handled;
    }

    @Override
    protected void reportPageDuration(long duration, boolean isFinished) {
        super.reportPageDuration(duration, isFinished);
        String fpid = DeviceInfo.getInstance().getFpid();
        String fpa = DeviceInfo.getInstance().getFpa();
        String fpn = DeviceInfo.getInstance().getFpn();
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setFpn(fpn);
        builder.setFpa(fpa);
        builder.setFpid(fpid);
        builder.setCpn("SCRP");
        builder.setCpid(getCurrentScrid());
        builder.setStaytime(String.valueOf(duration));
        builder.setLot(isFinished ? "1" : "2");
        ReportManager.getInstance().get("http://report.example/dispatcher.do", builder.build());
    }

    private void initViews() {
        rootView = findViewById(R.id.app_screensaver_root);
        View container1 = findViewById(R.id.app_screensaver_img_container1);
        View container2 = findViewById(R.id.app_screensaver_img_container2);
        frontHolder = new ImageHolder(container1);
        backHolder = new ImageHolder(container2);
    }

    private void initConfig() {
        // Fade-out and fade-in run together over 1.5 seconds, so the outgoing and incoming
        // containers cross-fade.
        transitionSet = new TransitionSet().addTransition(new Fade(Fade.OUT)).addTransition(new Fade(Fade.IN));
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.setDuration(1500);
        handler = new Handler();
        initViews();
        // The 1920x1080 design size scaled to this screen, used as Glide's decode size.
        screenWidth = ViewHelper.getScaledWidth(1920);
        screenHeight = ViewHelper.getScaledHeight(1080);
    }

    private void changeImage() {
        if (isFinishing() || destroyed) {
            return;
        }
        Logger.i("ScreenSaverActivity", "changeImage");
        RecommendObject currentImage = ScreenSaverImageProvider.INSTANCE.getNextImage(this.currentImage);
        // Null means nothing is loaded; the same object comes back when only one image is loaded,
        // e.g. image A alone gives A again. Either way the check repeats after 11.5 seconds
        // without a fade.
        if (currentImage == null || currentImage == this.currentImage) {
            handler.postDelayed(changeImageTask, 11500);
            return;
        }
        this.currentImage = currentImage;
        // frontHolder is the hidden container here, so the image loads out of sight before the
        // fade reveals it.
        bindImage(frontHolder, currentImage);
        try {
            // If the transition fails to start it is logged and the containers still switch, only
            // without animation.
            TransitionManager.beginDelayedTransition(rootView, transitionSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        frontHolder.container.setVisibility(View.VISIBLE);
        backHolder.container.setVisibility(View.GONE);
        // After the swap, frontHolder names the container just hidden, so the next call fills that
        // one.
        ImageHolder t = frontHolder;
        frontHolder = backHolder;
        backHolder = t;
        handler.postDelayed(changeImageTask, 11500);
    }

    private void bindImage(ImageHolder holder, RecommendObject item) {
        if (item == null) {
            return;
        }
        // reportImageShow runs on every bind and filters repeats itself.
        Glide.with(this).load(item.imageUrl).apply(new RequestOptions().override(screenWidth, screenHeight)).into(holder.image);
        reportImageShow(item);
    }

    private boolean isConfirmKey(KeyEvent event) {
        return event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent
                .KEYCODE_DPAD_CENTER);
    }

    private boolean isExitKey(KeyEvent event) {
        return false;
    }

    private void navigate(@NonNull RecommendObject screenSaverRecommendEntity) {
        String url = screenSaverRecommendEntity.jumpUrl;
        // No link means no jump and no click report.
        if (!StringUtils.isEmpty(url)) {
            UriJumper.jump(Uri.parse(url), false);
            reportImageClick(screenSaverRecommendEntity);
        }
    }

    private void reportImageShow(@NonNull RecommendObject screenSaverRecommendEntity) {
        // 同一张屏保只报一次
        if (shownImages == null || !shownImages.contains(screenSaverRecommendEntity)) {
            ScreenSaverShowReport.Builder builder = new ScreenSaverShowReport.Builder();
            builder.setFlag("1");
            builder.setScrid(screenSaverRecommendEntity.scrid);
            builder.setCpid(getCurrentScrid());
            builder.setCpn("SCRP");
            ReportManager.getInstance().send("http://report.example/dispatcher.do", builder.build(), true);
            if (shownImages != null) {
                shownImages.add(screenSaverRecommendEntity);
            }
        }
    }

    private void reportImageClick(RecommendObject screenSaverRecommendEntity) {
        ScreenSaverClickReport.Builder builder = new ScreenSaverClickReport.Builder();
        builder.setFlag("1");
        builder.setPos("0");
        // 检查传进来的数据是否有效
        if (screenSaverRecommendEntity != null) {
            builder.setUrl(screenSaverRecommendEntity.jumpUrl);
        }
        builder.setCpid(getCurrentScrid());
        builder.setCpn("SCRP");
        ReportManager.getInstance().send("http://report.example/dispatcher.do", builder.build(), true);
    }

    private String getCurrentScrid() {
        // Empty string when no image has been chosen yet.
        return currentImage != null ? currentImage.scrid : "";
    }

    /**
     * Pairs a container with its ImageView child so the two can be shown, hidden and swapped as
     * one unit.
     */
    private static class ImageHolder {
        private View container;
        private ImageView image;

        private ImageHolder(@NonNull View container) {
            this.container = container;
            this.image = container.findViewById(R.id.app_screensaver_img);
        }
    }
}
