/*
 * Card container that keeps an extra overlay group, holding an optional title text, sized to cover
 * the whole card. onMeasure and onLayout give the overlay the card's exact measured size.
 * dispatchDraw paints the overlay first, shifted by the scroll and padding offsets, and the
 * children then draw over it. setHasTitle creates the overlay and title lazily, and setTitle
 * updates the text and immediately re-measures the overlay.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.templateview.R;

/**
 * 基础卡片，标题绘制在覆盖于卡片内容之上的容器中。
 */
public class BasicCardView extends HorizontalCardScrollView {

    private ScaleTextView mTitleView;
    private String mTitle;
    private ViewOverlay.OverlayViewGroup mWrapper;
    private int cardType;

    public BasicCardView(Context context) {
        super(context);
    }


    public BasicCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BasicCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mWrapper != null) {
            // The overlay is laid out from 0,0 in the card's own coordinates because dispatchDraw
            // applies the scroll and padding offset itself.
            mWrapper.layout(0, 0, r - l, b - t);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mWrapper != null) {
            int widthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
            mWrapper.measure(widthSpec, heightSpec);
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //在子View绘制之前绘制覆盖层
        if (mWrapper != null && mWrapper.hasContent()) {
            // Translating by scroll plus padding keeps the overlay fixed over the visible area
            // while the content scrolls; the translation is undone afterwards so the children draw
            // on an unchanged canvas.
            int dx = this.getScrollX() + this.getPaddingLeft();
            int dy = this.getScrollY() + this.getPaddingTop();
            // The OR is zero only when both offsets are zero, so the translate pair is skipped
            // then.
            if ((dx | dy) == 0) {
                mWrapper.draw(canvas);
            } else {
                canvas.translate(dx, dy);
                mWrapper.draw(canvas);
                canvas.translate(-dx, -dy);
            }
        }
        super.dispatchDraw(canvas);
    }

    public void setHasTitle(boolean hasTitle) {
        if (!hasTitle) {//隐藏标题
            if (mTitleView != null) {
                // INVISIBLE keeps the title's space in the overlay, and the overlay itself is
                // kept.
                mTitleView.setVisibility(INVISIBLE);
            }
        } else {
            if (mWrapper == null) {//没加过，直接初始化添加
                mWrapper = new HorizontalOverlayGroup(this);
            }

            if (mTitleView == null) {//如果自己不存在，直接初始化添加
                mTitleView = new ScaleTextView(getContext());
                setTitleCommon(mTitleView);
                mWrapper.addView(mTitleView);
            } else {
                mTitleView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void updateChildView(View childView, boolean isPosMoved) {
        if (childView == null) {
            // A null child only triggers a redraw instead of going to the parent's update.
            postInvalidate();
        } else {
            super.updateChildView(childView, isPosMoved);
        }
    }

    private void refreshOverlay() {
        int widthSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY);
        mWrapper.measure(widthSpec, heightSpec);
        mWrapper.layout(0, 0, this.getWidth(), this.getHeight());
        postInvalidate();
    }

    public void setTitle(String title) {
        // Requires an earlier setHasTitle(true), because mTitleView and mWrapper are only created
        // there.
        mTitleView.setText(title);
        mTitle = title;
        // Re-measures and re-lays out the overlay right away, so the new text is sized without
        // waiting for the card's next layout pass.
        refreshOverlay();
    }

    public void invalidateCard() {
        postInvalidate();
    }

    private void setTitleCommon(ScaleTextView titleView) {
        Resources resources = this.getContext().getResources();
        // Fixed size 30, plus a top margin of 17 scaled to the screen through ScaleManager.
        titleView.setTextSize(30);
        titleView.setTextColor(resources.getColor(R.color.sdk_templeteview_white));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScaleManager.getInstance().scaleHeight(17);
        titleView.setLayoutParams(lp);
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
