/*
 * Wraps Glide behind one shared instance and also draws QR codes into views. The static showQrCode
 * and renderQrCode methods both go through createQrCode. It turns the module grid from
 * QrCodeEncoder into a black-and-white bitmap, sets the bitmap on the view, and then reports to an
 * optional ImageLoadListener. The instance methods start Glide loads into views, targets or
 * ValueCallback listeners. Each one returns early on a null Context and catches and prints
 * exceptions thrown while building the request, so none reach the caller. Several display methods
 * read the static thumbnailEnabled flag, and some take their decode size from ViewSizeHelper.
 */
package com.cyvenor.lib.tv.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;

/**
 * 图片加载接口
 */
public class ImageLoader {

    /**
     * Process-wide flag shared by all callers. It is read when each request is built, so changing
     * it affects only loads started afterwards. Only displayImageWithListener,
     * displayImageWithPlaceholderAndError, displayResImageWithPlaceholderAndError,
     * displayRoundedImage and displayCircleImage check it, along with the display methods that
     * delegate to them. The resized, circle-crop, ARGB and callback loaders never read it.
     */
    private static boolean thumbnailEnabled = true;

    public static void setThumbnailEnabled (boolean enable){
        thumbnailEnabled = enable;
    }

    //单例
    private static ImageLoader instance;

    private ImageLoader() {
    }

    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * calling it first at the same time cannot each build one. The class keeps no per-instance
     * state, so the instance only gives access to the non-static methods.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 二维码的生成结果回调，按需覆写：showQrCode 回调 onLoad*，renderQrCode 回调 onRender*
     */
    public abstract static class ImageLoadListener {
        /**
         * Receives the same bitmap that createQrCode has already set on the view, so
         * implementations need not set it again.
         */
        public void onLoadSuccess(Bitmap bitmap) {
        }

        /**
         * errorMsg is "qr code not created: " followed by the whole content string, so it carries
         * the full text that was to be encoded.
         */
        public void onLoadFailed(String errorMsg) {
        }

        public void onRenderSuccess(Bitmap bitmap) {
        }

        public void onRenderFail(String errorMsg) {
        }
    }

    /**
     * Shorthand with no listener: the code is still drawn into the view, and only the outcome goes
     * unreported.
     */
    public static void showQrCode(ImageView imageView, String content) {
        showQrCode(imageView, content, null);
    }

    /**
     * 把 content（如扫码登录/支付的链接）生成二维码显示在 imageView 上
     */
    public static void showQrCode(ImageView imageView, String content, ImageLoadListener listener) {
        // On a non-null result the view already shows the bitmap. The listener is then called on
        // the same thread, and a null listener simply skips reporting.
        Bitmap bitmap = createQrCode(imageView, content);
        if (listener != null) {
            if (bitmap != null) {
                listener.onLoadSuccess(bitmap);
            } else {
                listener.onLoadFailed("qr code not created: " + content);
            }
        }
    }

    /**
     * Draws exactly as showQrCode does. It differs only in that the outcome goes to
     * onRenderSuccess or onRenderFail.
     */
    public static void renderQrCode(ImageView imageView, String content, ImageLoadListener listener) {
        Bitmap bitmap = createQrCode(imageView, content);
        if (listener != null) {
            if (bitmap != null) {
                listener.onRenderSuccess(bitmap);
            } else {
                listener.onRenderFail("qr code not created: " + content);
            }
        }
    }

