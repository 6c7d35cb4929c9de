/*
 * Answers, as a TaskValidator, whether the current screen is one of a fixed set or nothing at all.
 * Both validator methods pass at once when TvSignInManager reports a playing video. Otherwise they
 * look up the activity from ActivityLifecycleLogic.getCurrentActivity in a set of activity
 * classes, which is built once when the single enum instance is constructed. An activity that is
 * off screen, or whose window state can't be read, also passes.
 */
package com.cyvenor.tv.appsetup;

import android.app.Activity;
import android.view.View;

import com.cyvenor.tv.ad.activity.BannerAdActivity;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskValidator;
import com.cyvenor.tv.h5.BaseWebActivity;
import com.cyvenor.tv.launcher.BootAdActivity;
import com.cyvenor.tv.launcher.LauncherActivity;
import com.cyvenor.tv.live.activity.LiveFullModeActivity;
import com.cyvenor.tv.message.AppMessageActivity;
import com.cyvenor.tv.personal.activity.OttPersonalAgreementActivity;
import com.cyvenor.tv.screensaver.ScreenSaverActivity;
import com.cyvenor.tv.shortvideo.activity.ShortVideoContentActivity;
import com.cyvenor.tv.upgrade.ui.UpgradeActivity;
import com.cyvenor.tv.upgrade.ui.UpgradeTipActivity;
import com.cyvenor.tv.video.player.BriefVodPlayerActivity;
import com.cyvenor.tv.vod.activity.VodDynamicActivity;
import com.cyvenor.tv.vod.activity.VodPlayerActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks the foreground activity against a whitelist of activities.
 */
public enum FullScreenActivityChecker implements TaskValidator {

    INSTANCE;
    /**
     * Written only by the constructor's initActivityWhitelist call; afterwards it is only read.
     */
    private Set<Class> activityWhitelist;

    FullScreenActivityChecker() {
        initActivityWhitelist();
    }

    @Override
    public boolean isValid() {
        // A playing video short-circuits the check, so the foreground activity is inspected only
        // while no video plays.
        return TvSignInManager.INSTANCE.isVideoPlaying() || isTopActivityWhitelisted();
    }

    @Override
    public boolean isEnabled() {
        // Evaluates the same expression as isValid, so both answers agree at any given moment.
        return TvSignInManager.INSTANCE.isVideoPlaying() || isTopActivityWhitelisted();
    }

    private void initActivityWhitelist() {
        activityWhitelist = new HashSet<>();
        activityWhitelist.add(VodPlayerActivity.class);
        activityWhitelist.add(VodDynamicActivity.class);
        activityWhitelist.add(ScreenSaverActivity.class);
        activityWhitelist.add(LiveFullModeActivity.class);
        activityWhitelist.add(ShortVideoContentActivity.class);

        activityWhitelist.add(BannerAdActivity.class);

        // home
        activityWhitelist.add(LauncherActivity.class);

        // open url
        activityWhitelist.add(BaseWebActivity.class);

        // boot AD
        activityWhitelist.add(BootAdActivity.class);

        // upgrade
        activityWhitelist.add(UpgradeActivity.class);
        activityWhitelist.add(UpgradeTipActivity.class);

        // message
        activityWhitelist.add(AppMessageActivity.class);

        activityWhitelist.add(BriefVodPlayerActivity.class);

        activityWhitelist.add(OttPersonalAgreementActivity.class);

    }

    /**
     * True when there is no foreground activity, when it is not visible,
     * or when it is in the whitelist.
     */
    private boolean isTopActivityWhitelisted() {
        Activity activity = ActivityLifecycleLogic.getCurrentActivity();
        if (activity != null) {
            try {
                // An activity passes here only when it has lost window focus and its window is
                // missing, its decor view is missing, or the decor is not VISIBLE. A focused
                // activity, or an unfocused one whose decor is still VISIBLE, goes on to the
                // whitelist lookup.
                if ((!activity.hasWindowFocus())
                        && (null == activity.getWindow() || null == activity.getWindow().getDecorView()
                        || (activity.getWindow().getDecorView().getVisibility()
                        != View.VISIBLE))) {
                    return true;
                }
            } catch (Exception e) {
                // Any failure while reading the window state counts as passing rather than
                // blocking.
                e.printStackTrace();
                return true;
            }
            Class cls = activity.getClass();
            // The lookup matches the exact runtime class, so a subclass of a listed activity is
            // not matched unless it is added itself.
            return activityWhitelist != null && activityWhitelist.contains(cls);
        }
        return true;
    }
}
