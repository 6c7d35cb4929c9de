/*
 * Draws an animated channel hint overlay and cycles two highlighted hint strings under the
 * programme title. showTip makes the view visible, runs the intro animation and starts a handler
 * loop that swaps the hints every 7 s and schedules an animated hide after 30 s.
 * runSwitchAnimation builds one AnimatorSet for the show or hide direction; the shared update
 * listener writes animated values into circlePosition, circleRadius and the two line rects, and
 * onDraw paints from those fields. The hideOnAnimationEnd flag decides whether the set's end
 * callback restores the geometry and removes the view.
 */
package com.cyvenor.tv.live.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DimenRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.live.data.model.PlayBillModel;
import com.cyvenor.tv.live.ui.popup.TipOverlay;
import com.cyvenor.tv.live.util.LivePlayBillUtils;

public class ChannelTipView extends ScaleLinearLayout implements TipOverlay {

    private Context context;
    private ScaleTextView titleView;
    private TextSwitcher titleSwitcher;
    private ViewGroup animatorContainer;
    AnimatorSet animatorSet;
    private Paint paint;
    private int strokeWidth;
    private int innerRadius;
    private int outerRadius;
    private int circleRadius;
    private int topLineHeight;
    private int topLineCurrentHeight;
    private int bottomLineHeight;
    private int bottomLineCurrentHeight;
    private SpannableString okTipText;
    private SpannableString downTipText;
    private int outerCircleColor;
    private int innerCircleColor;
    private ValueAnimator circleRadiusAnimator;
    private ValueAnimator bottomLineAnimator;
    private ValueAnimator topLineAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator circleXAnimator;
    private LinearGradient lineGradient;
    private final int autoHideDelayMs = 30 * 1000;
    private final int switchIntervalMs = 7 * 1000;
    private final int MSG_SWITCH_TO_OK = 0;
    private final int MSG_SWITCH_TO_DOWN = 1;
    private final int MSG_HIDE = 2;
    private Handler handler;
    private String playTitle;
    private boolean hideOnAnimationEnd = false;
    private Point circlePosition = new Point();
    private Rect topLineRect = new Rect();
    private Rect bottomLineRect = new Rect();
    /**
     * Shared by every ValueAnimator in the set; it tells them apart by identity, so each field
     * holds only the latest animator built for it. Line heights grow or shrink by moving only the
     * rect bottom, keeping the top edge fixed, and every tick redraws.
     */
    private ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animation == bottomLineAnimator) {
                bottomLineCurrentHeight = (int) animation.getAnimatedValue();
                bottomLineRect.bottom = bottomLineRect.top + bottomLineCurrentHeight;
            } else if (animation == topLineAnimator) {
                topLineCurrentHeight = (int) animation.getAnimatedValue();
                topLineRect.bottom = topLineRect.top + topLineCurrentHeight;
            } else if (animation == circleRadiusAnimator) {
                circleRadius = (int) animation.getAnimatedValue();
            } else if (animation == circleXAnimator) {
                circlePosition.x = (int) animation.getAnimatedValue();
            } else if (animation == alphaAnimator) {
                float alpha = (float) animation.getAnimatedValue();
                animatorContainer.setAlpha(alpha);
            }
            invalidate();
        }
    };
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (hideOnAnimationEnd) {
                // Puts the circle, radius and lines back to full size so the next show starts from
                // the resting layout rather than the collapsed end of the hide.
                resetRects();
                circleRadius = outerRadius;
                setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    public ChannelTipView(Context context) {
        super(context);
        initView();
    }

    public ChannelTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChannelTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.ottlive_layout_channel_tips_view, this);
        animatorContainer = (ViewGroup) findViewById(R.id.live_channel_animator_container);
        titleSwitcher = (TextSwitcher) findViewById(R.id.ottlive_channel_title_ts);
        titleView = (ScaleTextView) findViewById(R.id.channel_title);
        initTitleAnimation();
        outerCircleColor = context.getResources().getColor(R.color.ottlive_channel_tip_outer_circle_color);
        innerCircleColor = context.getResources().getColor(R.color.ottlive_channel_tip_inner_circle_color);
        okTipText = getOkTipString();
        downTipText = getDownTipString();
        resetRects();
        initSizes();
        // A layout does not call onDraw by default; without this the circle and lines would never
        // be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        setBackgroundResource(R.drawable.ottlive_channel_animation_bg);
        // Stays hidden until showTip or a successful release callback makes it visible.
        setVisibility(View.GONE);
        setGravity(Gravity.BOTTOM);

        // Built with the no-argument constructor, so it uses the looper of the thread that builds
        // the view. The two switch messages reschedule each other every 7 s, so the hints
        // alternate until MSG_HIDE clears the queue; a null hint string stops the loop at that
        // step.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (null != titleSwitcher) {
                    switch (msg.what) {
                        case MSG_SWITCH_TO_OK:
                            if (null != okTipText) {
                                titleSwitcher.setText(okTipText);
                                sendEmptyMessageDelayed(MSG_SWITCH_TO_DOWN, switchIntervalMs);
                            }
                            break;
                        case MSG_SWITCH_TO_DOWN:
                            if (null != downTipText) {
                                titleSwitcher.setText(downTipText);
                                sendEmptyMessageDelayed(MSG_SWITCH_TO_OK, switchIntervalMs);
                            }
                            break;
                        case MSG_HIDE:
                            handleEndEdge(true);
                            // Runs after handleEndEdge, so the pending switch message is dropped
                            // and the hint text stops changing once the hide starts.
                            removeCallbacksAndMessages(null);
                            break;
                    }
                }
            }
        };
    }

    private void initSizes() {
        // Horizontal sizes and x positions are scaled by width and vertical ones by height, so
        // shapes follow the screen's aspect ratio.
        innerRadius = dimenToPixels(R.dimen.ottlive_channel_tips_inner_circle_radius, true);
        outerRadius = dimenToPixels(R.dimen.ottlive_channel_tips_out_circle_radius, true);
        strokeWidth = dimenToPixels(R.dimen.ottlive_channel_tips_stroke_width, true);
        bottomLineHeight = dimenToPixels(R.dimen.ottlive_channel_tips_bottom_line_height, false);
        topLineHeight = dimenToPixels(R.dimen.ottlive_channel_tips_top_line_height, false);
        circleRadius = outerRadius;
        topLineCurrentHeight = topLineHeight;

        // Runs from the line's left/top corner to its right/bottom corner, going from colour 0
        // (fully transparent) to the outer circle colour, and is clamped outside that span; it is
        // used only for the top line.
        lineGradient = new LinearGradient(
                dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_left, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_top_line_rect_top, false),
                dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_right, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_top_line_rect_bottom, false), 0,
                outerCircleColor, Shader.TileMode.CLAMP);
    }

    /**
     * Restores the resting geometry from dimension resources; the animators move circlePosition.x
     * and the rect bottoms, so they must be reset before each show.
     */
    private void resetRects() {
        circlePosition.set(dimenToPixels(R.dimen.ottlive_channel_tips_circle_position_x, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_circle_position_y, false));
        topLineRect.set(dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_left, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_top_line_rect_top, false),
                dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_right, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_top_line_rect_bottom, false));
        bottomLineRect.set(dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_left, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_bottom_line_rect_top, false),
                dimenToPixels(R.dimen.ottlive_channel_tips_line_rect_right, true),
                dimenToPixels(R.dimen.ottlive_channel_tips_bottom_line_rect_bottom, false));
    }

    /**
     * Reads the raw pixel offset and passes it through the global ScaleManager along the chosen
     * axis.
     */
    private int dimenToPixels(@DimenRes int id, boolean isWidth) {
        ScaleManager manager = ScaleManager.getInstance();
        if (isWidth) {
            return manager.scaleWidth(context.getResources().getDimensionPixelOffset(id));
        } else {
            return manager.scaleHeight(context.getResources().getDimensionPixelOffset(id));
        }
    }

    private void initTitleAnimation() {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.ottlive_anim_marquee_in);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.ottlive_anim_marquee_out);

        titleSwitcher.setInAnimation(in);
        titleSwitcher.setOutAnimation(out);
        // Each TextSwitcher child is made here with the same colour and size, so the two hint
        // strings look alike as they slide in and out.
        titleSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ScaleTextView textView = new ScaleTextView(context);
                textView.setTextColor(context.getResources()
                        .getColor(R.color.ottlive_shallow_white));
                textView.setTextSize(context.getResources().getDimensionPixelSize(
                        R.dimen.ottlive_channel_info_operation_tips_text_size));
                return textView;
            }
        });
    }

    /**
     * Cancels any queued switch or hide, shows the first hint straight away and schedules the
     * animated hide for 30 s later; calling it again restarts the 30 s timer.
     */
    public void showTip() {
        // Cleared before runSwitchAnimation cancels a running hide set, so the end callback that
        // cancellation triggers does not set the view to GONE.
        hideOnAnimationEnd = false;
        setVisibility(View.VISIBLE);
        runSwitchAnimation(false);
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_SWITCH_TO_OK);
        handler.sendEmptyMessageDelayed(MSG_HIDE, autoHideDelayMs);
    }

    public void setPlayTitle(String title) {
        playTitle = title;
        if (titleView != null) {
            titleView.setText(LivePlayBillUtils.emptyIfBlank(title));
            // Selection lets a marquee ellipsize, if the layout sets one, scroll the title.
            titleView.setSelected(true);
        }
    }

    /**
     * With hide false, the bottom line grows from 0 over 800 ms, then the container fades in over
     * 800 ms, about 1.6 s in all. With hide true, the steps run one after another: fade out (800
     * ms), bottom line shrinks (800), top line shrinks (400), ring shrinks to the inner radius
     * (400), circle slides to x = 0 (400), about 2.8 s before the end callback hides the view.
     */
    private void runSwitchAnimation(final boolean hide) {
        // Cancelling first stops the old animators from writing into the shared fields while the
        // new set runs.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (!hide) {
            resetRects();
            circleRadius = outerRadius;
        }
        animatorSet = new AnimatorSet();
        animatorSet.addListener(animationListener);

        if (hide) {
            circleRadiusAnimator = ValueAnimator.ofInt(outerRadius, innerRadius);
            circleRadiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            circleRadiusAnimator.setDuration(400);
            circleRadiusAnimator.addUpdateListener(animationUpdateListener);
        }

        if (hide) {
            bottomLineAnimator = ValueAnimator.ofInt(bottomLineHeight, 0);
            topLineAnimator = ValueAnimator.ofInt(topLineHeight, 0);
            bottomLineAnimator.setDuration(800);
            topLineAnimator.setDuration(400);
            topLineAnimator.addUpdateListener(animationUpdateListener);
        } else {
            bottomLineAnimator = ValueAnimator.ofInt(0, bottomLineHeight);
            bottomLineAnimator.setDuration(800);
        }
        bottomLineAnimator.addUpdateListener(animationUpdateListener);

        if (hide) {
            // Starts at the bottom line's right edge rather than the circle's resting x, so the
            // circle moves there at the first frame and then slides left to the view's edge.
            circleXAnimator = ValueAnimator.ofInt(bottomLineRect.right, 0);
            circleXAnimator.setDuration(400);
            circleXAnimator.addUpdateListener(animationUpdateListener);
        }

        if (hide) {
            alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        }
        alphaAnimator.setDuration(800);
        alphaAnimator.addUpdateListener(animationUpdateListener);

        // The chained before calls build the sequence backwards: each animator starts when the one
        // named after before has ended.
        if (hide) {
            animatorSet.play(circleXAnimator);
            animatorSet.play(circleRadiusAnimator).before(circleXAnimator);
            animatorSet.play(topLineAnimator).before(circleRadiusAnimator);
            animatorSet.play(bottomLineAnimator).before(topLineAnimator);
            animatorSet.play(alphaAnimator).before(bottomLineAnimator);
        } else {
            animatorSet.play(bottomLineAnimator);
            animatorSet.play(alphaAnimator).after(bottomLineAnimator);
        }
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hint switch and hide messages so none run after the view is detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Draws four layers in order: the stroked ring at the animated radius, the filled inner disc,
     * the solid bottom line and the gradient top line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(outerCircleColor);
        canvas.drawCircle(circlePosition.x, circlePosition.y, circleRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(innerCircleColor);
        canvas.drawCircle(circlePosition.x, circlePosition.y, innerRadius, paint);

        paint.setColor(outerCircleColor);
        canvas.drawRect(bottomLineRect, paint);

        paint.setShader(lineGradient);
        canvas.drawRect(topLineRect, paint);
        // The paint is reused on the next frame, so the shader is cleared or the circles would
        // also be drawn with the gradient.
        paint.setShader(null);
    }

    private SpannableString getOkTipString() {
        String sourceStr = context.getResources()
                .getString(R.string.ottlive_channel_play_tips_ok_text);
        SpannableString spannableString = new SpannableString(sourceStr);
        // Colours characters 1 to 4 in the inner circle colour; the resource string needs at least
        // 5 characters or setSpan throws IndexOutOfBoundsException. innerCircleColor must already
        // be loaded, which initView does first.
        spannableString.setSpan(new ForegroundColorSpan(innerCircleColor), 1, 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString getDownTipString() {
        String sourceStr = context.getResources()
                .getString(R.string.ottlive_channel_play_tips_down_text);
        SpannableString spannableString = new SpannableString(sourceStr);
        // Colours characters 1 to 3; here the string needs at least 4 characters.
        spannableString.setSpan(new ForegroundColorSpan(innerCircleColor), 1, 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean init() {
        // Reports success only when the tip is already visible.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Never consumes a key, so every key reaches the next handler.
        return false;
    }

    @Override
    public boolean restoreSelection() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void handleEndEdge(boolean edge) {
        // true runs the animated hide and removes the view when it ends; false removes it at once
        // with no animation.
        if (edge) {
            hideOnAnimationEnd = true;
            runSwitchAnimation(true);
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        // Stops early when the current programme text matches the title already shown. Otherwise
        // it registers a carousel callback that, on success, shows the view and sets the title to
        // the current programme's text; failure is ignored.
        PlayBillModel.PlayBillItemModel playBillItem = LivePlayBillUtils.getCurrentPlayBillItem();
        if (null != playBillItem && !StringUtils.isEmpty(playBillItem.getProgramText())
                && playBillItem.getProgramText().equals(playTitle)) {
            Logger.d("ChannelTipView", "program no change,don't need refresh !");
            return;
        }
        LiveDataProvider.getInstance().addCarouselCallback(new LiveDataProvider.Callback() {

            @Override
            public void onSuccess() {
                setVisibility(View.VISIBLE);
                PlayBillModel.PlayBillItemModel model = LivePlayBillUtils.getCurrentPlayBillItem();
                if (model != null) {
                    setPlayTitle(model.getProgramText());
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
