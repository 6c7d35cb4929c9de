/*
 * Full-screen dialog that shows a recommendation image with a tip line and two buttons, and
 * reports each way of leaving through ExitListener.onAction with a code and the milliseconds since
 * show(). The constructor builds the view, configures the window and wires listeners once. show()
 * stamps showTime. loadRecommendImage fills the image, and only a successful load sets imageLoaded
 * and shows the tip. After that, the up key or a click on the image closes the dialog with code 3.
 * Exit and watch-more close it with 1 and 2, and any cancel reports 4.
 */
package com.cyvenor.tv.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.function.view.BaseDialog;
import com.cyvenor.tv.lib.scale.LayoutUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.CenteredImageSpan;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * <p>
 * Desc : ExitRecommendDialog 大推弹窗
 * </p>
 */
public final class ExitRecommendDialog extends BaseDialog implements View.OnFocusChangeListener {

    /**
     * Root of the inflated layout; a click on it cancels the dialog, which reaches the cancel
     * listener and reports code 4.
     */
    private View rootView;
    private Context context;

    private ScaleImageView bgImage;
    private ScaleTextView tipText;
    private ScaleTextView watchMoreText;
    private ScaleTextView exitText;

    private ExitListener listener;
    /**
     * Set true only in onResourceReady and false when an empty URL is given; dismissIfImageLoaded
     * checks it, so the image cannot close the dialog before it has loaded.
     */
    private boolean imageLoaded;
    /**
     * Stamped in show() only when the dialog actually appears; each callback reports
     * TimeUtil.now() minus this value.
     */
    private long showTime;

    /**
     * 弹窗事件接口
     */
    public interface ExitListener {

        /**
         * 弹窗操作回调
         *
         * @param buttonIndex 1: 退出按钮 2: 查看更多按钮 3: 点击推荐图或按上键 4: 取消弹窗
         * @param viewTime    弹出至今的毫秒数
         */
        void onAction(int buttonIndex, long viewTime);

    }

    /**
     * The context is kept for inflating views, reading resources, loading the image and the
     * Activity check in show().
     */
    public ExitRecommendDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * createContentView must run before bindListeners, which uses the view fields it assigns.
     * configureWindow calls requestWindowFeature, which Android only accepts before content is
     * set, so it comes before setContentView.
     */
    private void init() {
        rootView = createContentView();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        configureWindow();
        setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A touch outside the content cancels the dialog, so it also ends in the cancel callback
        // with code 4.
        setCanceledOnTouchOutside(true);
        bindListeners();
    }

