/*
 * Draws a single line of text that, once it is wider than the padded area and the host view is
 * focused, selected or hovered, scrolls left in a loop with a second copy trailing it, and can
 * erase its left and right edges into a fade. The text width is measured when text is set and
 * again by startScrollIfOverflow, which hands the window and text widths to a ScrollAnimator
 * created with the first parent. The animator pauses 1200 ms, advances an offset on each frame
 * tick and invalidates the view, and draw reads that offset to shift the text. When the text fits,
 * drawing falls back to the single-line superclass.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.View;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.lang.ref.WeakReference;

/**
 * 跑马灯文本元素(仅支持单行文本)
 */
public class MarqueeTextElement extends SingleLineTextElement {

    /**
     * Created on the first setParent call with that parent and kept for any later parent;
     * startScrollIfOverflow does nothing while it is null.
     */
    private ScrollAnimator scroller;
    private boolean fadeEnabled;
    private Paint fadePaint;
    private Shader fadeShader;
    private Matrix fadeMatrix;
    /**
     * Cached pixel width of text from textPaint.measureText, truncated to int; isOverflowing
     * compares it with the padded width, so it has to be refreshed whenever the text or the paint
     * size changes.
     */
    private int textWidth;

    public MarqueeTextElement() {
        super();
        setEllipsizeMode(1);
    }

