/*
 * Shows an upgrade prompt dialog built from JSON intent extras and acts on the user's choice.
 * onCreate inflates the tips layout, and parseIntent decodes an UpgradeInfo and an optional
 * DownloadInfo with fastjson. The dialog is added to the container only when the UpgradeInfo was
 * decoded. OK either installs a package that was already downloaded (a silent update that has
 * download info) or opens the upgrade page through UpgradeNavigator, then finishes. Cancel, a tap
 * on the container, or Back post a delayed task that asks the sign-in channel listener to schedule
 * its auto show. On a forced update, Back calls the application's onTerminate and returns without
 * posting, while cancel posts first and then calls it. The dialog's scroll view is focusable only
 * for long descriptions, and it swaps its scrollbar thumb on focus through reflection.
 */
package com.cyvenor.tv.upgrade.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.MainHandler;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.ChannelListener;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.upgrade.R;
import com.cyvenor.tv.upgrade.helper.TextViewUtils;
import com.cyvenor.tv.upgrade.helper.UpgradeNavigator;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadInfo;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Scanner;

public class UpgradeTipActivity extends TVBaseActivity implements View.OnClickListener {


    /**
     * Holds the dialog view and, in touch mode, also acts as a tap-to-dismiss target handled by
     * onClick.
     */
    private RelativeLayout container;
    private View dialogView;
    private UpgradeInfo upgradeInfo;
    /**
     * Set only when the download-info extra is present and parses. Together with the silent flag,
     * it decides what the OK button does.
     */
    private DownloadInfo downloadInfo;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ott_upgrade_tips_layout);
        container = findViewById(R.id.ott_upgrade_tips_container);
        Intent intent = getIntent();
        if (intent != null) {
            parseIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void parseIntent(@NonNull Intent intent) {
        // Both extras are JSON strings. The download info is parsed only when the upgrade info
        // string is non-empty.
        String info = intent.getStringExtra("JUMP_PARAMS_UPGRADE_INFO");
        String downloadInfoStr = intent.getStringExtra("JUMP_PARAMS_DOWNLOAD_INFO");
        if (!StringUtils.isStringEmpty(info)) {
            // If the first parse throws, upgradeInfo stays null and no dialog is shown. If only
            // the second throws, the dialog still shows, with the normal OK label and action.
            try {
                upgradeInfo = JSON.parseObject(info, UpgradeInfo.class);
                if (!StringUtils.isStringEmpty(downloadInfoStr)) {
                    downloadInfo = JSON.parseObject(downloadInfoStr, DownloadInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (upgradeInfo != null) {
            showDialog(UpgradeTipActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Tests the event's own key code rather than the keyCode parameter.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (upgradeInfo != null && upgradeInfo.isForceUpdate()) {
                // 强制升级直接退出应用
                Application application = getApplication();
                if (application != null) {
                    application.onTerminate();
                }
                // Consuming the key keeps the base class from also handling this back press.
                return true;
            }
            // A back press on a non-forced update schedules the dismiss task, then leaves the rest
            // to the base handling.
            postDismissTask();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ott_upgrade_dialog_btn_ok) {
            // The install path needs both the silent flag and a parsed DownloadInfo; in every
            // other case the upgrade page is opened with upgradeInfo.
            if (upgradeInfo != null && upgradeInfo.isSilentUpdate() && downloadInfo != null) {
                UpgradeUtils.installApk(downloadInfo.getFilePath());
            } else {
                startUpgrade(upgradeInfo);
            }
            finish();
        } else if (v.getId() == R.id.ott_upgrade_dialog_btn_cancel
                || v.getId() == R.id.ott_upgrade_tips_container) {
            // Cancel and a container tap share this branch, so both schedule the auto show before
            // finishing.
            postDismissTask();
            finish();
            // 如果是强制升级，则退出应用。
            if (upgradeInfo != null && upgradeInfo.isForceUpdate()) {
                Application application = getApplication();
                if (application != null) {
                    application.onTerminate();
                }
            }
        }
    }


    private void postDismissTask() {
        // Runs on the main handler 1000 ms later, after this activity has usually finished.
        MainHandler.getInstance().postDelayed(new DismissTask(), 1000);
    }

    /**
     * Declared static, so the pending task holds no reference to the activity.
     */
    private static class DismissTask implements Runnable {

        @Override
        public void run() {
            // When no channel listener is registered, the task does nothing.
            ChannelListener listener = TvSignInManager.INSTANCE.getChannelListener();
            if (listener != null) {
                listener.scheduleAutoShow();
            }
        }
    }

    private void showDialog(Context context) {
        // Inflated without a parent, then added to the container filling it and centred.
        dialogView = LayoutInflater.from(context).inflate(R.layout.ott_upgrade_dialog_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(dialogView, params);
        TextView okBtn = dialogView.findViewById(R.id.ott_upgrade_dialog_btn_ok);
        // Same condition as in onClick, so the button label matches the action it will take.
        if (upgradeInfo != null && upgradeInfo.isSilentUpdate() && downloadInfo != null) {
            okBtn.setText(R.string.ott_upgrade_dialog_btn_ok_silent);
        }
        okBtn.setOnClickListener(UpgradeTipActivity.this);
        /* 升级提示弹窗显示取消按钮 */
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.ott_upgrade_dialog_btn_cancel);
        // The cancel button and container taps are wired only in touch mode; otherwise Back is the
        // only way to dismiss.
        if (FeatureFlags.isTouchModeEnabled() && cancelTv != null) {
            cancelTv.setVisibility(View.VISIBLE);
            cancelTv.setOnClickListener(UpgradeTipActivity.this);
            // 如果为强制升级，升级提示弹窗不显示取消按钮。
            if (upgradeInfo.isForceUpdate()) {
                // A forced update hides the cancel button again, but the container tap registered
                // below still reaches onClick.
                if (FeatureFlags.isTouchModeEnabled()) {
                    cancelTv.setVisibility(View.GONE);
                } else {
                    cancelTv.setVisibility(View.INVISIBLE);
                }
            }
            container.setOnClickListener(this);
        }

        TextView verTv = (TextView) dialogView.findViewById(R.id.ott_upgrade_dialog_ver);
        TextView msgTv = (TextView) dialogView.findViewById(R.id.ott_upgrade_dialog_msg);
        TextView msgTip = (TextView) dialogView.findViewById(R.id.ott_upgrade_msg_tip);

        // The first line becomes the tip, and the text from the second line onward goes to the
        // message. For example, "New\nFix A\nFix B" gives the tip "New" and the message "Fix
        // A\nFix B".
        if (!StringUtils.isEmpty(upgradeInfo.getDesc())) {
            Scanner sc = new Scanner(upgradeInfo.getDesc());
            String tip = sc.nextLine();
            // a single-line description has no second line
            String line1 = sc.hasNextLine() ? sc.nextLine() : "";
            // When the second line is empty, as in "New" or "New\n\nFix", the message view is left
            // unchanged.
            if (!StringUtils.isEmpty(line1)) {
                // The start offset is found by searching the whole description for the second
                // line's text.
                int start = upgradeInfo.getDesc().indexOf(line1);
                TextViewUtils.setTextOrEmpty(msgTv, upgradeInfo.getDesc().substring(start));
            }
            TextViewUtils.setTextOrEmpty(msgTip, tip);
        }
        // The version is set whether or not a description is present.
        TextViewUtils.setTextOrEmpty(verTv, upgradeInfo.getVer());

        final ScrollView scrollView = dialogView.findViewById(R.id.ott_upgrade_dialog_sv);
        if (scrollView != null) {
            // Posted so the line count is read after layout; before layout TextView.getLineCount
            // returns 0.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // More than five lines makes the scroll view focusable, so 6 lines allows
                    // focus and 5 does not.
                    boolean needFocus = msgTv.getLineCount() > 5;
                    scrollView.setFocusable(needFocus);
                }
            });

            scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setScrollbarThumb(scrollView, R.drawable.ott_upgrade_scrollbar_bg_focused);
                    } else {
                        setScrollbarThumb(scrollView, R.drawable.ott_upgrade_scrollbar_bg_normal);
                    }
                }
            });
        }
    }

    /**
     * 开始升级。
     */
    private void startUpgrade(UpgradeInfo info) {
        // The actual navigation is left to UpgradeNavigator.
        UpgradeNavigator.openUpgrade(info);
    }

    private void setScrollbarThumb(View view, @DrawableRes int drawableId) {
        try {
            // Walks View.mScrollCache, then its scrollBar, then calls setVerticalThumbDrawable.
            // Any exception along the way, including a null scroll cache, is printed and leaves
            // the thumb unchanged.
            Field fScrollCache = View.class.getDeclaredField("mScrollCache");
            fScrollCache.setAccessible(true);
            Object scrollCache = fScrollCache.get(view);

            Field fScrollBar = scrollCache.getClass().getDeclaredField("scrollBar");
            fScrollBar.setAccessible(true);
            Object scrollBar = fScrollBar.get(scrollCache);

            Method mSetVerticalThumbDrawable =
                    scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                            Drawable.class);
            mSetVerticalThumbDrawable.setAccessible(true);
            mSetVerticalThumbDrawable.invoke(scrollBar, getResources().getDrawable(drawableId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
