/*
 * Draws a moving highlight across an element while an animation runs, either as a rotated linear
 * gradient band or as a supplied bitmap slid sideways. ShimmerElement passes its settings to an
 * inner ShimmerPainter, which owns a ValueAnimator. The animator's update listener stores the
 * animated fraction as progress and invalidates the owning element. The host then calls draw,
 * which paints nothing unless the animator is running and places the shader from progress through
 * a local matrix. Nothing appears until startShimmer is called, and after stopShimmer cancels the
 * animator draw paints nothing.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class ShimmerElement extends ViewElement {

    private ShimmerPainter painter;

    public ShimmerElement() {
        this.painter = new ShimmerPainter(this);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.painter.isRunning()) {
            this.painter.draw(canvas);
        }
    }

    public void startShimmer() {
        this.painter.start();
    }

    public void stopShimmer() {
        this.painter.stop();
    }

    public void setDuration(int mills) {
        this.painter.setAnimDuration(mills);
    }

    public void setShimmerWidth(int width) {
        this.painter.setShimmerWidth(width);
    }

    public void setCornerRadius(int cornerRadius) {
        this.painter.setCornerRadius(cornerRadius);
    }

    public void setAngle(double angle) {
        this.painter.setAngle(angle);
    }

    public void setRepeatCount(int count) {
        this.painter.setRepeatCount(count);
    }

    public void setBitmap(Bitmap bitmap) {
        this.painter.setBitmap(bitmap);
    }

    static class ShimmerPainter {
        @NonNull
        private ViewElement owner;
        /**
         * Evaluated once when the class loads, so ScaleManager must be ready by then; later scale
         * changes do not alter it.
         */
        private static final int DEFAULT_WIDTH = ScaleManager.getInstance().scaleWidth(300);
        private int shimmerWidth;
        private double angle;
        private Paint paint;
        private RectF rect;
        private Matrix matrix;
        private Shader shader;
        private Bitmap bitmap;
        private int cornerRadius;
        private ValueAnimator animator;
        /**
         * Animated fraction written by the update listener and read by draw to place the band.
         */
        private float progress;
        private TimeInterpolator interpolator;
        private ValueAnimator.AnimatorUpdateListener updateListener;

        ShimmerPainter(@NonNull ViewElement owner) {
            this.shimmerWidth = DEFAULT_WIDTH;
            this.angle = 0.5235987755982988D;
            this.rect = new RectF();
            this.matrix = new Matrix();
            this.animator = new ValueAnimator();
            this.interpolator = new AccelerateDecelerateInterpolator();
            this.updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ShimmerPainter.this.progress = animation.getAnimatedFraction();
                    ShimmerPainter.this.owner.invalidate();
                }
            };
            this.owner = owner;
            this.paint = ViewDrawUtils.createPaint();
            this.animator.setInterpolator(this.interpolator);
            this.animator.setFloatValues(0.0F, 1.0F);
            this.animator.setDuration(2500L);
            // -1 is ValueAnimator.INFINITE, so the sweep repeats until stop is called or
            // setRepeatCount changes it.
            this.animator.setRepeatCount(-1);
            this.animator.addUpdateListener(this.updateListener);
            int transparent = 16777215;
            int halfTransparent = 1728053247;
            int[] colors = new int[]{transparent, halfTransparent, transparent};
            float[] offset = new float[]{0.0F, 0.5F, 1.0F};
            // The gradient spans x from -1 to 0, so scaling by shimmerWidth in draw gives a band
            // exactly that wide ending at the local origin; CLAMP extends its end colours beyond
            // it.
            this.shader = new LinearGradient(-1.0F, 0.0F, 0.0F, 0.0F, colors, offset, Shader.TileMode.CLAMP);
            this.paint.setShader(this.shader);
        }

        void setAnimDuration(long dur) {
            this.animator.setDuration(dur);
        }

        boolean isRunning() {
            // isStarted alone is also true during a start delay; requiring isRunning as well
            // limits drawing to times when the animation is advancing.
            return this.animator.isStarted() && this.animator.isRunning();
        }

        void start() {
            this.animator.start();
        }

        void stop() {
            this.animator.cancel();
        }

        void setShimmerWidth(int width) {
            this.shimmerWidth = width;
        }

        void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        void setAngle(double angle) {
            this.angle = angle;
        }

        void setRepeatCount(int count) {
            this.animator.setRepeatCount(count);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Replaces the gradient shader, so from here on draw takes the bitmap path and the
            // angle no longer applies.
            this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        void draw(Canvas canvas) {
            if (canvas != null && this.shader != null) {
                float dx;
                // Bitmap path: the bitmap is scaled by the screen scale factors, slid from fully
                // past the left edge to fully past the right edge, and centred vertically.
                if (this.bitmap != null) {
                    dx = ScaleManager.getInstance().getWidthScale();
                    float dy = ScaleManager.getInstance().getHeightScale();
                    int dshWidth = (int) ((float) this.bitmap.getWidth() * dx);
                    int dshHeight = (int) ((float) this.bitmap.getHeight() * dy);
                    int halfWidth = this.owner.getWidth() + dshWidth * 2;
                    this.matrix.setScale(dx, dy);
                    // With a 100-pixel bitmap, width scale 1.5 and a 400-pixel owner, dshWidth is
                    // 150 and halfWidth 700, so x runs from -150 at progress 0 to 550 at progress
                    // 1.
                    this.matrix.postTranslate((float) halfWidth * this.progress - (float) dshWidth, (float) ((this.owner.getHeight() - dshHeight) / 2));
                    this.shader.setLocalMatrix(this.matrix);
                    this.paint.setShader(this.shader);
                    this.rect.set(0.0F, 0.0F, this.owner.getWidth(), this.owner.getHeight());
                    // The rounded rectangle clips the shader to the element with the configured
                    // corner radius.
                    canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
                } else {
                    // Gradient path: the band travels shimmerWidth*2 plus the owner width; with
                    // shimmerWidth 300 and owner width 400 that span is 1000, so at progress 0.5
                    // the band runs from x 200 to 500 before rotation.
                    dx = (float) (this.shimmerWidth * 2 + this.owner.getWidth());
                    this.matrix.setScale(this.shimmerWidth, 1.0F);
                    this.matrix.postTranslate(this.progress * dx, 0.0F);
                    // Rotation is applied last, about the element's origin, and tilts the already
                    // placed band by the angle, given in radians.
                    this.matrix.postRotate((float) Math.toDegrees(this.angle));
                    this.shader.setLocalMatrix(this.matrix);
                    this.rect.set(0.0F, 0.0F, this.owner.getWidth(), this.owner.getHeight());
                    canvas.drawRoundRect(this.rect, this.cornerRadius, this.cornerRadius, this.paint);
                }

            }
        }
    }
}
