/*
 * Subclasses Glide's RequestManager so that the builders it returns are typed as
 * ImageRequestBuilder and the options it stores become ImageRequestOptions. Each Glide override
 * delegates to a public method of similar purpose, which calls the superclass version and casts
 * the result. The casts rely on the superclass building its builders through as(), which this
 * class overrides to create ImageRequestBuilder through asType. setRequestOptions converts plain
 * RequestOptions before the superclass stores them.
 */
package com.cyvenor.lib.tv.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/*
 *  RequestManager 的子类, 接口返回 ImageRequestBuilder,
 *  请求参数统一转换为 ImageRequestOptions。
 */


public class ImageRequestManager extends RequestManager {
    /**
     * Delegates to applyDefaults, whose cast relies on the superclass returning this same manager.
     */
    @Override
    @NonNull
    public RequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return applyDefaults(requestOptions);
    }

    /**
     * Overridden so that any superclass path building through as() ends in asType and produces the
     * subclass builder.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawable() {
        return asDrawableRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFile() {
        return asFileRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGif() {
        return asGifRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> download(@Nullable Object o) {
        return downloadFile(o);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnly() {
        return downloadOnlyRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return loadFile(file);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResId(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return loadObject(model);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @CheckResult
    @Deprecated
    public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
        return loadUrl(url);
    }

    @Override
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return loadBytes(model);
    }

    /**
     * Goes through setDefaults, which casts the superclass result back to this manager type.
     */
    @Override
    @NonNull
    public RequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return setDefaults(requestOptions);
    }

    /**
     * Takes the same four arguments as RequestManager and keeps no extra state. The overrides here
     * only change the declared return types.
     */
    public ImageRequestManager(@NonNull Glide glide,
                               @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds the subclass builder from the inherited glide and context fields plus this manager
     * and the resource class.
     */
    @CheckResult
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    public ImageRequestManager applyDefaults(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    public ImageRequestManager setDefaults(@NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * super.asBitmap reaches the overridden as(), so the object returned is an
     * ImageRequestBuilder, which is what the cast expects.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Bitmap> asBitmapRequest() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<GifDrawable> asGifRequest() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> asDrawableRequest() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * The load variants cast super.load's result. That only works if the superclass load also
     * creates its builder through the overridden as(), as asBitmapRequest does.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadResId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    public ImageRequestBuilder<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadBytes(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<Drawable> loadObject(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * The File-typed download builders are cast on the same basis as the other builders.
     */
    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadOnlyRequest() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> downloadFile(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    public ImageRequestBuilder<File> asFileRequest() {
        return (ImageRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already ImageRequestOptions are stored unchanged, so they are not
        // wrapped a second time.
        if (requestOptions instanceof ImageRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Any other RequestOptions go through applyOptions on a new ImageRequestOptions, and
            // that result is stored instead.
            super.setRequestOptions(new ImageRequestOptions().applyOptions(requestOptions));
        }
    }
}