    /**
     * Encodes content with a four-module quiet zone, scaled to the view's width (400 px before
     * layout), and sets it on the view. Returns null for empty or over-long content.
     */
    private static Bitmap createQrCode(ImageView imageView, String content) {
        // A missing view or empty content returns null before any encoding, and both callers
        // report that as a failure.
        if (imageView == null || content == null || content.isEmpty()) {
            return null;
        }
        boolean[][] modules = QrCodeEncoder.encode(content);
        // A null grid from the encoder is also reported as failure. Otherwise modules is used as a
        // square grid indexed [row][col], with modules.length on both sides.
        if (modules == null) {
            return null;
        }
        // Four light modules are added on each side, hence the +8. Example: a 21-module grid gives
        // count 29. An unmeasured view gives target 400, scale 400 / 29 = 13 and side 29 * 13 =
        // 377. The bitmap is therefore up to count - 1 pixels smaller than the target. If the
        // target is below count, scale stays 1 and the bitmap is count pixels wide.
        int count = modules.length + 8;
        int target = imageView.getWidth() > 0 ? imageView.getWidth() : 400;
        int scale = Math.max(1, target / count);
        int side = count * scale;
        int[] pixels = new int[side * side];
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Integer division maps each pixel to its module, and the -4 shifts past the quiet
                // zone. In the example, pixels 0 to 51 give rows -4 to -1 and stay white, while
                // pixel 52 starts module row 0.
                int row = y / scale - 4;
                int col = x / scale - 4;
                // The bounds checks keep quiet-zone coordinates, both negative ones and those past
                // the far edge, out of the array. True modules become opaque black and everything
                // else opaque white.
                boolean dark = row >= 0 && col >= 0 && row < modules.length && col < modules.length
                        && modules[row][col];
                pixels[y * side + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // The bitmap is built in one call from the pixel array. At 377 px that is 142,129 pixels
        // at 4 bytes each.
        Bitmap bitmap = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        // Setting the bitmap here means both public callers show the code even without a listener.
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }

    /**
     * 跟view无关的接口
     */
    public void loadIntoTarget(Context context, String url, Target target, int width, int height) {
        // With a null context the load is skipped silently and the target is never called back.
        if (context == null){
            return;
        }
        try {
            // A size is forced only when both sides are positive. Otherwise Glide asks the target
            // for its own size.
            if (width > 0 && height > 0) {
                Glide.with(context).load(url).apply(new RequestOptions().override(width, height)).into(target);
            } else {
                Glide.with(context).load(url).into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadResIntoTarget(Context context, int resId, Target target, int width, int height) {
        if (context == null){
            return;
        }
        try {
            if (width > 0 && height > 0) {
                // With an explicit size the resource load also turns off the disk cache. Without
                // one it keeps Glide's default caching.
                Glide.with(context).load(resId).apply(new RequestOptions().override(width, height).diskCacheStrategy(DiskCacheStrategy.NONE)).into(target);
            } else {
                Glide.with(context).load(resId).into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片, 不带占位图和错误图
     *
     * @param imageUrl   图片url
     * @param imageTitle 图片展示的View
     */
    public void displayImage(Context context, String imageUrl, ImageView imageTitle) {
        // Passes 0 as the placeholder, and the next step passes 0 as the error image. The chain
        // therefore ends in displayImageWithPlaceholderAndError, which also applies the thumbnail
        // flag.
        if (context == null){
            return;
        }

        displayImageWithPlaceholder(context, imageUrl, imageTitle, 0);
    }

    /**
     * 显示图片, 不带占位图和错误图
     *
     * @param imageUrl   图片资源id
     * @param imageTitle 图片展示的View
     */
    public void displayResImage(Context context, int imageUrl, ImageView imageTitle) {
        // The same chain for resource ids, ending in displayResImageWithPlaceholderAndError, which
        // does not size the request from the view.
        if (context == null){
            return;
        }

        displayResImageWithPlaceholder(context, imageUrl, imageTitle, 0);
    }

    /**
     * 显示图片, 带占位图,不带错误图
     *
     * @param imageUrl    图片url
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     */
    public void displayImageWithPlaceholder(Context context, String imageUrl, ImageView imageTitle,
                                            int placeholder) {
        if (context == null){
            return;
        }

        displayImageWithPlaceholderAndError(context, imageUrl, imageTitle, placeholder, 0);
    }

    /**
     * 显示图片, 带占位图,不带错误图
     *
     * @param imageUrl    图片资源id
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     */
    public void displayResImageWithPlaceholder(Context context, int imageUrl, ImageView imageTitle,
                                            int placeholder) {
        if (context == null){
            return;
        }

        displayResImageWithPlaceholderAndError(context, imageUrl, imageTitle, placeholder, 0);
    }

    /**
     * 加载图片,携带请求回调接口 displayImageWithListener
     */
    public void displayImageWithListener(Context context, String imageUrl, final ImageView imageTitle,
                                            int placeholder,
                                            RequestListener<Drawable> listener) {
        if (context == null){
            return;
        }
        try {
            // Measured at call time: before layout this is {0, 0} and the override is left off.
            // Otherwise it is the view size scaled up by ViewSizeHelper's factor.
            int[] viewSize = ViewSizeHelper.computeViewSize(imageTitle);
            // The listener is attached to the main request. The one placeholder resource is reused
            // below as the error image.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl).listener(listener);
            if(thumbnailEnabled){
                // Requests a thumbnail at 0.2 of the main request's size, loaded alongside it and
                // shown until the full image arrives.
                requestBuilder = requestBuilder.thumbnail(0.2f);
            }

            // Example: a 200x100 view on a 1920x1080 screen gets an override of 280x140, so the
            // decoded image is larger than the view.
            if (viewSize[0] > 0 && viewSize[1] > 0) {
                requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(placeholder)
                        .override(viewSize[0], viewSize[1]))
                        .into(imageTitle);
            } else {
                requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(placeholder)).into(imageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片, 带占位图,带错误图
     *
     * @param imageUrl    图片url
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     * @param error       错误图(图片加载失败展示的图片)
     */
    public void displayImageWithPlaceholderAndError(Context context, String imageUrl, final ImageView imageTitle,
                                                    int placeholder,
                                                    int error) {
        if (context == null){
            return;
        }
        try {
            // Works like displayImageWithListener but without a request listener, and with a
            // separate error image.
            int[] viewSize = ViewSizeHelper.computeViewSize(imageTitle);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
            if(thumbnailEnabled){
                requestBuilder = requestBuilder.thumbnail(0.2f);
            }
            if (viewSize[0] > 0 && viewSize[1] > 0) {// 尺寸大于0才开始 真正压缩
                requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(error)
                        .override(viewSize[0], viewSize[1]))
                        .into(imageTitle);
            } else {
                requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(error)).into(imageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片, 带占位图,带错误图
     *
     * @param resId       图片资源id
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     * @param error       错误图(图片加载失败展示的图片)
     */
    public void displayResImageWithPlaceholderAndError(Context context, int resId, final ImageView imageTitle,
                                                       int placeholder,
                                                       int error) {
        if (context == null){
            return;
        }
        try {
            // Resource ids skip view measuring entirely. Only the disk cache is turned off here;
            // memory caching keeps Glide's default.
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(resId);
            if(thumbnailEnabled){
                requestBuilder = requestBuilder.thumbnail(0.2f);
            }
            requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(error).diskCacheStrategy
                    (DiskCacheStrategy.NONE)).into(imageTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示图片, 带占位图,带错误图,并且自己设置图片尺寸
     *
     * @param imageUrl    图片url
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     * @param error       错误图(图片加载失败展示的图片)
     */
    public void displayImageResized(Context context, String imageUrl, int outWidth, int outheight, final ImageView imageTitle,
                                    int placeholder,
                                    int error) {
        if (context == null){
            return;
        }
        try {
            // Uses the caller's size instead of the view's, and applies no thumbnail. The two
            // apply calls merge, so placeholder, error and override all take effect.
            if (outWidth > 0 && outheight > 0) {// 尺寸大于0才开始 真正压缩
                Glide.with(context).load(imageUrl).apply(RequestOptions.placeholderOf(placeholder).error(error))
                        .apply(RequestOptions.overrideOf(outWidth, outheight))
                        .into(imageTitle);
            } else {
                Glide.with(context).load(imageUrl).apply(RequestOptions.placeholderOf(placeholder).error(error)).into
                        (imageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示圆角图片
     *
     * @param imageUrl    图片url
     * @param imageTitle  图片展示的View
     * @param cornerRadius 圆角
     * @param placeholder 占位图
     * @param error       错误图(图片加载失败展示的图片)
     */
    public void displayRoundedImage(Context context, String imageUrl, final ImageView imageTitle, int cornerRadius,
                                    int placeholder,
                                    int error) {
        if (context == null){
            return;
        }
        try {
            RequestBuilder<Drawable>  requestBuilder = Glide.with(context).load(imageUrl);
            if(thumbnailEnabled){
                requestBuilder = requestBuilder.thumbnail(0.2f);
            }
            // The order matters: FitCenter first scales the image into the target, then
            // RoundedCorners rounds that result. cornerRadius is therefore in pixels of the fitted
            // bitmap.
            requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(error))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new FitCenter(),new RoundedCorners(cornerRadius))))
                    .into(imageTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示圆形图片
     *
     * @param imageUrl    图片url
     * @param imageTitle  图片展示的View
     * @param placeholder 占位图
     * @param error       错误图(图片加载失败展示的图片)
     */
    public void displayCircleImage(Context context, String imageUrl, final ImageView imageTitle,
                                    int placeholder,
                                    int error) {
        if (context == null){
            return;
        }
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrl);
            if(thumbnailEnabled){
                requestBuilder = requestBuilder.thumbnail(0.2f);
            }
            // CenterInside scales the image to fit within the target without enlarging it, then
            // CircleCrop cuts the circle from that result.
            requestBuilder.apply(RequestOptions.placeholderOf(placeholder).error(error))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterInside(),new CircleCrop())))
                    .into(imageTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换bitmap为圆形bitmap
     */
    public void displayCircleCropImage(Context context, String imageUrl, final ImageView imageTitle){
        if (context == null){
            return;
        }
        try {
            // CenterCrop fills the target first, so CircleCrop cuts from a filled image. Unlike
            // displayCircleImage, this sets no placeholder, error image or thumbnail.
            Glide.with(context).load(imageUrl).apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),new CircleCrop()))).into(imageTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步获取圆形裁剪后的bitmap, 失败时返回null
     */
    public Bitmap loadBitmapSync(Context context, String url, int width, int height) {
        // get() blocks the calling thread until the load finishes. A failed or interrupted load
        // lands in the catch block and leaves bitmap null.
        Bitmap bitmap = null;
        try {
            if (context == null){
                return bitmap;
            }
            bitmap = Glide.with(context).asBitmap().apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop(),new CircleCrop()))).load(url).into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The same blocking load as loadBitmapSync but with neither crop transform applied.
     */
    public Bitmap loadRawBitmapSync(Context context, String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (context == null){
                return bitmap;
            }
            bitmap = Glide.with(context).asBitmap().load(url).into(width, height).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取图片的绑定回调
     */
    public void loadBitmapCallback(Context context, String imageUrl, final ValueCallback<Bitmap> callback) {
        if (context == null){
            return;
        }
        try {
            // No size is given, so the SimpleTarget's default size applies. The callback gets the
            // bitmap on success and null on failure, so callers must treat null as failure. The
            // callback is not called at all if the context is null or the request setup throws.
            Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onValue(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // The superclass failure handling runs first, and only then is null passed on.
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片的绑定回调
     */
    public void loadBitmapIntoView(Context context, String imageUrl, final ImageView imageView, final ValueCallback<Bitmap> callback) {
        if (context == null || imageView == null){
            return;
        }
        try {
            // Decodes at ViewSizeHelper's scaled view size. The bitmap is set on the view before
            // it is reported, so the view updates even when callback is null.
            int[] viewSize = ViewSizeHelper.computeViewSize(imageView);
            Glide.with(context).asBitmap().apply(new RequestOptions().override(viewSize[0], viewSize[1]))
                    .load(imageUrl).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(resource);
                    if (callback != null) {
                        callback.onValue(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // On failure the view keeps whatever it showed before; only the callback hears
                    // of the failure.
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片的绑定回调(缩小尺寸)
     */
    public void loadBitmapCallbackResized(Context context, String imageUrl, int outHeight, int outWidth, final ValueCallback<Bitmap> callback) {
        if (context == null){
            return;
        }
        try {
            // Uses the same success-or-null contract as loadBitmapCallback, with a forced decode
            // size.
            Glide.with(context).asBitmap().apply(new RequestOptions().override(outHeight, outWidth))
                    .load(imageUrl).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (callback != null) {
                        callback.onValue(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载高清的ARGB8888格式的图片
     */
    public void displayImageArgb8888(Context context, String url, ImageView imageView) {
        if (context == null){
            return;
        }

        try {
            // Asks Glide to decode in 32-bit ARGB_8888. No placeholder, thumbnail or size override
            // is applied.
            Glide.with(context).load(url).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).into(
                    imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片的Drawable的绑定回调
     */
    public void loadDrawableCallback(Context context, String imageUrl, final ValueCallback<Drawable> callback) {
        // -1 fails the positive-size check, so loadDrawableCallbackResized takes its unsized
        // branch.
        loadDrawableCallbackResized(context, imageUrl, -1, -1, callback);
    }

    /**
     * 获取图片的缩略图的Drawable的绑定回调 loadDrawableCallbackResized
     */
    public void loadDrawableCallbackResized(Context context, String imageUrl, int outHeight, int outWidth, final ValueCallback<Drawable>
            callback) {
        if (context == null){
            return;
        }
        try {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable().load(imageUrl);
            // Both branches deliver results the same way and differ only in whether an override is
            // applied.
            if (outHeight > 0 && outWidth > 0) {
                requestBuilder.apply(new RequestOptions().override(outHeight, outWidth)).into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable>
                            transition) {
                        if (callback != null) {
                            callback.onValue(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onValue(null);
                        }
                    }
                });
            } else {
                requestBuilder.into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable>
                            transition) {
                        if (callback != null) {
                            callback.onValue(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onValue(null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取图片的缩略图的Drawable的绑定回调
     */
    public void loadDrawableCallbackArgb(Context context, String imageUrl, int outHeight, int outWidth,
                                         final ValueCallback<Drawable> callback) {
        if (context == null){
            return;
        }

        try {
            // The format is always set, and the override is added only when both sizes are
            // positive. One request therefore covers both cases.
            RequestOptions requestOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888);
            if (outHeight > 0 && outWidth > 0) {
                requestOptions = requestOptions.override(outHeight, outWidth);
            }
            Glide.with(context).asDrawable().load(imageUrl).apply(requestOptions).into(new SimpleTarget<Drawable>
                    () {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (callback != null) {
                        callback.onValue(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置ImageView状态
     *
     * @param view imageView控件
     */
    public void clearView(Context context, View view) {
        if(context == null){
            return;
        }

        try {
            // Cancels any load Glide holds for this view and releases its resource, so a reused
            // view does not receive a late image.
            Glide.with(context).clear(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除Target
     *
     * @param target target
     */
    public void clearTarget(Context context, Target target) {
        if (context == null){
            return;
        }
        try {
            // Does the same for a custom target, such as one passed to loadIntoTarget.
            Glide.with(context).clear(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseRequests(Context context) {
        if(context == null){
            return;
        }
        try {
            // Pauses the requests of the RequestManager that Glide picks for this context.
            // resumeRequests with the same context undoes it.
            Glide.with(context).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeRequests(Context context) {
        if(context == null){
            return;
        }
        try {
            Glide.with(context).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPaused(Context context) {
        if (context == null){
            return false;
        }
        try {
            // Returns false both for a null context and when the check throws, so false does not
            // prove requests are running.
            return Glide.with(context).isPaused();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pauseFragment(Fragment fragment) {
        // Glide.with(fragment) needs the fragment attached to an activity, so detached or
        // unattached fragments are skipped.
        if (fragment == null || fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        try {
            Glide.with(fragment).pauseRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeFragment(Fragment fragment) {
        if (fragment == null || fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        try {
            Glide.with(fragment).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearDiskCache(Context context) {
        if(context == null){
            return;
        }
        try {
            // Glide only clears the disk cache off the main thread. Called on the main thread, the
            // exception is caught and printed and nothing is cleared.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCache(Context context) {
        if (context == null){
            return;
        }
        try {
            // Glide's memory clearing runs only on the main thread; elsewhere the exception is
            // caught and printed.
            Glide.get(context).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
