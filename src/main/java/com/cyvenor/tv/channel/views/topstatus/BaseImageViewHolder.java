/*
 * Base for view holders that load a remote image into an ImageView, fall back to a placeholder on
 * failure, and tint a loaded image white while it is selected or hovered. imageLoaded ties these
 * together: a download sets it, showPlaceholder clears it, and applyFocusFilter checks it, so
 * placeholders are never tinted.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

abstract class BaseImageViewHolder extends TvViewHolder {

    int placeholderResId;
    /**
     * Multiplies every color channel by zero and adds full white, turning each visible pixel white
     * while alpha is kept.
     */
    LightingColorFilter selectedFilter = new LightingColorFilter(0x000000, 0xffffff);
    boolean imageLoaded;

    void setPlaceholderResId(int resId) {
        placeholderResId = resId;
    }

    BaseImageViewHolder(View itemView) {
        super(itemView);
    }

    void loadImage(String url, ImageView imageView) {
        // An empty URL, a null view or a missing app context returns without touching the view,
        // which keeps its current image.
        if (StringUtils.isEmpty(url) || imageView == null) {
            return;
        }

        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }

        ViewTarget<ImageView, Drawable> target = new ViewTarget<ImageView, Drawable>(imageView) {
            @Override
            protected void onResourceReady(@Nullable Drawable loadedDrawable) {
                if (loadedDrawable != null) {
                    imageLoaded = true;
                    imageView.setImageDrawable(loadedDrawable);
                    applyFocusFilter(imageView);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Releases this target with the loader before the placeholder is shown.
                ImageLoader.getInstance().clearTarget(context, this);
                showPlaceholder(placeholderResId, imageView);
            }
        };
        ImageLoader.getInstance().loadIntoTarget(context, url, target, imageView.getWidth(), imageView.getHeight());
    }

    void showPlaceholder(int resId, ImageView imageView) {
        // A resource id of 0 means no placeholder was set, and the view is left unchanged.
        if (resId == 0 || imageView == null) {
            return;
        }
        imageLoaded = false;
        imageView.setImageResource(resId);
    }

    void applyFocusFilter(ImageView imageView) {
        if (imageView == null || !imageLoaded) {
            return;
        }
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // Passing null removes the tint, so calling this again after a selection change
            // restores the plain image.
            d.setColorFilter(imageView.isSelected() || imageView.isHovered() ? selectedFilter : null);
        }
    }

}
