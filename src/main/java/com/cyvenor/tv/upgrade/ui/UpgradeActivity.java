/*
 * Shows an upgrade package downloading, with its progress, and installs it once the download
 * completes. onCreate picks one of two layouts from a server-side config flag, binds the views,
 * reads the UpgradeInfo jump params and passes them to startUpgrade. startUpgrade builds a
 * DownloadInfo, starts the activity's Downloader and registers a listener whose callbacks update
 * the progress, install the file or show an error. Back press and destroy both cancel every
 * download on that Downloader, and back on a forced update also calls the application's
 * onTerminate. reportPageDuration posts a page-stay report under the page name "DL".
 */
package com.cyvenor.tv.upgrade.ui;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.upgrade.R;
import com.cyvenor.tv.upgrade.download.DownloadError;
import com.cyvenor.tv.upgrade.download.Downloader;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadInfo;
import com.cyvenor.tv.upgrade.model.UpgradeInfo;

public class UpgradeActivity extends TVBaseActivity {

    private final String TAG = "UpgradeActivity";
    private final Downloader downloader = new Downloader();
    /**
     * Read once when the activity is constructed, so onCreate's layout choice cannot change while
     * this activity lives.
     */
    private final boolean isMgtvOsApp = ServerSideConfigs.isMgtvOsApp();

    private TextView versionView;
    private TextView titleView;
    private TextView progressView;
    private TextView failedTitleView;
    private TextView failedMsgView;
    private ProgressBar progressBar;
    private String progressFormat;

    /**
     * Null when no jump params were passed, so every later read checks it first.
     */
    @Nullable
    private UpgradeInfo upgradeInfo;

    @Override
    protected void onCreate(final @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isMgtvOsApp) {
            setContentView(R.layout.ott_upgrade_nunai_os_page_layout);
        } else {
            setContentView(R.layout.ott_upgrade_page_layout);
        }
        initViews();
        // initViews must run before startUpgrade, because startUpgrade and the listener callbacks
        // write into the views it binds.
        upgradeInfo = getJumpParams(UpgradeInfo.class);
        startUpgrade(upgradeInfo);
    }

    /**
     * 开始升级。
     */
    private void startUpgrade(UpgradeInfo info) {
        Logger.d(TAG, "------>startUpgrade , info : " + (info == null ? null : info.toString()));
        // With null info nothing is downloaded and the page keeps its initial, empty state.
        if (info != null) {
            // Guarded because findViewById returns null when the inflated layout has no view with
            // this id.
            if (versionView != null) {
                String versionStr = StringUtils.formatVersion(info.getVer());
                versionView.setText(versionStr);
            }
            DownloadInfo downloadInfo = UpgradeUtils.buildDownloadInfo(info);
            downloader.startDownload(downloadInfo);
            // onProgress feeds updateProgress, onCompleted installs from the downloaded file path,
            // and onStatusChanged passes the error to showError, which ignores a null error.
            downloader.setListener(new Downloader.OnDownloadListener() {
                @Override
                public void onProgress(String taskId, int percent) {
                    updateProgress(percent);
                }

                @Override
                public void onCompleted(String taskId, DownloadInfo downloadInfo) {
                    final String path = downloadInfo.getFilePath();
                    UpgradeUtils.installApk(path);
                }

                @Override
                public void onStatusChanged(String taskId, DownloadError error, DownloadInfo downloadInfo) {
                    showError(error);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling, so the download stops even though the page is
        // leaving.
        cancelDownload();

        // 如果是强制升级，则退出应用。
        if (upgradeInfo != null && upgradeInfo.isForceUpdate()) {
            Application application = getApplication();
            if (application != null) {
                application.onTerminate();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the page name "DL", the same one reportPageDuration reports as cpn.
        navigateTo("DL");
    }

    @Override
    protected void onDestroy() {
        // Stops any running download before the base teardown runs.
        cancelDownload();
        super.onDestroy();
    }

    private void initViews() {
        versionView = findViewById(R.id.ott_upgrade_page_ver);
        titleView = findViewById(R.id.ott_upgrade_page_title);
        progressView = findViewById(R.id.ott_upgrade_progress);
        failedTitleView = findViewById(R.id.ott_upgrade_failed_title);
        progressBar = findViewById(R.id.ott_upgrade_bar);
        failedMsgView = findViewById(R.id.ott_upgrade_failed_msg);
        // The failure views start hidden; only showFailedMessage makes them visible.
        failedTitleView.setVisibility(View.INVISIBLE);
        failedMsgView.setVisibility(View.INVISIBLE);
        // updateProgress passes this to String.format with the percent as its only argument.
        progressFormat = getString(R.string.ott_upgrade_page_progress);

        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    private void updateProgress(int percent) {
        // Negative values are clamped to 0, so -1 shows 0. Values above 100 reach the text
        // unchanged, while ProgressBar limits its own value to its max.
        if (percent < 0) {
            percent = 0;
        }
        progressView.setText(String.format(progressFormat, percent));
        progressBar.setProgress(percent);
    }

    private void cancelDownload() {
        downloader.cancelAll();
    }

    private void showError(DownloadError error) {
        if (error != null) {
            final String text;
            // SPACE_NOT_ENOUGH gets the storage text, both CRC and MD5 check errors share the
            // check-failed text, and any other error gets the generic download-failed text.
            switch (error) {
                case SPACE_NOT_ENOUGH:
                    text = this.getString(R.string.ott_upgrade_space_not_enough);
                    break;
                case COMPLETED_CRC_ERROR:
                case COMPLETED_MD5_ERROR:
                    text = this.getString(R.string.ott_upgrade_failed_check);
                    break;
                default:
                    text = this.getString(R.string.ott_upgrade_failed_download);
                    break;
            }
            showToast(text);
            showFailedMessage(text);
            // In touch mode the back button is bound again after the failure views appear.
            if (FeatureFlags.isTouchModeEnabled()) {
                ViewHelper.bindBackButton(this, 0.6f);
            }
        }
    }

    private void showToast(String text) {
        MgtvToast.makeToast(this, text, Toast.LENGTH_LONG).show();
    }

    private void showFailedMessage(String text) {
        failedTitleView.setVisibility(View.VISIBLE);
        failedMsgView.setVisibility(View.VISIBLE);
        failedMsgView.setText(text);
    }

    @Override
    protected void reportPageDuration(long duration, boolean key_back) {
        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setCpn("DL");
        builder.setFpn(DeviceInfo.getInstance().getFromPageName());
        builder.setFpid(DeviceInfo.getInstance().getFromPageId());
        builder.setStaytime(String.valueOf(duration));
        // lot is "1" when the page was left by the back key, otherwise "2". cpid is "1" for a
        // forced update, otherwise "2".
        builder.setLot(key_back ? "1" : "2");
        builder.setCpid((upgradeInfo != null && upgradeInfo.isForceUpdate()) ? "1" : "2");
        ReportManager.getInstance().postParams("http://data.report.example/dispatcher.do", builder.build());
    }
}
