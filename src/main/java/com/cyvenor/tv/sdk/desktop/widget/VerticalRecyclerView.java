/*
 * A vertical RecyclerView of BaseRowView rows that drives row animation and focus effects. An
 * ExpandAnimator pushes its fraction to every attached row. The ChildHelper created here is handed
 * to any BaseVerticalLayoutManager so the layout manager can apply that fraction to new rows,
 * report row moves and read each row's faker height. A global focus listener, active only while
 * attached, runs gain and loss animations when focus enters or leaves the list, and the internal
 * scroller is replaced by reflection with one using a quintic curve and a distance-based duration.
 * setModuleAdapter must be called before a child takes focus, since requestChildFocus notifies the
 * adapter, and every child is cast to BaseRowView.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.cyvenor.tv.base.core.anim.ExpandAnimator;
import com.cyvenor.tv.base.core.anim.SmoothInterpolator;
import com.cyvenor.tv.lib.baseview.FixedFocusLayoutManager;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;

import java.lang.reflect.Field;

public class VerticalRecyclerView extends ScaleRecyclerView {
    //RecyclerView滚动的最大时间，单位ms
    private int MAX_DURATION = 1000;
    /**
     * Last fraction of the expand animator, kept so rows laid out later get the same state through
     * onPreHandlerView.
     */
    private float mAnimatorFraction;
    //是否展开Item
    private boolean mEnableExpandAnim = true;
    //是否打开部分可见Item的Item动画
    private boolean mPartlyVisibleItemAnim = true;

    /**
     * Each frame stores the fraction and passes it to every child, or 1 when expand animation is
     * disabled.
     */
    private ExpandAnimator mAnimationHelp = ExpandAnimator.create(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int childCount = getChildCount();
            mAnimatorFraction = animation.getAnimatedFraction();
            for (int i = 0; i < childCount; i++) {
                final BaseRowView itemView = (BaseRowView) getChildAt(i);
                itemView.onProcessAnimator(mEnableExpandAnim ? mAnimatorFraction : 1f, mPartlyVisibleItemAnim);
            }
        }
    });

    /**
     * Acts only when focus crosses this list's boundary; moves between views inside it are
     * ignored. The row gaining focus animates in, the row losing it animates out, and the list's
     * own focus listener is told whether focus is now inside.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            OnFocusChangeListener onFocusChangeListener = getOnFocusChangeListener();
            boolean oldFocusDescendant = isDescendantView(oldFocus);
            boolean newFocusDescendant = isDescendantView(newFocus);
            if (oldFocusDescendant != newFocusDescendant) {
                if (newFocusDescendant) {
                    BaseRowView rowView = (BaseRowView) findContainingItemView(newFocus);
                    exeGainFocusLogic(rowView);
                }
                if (oldFocusDescendant) {
                    BaseRowView rowView = (BaseRowView) findContainingItemView(oldFocus);
                    exeLossFocusLogic(rowView);
                }
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(VerticalRecyclerView.this, newFocusDescendant);
                }
            }
        }
    };
    /**
     * 垂直方向滚动使用的五次方差值器
     */
    private Interpolator sQuinticInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // f(t) = (t - 1)^5 + 1 runs from 0 to 1 and front-loads the motion: t = 0.5 gives 1 -
            // 0.03125 = 0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };

    /**
     * Set only through setModuleAdapter and returned by getAdapter.
     */
    private BaseModuleAdapter mAdapter;

    /**
     * Created in the constructor and handed to BaseVerticalLayoutManager instances in
     * setLayoutManager.
     */
    private ChildHelper mChildHelper;

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initScrollDuration();
        mChildHelper = new ChildHelper(new ChildHelper.Callback() {
            @Override
            public void onPreHandlerView(BaseRowView view) {
                view.onProcessAnimator(mEnableExpandAnim ? mAnimatorFraction : 1f, mPartlyVisibleItemAnim);
            }

            @Override
            public void onChildChange(BaseRowView child, int dy) {
                final int topDecorationHeight = getLayoutManager().getTopDecorationHeight(child);
                final int bottomDecorationHeight = getLayoutManager().getBottomDecorationHeight(child);

                // Only the focused row and rows after it in adapter order are told of a move.
                if (getChildAdapterPosition(child) >= getChildAdapterPosition(getFocusedChild())) {
                    child.onChildMove(dy, topDecorationHeight, bottomDecorationHeight);
                }
            }

            @Override
            public boolean isParentFocused() {
                return hasFocus();
            }

            @Override
            public int getFakerHeight(View view) {
                if (null == view) {
                    return 0;
                }
                // Views that are not rows report their laid-out height.
                return view instanceof BaseRowView ? ((BaseRowView) view).getFakerHeight() : view.getHeight();
            }
        });
    }

    //Change RecyclerView Scroll Duration
    private void initScrollDuration() {
        // The duration is 500 ms for each whole view length of travel plus one, capped at
        // MAX_DURATION; the passed duration is kept only for other layout managers. With height
        // 1080, dy 500 gives 500 ms and dy 1500 gives 1000 ms.
        OverScroller scroller = new OverScroller(this.getContext(), sQuinticInterpolator) {
            @Override
            public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                LayoutManager manager = getLayoutManager();
                int min = duration;
                if (manager instanceof LinearLayoutManager) {
                    int offest;
                    if (((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        offest = Math.abs(dx)/VerticalRecyclerView.this.getWidth();
                    } else {
                        offest = Math.abs(dy)/VerticalRecyclerView.this.getHeight();
                    }
                    min = 500 * (offest + 1);
                }
                super.startScroll(startX, startY, dx, dy, Math.min(min, MAX_DURATION));
            }
        };
        // If either private field cannot be found or set, the exception is printed and
        // RecyclerView keeps its own scroller.
        try {
            Field field;
            field = RecyclerView.class.getDeclaredField("mViewFlinger");
            field.setAccessible(true);
            Object viewFlinger = field.get(this);
            if (viewFlinger != null) {
                field = viewFlinger.getClass().getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewFlinger, scroller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is told of the newly selected row only when focus moves to a different direct
     * child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        if (getFocusedChild() != child) {
            if (child != null) {
                mAdapter.onModuleSelected(getChildAdapterPosition(child));
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // Only BaseVerticalLayoutManager receives the helper; without it, its row callbacks do
        // nothing and faker heights read as 0.
        if (layout instanceof BaseVerticalLayoutManager) {
            ((BaseVerticalLayoutManager) layout).setChildHelper(mChildHelper);
        }
        super.setLayoutManager(layout);
    }

    public void enablePartlyVisibleItemAnim(boolean enable) {
        this.mPartlyVisibleItemAnim = enable;
    }

    public void enableExpandAnim(boolean enable) {
        this.mEnableExpandAnim = enable;
    }

    /**
     * Frames from either direction reach the rows through the listener given to mAnimationHelp.
     */
    public void startExpandAnimator() {
        mAnimationHelp.expand();
    }

    public void startContractAnimator() {
        mAnimationHelp.collapse();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed on detach, so focus changes elsewhere in the
        // window are not tracked after detach.
        getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    /**
     * Shifts every child after the given one by dy, leaving it and earlier children in place. If
     * the view is not a child, indexOfChild returns -1 and all children move.
     */
    void onDescendantChange(View child, int dy) {
        int indexOfChild = indexOfChild(child);
        int childCount = getChildCount();

        for (int i = indexOfChild + 1; i < childCount; i++) {
            View view = getChildAt(i);
            view.offsetTopAndBottom(dy);
        }
    }

    /**
     * A null adapter is ignored; the adapter receives a reference to this list before it is
     * attached.
     */
    public void setModuleAdapter(BaseModuleAdapter adapter) {
        if (null == adapter) {
            return;
        }
        mAdapter = adapter;
        mAdapter.setRecyclerView(this);
        super.setAdapter(adapter);
    }

    @Override
    public BaseModuleAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Each frame passes the animator's elapsed fraction and the row's current top to the row.
     */
    private void exeGainFocusLogic(final BaseRowView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                view.onAnimationChange(fraction, view.getTop());
            }
        });
        animator.start();
    }

    /**
     * The row receives the same per-frame call as on gain, with the fraction shaped by
     * SmoothInterpolator.
     */
    private void exeLossFocusLogic(final BaseRowView view) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(new SmoothInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                view.onAnimationChange(fraction, view.getTop());
            }
        });
        animator.start();
    }

    /**
     * Each removed child is cast to BaseRowView and reset.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        ((BaseRowView) child).reset();
    }

    /**
     * 是否是RecyclerView的子孙View
     */
    private boolean isDescendantView(View descendant) {
        // Walks up the parent chain; null is not a descendant.
        if (null != descendant) {
            ViewParent parent = descendant.getParent();
            while (parent != null) {
                if (parent == this) {
                    return true;
                }
                parent = parent.getParent();
            }
        }

        return false;
    }

    /**
     * 将子View的处理转交给ChildHelper的LayoutManager基类
     */
    public static class BaseVerticalLayoutManager extends FixedFocusLayoutManager {

        /**
         * Set by VerticalRecyclerView.setLayoutManager; null until then.
         */
        protected ChildHelper mChildHelper;

        public BaseVerticalLayoutManager(Context context) {
            super(context);
        }

        public BaseVerticalLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public BaseVerticalLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        void setChildHelper(ChildHelper helper) {
            this.mChildHelper = helper;
        }

        void onPreHandlerView(View child) {
            if (null != mChildHelper && null != child && child instanceof BaseRowView) {
                mChildHelper.onPreHandlerView((BaseRowView) child);
            }
        }

        /**
         * Forwarded only while the list holds focus, and only for BaseRowView children.
         */
        void onChildMove(View child, int dy) {
            if (null != mChildHelper && mChildHelper.isParentFocused() && null != child && child instanceof BaseRowView) {
                mChildHelper.onChildChange((BaseRowView) child, dy);
            }
        }

        /**
         * Without a helper, every row reports height 0.
         */
        int getFakerHeight(View view) {
            return mChildHelper != null ? mChildHelper.getFakerHeight(view) : 0;
        }
    }
}
