/*
 * Runs the channel home screen: it sets up a translucent window, inflates the main layout, and
 * hands the content view and fragment manager to the shared HomeController singleton. The first
 * channel comes from the jump params' vclass id, or else from the server-side boot channel id, and
 * onNewIntent reads the jump params again to select a channel on the existing page. Key events
 * reach the controller before the base class, and onPause passes the controller's current page
 * info to navigate. onDestroy resets several shared singletons and then releases and nulls the
 * controller, which is why onResume and onPause check it for null.
 */
package com.cyvenor.tv.channel.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelCodeMapper;
import com.cyvenor.tv.channel.common.ModuleTextDrawer;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.data.provider.AbtProvider;
import com.cyvenor.tv.channel.data.provider.RecommendProvider;
import com.cyvenor.tv.channel.data.provider.ViewPoolManager;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ReportInfoHolder;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.templateview.TemplateDrawables;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class ChannelHomeBaseActivity extends TVBaseFragmentActivity {
    /**
     * Holds the shared HomeController singleton; it is nulled in onDestroy, after which the null
     * checks in the other callbacks skip it.
     */
    private HomeController channelController;
    private View contentView;

    /**
     * Looks up the window's android.R.id.content view on first use and keeps it for later calls.
     */
    private View getContentView() {
        if (null == contentView) {
            contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(ViewHelper.getDefaultBgRes());
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.channel_main_layout);
        // The controller is fetched before setupChannelFromParams, so the default channel id is
        // already set when initController calls init.
        channelController = HomeController.getInstance();
        setupChannelFromParams();
        initController();
    }

    /**
     * Hands this activity, the content view and the support fragment manager to the controller,
     * then starts loadAbtConfig on the AbtProvider singleton.
     */
    protected void initController() {
        channelController.init(this, getContentView(), getSupportFragmentManager());
        AbtProvider.getInstance().loadAbtConfig();
    }

    /**
     * A non-empty vclass id from the jump params is used as is. Otherwise the boot channel id is
     * used only if it is non-empty and parses to a positive number, and it goes through
     * ChannelCodeMapper first.
     */
    private void setupChannelFromParams() {
        ChannelJumpParams channelJumParams = getJumpParams(ChannelJumpParams.class);
        String vClassId = "";
        if (channelJumParams != null && !StringUtils.isEmpty(channelJumParams.getVclassId())) {
            vClassId = channelJumParams.getVclassId();
            Logger.i("ChannelModule", "get vClassId from jumpParams !vClassId is:"
                    + vClassId);
            channelController.setDefaultChannelId(vClassId);
        } else {
            vClassId = ServerSideConfigs.getBootChannelId();
            Logger.i("ChannelModule",
                    "channelJumParams or vClassId is null,use default channel id from sys/config,"
                            + "vClassId:"
                            + vClassId);
            // Example: a boot id of "" or "0" skips this branch, so the controller keeps whatever
            // default channel it already had.
            if (StringUtils.isNotEmpty(vClassId) && Integer.parseInt(vClassId) > 0) {
                channelController.setDefaultChannelId(ChannelCodeMapper.mapChannelCode(vClassId));
            }
        }
        // The report content, page and session ids are set to empty on every create, whichever
        // branch ran above.
        ChannelReportController.getInstance().setContentId("");
        ChannelReportController.getInstance().setPageId("");
        ChannelReportController.getInstance().setSessionId("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelJumpParams channelJumParams = getJumpParams(ChannelJumpParams.class);
        String vClassId = "";
        // Unlike setupChannelFromParams, the vclass id is passed to selectChannelById without an
        // emptiness check or code mapping.
        if (channelJumParams != null && channelController != null) {
            vClassId = channelJumParams.getVclassId();
            channelController.selectChannelById(vClassId);
            Logger.i("ChannelModule", "onNewIntent !switchTab from vClassId:" + vClassId);
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        // The controller sees each key first, and the base handler runs only when the controller
        // returns false.
        return channelController.handleKeyEvent(keyEvent) || super.handleKeyEvent(keyEvent);
    }

    @Override
    protected void runBackHandler() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shared drawables are dropped on every stop, not only on destroy. The channel page cache
        // stays: module answers that come while home is covered find their place in it.
        TemplateDrawables.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared providers and pools are reset first, then the controller is released and
        // nulled, and the image memory cache is cleared last.
        ExposureReporter.getInstance().reset();
        ModuleTextDrawer.getInstance().release();
        RecommendProvider.getInstance().reset();
        ViewPoolManager.getInstance().release();
        AbtProvider.getInstance().resetFlashBanner();
        channelController.release();
        channelController = null;
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (null != channelController) {
            channelController.refreshOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != channelController) {
            // Calls onPageShow, then sends the controller's current page info to navigate, then
            // clears the shared report info.
            channelController.onPageShow();
            navigate(channelController.getCurrentPageInfo());
            ReportInfoHolder.INSTANCE.clearInfo();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Uses getInstance rather than the field, so this still reaches the controller after
        // onDestroy has nulled the field. User center is enabled only while the window has focus.
        HomeController.getInstance().setUserCenterEnabled(hasFocus);
    }

}
