/*
 * A keyboard key that draws an optional image centered behind its text, scaled by ViewDrawUtils.
 * It keeps that image's state in step with the view's drawable state, such as focus and selection.
 */
package com.cyvenor.tv.search.view.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

public class KeyBoardItemView extends ScaleTextView {
    private Drawable backgroundDrawable;
    private int imageResId = 0;

    public KeyBoardItemView(Context context) {
        super(context);
    }

    public KeyBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageResource(int resId) {
        // Repeating the current id does nothing; any id of zero or below clears the image.
        if (imageResId != resId) {
            imageResId = resId;

            if (resId <= 0) {
                backgroundDrawable = null;
                requestLayout();
                invalidate();

            } else {
                backgroundDrawable = getResources().getDrawable(imageResId);
                if (null != backgroundDrawable) {
                    // The state is applied at load time, so a key that already has focus shows the
                    // focused image at once.
                    backgroundDrawable.setState(getDrawableState());
                    requestLayout();
                    invalidate();
                }
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (null != backgroundDrawable) {
            if (backgroundDrawable.isStateful()) {
                backgroundDrawable.setState(getDrawableState());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn before super.onDraw, so the text lands on top of it.
        drawImage(canvas);
        super.onDraw(canvas);
    }

    private void drawImage(Canvas canvas) {

        if (null != backgroundDrawable) {
            if (backgroundDrawable.getIntrinsicHeight() != 0
                    && backgroundDrawable.getIntrinsicWidth() != 0) {

                int intrinsicWidth = ViewDrawUtils.scaleWidth(backgroundDrawable.getIntrinsicWidth());
                int intrinsicHeight = ViewDrawUtils.scaleHeight(backgroundDrawable.getIntrinsicHeight());

                // Centering example: a 120-wide view with a scaled image width of 40 gives x = 60
                // - 20 = 40, leaving 40 on each side.
                backgroundDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
                int x = getWidth() / 2 - intrinsicWidth / 2;
                int y = getHeight() / 2 - intrinsicHeight / 2;
                // save and restore confine the translation to the image, so the text drawn
                // afterwards keeps its own position.
                canvas.save();
                canvas.translate(x, y);

                backgroundDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }

}
