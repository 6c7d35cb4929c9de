/*
 * Extends the player framework's loading view with an optional loading-ad image above the progress
 * indicator. The three-argument constructor runs isValidScales, which looks up the ad image, the
 * progress view's layout params and four pixel sizes from resources, and keeps the scale array.
 * loadLoadingAd asks LoadingAdPresenter for an ad, loads its image through Glide and reports an
 * impression or an error. loadLoadingAd and setScales both pick the progress top margin by whether
 * the ad image is visible, then multiply it by the vertical scale.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cyvenor.tv.sdk.ad.api.LoadingAdResult;
import com.cyvenor.tv.sdk.ad.engine.LoadingAdPresenter;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.vod.R;

/**
 * VideoView loading 界面
 */

public class VodPlayLoadingView extends PlayLoadingView {
    private ImageView loadingImageView;

    private int imageWidth;
    private int imageHeight;
    private int progressTopMargin;
    private int dynamicProgressTopMargin;
    /**
     * Layout params object of the progress view; the code edits its topMargin in place and never
     * replaces the object.
     */
    private RelativeLayout.LayoutParams progressLayoutParams;

    /**
     * Element 0 is the horizontal scale and element 1 the vertical scale, as read by setScales and
     * initView.
     */
    private float[] screenScale;


    public VodPlayLoadingView(Context context) {
        super(context);
    }

    public VodPlayLoadingView(Context context, float[] scales, int showStyle) {
        super(context, scales, showStyle);
        isValidScales(scales);
    }

    /**
     * A null result from the presenter hides the ad image. Otherwise Glide loads the URL at the
     * unscaled resource size given by imageWidth and imageHeight.
     */
    public void loadLoadingAd(@NonNull String flightId, @NonNull String adId) {
        final LoadingAdResult loadingAd = LoadingAdPresenter.INSTANCE.getLoadingAd(flightId, adId);
        if (loadingAd != null) {
            loadingImageView.setVisibility(VISIBLE);
            Glide.with(this).load(loadingAd.getUrl()).listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // String.valueOf turns a missing exception into the text "null", so the error
                    // report always receives a string.
                    loadingAd.reportError(String.valueOf(e));
                    // Returning false in both callbacks lets Glide go on to update the target as
                    // usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    loadingAd.reportImpression();
                    return false;
                }
            })
                    .apply(new RequestOptions().override(imageWidth, imageHeight))
                    .into(loadingImageView);
        } else {
            loadingImageView.setVisibility(GONE);
        }

        // The visibility was set just above, so the ad-mode margin is used exactly when the
        // presenter returned an ad. For example, a 100px margin with a vertical scale of 0.75
        // becomes 75px.
        if (loadingImageView.getVisibility() == VISIBLE) {
            progressLayoutParams.topMargin = initView(dynamicProgressTopMargin);
        } else {
            progressLayoutParams.topMargin = initView(progressTopMargin);
        }

    }

    @Override
    public void setScales(float[] scales) {
        super.setScales(scales);
        this.screenScale = scales;
        // Skipped until isValidScales has looked up the image view.
        if (loadingImageView != null) {
            ViewGroup.LayoutParams layoutParams = loadingImageView.getLayoutParams();
            if (layoutParams != null) {
                // Scales the image box per axis. For example, a 300x200 resource size with scales
                // {1.5, 1.5} gives 450x300.
                layoutParams.width = (int) (imageWidth * screenScale[0]);
                layoutParams.height = (int) (imageHeight * screenScale[1]);
            }
            if (loadingImageView.getVisibility() == VISIBLE) {
                progressLayoutParams.topMargin = initView(dynamicProgressTopMargin);
            } else {
                progressLayoutParams.topMargin = initView(progressTopMargin);
            }
        }

    }

    /**
     * Fills every field the other methods read: the two views, the four dimensions (truncated to
     * int) and the scale array.
     */
    private void isValidScales(float[] curScale) {
        loadingImageView = (ImageView) findViewById(R.id.vodplayer_dynamic_loading_img);
        progressLayoutParams = (RelativeLayout.LayoutParams)
                findViewById(R.id.sdkplayer_loading_progress).
                        getLayoutParams();
        imageWidth = (int) getResources().getDimension(R.dimen.vodplayer_dynamic_loading_img_width);
        imageHeight = (int) getResources().getDimension(R.dimen.vodplayer_dynamic_loading_img_height);
        dynamicProgressTopMargin = (int) getResources().getDimension(R.dimen.vodplayer_dynamic_loading_progress_top_margin);
        progressTopMargin = (int) getResources().getDimension(R.dimen.sdkplayer_loading_progress_marginTop);
        screenScale = curScale;
    }

    /**
     * Multiplies a pixel value by the vertical scale and truncates it, for example 40 * 1.5 = 60.
     * Callers pass vertical margins.
     */
    private int initView(int mViewWidth) {
        return (int) (mViewWidth * screenScale[1]);
    }

}
