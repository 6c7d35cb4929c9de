package com.cyvenor.lib.tv.imageloader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * {@link ImageRequestManager} 创建的请求构建器
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