    /**
     * Only the down action of DPAD_UP is intercepted, and it is consumed even while the image is
     * not loaded, so up never moves focus. Its up action and all other keys go through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (null != event && KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {
            dismissIfImageLoaded();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 创建布局
    private View createContentView() {
        // Inflating with a null parent drops the layout root's params; setContentView supplies
        // MATCH_PARENT params instead.
        View view = LayoutInflater.from(context).inflate(R.layout.sdk_templateview_layout_dialog_app_exit, null);
        bgImage = view.findViewById(R.id.sdk_templateview_exit_recommend_bg_siv);
        tipText = view.findViewById(R.id.sdk_templateview_exit_recommend_tip_text);
        watchMoreText = view.findViewById(R.id.sdk_templateview_exit_recommend_watch_more_stv);
        exitText = view.findViewById(R.id.sdk_templateview_exit_recommend_exit_stv);
        LayoutUtils.applyTransparentParentsOld(view);
        LayoutUtils.centerParentInScreen(view);

        // The corner radius is half the scaled tip height, which gives a pill shape; for a 60 px
        // height the radius is 30 px.
        ViewHelper.setBackgroundCompat(tipText, ViewHelper.createRoundRectDrawable(context,
                ViewHelper.getScaledDimensionPx(context, R.dimen.sdk_templateview_exit_dialog_recommend_tip_text_height) / 2,
                R.color.sdk_template_black_80));
        // The buttons use half the unscaled item height as their radius, and both share it in
        // their state drawables.
        int buttonRadius = ViewHelper.getDimensionPx(context, R.dimen.sdk_templateview_exit_dialog_exit_item_height) / 2;
        ViewHelper.setBackgroundCompat(watchMoreText, ViewHelper.createStateDrawable(getContext(), buttonRadius,
                R.color.sdk_templateview_dialog_button_color));
        ViewHelper.setBackgroundCompat(exitText, ViewHelper.createStateDrawable(getContext(), buttonRadius,
                R.color.sdk_templateview_dialog_button_color));
        return view;
    }

    // 绑定监听
    private void bindListeners() {
        // The cancel listener fires only through cancel(), never dismiss(), so the button paths
        // that dismiss do not also report code 4.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != listener) {
                    listener.onAction(4, TimeUtil.now() - showTime);
                }
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first and then code 1 is reported, with the elapsed time
                // measured after the dismiss.
                dismiss();
                if (null != listener) {
                    listener.onAction(1, TimeUtil.now() - showTime);
                }
            }
        });
        watchMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onAction(2, TimeUtil.now() - showTime);
                }
            }
        });
        // Both buttons share this dialog's onFocusChange, so focus scales whichever button gains
        // or loses it.
        watchMoreText.setOnFocusChangeListener(this);
        exitText.setOnFocusChangeListener(this);
        bgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfImageLoaded();
            }
        });
    }

    /**
     * Nothing is shown for an Activity that is finishing or, from API 17 where isDestroyed exists,
     * destroyed, since its window can no longer host a dialog. The isShowing check keeps repeat
     * calls from resetting showTime.
     */
    @Override
    public void show() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
        }
        if (!isShowing()) {
            super.show();
            showTime = TimeUtil.now();
        }
    }

    // 初始化Window
    private void configureWindow() {
        // With no window, none of this runs. Otherwise the window is full screen and untitled,
        // with an unpadded transparent decor view, MATCH_PARENT size and a 0.7 dim behind it.
        Window window = getWindow();
        if (null != window) {
            window.setWindowAnimations(R.style.AppExitDialogAnimation);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            decorView.setBackgroundColor(0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setDimAmount(0.7f);
            window.setAttributes(wlp);
        }
    }

    /**
     * May be null; every callback site checks it before calling onAction.
     */
    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    /**
     * 显示默认背景图
     */
    public void showDefaultBackground() {
        bgImage.setImageResource(R.drawable.sdk_templateview_exit_recommend_default_bg);
    }

    /**
     * 加载推荐内容背景图
     */
    public void loadRecommendImage(String imageUrl) {
        // An empty URL shows the default background and clears imageLoaded, leaving the tip as it
        // was. Otherwise the placeholder shows while Glide loads. On failure the default
        // background is set, and returning true stops Glide from applying its own error handling
        // to the target. On success, returning false lets Glide put the drawable into bgImage.
        if (StringUtils.isEmpty(imageUrl)) {
            imageLoaded = false;
            showDefaultBackground();
        } else {
            ImageLoader.getInstance().displayImageWithListener(context, imageUrl, bgImage,
                    R.drawable.sdk_templateview_exit_recommend_place_bg, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed (@Nullable GlideException e, Object model, Target<Drawable > target,
                        boolean isFirstResource){
                                showDefaultBackground();
                                return true;
                            }

                        @Override
                        public boolean onResourceReady (Drawable resource, Object model, Target<Drawable > target,
                        DataSource dataSource, boolean isFirstResource){
                            imageLoaded = true;
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(buildTipText());
                            return false;
                        }
                    });
        }
    }

    /**
     * With touch mode on, a plain string is used. Otherwise an icon is drawn over characters 2 and 3
     * of the tips string.
     */
    private CharSequence buildTipText() {
        // The span covers indexes 2 to 4 (exclusive), so the tips string needs at least four
        // characters. The icon width comes from an unscaled dimension and its height from a scaled
        // one.
        if (FeatureFlags.isTouchModeEnabled()) {
            return context.getString(R.string.sdk_templateview_exit_dialog_recommend_click);
        } else {
            SpannableString spannableString = new SpannableString(
                    context.getString(R.string.sdk_templateview_exit_dialog_recommend_tips_text));
            Drawable drawable = context.getResources().getDrawable(R.drawable.sdk_template_icon_top_key);
            drawable.setBounds(0, 0,
                    ViewHelper.getDimensionPx(context, R.dimen.sdk_templateview_exit_dialog_recommend_tip_icon_width),
                    ViewHelper.getScaledDimensionPx(context, R.dimen.sdk_templateview_exit_dialog_recommend_tip_icon_height));
            spannableString.setSpan(new CenteredImageSpan(drawable),
                    2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    /**
     * Scales the focused view up or back down, passing 100 as the animation argument.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewAnimUtil.scaleFocus(v, hasFocus, 100);
    }

    /**
     * Does nothing until the image has loaded; after that it dismisses and reports code 3.
     */
    private void dismissIfImageLoaded() {
        if (imageLoaded) {
            dismiss();
            if (null != listener) {
                listener.onAction(3, TimeUtil.now() - showTime);
            }
        }
    }

}
