package com.cyvenor.lib.tv.imageloader;

import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * {@link ImageRequestManager} 统一使用的请求参数
 */
public class ImageRequestOptions extends RequestOptions {

    /**
     * 合入另一组参数，返回自身
     */
    @NonNull
    public ImageRequestOptions applyOptions(@NonNull RequestOptions options) {
        apply(options);
        return this;
    }
}
