/*
 * Paints one image into an element's box. It picks the first usable source among a drawable, a raw
 * bitmap and a placeholder, or paints a flat fill colour instead when one is set. Setters store a
 * value and ask for a redraw only when it changed. draw then fits the chosen source to the
 * element's measured width and height: it scales directly when there is no corner radius and goes
 * through a bitmap shader when there is. Animated drawables get this element as their
 * Drawable.Callback, so their frame scheduling goes to the host view, and reset drops the drawable
 * and bitmap so the element can be reused.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class ImageElement extends ViewElement implements Drawable.Callback {

    /**
     * Reused on each draw as the element-local rectangle from (0,0) to width by height; toBitmap
     * reads its size, so draw must set it first.
     */
    protected RectF bounds;
    private Bitmap bitmap;
    protected Drawable drawable;
    private Drawable placeholder;
    private int fillColor;
    private int cornerRadius;
    private int defaultColor;
    /**
     * Opacity multiplier applied to whatever is painted; 1 leaves it unchanged.
     */
    private float alpha;
    /**
     * Shared canvas pointed at each new bitmap that toBitmap renders a non-bitmap drawable into.
     */
    private Canvas bitmapCanvas;
    private DrawListener drawListener;
    private Paint paint;
    /**
     * Shared by toBitmap and the shader step in draw; draw resets it after toBitmap returns, so
     * neither step keeps the other's scale.
     */
    private Matrix matrix;
    private ColorFilter colorFilter;

    public ImageElement() {
        this.alpha = 1.0F;
        this.bounds = new RectF();
        this.bitmapCanvas = new Canvas();
        this.matrix = new Matrix();
        this.paint = ViewDrawUtils.createPaint();
        // The paint's starting colour, restored before image drawing so an earlier fill colour
        // does not tint the bitmap paint.
        this.defaultColor = this.paint.getColor();
    }

    public void setBitmap(Bitmap bitmap) {
        // Compared by reference, so passing the same bitmap again after changing its pixels does
        // not trigger a redraw.
        if (bitmap != this.bitmap) {
            this.bitmap = bitmap;
            invalidate();
        }

    }

    public void setDrawable(Drawable drawable) {
        if (this.drawable != drawable) {
            this.drawable = drawable;
            // Only animatable drawables are wired to this element's Drawable.Callback methods,
            // which pass their invalidation and frame scheduling on to the host view.
            if (this.drawable != null && this.drawable instanceof Animatable) {
                this.drawable.setCallback(this);
            }

            if (this.drawable != null) {
                // The current colour filter is set on the new drawable here because
                // applyColorFilter only re-applies it when the paint's filter changes.
                this.drawable.setColorFilter(this.colorFilter);
            }

            this.invalidate();
            ViewDrawUtils.invalidateFocusedView(parent);
        }

    }

    public void setPlaceholder(Drawable placeholder) {
        if (placeholder != this.placeholder) {
            this.placeholder = placeholder;
            invalidate();
        }

    }

    public void setFillColor(int fillColor) {
        if (fillColor != this.fillColor) {
            this.fillColor = fillColor;
            invalidate();
        }

    }

    /**
     * Same as setFillColor: the colour drawn under the image.
     */
    public void setBackgroundColor(int color) {
        setFillColor(color);
    }

    /**
     * Same as setDrawable.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        setDrawable(drawable);
    }

    public void setCornerRadius(int cornerRadius) {
        if (cornerRadius != this.cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }

    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            this.invalidate();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // Runs first so the paint, drawable and placeholder carry the current filter before
        // anything is painted.
        this.applyColorFilter();
        int width = this.getWidth();
        int height = this.getHeight();
        Bitmap bmp = null;
        boolean hasDrawListener = this.drawListener != null;
        if (hasDrawListener) {
            // Saved before the listener runs so any clip or transform it applies affects this draw
            // and is undone by the matching restore, including on the early return below.
            canvas.save();
            this.drawListener.onDraw(canvas);
        }

        this.bounds.set(0.0F, 0.0F, width, height);
        this.paint.setShader(null);
        // A non-zero fill colour takes precedence over every image source: only the rounded
        // rectangle is painted, and the drawable, bitmap and placeholder are skipped for this
        // frame.
        if (this.fillColor != 0) {
            this.paint.setColor(this.fillColor);
            // setColor resets alpha to the colour's own, so scaling it here turns, for example,
            // colour alpha 255 with alpha 0.5 into an effective 127.
            this.paint.setAlpha((int) ((float) this.paint.getAlpha() * this.alpha));
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
        } else {
            this.paint.setColor(this.defaultColor);
            // Without a corner radius the source is stretched straight into the bounds, tried in
            // the order drawable, bitmap, placeholder; an exception thrown while drawing is
            // printed and the frame is left without an image.
            if (this.cornerRadius <= 0) {
                try {
                    if (this.isDrawableReady(this.drawable)) {
                        this.drawable.setBounds(0, 0, width, height);
                        // Drawable alpha is absolute, so 0.5 becomes (int)(0.5 * 255) = 127
                        // whatever alpha the drawable had before.
                        this.drawable.setAlpha((int) (this.alpha * 255.0F));
                        this.drawable.draw(canvas);
                    } else if (this.bitmap != null && !this.bitmap.isRecycled()) {
                        this.paint.setAlpha((int) ((float) this.paint.getAlpha() * this.alpha));
                        canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
                    } else if (this.isDrawableReady(this.placeholder)) {
                        this.placeholder.setBounds(0, 0, width, height);
                        this.placeholder.setAlpha((int) (this.alpha * 255.0F));
                        this.placeholder.draw(canvas);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else {
                // Same precedence as above, but each source is turned into a bitmap so a shader
                // can clip it to the rounded corners.
                if (this.isDrawableReady(this.drawable)) {
                    bmp = this.toBitmap(this.drawable);
                } else if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    bmp = this.bitmap;
                } else if (this.isDrawableReady(this.placeholder)) {
                    bmp = this.toBitmap(this.placeholder);
                }

                // With no usable source the method returns early, still restoring the canvas the
                // listener branch saved.
                if (bmp == null) {
                    if (hasDrawListener) {
                        canvas.restore();
                    }
                    return;
                }

                // Rounded corners are drawn through a bitmap shader
                BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.matrix.reset();
                // Maps the bitmap onto the bounds: a raw 150x100 bitmap in a 300x200 element gets
                // scale 2 on both axes, while bitmaps from toBitmap already have about the bounds'
                // size and get a scale near 1.
                this.matrix.setScale((float) width / (float) bmp.getWidth(), (float) height / (float) bmp.getHeight());
                shader.setLocalMatrix(this.matrix);
                this.paint.setShader(shader);
                this.paint.setAlpha((int) ((float) this.paint.getAlpha() * this.alpha));
                canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.paint);
            }
        }

        if (hasDrawListener) {
            canvas.restore();
        }

    }

    private void applyColorFilter() {
        // Acts only when the paint's filter differs from the stored one, so repeated draws do not
        // set it on the drawable and placeholder again.
        if (this.paint != null && this.paint.getColorFilter() != this.colorFilter) {
            this.paint.setColorFilter(this.colorFilter);
            if (this.drawable != null) {
                this.drawable.setColorFilter(this.colorFilter);
            }

            if (this.placeholder != null) {
                this.placeholder.setColorFilter(this.colorFilter);
            }
        }

    }

    /**
     * Renders a drawable into a bitmap the size of bounds; returns null when the bounds are empty
     * or the source bitmap is missing or zero-sized.
     */
    private Bitmap toBitmap(@NonNull Drawable drawable) {
        Bitmap bitmap = null;
        int dstWidth = (int) this.bounds.width();
        int dstHeight = (int) this.bounds.height();
        if (dstWidth > 0 && dstHeight > 0) {
            // A BitmapDrawable's bitmap is rescaled directly: a 100x50 source for 200x100 bounds
            // uses scale 2 and 2, giving a new 200x100 bitmap.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                if (bmp == null) {
                    return null;
                } else {
                    int srcWidth = bmp.getWidth();
                    int srcHeight = bmp.getHeight();
                    if (srcWidth > 0 && srcHeight > 0) {
                        this.matrix.reset();
                        this.matrix.postScale((float) dstWidth * 1.0F / (float) srcWidth, (float) dstHeight * 1.0F / (float) srcHeight);
                        bitmap = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, this.matrix, false);
                    }

                    return bitmap;
                }
            } else {
                // Any other drawable is painted into a new ARGB_8888 bitmap through the shared
                // bitmapCanvas, with its bounds set to the target size.
                bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                this.bitmapCanvas.setBitmap(bitmap);
                drawable.setBounds(0, 0, dstWidth, dstHeight);
                drawable.draw(this.bitmapCanvas);
                return bitmap;
            }
        } else {
            return null;
        }
    }

    @Override
    public void reset() {
        // Detaching the callback stops the old drawable from invalidating or scheduling frames on
        // the host after reuse; the placeholder and fill colour are kept.
        if (this.drawable != null) {
            this.drawable.setCallback(null);
            this.drawable = null;
        }

        if (this.parent != null) {
            this.parent.removeCallbacks(null);
        }

        this.bitmap = null;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        // Frames from a drawable that has since been replaced are ignored.
        if (this.isCurrentDrawable(who)) {
            this.invalidate();
            ViewDrawUtils.invalidateFocusedView(this.parent);
        }

    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        if (this.isCurrentDrawable(who)) {
            // The drawable passes an absolute time; the view expects a delay
            long delay = when - SystemClock.uptimeMillis();
            // Without a parent the runnable is not posted.
            if (this.parent != null) {
                this.parent.postDelayed(what, delay);
            }
        }

    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        if (this.isCurrentDrawable(who) && this.parent != null) {
            this.parent.removeCallbacks(what);
        }

    }

    private boolean isCurrentDrawable(@NonNull Drawable who) {
        return who == this.drawable;
    }

    /**
     * A null drawable, or a BitmapDrawable whose bitmap is null or recycled, counts as not ready;
     * any other drawable counts as ready.
     */
    protected boolean isDrawableReady(Drawable drawable) {
        if (drawable == null) {
            return false;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
                return false;
            }
        }

        return true;
    }

    /**
     * The listener is called inside draw after canvas.save and before any image is painted; null
     * removes it.
     */
    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    public interface DrawListener {
        void onDraw(@NonNull Canvas canvas);
    }

}
