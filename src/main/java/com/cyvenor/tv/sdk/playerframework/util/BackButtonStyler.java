/*
 * Resizes and restyles the playback back button, but only when the app flavor equals TMJL ignoring
 * case; other flavors leave the view unchanged.
 */
package com.cyvenor.tv.sdk.playerframework.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.playerframework.R;

/**
 * 为播放界面调整返回按钮
 */
public class BackButtonStyler {
    public static void adjustBackButton(View rootView) {
        if (rootView != null) {
            View back = rootView.findViewById(R.id.sdkplayer_playback_back_btn);
            // Falls back to the root itself when it holds no back button, so the root can be the
            // button view.
            if (back == null) {
                back = rootView;
            }
            // This check is also false when the view has no layout params, and then all styling is
            // skipped.
            if (back.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                Resources resources = rootView.getResources();
                ViewGroup.LayoutParams params = back.getLayoutParams();
                if ("TMJL".equalsIgnoreCase(AppUtils.getFlavor())) {
                    ScaleManager scale = ScaleManager.getInstance();
                    // The target size comes from flavor-specific dimensions run through the shared
                    // ScaleManager for the current screen.
                    int width = scale.scaleWidth((int) resources.getDimension(R.dimen.sdkplayer_playback_tmjl_action_bar_back_btn_width));
                    int height = scale.scaleHeight((int) resources.getDimension(R.dimen.sdkplayer_playback_tmjl_action_bar_back_btn_height));

                    if (back instanceof ViewGroup) {
                        View backIcon = back.findViewById(R.id.sdkplayer_playback_back_icon);
                        if (backIcon != null) {
                            // When the button is a container with its own icon, the icon takes the
                            // size and the background instead of the container, and its size is
                            // forced to the target.
                            back = backIcon;
                            params = back.getLayoutParams();
                            if (params == null) {
                                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            params.width = width;
                            params.height = height;
                        }
                    }

                    // Caps each side: a negative value such as MATCH_PARENT or WRAP_CONTENT, or
                    // one above the target, becomes the target, while a smaller explicit size is
                    // kept. For example, a width of 40 with a target of 60 stays 40, and a width
                    // of 80 becomes 60.
                    if (params.width < 0 || params.width > width) {
                        params.width = width;
                    }
                    if (params.height < 0 || params.height > height) {
                        params.height = height;
                    }
                    back.setBackgroundResource(R.drawable.actionbar_tmjl_back);
                    back.setLayoutParams(params);
                }
            }
        }
    }
}