    @Override
    public void setParent(UnionElementView parent) {
        super.setParent(parent);
        if (scroller == null) {
            scroller = new ScrollAnimator(parent);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // Empty text leaves the previous width in place; isOverflowing checks for empty text
        // first, so that value is not read.
        if (!StringUtils.isStringEmpty(this.text)) {
            textWidth = (int) textPaint.measureText(this.text);
        }
    }

    @Override
    public void setTextSize(int textSize) {
        super.setTextSize(textSize);
        if (!StringUtils.isStringEmpty(text) && this.textSize != textSize) {
            textWidth = (int) textPaint.measureText(text);
        }
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        if (this.fadeEnabled != fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            // The fade objects are built on the first change and kept even when the fade is turned
            // off again.
            if (!isFadeReady()) {
                fadePaint = ViewDrawUtils.createPaint();
                fadeMatrix = new Matrix();
                // A unit-length vertical gradient from opaque to transparent black; draw scales
                // and rotates it through fadeMatrix onto each edge, and DST_OUT makes its alpha
                // erase the text beneath it, so only the alpha channel matters.
                fadeShader = new LinearGradient(0, 0, 0, 1, 0xff000000, 0x00000000, Shader.TileMode.CLAMP);
                fadePaint.setShader(fadeShader);
                fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            invalidate();
        }
    }

    public void setFadeColor(@ColorInt int color) {
        setFadeEnabled(true);
    }

    private boolean isFadeReady() {
        return (fadePaint != null) && (fadeShader != null) && (fadeMatrix != null);
    }

    @Override
    public void draw(Canvas canvas) {
        if ((layout == null) || (parent == null) || StringUtils.isStringEmpty(text)) {
            return;
        }
        if (!isOverflowing()) {
            //不超宽的情况下，按普通文本绘制
            super.draw(canvas);
            return;
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
        // Padded content box: it is the clip for the text and the area both fade strips are
        // measured from.
        textBounds.set(layout.paddingLeft, layout.paddingTop,
                getWidth() - layout.paddingRight,
                getHeight() - layout.paddingBottom);

        // Scrolling and fading only happen while the parent has focus, is selected or is hovered;
        // otherwise the text is drawn once, ellipsized at the end.
        final boolean needScroll = parent.hasFocus() || parent.isSelected() || parent.isHovered();
        // Recorded so the restoreToCount at the end pops the clip save and, when fading, both
        // alpha layers in one step.
        int count = canvas.getSaveCount();
        // Alpha layers over the whole text bounds, with fade strips textSize wide at each edge,
        // give DST_OUT transparent pixels to act on.
        if (needScroll && fadeEnabled && isFadeReady()) {
            int fadeLen = textSize; //渐变长度=textSize
            canvas.saveLayer(textBounds.left, textBounds.top,
                    textBounds.right, textBounds.bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
            canvas.saveLayer(textBounds.left, textBounds.top,
                    textBounds.right, textBounds.bottom, null, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        }
        canvas.save();
        canvas.clipRect(textBounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Baseline that centres the font's top-to-bottom box in the element's full height: with
        // height 40, top -30 and bottom 8, (40 - 38) / 2 + 30 gives 31.
        final int baseY = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        if (needScroll) {
            // While the animator is only starting, during its 1200 ms pause, the text stays at
            // offset 0.
            if (scroller.isRunning()) {
                canvas.translate(-scroller.getCurrentOffset(), 0);
            }
            canvas.drawText(text, layout.paddingLeft, baseY, textPaint);
            // Once the offset passes startOffset a second copy is drawn endOffset further right,
            // the text width plus a third of the window; for window 300 and text 500 it enters at
            // the right edge when the offset reaches 300 and stands where the first copy began at
            // 600, where the loop restarts from 0.
            if (scroller.isScrolling()) {
                canvas.translate(scroller.getEndOffset(), 0);
                canvas.drawText(text, layout.paddingLeft, baseY, textPaint);
            }
        } else {
            // Not scrolling: cut the text to the bounds width with a trailing ellipsis.
            String endText = TextUtils.ellipsize(text, textPaint, textBounds.width(), TextUtils.TruncateAt.END).toString();
            canvas.drawText(endText, layout.paddingLeft, baseY, textPaint);
        }
        canvas.restore();

        if (needScroll && fadeEnabled && isFadeReady()) {
            final int len = textSize; //渐变长度=textSize
            // Scaling y by len and rotating -90 degrees turns the unit gradient into a horizontal
            // one, opaque at textBounds.left and transparent len pixels to the right, so the
            // leftmost text is erased most.
            fadeMatrix.setScale(1, len);
            fadeMatrix.postRotate(-90);
            fadeMatrix.postTranslate(textBounds.left, textBounds.top);
            fadeShader.setLocalMatrix(fadeMatrix);
            fadePaint.setShader(fadeShader);
            canvas.drawRect(textBounds.left, textBounds.top,
                    textBounds.left + len, textBounds.bottom, fadePaint);
            fadeMatrix.setScale(1, len);
            // Rotating +90 instead points the gradient leftwards, opaque at textBounds.right and
            // fading out len pixels inside it.
            fadeMatrix.postRotate(90);
            fadeMatrix.postTranslate(textBounds.right, textBounds.top);
            fadeShader.setLocalMatrix(fadeMatrix);
            fadePaint.setShader(fadeShader);
            canvas.drawRect(textBounds.right - len, textBounds.top,
                    textBounds.right, textBounds.bottom, fadePaint);
        }
        canvas.restoreToCount(count);
    }

    public void startScrollIfOverflow() {
        // Needs text, a layout and an idle animator, so calling this while a loop is starting or
        // running does not restart it.
        if (StringUtils.isStringEmpty(text) || layout == null || scroller == null || !scroller.isIdle()) {
            return;
        }
        int w = getWidth() - layout.paddingRight - layout.paddingLeft;
        // Remeasured so the width handed to the animator matches the paint's current size.
        textWidth = (int) textPaint.measureText(text);
        if (textWidth > w && w > 0) {
            scroller.setSize(w, textWidth);
            // A count of -1 is never decremented and never reaches 0, so the loop repeats until
            // stopScroll cancels it.
            scroller.startLoop(-1);
        }
    }

    /**
     * Returns the animator to idle, drops its pending callbacks and puts the offset back to 0 with
     * a redraw.
     */
    public void stopScroll() {
        if (scroller != null) {
            scroller.cancel();
        }
    }

    private boolean isOverflowing() {
        if (StringUtils.isStringEmpty(text) || layout == null) {
            return false;
        }
        int w = getWidth() - layout.paddingRight - layout.paddingLeft;
        // A zero or negative padded width never counts as overflowing, however wide the text.
        return textWidth > w && w > 0;
    }

    @Override
    public void reset() {
        super.reset();
        textWidth = 0;
    }

    /**
     * Front for one of two scrollers: Choreographer frame callbacks on API 16 and later, a Handler
     * posting every 16 ms before that; both share the state machine in ScrollerBase.
     */
    static class ScrollAnimator {
        private final ScrollerBase impl;

        public ScrollAnimator(View view) {
            if (Build.VERSION.SDK_INT >= 16) {
                impl = new ChoreographerScroller(view);
            } else {
                impl = new HandlerScroller(view);
            }
        }

        public void setSize(int windowSize, int contentSize) {
            impl.setSize(windowSize, contentSize);
        }

        public void cancel() {
            impl.stop();
        }

        public void startLoop(int loopCount) {
            impl.startLoop(loopCount);
        }

        public float getEndOffset() {
            return impl.getEndOffset();
        }

        public float getCurrentOffset() {
            return impl.getCurrentOffset();
        }

        public boolean isScrolling() {
            return impl.isScrolling();
        }

        public boolean isRunning() {
            return impl.isRunning();
        }

        public boolean isIdle() {
            return impl.isIdle();
        }

        @RequiresApi(16)
        private static class ChoreographerScroller extends ScrollerBase {
            private Choreographer choreographer;

            ChoreographerScroller(View view) {
                super(view);
                choreographer = Choreographer.getInstance();
            }

            @Override
            void scheduleStart() {
                choreographer.postFrameCallbackDelayed(startCallback, 1200L);
            }

            @Override
            void scheduleLoop() {
                choreographer.postFrameCallbackDelayed(loopCallback, 1200L);
            }

            @Override
            void scheduleTick() {
                choreographer.postFrameCallback(tickCallback);
            }

            @Override
            void cancelCallbacks() {
                choreographer.removeFrameCallback(startCallback);
                choreographer.removeFrameCallback(loopCallback);
                choreographer.removeFrameCallback(tickCallback);
            }

            /**
             * Ends the 1200 ms pause: switches to running and stamps lastFrameTime so the first
             * tick measures elapsed time from now, not from the start of the pause.
             */
            private Choreographer.FrameCallback startCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    state = STATE_RUNNING;
                    lastFrameTime = TimeUtil.currentTimeMillis();
                    tick();
                }
            };
            /**
             * Fires after the pause at the end of a pass; it restarts only if nothing stopped the
             * scroller meanwhile, counting down a non-negative loop count, and startLoop stops
             * instead once that count reaches 0.
             */
            private Choreographer.FrameCallback loopCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (state == STATE_RUNNING) {
                        if (loopCount >= 0) {
                            loopCount--;
                        }
                        startLoop(loopCount);
                    }
                }
            };
            private Choreographer.FrameCallback tickCallback = new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    tick();
                }
            };
        }

        /**
         * The Handler is bound to the looper of the thread that constructs it, and frames are
         * approximated by 16 ms posts.
         */
        private static class HandlerScroller extends ScrollerBase {
            private Handler handler;

            HandlerScroller(View view) {
                super(view);
                handler = new Handler();
            }

            @Override
            void scheduleStart() {
                handler.postDelayed(startRunnable, 1200L);
            }

            @Override
            void scheduleLoop() {
                handler.postDelayed(loopRunnable, 1200L);
            }

            @Override
            void scheduleTick() {
                handler.postDelayed(tickRunnable, 16L);
            }

            @Override
            void cancelCallbacks() {
                handler.removeCallbacks(startRunnable);
                handler.removeCallbacks(loopRunnable);
                handler.removeCallbacks(tickRunnable);
            }

            /**
             * Same start, loop and tick steps as the frame-callback version, driven by Runnables.
             */
            private Runnable startRunnable = new Runnable() {
                @Override
                public void run() {
                    state = STATE_RUNNING;
                    lastFrameTime = TimeUtil.currentTimeMillis();
                    tick();
                }
            };
            private Runnable loopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (state == STATE_RUNNING) {
                        if (loopCount >= 0) {
                            loopCount--;
                        }
                        startLoop(loopCount);
                    }
                }
            };
            private Runnable tickRunnable = new Runnable() {
                @Override
                public void run() {
                    tick();
                }
            };
        }

        /**
         * State machine shared by both scrollers: IDLE until startLoop, STARTING during the
         * initial pause, RUNNING while ticks advance the offset; subclasses supply only the
         * scheduling.
         */
        private static abstract class ScrollerBase {
            static final byte STATE_IDLE = 0;
            static final byte STATE_STARTING = 1;
            static final byte STATE_RUNNING = 2;
            byte state = STATE_IDLE;

            /**
             * width holds the visible window width and height the text width, as passed to
             * setSize.
             */
            private int width;
            private int height;
            /**
             * Scroll speed in pixels per second: 60, multiplied by ScaleManager's width scale.
             */
            final float speed = 60 * ScaleManager.getInstance().getWidthScale();
            int loopCount;
            long lastFrameTime;

            float offset;
            float maxOffset;
            float startOffset;
            float endOffset;
            /**
             * Held weakly so pending callbacks do not keep the view alive; with the view gone
             * startLoop does not start and tick stops rescheduling.
             */
            final WeakReference<View> viewRef;


            ScrollerBase(View view) {
                this.viewRef = new WeakReference<>(view);
            }

            public void setSize(int windowSize, int contentSize) {
                this.width = windowSize;
                this.height = contentSize;
            }

            public float getEndOffset() {
                return endOffset;
            }

            public float getCurrentOffset() {
                return offset;
            }

            public boolean isScrolling() {
                return state == STATE_RUNNING && offset > startOffset;
            }

            public boolean isRunning() {
                return state == STATE_RUNNING;
            }

            public boolean isIdle() {
                return state == STATE_IDLE;
            }

            public void startLoop(int loopCount) {
                // A count of 0 stops instead of starting another pass.
                if (loopCount == 0) {
                    stop();
                    return;
                }
                // Drops any pending callback first so a restart never leaves two tick chains
                // running.
                cancelCallbacks();
                this.loopCount = loopCount;
                View view = viewRef.get();
                if (view != null) {
                    state = STATE_STARTING;
                    offset = 0;
                    // For window 300 and text 500: a third of the window is 100, startOffset is
                    // 300, where the second copy reaches the right edge, and maxOffset and
                    // endOffset are both 600, so a pass ends exactly when the second copy stands
                    // where the first began.
                    float halfWidth = width / 3f;
                    startOffset = height - width + halfWidth;
                    maxOffset = startOffset + width;
                    endOffset = halfWidth + height;
                    view.invalidate();
                    scheduleStart();
                }
            }

            public void stop() {
                state = STATE_IDLE;
                cancelCallbacks();
                resetOffset();
            }

            /**
             * Does nothing unless running. Each tick cancels pending callbacks, then stops
             * rescheduling, without changing state, if the view is gone or is neither focused,
             * selected nor hovered.
             */
            void tick() {
                if (state == STATE_RUNNING) {
                    cancelCallbacks();
                    View view = viewRef.get();
                    if (view == null || (!view.isFocused()
                            && !view.isSelected() && !view.isHovered())) {
                        return;
                    }
                    long now = TimeUtil.currentTimeMillis();
                    long elapsedTime = now - lastFrameTime;
                    lastFrameTime = now;
                    // Advances by real elapsed time rather than per frame: 16 ms at speed 60 adds
                    // 0.96 px.
                    offset += elapsedTime / 1000f * speed;
                    // Reaching maxOffset clamps the offset and waits 1200 ms in the loop callback
                    // before the next pass; otherwise the next tick is scheduled.
                    if (offset > maxOffset) {
                        offset = maxOffset;
                        scheduleLoop();
                    } else {
                        scheduleTick();
                    }
                    view.invalidate();
                }
            }

            void resetOffset() {
                offset = 0;
                View view = viewRef.get();
                if (view != null) {
                    view.invalidate();
                }

            }

            abstract void scheduleStart();

            abstract void scheduleLoop();

            abstract void scheduleTick();

            abstract void cancelCallbacks();
        }
    }
}
