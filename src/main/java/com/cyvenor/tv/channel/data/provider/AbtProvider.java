/*
 * Fetches two server-side experiment flags and keeps their outcome. loadAbtConfig asks about
 * experiment "3" with group "B" and experiment "4" with group "A", and each callback's success
 * flag drives one setting. The first flag sets TitleInView's all-title mode. The second is stored
 * in flashBannerVisible, which isFlashBannerVisible reads until resetFlashBanner clears it.
 */
package com.cyvenor.tv.channel.data.provider;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.api.SyncResultCallback;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.templateview.item.TitleInView;

/**
 * abt实验配置提供
 */
public class AbtProvider {
    private static AbtProvider instance;

    private AbtProvider() {
    }

    public static AbtProvider getInstance() {
        if (instance == null) {
            instance = new AbtProvider();
        }
        return instance;
    }

    public void loadAbtConfig() {
        getAllTitleMode();
        getFlashBannerMode();
    }

    private void getAllTitleMode() {
        ServerSideConfigs.getIsMatchAbtSync("3",
                "B",
                new SyncResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String value) {
                        // Only the success flag is used; the returned value string is ignored.
                        applyTitleInView(success, value);
                    }

                    public void applyTitleInView(boolean success, String value) {
                        TitleInView.setAllTitleMode(success);
                    }
                },
                false);
    }

    private void getFlashBannerMode() {
        ServerSideConfigs.getIsMatchAbtSync(
                "4",
                "A",
                new SyncResultCallback<String>() {
                    @Override
                    public void onResult(boolean success, String value) {
                        updateFlashBanner(success, value);
                    }

                    public void updateFlashBanner(boolean success, String value) {
                        Logger.i("AbtInfoProvider", "get show extra flash banner info !need show:" + success);
                        // The field stays false until a callback reports success, so any read
                        // before a result arrives sees false.
                        flashBannerVisible = success;
                    }
                },
                false);
    }

    private boolean flashBannerVisible;

    public boolean isFlashBannerVisible() {
        return flashBannerVisible;
    }

    public void resetFlashBanner() {
        flashBannerVisible = false;
    }

}
