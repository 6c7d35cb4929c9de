/*
 * A row of the vertical desktop list: a head container above a horizontal RecyclerView, both found
 * by id in setContentView, which must run before any other method that touches them. As the row
 * scrolls, onChildMove turns the row's top position into a progress value from 0 to 1.
 * onAnimationChange uses that value to scale the nearest focusable card, shift the horizontal list
 * down and report the height change to a parent VerticalRecyclerView. onProcessAnimator fades the
 * head and moves the list below it, and getMinimumHeight and getFakerHeight report the resulting
 * compact height. reset clears the translation, card scale and stored progress.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.MgtvFocusableLayout;

/**
 * 模块view，包含标题和rv
 */
public class BaseRowView extends ScaleFrameLayout {

    private static final String TAG = "BaseRowView";
    /**
     * 头部容器
     */
    private ViewGroup mHeadContainer;
    /**
     * 横向RV
     */
    private HorizontalRecyclerView mRecyclerView;
    /**
     * 上一次的动画进度值
     */
    private float mOldValue = 0;

    public BaseRowView(Context context) {
        this(context, null);
    }

    public BaseRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the frame animate changes to its children's layout.
        setLayoutTransition(new LayoutTransition());
        setFocusable(true);
    }

    /**
     * 获取横向RV
     *
     * @return horizontalrecyclerview
     */
    public HorizontalRecyclerView getHorRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 设置模板
     *
     * @param head_id 头部RES ID
     * @param rv_id   RV RES ID
     */
    public void setContentView(int head_id, int rv_id) {
        mHeadContainer = (ViewGroup) findViewById(head_id);
        mRecyclerView = (HorizontalRecyclerView) findViewById(rv_id);
    }

    /**
     * At 1 the head is opaque and the list sits below the head's minimum height; at 0 both are
     * gone. For example, a head of 60 at 0.5 gives alpha 0.5 and top margin 30. requestLayout is
     * needed because the layout params are changed in place.
     */
    void onProcessAnimator(float persent, boolean move) {
        mHeadContainer.setAlpha(persent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setPartlyVisibleItemAlpha(move ? persent : 1.0f);
        lp.topMargin = (int) (persent * ViewCompat.getMinimumHeight(mHeadContainer));
        requestLayout();
    }

    /**
     * The current top margin plus the list's minimum height, so the value shrinks as the head
     * collapses.
     */
    @Override
    public int getMinimumHeight() {
        return ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin
                + ViewCompat.getMinimumHeight(mRecyclerView);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    /**
     * Both the id and the data come from the horizontal list's focus status, so setContentView
     * must already have run.
     */
    public String getRowUniqueId() {
        return mRecyclerView.mFocusStatus.moduleData.getUniqueId();
    }

    public BaseRowBean getRowViewData() {
        return mRecyclerView.mFocusStatus.moduleData;
    }

    /**
     * 根据模块当前位置计算动画进度
     */
    void onChildMove(int offset, int height, int pos) {
        // Above -min the row is left untouched. Between -min and 0, a min of 200 and top of -50
        // give 0.75. From 0 up, a measured height of 300 with height 100 and pos 0 gives a max of
        // 400, and a top of 100 gives 0.75. At max or beyond the progress is 0.
        float persent;
        float max = getMeasuredHeight() + height + pos;
        float min = getMinimumHeight();
        float totalOffset = getTop();
        if (totalOffset < -min) {
            return;
        } else if (totalOffset < 0) {
            persent = (float) (min - Math.abs(totalOffset)) / min;
        } else if (totalOffset >= max) {
            persent = 0;
        } else {
            persent = (float) (max - totalOffset) / max;
        }
        onAnimationChange(persent, totalOffset);
    }

    void onAnimationChange(float persent, float totalOffset) {
        // The nearest focus child must be a MgtvFocusableLayout. When it is null nothing moves and
        // the stored progress is kept.
        MgtvFocusableLayout directView = (MgtvFocusableLayout) mRecyclerView.findNearestFocusChild();
        if (null != directView) {
            int etraHeight = directView.getExtraScaledHeight();
            // The grown card height includes the stroke on both sides: an extra 20 with stroke 4
            // gives 28, so full progress shifts the list by 14. A row above the top always gets
            // full scale.
            int fakerHeight = etraHeight + directView.getStrokeSize() * 2;
            if (totalOffset < 0) {
                mRecyclerView.requestChildChange(1.0f);
                mRecyclerView.setTranslationY(fakerHeight / 2);
            } else {
                mRecyclerView.requestChildChange(persent);
                mRecyclerView.setTranslationY(fakerHeight * persent / 2);
            }
            // Each product is truncated separately. Going from 0.5 to 0.75 with 28 gives 21 - 14 =
            // 7, so the parent receives only the change since the last call.
            int offset = (int) (fakerHeight * persent) - (int) (fakerHeight * mOldValue);
            if (null != getParent() && getParent() instanceof VerticalRecyclerView) {
                ((VerticalRecyclerView) getParent()).onDescendantChange(this, offset);
            }
            mOldValue = persent;
        }
    }

    /**
     * 获得小view的高度
     */
    int getFakerHeight() {
        // Adds twice the list translation, one share for each side of the grown card. A
        // translation of 14 adds 28, which is the grown card height.
        int height = getMinimumHeight();
        if (null != mRecyclerView) {
            height += (int) (getHorRecyclerView().getTranslationY() * 2);
        }
        return height;
    }

    /**
     * When no card has focus, the translation and stored progress stay as they are.
     */
    void reset() {
        MgtvFocusableLayout directView = (MgtvFocusableLayout) mRecyclerView.findNearestFocusChild();
        if (null != directView) {
            mRecyclerView.setTranslationY(0);
            directView.setScaleX(1.0f);
            directView.setScaleY(1.0f);
            mOldValue = 0;
        }
    }
}
