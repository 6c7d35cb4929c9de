/*
 * Manages the overlay views drawn inside a player container. These are a bottom progress bar for
 * the middle window, a bottom bar plus wave indicator for the small window, a loading view, an
 * error message view, and a cover image painted as the container background. Views are created
 * once in the constructor and then only added to or removed from the container, so switching modes
 * means removing the other mode's views and adding any that are missing. Title, error code and
 * cover URL are stored by setters and read when the matching view is shown; reset() clears them
 * along with all views and the background.
 */
package com.cyvenor.tv.shortvideo.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.baseview.WaveIndicatorView;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.sdk.playerframework.util.PlayerUtils;
import com.cyvenor.tv.sdk.playerframework.view.PlayLoadingView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.shortvideo.R;
import com.cyvenor.tv.shortvideo.data.provider.PlayerRectProvider;
import com.cyvenor.tv.shortvideo.view.MiddleWindowProgressView;
import com.cyvenor.tv.shortvideo.view.SmallWindowProgressView;

public class ShortVideoOverlay {
    private PlayLoadingView loadingView;
    private WaveIndicatorView waveIndicator;
    private MiddleWindowProgressView middleWindowProgress;
    private SmallWindowProgressView smallWindowProgress;
    private TextView messageView;

    /**
     * Stored by setLoadingTitle and shown only on the next showLoading call.
     */
    private String loadingTitle;
    private String errorCode;
    /**
     * Non-null from a non-empty loadCover call until reset(); the load callback compares against
     * it.
     */
    private String coverUrl;

    @NonNull
    private ViewGroup container;

    /**
     * The wave indicator is inflated against the container without being attached, so its layout
     * params come from the layout file; the other views are built in code and attached later. The
     * message view gets white text on black, centered, with horizontal padding only.
     */
    public ShortVideoOverlay(Context context, @NonNull ViewGroup container) {
        this.container = container;
        waveIndicator = (WaveIndicatorView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.ott_shortvideo_wave_indicator_view, container, false);
        smallWindowProgress = new SmallWindowProgressView(context);
        middleWindowProgress = new MiddleWindowProgressView(context);
        loadingView = new PlayLoadingView(context);
        messageView = new ScaleTextView(context);
        messageView.setBackgroundColor(Color.BLACK);
        messageView.setTextColor(context.getResources().getColor(R.color.short_video_white));
        messageView.setTextSize(context.getResources().getDimensionPixelSize(
                R.dimen.short_video_normal_text_size));
        messageView.setGravity(Gravity.CENTER);
        int padding = context.getResources()
                .getDimensionPixelOffset(R.dimen.short_video_normal_item_padding);
        messageView.setPadding(padding, 0, padding, 0);
    }

    public void setLoadingTitle(String title) {
        loadingTitle = title;
    }

