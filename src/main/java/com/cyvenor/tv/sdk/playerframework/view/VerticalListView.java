/*
 * Shows every adapter item as a child of a vertical LinearLayout and pages through them by
 * scrolling the content one row height at a time, with no view recycling. setAdapter builds all
 * children, sets the visible row count to the smaller of the item count and the ChildMaxNum
 * attribute, and places the window so the selected item is showing. scrollToNext and
 * scrollToPrevious then move focusPos (the focused child index) and firstVisible (the top visible
 * row) together. Optional head and foot views act as arrows: they are hidden when all rows fit,
 * selected when more rows lie that way, and shaken at the ends; without them, the list wraps
 * around.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.playerframework.R;

public class VerticalListView extends LinearLayout {

    private int focusPos;
    private int firstVisible;
    private int visibleCount;
    private BaseAdapter adapter;
    private View focusedView;
    private View selectedView;
    private View headView;
    private View footView;
    /**
     * Measured once from the first child's layout height and margins, then scaled. It stays fixed
     * for later adapters, because it is recomputed only while it is 0.
     */
    private int childHeight;
    private int maxChildNum;
    private UpdateListener updateListener;
    /**
     * When this is 0, scrollToPrevious will not move focus from position 1 to position 0.
     */
    private int initialFocusPos = -1;

    public VerticalListView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Replaces all children and resets the scroll to the top. A selectedPos or requestFocusPos
     * outside the item range simply matches no child.
     */
    public void setAdapter(final BaseAdapter adapter, int selectedPos, int requestFocusPos,
            int initialFocusPos) {
        this.initialFocusPos = initialFocusPos;
        this.adapter = adapter;
        if (adapter != null) {
            // For example, 3 items with a max of 5 give visibleCount 3, and 12 items give 5.
            if (adapter.getCount() < maxChildNum) {
                visibleCount = adapter.getCount();
            } else {
                visibleCount = maxChildNum;
            }
            clearChildren();
            selectedView = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                }
                //保存一份childHeight的值，供以后翻页用
                if (0 == childHeight) {
                    // For example, a height of 60 with top and bottom margins of 5 gives 70 before
                    // scaling.
                    childHeight = lp.height + lp.topMargin + lp.bottomMargin;
                    childHeight = ScaleManager.getInstance().scaleHeight(childHeight);
                }
                addView(child, lp);
                if (i == selectedPos) {
                    child.setSelected(true);
                    selectedView = child;
                }
                if (i == requestFocusPos) {
                    child.requestFocus();
                }
            }
            ScaleManager.getInstance().scaleView(this);
            // A negative selectedPos is clamped to 0 for focus, though no child is marked
            // selected.
            setFocusPos(selectedPos);
        }
    }

    public void setAdapter(BaseAdapter adapter, int selectedPos, int requestFocusPos) {
        setAdapter(adapter, selectedPos, requestFocusPos, -1);
    }

    public View getSelectedView() {
        return selectedView;
    }

    public View getFocusedView() {
        return focusedView;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public void setFootView(View footView) {
        this.footView = footView;
    }

    public void setSelectedChild(int position) {
        // Positions past the last child are ignored. A negative position gives a null child from
        // getChildAt, which clears the selection.
        if (getChildCount() > position) {
            View child = getChildAt(position);
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            if (child != null) {
                child.setSelected(true);
            }
            selectedView = child;
        }
    }

    /**
     * 向下滚动
     */
    public void scrollToNext() {
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // At the last item, the foot arrow shakes if it is visible. With no foot view, focus and
        // scroll jump back to the top.
        if (focusPos == adapter.getCount() - 1) {
            setShakeView(footView);
            if (footView == null) {
                //添加循环播放
                focusPos = 0;
                firstVisible = 0;
                //1.焦点设置回去
                focusCurrentChild();
                //2.界面滚动到顶端
                scrollTo(getScrollX(), 0);
            }
        } else {
            focusPos++;
            // Scrolls only when the new focus passes the last visible row. For example, with 5
            // visible rows and firstVisible 0, moving focus from 4 to 5 scrolls down one row and
            // firstVisible becomes 1.
            boolean isneedScroll =
                    focusPos > getLastVisibleChild() && focusPos <= adapter.getCount() - 1;
            if (isneedScroll) {
                scrollBy(0, childHeight);
                firstVisible++;
            }
            refreshArrows();
            focusCurrentChild();
        }
    }

    /**
     * 向上滚动
     */
    public void scrollToPrevious() {
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        if (initialFocusPos == 0 && focusPos == 1) {
            return;
        }

        if (focusPos == 0) {
            setShakeView(headView);
            if (headView == null) {
                //添加循环播放
                focusPos = getChildCount() - 1;
                updateFirstVisible();
                //1.焦点设置回去
                focusCurrentChild();
                //2.界面滚动到末尾
                scrollTo(getScrollX(), firstVisible * childHeight);
            }
        } else {
            focusPos--;
            // Scrolls up once focus reaches the top visible row: with firstVisible 3, moving focus
            // from 4 to 3 scrolls up one row and firstVisible becomes 2.
            if (focusPos > 0 && focusPos == firstVisible) {
                scrollBy(0, -childHeight);
                firstVisible--;
            }
            refreshArrows();
            focusCurrentChild();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.sdkplayer_VerticalListView);
            // Without attributes, maxChildNum stays 0, and setAdapter then sets visibleCount to 0.
            maxChildNum = ta.getInteger(R.styleable.sdkplayer_VerticalListView_sdkplayer_VerticalListView_ChildMaxNum, 0);

            ta.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
    }

    private int getFirstVisibleChild() {
        return firstVisible;
    }

    private int getLastVisibleChild() {
        return firstVisible + visibleCount - 1;
    }

    private int getCurFocusPos() {
        return focusPos;
    }

    public void setCurFocusPos(int curPos) {
        focusPos = curPos;
    }

    private void refreshArrows() {
        updateFootArrow(getLastVisibleChild());
        updateHeadArrow(getFirstVisibleChild());
    }

    /**
     * make the child at the focus position take focus
     */
    private void focusCurrentChild() {
        // focusPos must index an existing child, because getChildAt returns null otherwise.
        focusedView = getChildAt(focusPos);
        focusedView.requestFocus();
    }

    private void updateHeadArrow(int firstPos) {
        if (headView != null) {
            // An arrow is selected when more rows lie beyond the window in its direction, and
            // hidden when every item fits.
            if (adapter.getCount() <= visibleCount) {
                headView.setVisibility(INVISIBLE);
            } else {
                headView.setVisibility(VISIBLE);
                if (firstPos <= 0) {
                    headView.setSelected(false);
                } else {
                    headView.setSelected(true);
                }
            }
        }
    }

    private void updateFootArrow(int lastPos) {
        if (footView != null) {
            if (adapter.getCount() <= visibleCount) {
                footView.setVisibility(INVISIBLE);
            } else {
                footView.setVisibility(VISIBLE);
                if (lastPos >= adapter.getCount() - 1) {
                    footView.setSelected(false);
                } else {
                    footView.setSelected(true);
                }
            }
        }
    }

    private void setShakeView(View shakeView) {
        // Only a visible arrow shakes; fillAfter keeps the animation's end state.
        if (shakeView != null && shakeView.getVisibility() == VISIBLE) {
            Animation mAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.lib_baseview_anim_shake);
            mAnimation.reset();
            mAnimation.setFillAfter(true);
            shakeView.startAnimation(mAnimation);
        }
    }

    private void hideView(View mView) {
        if (mView != null) {
            // Stops any shake still running before the arrow is hidden.
            mView.clearAnimation();
            mView.setVisibility(INVISIBLE);
        }
    }

    private void clearChildren() {
        scrollTo(0, 0);
        this.removeAllViews();
    }

    private void setFocusPos(int curFocus) {
        focusPos = curFocus;
        // For example, a selectedPos of -1 is clamped to 0.
        if (focusPos < 0) {
            focusPos = 0;
        }
        updateFirstVisible();
        // A list that fits is centred with no arrows; a longer list shows the arrows and scrolls
        // to firstVisible rows.
        if (adapter.getCount() <= visibleCount) {
            hideView(headView);
            hideView(footView);
            this.setGravity(Gravity.CENTER);
        } else {
            refreshArrows();
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            scrollTo(getScrollX(), firstVisible * childHeight);
        }
    }

    private void updateFirstVisible() {
        // Puts focus on the bottom visible row: with 5 visible rows, focus 8 gives firstVisible 4,
        // and focus 2 gives 0.
        firstVisible = Math.max(focusPos - visibleCount + 1, 0);
    }

    public void notifyUpdateView() {
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public void setUpdateViewListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    public interface UpdateListener {

        void onUpdate();
    }

}
