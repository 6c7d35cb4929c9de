/*
 * Shows the watch-history page and gates it behind login when the user is signed out, the
 * server-side switch is on and the jump parameters do not mark the check as done. onCreate builds
 * the layout and a PlayHistoryController, then may hide the content and show a login dialog.
 * onResume asks the controller to reload history only while that dialog is not up. Login
 * completion arrives through a one-shot user-info observer that restores the content, key presses
 * go to the controller first, and onDestroy releases the controller and any observer still
 * registered.
 */
package com.cyvenor.tv.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.history.controller.PlayHistoryController;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.HistoryJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.Observable;

/**
 * 观看历史记录列表
 *
 */

public class PlayHistoryActivity extends TVBaseActivity {
    private static final String TAG = "PlayHistoryActivity";

    private View contentView;
    private PlayHistoryController controller;

    /**
     * True from the moment the login dialog is shown until a non-null user update arrives; while
     * it is true, onResume skips reloading so no history is fetched behind the hidden content.
     */
    private boolean loginLimitShowing;

    /**
     * Kept in a field so onDestroy can unregister it if the user leaves before any login update
     * arrives.
     */
    private BaseObserver userInfoObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.ott_history_main);
        // Taken after setContentView so the controller and the alpha changes act on the inflated
        // layout.
        contentView = window.getDecorView().findViewById(android.R.id.content);

        // The controller must exist before checkLoginLimit, but its history load only starts
        // later, from onResume.
        createController();
        checkLoginLimit();

        if(FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6F);
        }
    }

    private void createController() {
        controller = new PlayHistoryController(PlayHistoryActivity.this, contentView);
    }

    private void checkLoginLimit() {
        // Only a signed-out user is checked; the first two inner branches just log why the dialog
        // is skipped: the jump parameters report the check as done, or the server-side switch is
        // off.
        if (!AdapterUserPayManager.getInstance().isLoggedIn() && contentView != null) {
            HistoryJumpParams params = getJumpParams(HistoryJumpParams.class);
            if(params != null && params.isLimitLogicDone()) {
                Logger.i(TAG, "login watch history logic has done!");
            }
            else if (!ServerSideConfigs.isHistoryLoginLimited()) {
                Logger.i(TAG, "login watch history switch closed !");
            }
            else {
                // Alpha 0 hides the history behind the dialog without removing it from the layout;
                // the observer sets it back to 1.
                contentView.setAlpha(0.0f);
                final CommonDialog.Builder builder = new CommonDialog.Builder(this, CommonDialog.DialogType.TYPE_ERROR);
                builder.setContentMessage(getString(R.string.ott_history_login_limit_tips))
                        .setPositiveText(getString(R.string.ott_history_login));
                builder.setShowNegative(false);
                final CommonDialog dialog = builder.build();
                // A dim amount of 1.0 fully darkens the window behind the dialog.
                dialog.setWindowDimAmount(1.0f);
                dialog.setListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // The observer is created and registered only after the user picks login,
                        // so updates that came earlier do not dismiss the dialog.
                        userInfoObserver = new BaseObserver() {
                            @Override
                            public void onUpdate(Observable observable, Object o) {
                                handleUserInfo(observable, (UserInfo) o);
                            }

                            public void handleUserInfo(Observable observable, UserInfo data) {
                                // Removes itself on the first update even when that update carries
                                // no user, so later updates are ignored; a null user leaves the
                                // dialog up and the content hidden until login is picked again.
                                AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                                // The isFinishing check leaves the dialog and view untouched once
                                // the activity is going away.
                                if (contentView != null && !isFinishing() && data != null) {
                                    dialog.dismiss();
                                    contentView.setAlpha(1.0f);
                                    loginLimitShowing = false;
                                }
                            }
                        };
                        AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
                        PageJumper.openUserLogin(new UserLoginJumpParams());
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Cancelling the dialog, for example with the back key, closes the whole page
                // instead of revealing the hidden content.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                loginLimitShowing = true;
                dialog.show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on each return to the page, such as coming back from the
        // login or playback page, so the list picks up new history.
        if (controller != null && !loginLimitShowing) {
            controller.reloadHistory();
        }
    }

    @Override
    protected void reportPageDuration(long duration, boolean isValid) {
        // Nothing is reported when the page was opened without PageJumpParams.
        PageJumpParams jumpParams = getJumpParams(PageJumpParams.class);
        if (jumpParams != null) {
            String fpid = DeviceInfo.getInstance().getUuid();
            String cpid = DeviceInfo.getInstance().getMac();
            String fpa = jumpParams.getFpa();
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            builder.setCpn("PL");
            builder.setFpn(fpid);
            builder.setFpa(fpa);
            builder.setFpid(cpid);
            builder.setCpid("");
            builder.setStaytime(String.valueOf(duration));
            // The lot field is "1" for a valid duration and "2" otherwise; staytime carries the
            // duration as a decimal string.
            builder.setLot(isValid ? "1" : "2");
            ReportManager.getInstance().get("http://ott.data.example/dispatcher.do", builder.build());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller consumes the back key while delete mode is on; every other key falls
        // through to the base activity.
        if (controller != null && controller.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause sends a navigation event with page id "PL" and an empty page reference.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageId("PL");
        builder.setPageRef("");

        navigate(builder.build());
    }

    @Override
    protected void onDestroy() {
        // Releasing the controller also hands over the queued deletions and unregisters it from
        // the event bus, so it runs before the base teardown.
        if(controller != null) {
            controller.release();
        }
        if (userInfoObserver != null) {
            AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
        }
        super.onDestroy();
    }

}