    /**
     * Middle window mode: the small bar and wave indicator are removed, and the middle bar is
     * attached at the bottom once; the loading view is left as it is.
     */
    public void showMiddleProgress() {
        container.removeView(smallWindowProgress);
        container.removeView(waveIndicator);
        if (!isAttached(middleWindowProgress)) {
            ViewGroup.LayoutParams oldParams = middleWindowProgress.getLayoutParams();
            // Existing FrameLayout params are reused so gravity can be set on them; other params
            // are first copied into new FrameLayout params.
            FrameLayout.LayoutParams params = oldParams instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) oldParams
                : new FrameLayout.LayoutParams(oldParams);
            params.gravity = Gravity.BOTTOM;
            middleWindowProgress.setLayoutParams(params);
            container.addView(middleWindowProgress);
        }
    }

    /**
     * Small window mode mirrors showMiddleProgress, but also removes the loading view and adds the
     * wave indicator.
     */
    public void showSmallProgress() {
        container.removeView(middleWindowProgress);
        container.removeView(loadingView);
        if (!isAttached(smallWindowProgress)) {
            ViewGroup.LayoutParams oldParams = smallWindowProgress.getLayoutParams();
            FrameLayout.LayoutParams params = oldParams instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) oldParams
                : new FrameLayout.LayoutParams(oldParams);
            params.gravity = Gravity.BOTTOM;
            smallWindowProgress.setLayoutParams(params);
            container.addView(smallWindowProgress);
        }
        if (!isAttached(waveIndicator)) {
            container.addView(waveIndicator);
        }
    }

    /**
     * When entering on the local state, the loading view is transparent and scaled to the middle
     * rect; otherwise it is black and scaled to the full-screen rect. It is attached only if
     * absent, since addView fails for a child that already has a parent.
     */
    public void showLoading(boolean enterOnLocalStat) {
        loadingView.setBackgroundColor(enterOnLocalStat ? Color.TRANSPARENT : Color.BLACK);
        loadingView.showMessage(loadingTitle);
        loadingView.setScales(PlayerUtils.getScaleFactors(
                enterOnLocalStat ? PlayerRectProvider.getInstance().provideMiddlePlayerRect()
                        : PlayerRectProvider.getInstance().provideFullPlayerRect()));
        if (!isAttached(loadingView)) {
            container.addView(loadingView);
        }
    }

    public void hideLoading() {
        container.removeView(loadingView);
    }

    /**
     * Both bars get the same values whichever one is attached, so switching modes shows the
     * current progress.
     */
    public void setTotalTime(int totalTime) {
        middleWindowProgress.setTotalTime(totalTime);
        smallWindowProgress.setTotalTime(totalTime);
    }

    public void setProgress(int progress) {
        middleWindowProgress.setProgress(progress);
        smallWindowProgress.setProgress(progress);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Error code 2040352 shows the pay tips text when an app context exists; any other code, null
     * included, is turned into text by ErrorDialogUtils.
     */
    public void showMessage() {
        if (!isAttached(messageView)) {
            container.addView(messageView);
        }
        String message = String.valueOf(2040352).equals(errorCode)
                && AppContext.getContext() != null
                ? AppContext.getContext().getString(R.string.short_video_pay_tips)
                : ErrorDialogUtils.getErrorMessage(errorCode);
        messageView.setText(message);
    }

    public boolean hasCover() {
        return coverUrl != null;
    }

    /**
     * An empty URL is ignored and leaves any earlier cover URL in place. When the bitmap arrives,
     * the wave and loading views are removed and the bitmap becomes the container background.
     */
    public void loadCover(String coverUrl) {
        if (StringUtils.isEmpty(coverUrl)) {
            return;
        }
        this.coverUrl = coverUrl;
        final String requestedUrl = coverUrl;
        ImageLoader.getInstance()
                .loadBitmapCallback(container.getContext(), coverUrl, new ValueCallback<Bitmap>() {
                    @Override
                    public void onValue(Bitmap bitmap) {
                        // reset() nulls coverUrl, so a bitmap that arrives after a reset is
                        // dropped instead of painted onto the cleared container. The bitmap is
                        // painted only while coverUrl still equals the URL it was requested for.
                        if (requestedUrl.equals(ShortVideoOverlay.this.coverUrl)) {
                            hideWaveAndLoading();
                            ViewHelper.setBackgroundCompat(container,
                                    new BitmapDrawable(bitmap));
                        }
                    }
                });
    }

    /**
     * Zeroing both bars, removing all views and clearing the background returns the container to a
     * bare state before the stored strings are nulled.
     */
    public void reset() {
        setTotalTime(0);
        setProgress(0);
        clearViews();
        container.setBackgroundDrawable(null);

        loadingTitle = null;
        errorCode = null;
        coverUrl = null;
    }

    public void hideWaveAndLoading() {
        container.removeView(waveIndicator);
        container.removeView(loadingView);
    }

    /**
     * Removes every overlay view; removing a view that is not a child does nothing.
     */
    public void clearViews() {
        container.removeView(middleWindowProgress);
        container.removeView(smallWindowProgress);
        container.removeView(waveIndicator);
        container.removeView(loadingView);
        container.removeView(messageView);
    }

    /**
     * indexOfChild returns -1 for a view that is not a child of the container.
     */
    private boolean isAttached(View target) {
        return container.indexOfChild(target) >= 0;
    }
}
