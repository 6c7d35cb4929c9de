package com.cyvenor.lib.tv.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 绑定在一个 View 上的加载目标（传给 {@link ImageLoader#loadIntoTarget}）。
 * 加载完成回调 {@link #onResourceReady(Object)}，失败时以 null 回调。
 */
public abstract class ViewTarget<V extends View, Z> extends CustomViewTarget<V, Z> {

    public ViewTarget(@NonNull V view) {
        super(view);
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        onResourceReady(resource);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        onResourceReady((Z) null);
    }

    @Override
    protected void onResourceCleared(@Nullable Drawable placeholder) {
    }

    protected void onResourceReady(@Nullable Z resource) {
    }
}
