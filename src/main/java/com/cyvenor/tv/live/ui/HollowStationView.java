/*
 * A bottom-right channel badge whose background drawable has a bold heading cut out of it, with a
 * centred marquee text view for the programme name. All three constructors run initView, which
 * picks a scale bucket, sizes the text, adds the child text view and leaves the badge GONE.
 * showWithTitle and showLive store the heading, which also invalidates the view, set the text,
 * then make the badge visible and fade it in. onDraw then erases the heading's pixels from the
 * background, so it shows as a hole.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.util.LivePlayBillUtils;

/**
 * 频道台标
 */
public class HollowStationView extends ScaleFrameLayout {
    private Context context;
    private int numberLeftMargin;
    /**
     * Stays 1 only until updateScale runs. Every later size is multiplied by it.
     */
    private double scale = 1;
    /**
     * Scaled pixel size shared by the child text view and the cut-out heading paint.
     */
    private int textSize;
    private PorterDuffXfermode clearXfermode;
    private Paint paint;
    private Rect textBounds;
    /**
     * Null until one of the show methods runs. onDraw reads it on every pass.
     */
    private String headTitle;
    private AppCompatTextView textView;

    public HollowStationView(Context context) {
        super(context);
        initView();
    }

    public HollowStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HollowStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        context = getContext();
        // Must run before the two sizes below are computed, because both multiply by scale.
        updateScale();
        textSize = (int) (context.getResources()
                .getDimensionPixelOffset(R.dimen.ottlive_station_text_size) * scale);
        numberLeftMargin = (int) (context.getResources()
                .getDimensionPixelOffset(R.dimen.ottlive_station_number_left_margin) * scale);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        textBounds = new Rect();
        textView = new AppCompatTextView(context);
        FrameLayout.LayoutParams titleViewParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleViewParam.gravity = Gravity.CENTER;
        textView.setLayoutParams(titleViewParam);
        addView(textView);
        setupTextView();
        setupLayout();
    }

    // Picks a fixed resolution bucket (720p / 1080p / 2K / 4K) from the height scale
    private void updateScale() {
        // For example, a height scale of 1.2 gives 1.0, 1.7 gives 1.5 and 2.5 gives 2.0. Exactly
        // 1.0 falls into the 1.0 bucket.
        if (ScaleManager.getInstance().getHeightScale() < 1.0F) {
            scale = 0.6666666865348816;
        } else if (ScaleManager.getInstance().getHeightScale() < 1.5) {
            scale = 1.0;
        } else if (ScaleManager.getInstance().getHeightScale() < 2.0) {
            scale = 1.5;
        } else {
            scale = 2.0;
        }
    }

    private void setupTextView() {
        textView.setFocusable(true);
        textView.setSingleLine();
        textView.setFocusableInTouchMode(true);
        // A marquee scrolls only on a focused single-line view, which is why focus is enabled
        // above. A limit of -1 repeats it indefinitely.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
    }

    private void setupLayout() {
        // Software layer so the CLEAR xfermode punches through the background
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Exact double comparisons match here because scale is only ever assigned these same
        // literals. Scale 1.0 and any other value fall through to the 1080 background.
        if (scale == 0.6666666865348816) {
            setBackgroundResource(R.drawable.ottlive_station_carousel_bg_720);
        } else if (scale == 1.5) {
            setBackgroundResource(R.drawable.ottlive_station_carousel_bg_2k);
        } else if (scale == 2.0) {
            setBackgroundResource(R.drawable.ottlive_station_carousel_bg_4k);
        } else {
            setBackgroundResource(R.drawable.ottlive_station_carousel_bg_1080);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        int normalPadding = context.getResources()
                .getDimensionPixelOffset(R.dimen.ottlive_normal_padding);
        layoutParams.setMargins(0, 0, normalPadding, normalPadding);
        setLayoutParams(layoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        // Starts hidden until a show method is called.
        setVisibility(View.GONE);
    }

    private void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
        // Forces a redraw so onDraw cuts out the new heading.
        invalidate();
    }

    public void showWithTitle(String channelName, String programName) {
        setHeadTitle(LivePlayBillUtils.emptyIfBlank(channelName));
        textView.setText(LivePlayBillUtils.emptyIfBlank(programName));
        setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeIn(this);
    }

    public void showLive(String programName) {
        // The heading is the localized live label rather than a channel name.
        setHeadTitle(context.getString(R.string.ottlive_live));
        textView.setText(LivePlayBillUtils.emptyIfBlank(programName));
        setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeIn(this);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(String text) {
        // Sets the text as given, without the blank check the show methods apply.
        textView.setText(text);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void setTitleSize(int titleSize) {
        // Changes only the size onDraw uses for the next draw. The text view keeps its earlier
        // size. For example, 20 at scale 1.5 becomes 30.
        this.textSize = (int) (titleSize * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is already drawn before this call. Children are drawn after it, so the
        // programme text is not erased.
        super.onDraw(canvas);
        // Nothing is cut out when StringUtils reports the heading empty.
        if (!StringUtils.isStringEmpty(headTitle)) {
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.getTextBounds(headTitle, 0, headTitle.length(), textBounds);
            paint.setXfermode(clearXfermode);
            // The baseline centres the glyphs vertically using integer halves. For example, a
            // height of 60 and text bounds 20 high give y = 10 + 30 = 40.
            canvas.drawText(headTitle, numberLeftMargin,
                    textBounds.height() / 2 + getMeasuredHeight() / 2, paint);
        }
    }

}
