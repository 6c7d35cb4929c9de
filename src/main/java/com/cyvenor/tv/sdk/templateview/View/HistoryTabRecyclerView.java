/*
 * Horizontal tab row for D-pad input that moves focus between its items itself instead of relying
 * on the default focus search. Left and right are consumed; they move focus to the adjacent
 * adapter position and scroll the row when focus nears an edge. Up and down are reported to a
 * TabKeyListener and left unconsumed, so focus can leave the row. On down, the focused position is
 * saved and descendants are blocked; when the row itself later gains focus, the focus listener
 * unblocks them and puts focus back on the saved item.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;

/**
 * 多次观影历史的tab页面
 */
public class HistoryTabRecyclerView extends ScaleRecyclerView {
    private static final String TAG = "HistoryTabRecyclerView";
    private static final int DEFAULT_WIDTH =
        ScaleManager.getInstance().scaleWidth(180);

    private int checkedIndex;// 当前的选中的item的position
    /**
     * Step used when scrolling; each move replaces it with the width of an item, so the scaled 180
     * only applies until the first measurement.
     */
    private int scrollWidth = DEFAULT_WIDTH;

    private TabKeyListener mKeyListener;
    /**
     * Adapter position saved on the down key and restored when the row regains focus.
     */
    private int pendingFocusPos;

    public interface TabKeyListener {
        void onUpKey();

        void onDownKey();
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Undoes the FOCUS_BLOCK_DESCENDANTS set on the down key before handing focus back
                // to an item.
                setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                setFocusedItem(pendingFocusPos);
            }
        }
    };

    public HistoryTabRecyclerView(Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public HistoryTabRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryTabRecyclerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (!(layout instanceof LinearLayoutManager)) {
            // The visible-index helpers below cast to LinearLayoutManager, so any other kind is
            // rejected here.
            throw new IllegalStateException("the LayoutManager must be LinearLayoutManager!");
        }
        super.setLayoutManager(layout);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    moveFocusLeft();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    moveFocusRight();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    onKeyUp();
                    // Returning false leaves the event unconsumed so a parent can move focus up.
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 记录当前焦点位置，重新获得焦点时恢复
                    pendingFocusPos = getCurFocusPos();
                    // 向下键的消息下放，直到取消了FOCUS_BLOCK_DESCENDANTS属性在取得Focus
                    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    // With its items blocked, the row must be focusable itself to take focus again
                    // later, which fires focusChangeListener.
                    setFocusable(true);
                    onKeyDown();
                    return false;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    protected int getFirstVisibleChildIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    protected int getLastVisibleChildIndex() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    protected int getAllCount() {
        return getAdapter().getItemCount();
    }

    protected int getCurFocusPos() {
        int curFocus = 0;
        int ff = getFirstVisibleChildIndex();
        // Adapter position is first visible position plus child index, which assumes child order
        // follows adapter order; first visible 5 with the third child focused gives 7. Returns 0
        // when no child holds focus.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).hasFocus()) {
                curFocus = ff + i;
                break;
            }
        }
        return curFocus;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setFocusedItem(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        // Converts the adapter position to a child index; if that item is not laid out, only a log
        // is written, though checkedIndex has already changed.
        View focusedView = getChildAt(checkedIndex - getFirstVisibleChildIndex());
        if (focusedView == null) {
            Logger.d(TAG, "focusedView is null");
        } else {
            focusedView.requestFocus();
        }
    }

    private void onKeyUp() {
        if (mKeyListener != null) {
            mKeyListener.onUpKey();
        }
    }

    private void onKeyDown() {
        if (mKeyListener != null) {
            mKeyListener.onDownKey();
        }
    }

    //向左移动
    private void moveFocusLeft() {
        int ff = getFirstVisibleChildIndex();

        int curFocus = getCurFocusPos();
        if (curFocus > 0) {
            View nextFocusedView =
                getLayoutManager().findViewByPosition(curFocus - 1);
            if (nextFocusedView == null) {
                Logger.d(TAG, "dealKeyLeft nextFocusedView is null!!!");
                // When the previous item is not attached, the row jumps left at once by the width
                // of the item right of the focused one, or by the remembered step, and focus stays
                // where it is for this press.
                if (getChildAt(curFocus - ff + 1) != null) {
                    scrollWidth = getChildAt(curFocus - ff + 1).getWidth();
                }
                scrollBy(-scrollWidth, getScrollY());
            } else {
                scrollWidth = nextFocusedView.getWidth();
                nextFocusedView.requestFocus();
                checkedIndex = curFocus - 1;
                // Scrolls only when the old focus sat among the first four visible items: first
                // visible 5 and curFocus 7 give 2, so the row scrolls left by the new item's
                // width.
                if (curFocus - ff <= 3) {
                    smoothScrollBy(-scrollWidth, getScrollY());
                }
            }
        }
    }

    private void moveFocusRight() {
        int ff = getFirstVisibleChildIndex();

        int allCount = getAllCount();
        int childCount = getChildCount();
        int curFocus = getCurFocusPos();
        // At the last adapter position the key is still consumed but nothing changes.
        if (curFocus < allCount - 1) {
            View nextFocusedView =
                getLayoutManager().findViewByPosition(curFocus + 1);
            if (nextFocusedView == null) {
                Logger.d(TAG, "nextFocusedView is null!!!");
                if (getChildAt(curFocus - ff + 1) != null) {
                    scrollWidth = getChildAt(curFocus - ff + 1).getWidth();
                }
                smoothScrollBy(scrollWidth, getScrollY());
            } else {
                scrollWidth = nextFocusedView.getWidth();
                nextFocusedView.requestFocus();
                checkedIndex = curFocus + 1;
                // Scrolls only near the right edge: with 6 children, first visible 3 and curFocus
                // 7, 4 >= 4, so the row scrolls by the new item's width.
                if ((curFocus - ff) >= (childCount - 2)) {
                    smoothScrollBy(scrollWidth, getScrollY());
                }
            }
        }
    }

    public void setKeyListener(TabKeyListener keyListener) {
        this.mKeyListener = keyListener;
    }
}
