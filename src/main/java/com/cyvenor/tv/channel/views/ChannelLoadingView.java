/*
 * Loading spinner that adds a rotating image child in its constructor, sized from styled
 * attributes. While the view is visible the image turns once per second, linearly and without end;
 * any other visibility cancels the turning. setVisibility drives the animation, and detaching from
 * the window hides the view. The text setters act only when their text views are set, and this
 * constructor leaves both of them null.
 */
package com.cyvenor.tv.channel.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;

import java.text.DecimalFormat;

public class ChannelLoadingView extends ScaleRelativeLayout {
    private final String TAG = "ChannelLoadingView";
    /**
     * Filled from ApplicationInfo in the constructor; stays -1 if the package lookup fails.
     */
    private int uid = -1;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet set;
    private long elapsed = 0;
    /**
     * Milliseconds for one full turn.
     */
    private int second = 1000;
    private Animator.AnimatorListener listener;

    private ScaleImageView rotateView;
    private ScaleTextView textView;
    private ScaleTextView subTextView;

    protected enum LoadingStyle {
        Normal_Load
    }

    // 菊花样式
    protected LoadingStyle loadingStyle = LoadingStyle.Normal_Load;
    /**
     * Formats at most one decimal digit, for example 12.34 becomes "12.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");
    private float progress = 0;

    public ChannelLoadingView(Context context) {
        this(context, null);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_VERTICAL); // 设置文字点数时，文字居中
        // defStyle is passed as the default style attribute; the array is recycled after the last
        // dimension read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChannelLoadingView, defStyle, 0);
        int type = a.getInt(R.styleable.ChannelLoadingView_loadingViewType, 0);

        Resources res = context.getResources();
        //播放器首次加载文字大小
        int loadTvTxtSize = res.getDimensionPixelSize(R.dimen.channel_home_videoview_load_tv_textsize);
        //播放器首次加载文字离菊花边距
        int loadTvMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_videoview_load_tv_margin_top);

        //播放器提示按确认键文字大小
        int tipTvTxtSize = res.getDimensionPixelSize(R.dimen.channel_home_pressoktip_tv_textsize);
        //播放器提示按确认键离菊花边距
        int tipTvMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_pressoktip_margin_top);

        //点播播放器首次加载文字大小
        int dianboLoadTxtSize = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_load_textsize);
        //点播播放器首次加载文字离菊花边距
        int dianboLoadTxtMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_load_text_margin_top);
        //点播播放器首次加载文字「获取播放信息」离菊花边距
        int dianboLoadSubTxtMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_load_sub_text_margin_top);
        //点播搜索框loading动画文字大小
        int dsearchLoadTxtSize = res.getDimensionPixelOffset(R.dimen.channel_home_dsearch_loading_textsize);
        //点播搜索框loading动画文字离菊花右边距
        int dsearchLoadTxtMargin = res.getDimensionPixelOffset(R.dimen.channel_home_dsearch_loading_left_margin);
        //点播cdn视频切换loading文字大小
        int dianboVideoLoadTxtSize = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_video_tv_textsize);
        //点播cdn视频切换loading文字离菊花边距
        int dianboVideoLoadMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_video_tv_margin_top);

        //点播会员专区loading文字大小
        int dianboVipLoadTxtSize = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_vip_textsize);
        //点播会员专区loading文字离菊花边距
        int dianboVipLoadMarginTop = res.getDimensionPixelOffset(R.dimen.channel_home_dianbo_vip_tv_margin_top);


        rotateView = new ScaleImageView(context);
        rotateView.setId(R.id.channel_loading_rotate_view);
        // Both branches set the same image and style, so every type value gives the normal
        // spinner.
        switch (type) {
            case 0:
                rotateView.setImageResource(R.drawable.channel_loading_big_img);
                loadingStyle = LoadingStyle.Normal_Load;
                break;
            default:
                rotateView.setImageResource(R.drawable.channel_loading_big_img);
                loadingStyle = LoadingStyle.Normal_Load;
                break;
        }
        // -1 marks an absent attribute and maps to WRAP_CONTENT. The float is truncated, so 48.7px
        // becomes 48.
        int width = (int) a.getDimension(R.styleable.ChannelLoadingView_rotateview_width, -1);
        width = width == -1 ? LayoutParams.WRAP_CONTENT : width;
        int height = (int) a.getDimension(R.styleable.ChannelLoadingView_rotateview_height, -1);
        height = height == -1 ? LayoutParams.WRAP_CONTENT : height;
        a.recycle();
        LayoutParams param = new LayoutParams(width, height);


        LayoutParams viewParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (loadingStyle == LoadingStyle.Normal_Load) {
            // Centered horizontally by this rule and vertically by the CENTER_VERTICAL gravity set
            // above.
            param.addRule(RelativeLayout.CENTER_HORIZONTAL); // 菊花居中
            textView = null;
            addView(rotateView, param);
        }


        PackageManager PM = context.getPackageManager();
        try {
            ApplicationInfo appInfo = PM.getApplicationInfo(context.getPackageName(), 0);
            if (appInfo != null) {
                uid = appInfo.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must run after rotateView exists, because the animator targets it.
        setupAnimation();
    }

    private void setupAnimation() {
        set = new AnimatorSet();
        // A repeat count of -1 means infinite, so the rotation runs until it is cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", 0, 360f);
        rotateAnimator.setDuration(second);
        rotateAnimator.setRepeatCount(-1);
        set.play(rotateAnimator);
        set.setInterpolator(new LinearInterpolator());
        listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        // Views start VISIBLE, so the spinner normally begins turning as soon as it is built.
        if (getVisibility() == VISIBLE) {
            updateAnimationState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Going through setVisibility cancels the animation, so it does not keep running
        // off-window.
        hide();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setShowText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setSubShowText(String text) {
        if (subTextView != null) {
            subTextView.setText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // A call that repeats the current visibility returns early, so the animation is not
        // restarted or cancelled again.
        if ((getVisibility() == VISIBLE && visibility == VISIBLE)
                || (getVisibility() == GONE && visibility == GONE)
                || (getVisibility() == INVISIBLE && visibility == INVISIBLE)) {
            return;
        }
        super.setVisibility(visibility);
        updateAnimationState();
    }

    private void updateAnimationState() {
        if (getVisibility() == VISIBLE) {
            set.start();
        } else {
            if (rotateAnimator != null) {
                // Animator.pause exists from API 19, the first level above JELLY_BEAN_MR2; cancel
                // follows on every level.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    rotateAnimator.pause();
                }
                rotateAnimator.cancel();
            }
            if (set != null) {
                set.cancel();
            }
        }
    }

}
