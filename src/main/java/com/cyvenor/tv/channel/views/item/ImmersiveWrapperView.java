/*
 * Hosts a full-size player view and paints over it: a current and a previous background bitmap,
 * each stretched to fill the view, plus top and bottom gradient shadows. Two animators share
 * fadeFraction. Fade-in runs it from 0 to 1 when the bitmap changes, cross-fading previous to
 * current. Fade-out runs it from 1 to 0 once the video is shown, revealing the player under the
 * bitmap. hideVideoView snaps the fraction back to 1 and hides the player.
 */
package com.cyvenor.tv.channel.views.item;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.vod.PlayerVideoView;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class ImmersiveWrapperView extends ScaleFrameLayout {

    private PlayerVideoView playerView;

    private Bitmap previousBitmap;
    private Bitmap currentBitmap;
    /**
     * Opacity of the current bitmap; the previous bitmap is drawn with 1 minus this value.
     */
    private float fadeFraction = 1;
    /**
     * True between showVideoView and hideVideoView; while set, the previous bitmap is not drawn
     * and the shadows stay fully opaque.
     */
    private boolean showing;

    private Paint bitmapPaint;
    private Paint shadowPaint;
    /**
     * Unit gradient running from opaque black at y 0 to transparent at y 1; every draw rescales it
     * through matrix.
     */
    private Shader gradientShader;
    private Matrix matrix;
    private int shadowHeight;

    private @NonNull
    ValueAnimator fadeInAnimator, fadeOutAnimator;
    /**
     * Shifts both shadow gradients outward by this many pixels, upward at the top and downward at
     * the bottom.
     */
    private int fadeTranslationY;

    public ImmersiveWrapperView(Context context) {
        this(context, null);
    }

    public ImmersiveWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        playerView = new PlayerVideoView(context);
        addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        createAnimators();

        // A ViewGroup normally skips its own drawing, which would also skip the overlay painted in
        // draw.
        setWillNotDraw(false);
        setClickable(false);

        bitmapPaint = ViewDrawUtils.createPaint();

        gradientShader = new LinearGradient(0, 0, 0, 1, 0xff000000, 0x00000000, Shader.TileMode.CLAMP);

        matrix = new Matrix();
        shadowPaint = ViewDrawUtils.createPaint();
        shadowPaint.setShader(gradientShader);

        shadowHeight = ViewHelper.getScaledDimensionPx(context, R.dimen.channel_immersive_player_shadow_height);
    }

    private void createAnimators() {
        fadeInAnimator = ValueAnimator.ofFloat(0, 1);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeInAnimator.setDuration(500);

        fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeOutAnimator.setDuration(500);
    }

    @NonNull
    public PlayerVideoView getPlayerVideoView() {
        return playerView;
    }

    /**
     * Only a different reference starts a fade-in; passing the same bitmap again changes nothing.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        Logger.info("ImmersiveWrapperView", "updateVideoBg!mCurrentBitmap:" + currentBitmap + ",mPreBitmap:" + previousBitmap + ",bitmap:" + bitmap);
        if (currentBitmap != bitmap) {
            previousBitmap = currentBitmap;
            currentBitmap = bitmap;
            fadeInAnimator.start();
        }
    }

    /**
     * Does not invalidate, so the bitmaps vanish on the next draw pass.
     */
    public void clearBitmaps() {
        currentBitmap = null;
        previousBitmap = null;
    }

    public void showVideoView() {
        showing = true;
        playerView.setVisibility(View.VISIBLE);
        // Cancelled first so fade-in updates cannot overwrite the value fade-out is driving.
        fadeInAnimator.cancel();
        fadeOutAnimator.start();
        invalidate();
        Logger.info("ImmersiveWrapperView", "showVideoView");
    }

    public void hideVideoView() {
        fadeOutAnimator.cancel();
        showing = false;
        // Snapping to 1 shows the current bitmap at full opacity right away, with no previous
        // bitmap blended in.
        fadeFraction = 1;
        playerView.setVisibility(View.INVISIBLE);
        invalidate();
        Logger.info("ImmersiveWrapperView", "hideVideoView");
    }

    public void setFadeTranslationY(int translationY) {
        this.fadeTranslationY = translationY;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children draw first, so the bitmaps and shadows below cover the player view.
        super.draw(canvas);

        // fill current bitmap
        if (fadeFraction != 0 && null != currentBitmap) {
            // For example, a fraction of 0.5 gives alpha 127.
            bitmapPaint.setAlpha((int) (fadeFraction * 0xff));
            canvas.save();
            // Width and height scale separately, so the bitmap is stretched to fill: a 960x540
            // bitmap in a 1920x1080 view scales by 2 and 2.
            float scale = getWidth() * 1f / currentBitmap.getWidth();
            float scaleY = getHeight() * 1f / currentBitmap.getHeight();
            canvas.scale(scale, scaleY);
            canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }

        // fade out
        if (fadeFraction != 1 && null != previousBitmap && !showing) {
            bitmapPaint.setAlpha((int) ((1 - fadeFraction) * 0xff));
            canvas.save();
            float scale = getWidth() * 1f / previousBitmap.getWidth();
            float scaleY = getHeight() * 1f / previousBitmap.getHeight();
            canvas.scale(scale, scaleY);
            canvas.drawBitmap(previousBitmap, 0, 0, bitmapPaint);
            canvas.restore();
        }

        // Shadows are drawn whenever a current bitmap exists or a fade is in progress.
        if (null != currentBitmap || fadeFraction != 1) {
            // Fully opaque when both bitmaps exist or the video is showing. Otherwise the shadow
            // follows the fade: with no previous bitmap at fraction 0.25 the alpha is 63, and with
            // no current bitmap it is 1 minus the fraction.
            int alpha = (null != currentBitmap && null != previousBitmap) || showing ? 0xff : null == currentBitmap ? (int) ((1 - fadeFraction) * 0xff) : (int) (fadeFraction * 0xff);
            shadowPaint.setAlpha(alpha);
            matrix.reset();
            // Stretches the unit gradient to the view width and shadowHeight, then shifts it up by
            // fadeTranslationY. CLAMP keeps the end colours beyond the gradient's span.
            matrix.setScale(getWidth(), shadowHeight);
            matrix.postTranslate(0, -fadeTranslationY);
            gradientShader.setLocalMatrix(matrix);
            shadowPaint.setShader(gradientShader);
            // shadow top
            canvas.drawRect(0, 0, getWidth(), shadowHeight, shadowPaint);

            matrix.reset();
            matrix.setScale(getWidth(), shadowHeight);
            // The rotation flips the gradient so it is opaque at its lower end; the translation
            // then moves that end to the bottom edge plus fadeTranslationY.
            matrix.postRotate(-180f);
            matrix.postTranslate(0, getHeight() + fadeTranslationY);
            gradientShader.setLocalMatrix(matrix);
            shadowPaint.setShader(gradientShader);
            // shadow bottom
            canvas.drawRect(0, getHeight() - shadowHeight, getWidth(), getHeight(), shadowPaint);
        }
    }
}
