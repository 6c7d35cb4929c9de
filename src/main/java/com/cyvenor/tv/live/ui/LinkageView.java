/*
 * Pairs a vertical main list with a vertical sub list, so that moving focus through main items
 * refills the sub list with that item's data. A main focus change goes through
 * mainAdapterPositionListener into a debounced message on delayHandler. That message asks the
 * SubDataUpdateListener to refill the sub adapter, then scrolls the sub list to its selected item.
 * The border callbacks of both lists decide moves between them: left from sub returns to main
 * without a reload, right from main restores the sub selection, and top or bottom from sub jumps
 * to the previous or next main item. The flags suppressSelect and allowSubUpdate carry state
 * between these callbacks, and the adapter callbacks only take effect once setAdapters attaches
 * them.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

/**
 * 联动View
 *
 */
public class LinkageView extends ScaleLinearLayout implements Animation.AnimationListener {
    /**
     * Alignment mode passed to selectAndScroll in scrollMainItem.
     */
    private final int scrollAlignment = 2;
    /**
     * Debounce delay for sub reloads: each main focus change cancels the pending message and posts
     * a new one, so moving focus 4, 5, 6 within 300 ms reloads the sub list only once, for
     * position 6.
     */
    private final int selectDelayMillis = 300;
    /**
     * Message.what that delayHandler reacts to; other codes only go through super.
     */
    private final int selectDataMsg = 1;
    protected Context context;
    /**
     * When true, a main focus change schedules a sub reload. The sub list's left border sets it
     * false so the focus jump back into the main list skips one reload;
     * mainAdapterPositionListener then sets it true again.
     */
    private boolean suppressSelect = true;
    // 控制在执行选择焦点一瞬间 不让副数据进行更新
    private boolean allowSubUpdate = true;
    private BorderListener borderListener;
    private SubItemClickListener subItemClickListener;
    /**
     * View that holds focus while the sub list is refilled; while it has focus, dispatchKeyEvent
     * swallows every key except BACK.
     */
    private View focusKeepView;
    private TvLinearLayoutManager mainLayoutManager;
    private TvLinearLayoutManager subLayoutManager;
    private TvRecyclerView mainRV;
    private TvRecyclerAdapter mainAdapter;
    private TvRecyclerAdapter subAdapter;
    private TvRecyclerView subRV;
    /**
     * Offset given to scrollToPositionWithOffset when the delayed reload scrolls the sub list;
     * zero until setScrollOffset is called.
     */
    private int offset;
    private int extraOffset;
    private SubDataUpdateListener subDataUpdateListener;
    /**
     * Last item view recorded at a list edge, in the main list's isLeftBorder or in the sub list's
     * isRightBorder; requestContentFocus uses it as its second fallback.
     */
    private View focusedView;
    private Animation shakeAnimation;
    /**
     * False while the shake animation runs, so repeated edge hits do not restart it.
     */
    private boolean animationIdle = true;
    private View mainRVContainer;
    private MainItemSelectedListener mainItemSelectedListener;
    /**
     * Click on a main item. Outside touch mode it only moves focus back to the sub selection. In
     * touch mode the sub data is refilled at once, while setPosition runs later on a posted
     * runnable, with sub position 0 and without giving focus to the sub list.
     */
    private final TvRecyclerAdapter.OnItemClickListener mainAdapterListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            if (!isInTouchMode()) {
                restoreSelection();
                return;
            }
            setPosition(position, 0, false);
            if (null != subDataUpdateListener) {
                subDataUpdateListener.onSubDataUpdate(subAdapter, position);
            }
        }
    };
    /**
     * Runs the debounced sub reload on the looper of the thread that created the view. The null
     * check drops the message if the listener was released or the adapters are not set.
     */
    private final Handler delayHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (selectDataMsg == msg.what) {
                int focusPosition = msg.arg1;
                if (null == subDataUpdateListener || null == mainRV || null == subRV
                        || null == subAdapter || null == subLayoutManager) {
                    return;
                }
                subDataUpdateListener.onSubDataUpdate(subAdapter, focusPosition);
                // A negative selected position, meaning nothing is selected in the new data, falls
                // back to the first item.
                int subPosition = subAdapter.getSelectedPosition();
                if (subPosition < 0) {
                    subPosition = 0;
                }
                subLayoutManager.scrollToPositionWithOffset(subPosition, offset);
                subAdapter.setFocusedPosition(subPosition);
                // The reload is done, so mainBorderListener.isRightBorder may move focus into the
                // sub list again.
                allowSubUpdate = true;
            }
        }
    };

    public LinkageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LinkageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkageView(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all constructors: inflates both lists into this layout, gives each a vertical
     * TvLinearLayoutManager and installs the border listeners. The view starts GONE until show()
     * is called, and centered alignment stays on until setScrollOffset turns it off.
     */
    private void init() {
        this.context = this.getContext();
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ottlive_linkage_view, this, true);
        mainRV = (TvRecyclerView) findViewById(R.id.ottlive_main_rv);
        subRV = (TvRecyclerView) findViewById(R.id.ottlive_sub_rv);
        focusKeepView = findViewById(R.id.ottlive_focus_keep_stv);
        mainRVContainer = findViewById(R.id.ottlive_main_rv_container);
        mainRV.setItemAnimator(null);
        mainRV.setItemAnimator(null);
        mainRV.setClipToPadding(true);
        subRV.setClipToPadding(true);
        mainRV.setBorderListener(mainBorderListener);
        subRV.setBorderListener(subBorderListener);
        // 创建mainLayoutManager 并指定垂直滚动
        mainLayoutManager = new TvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        subLayoutManager = new TvLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mainRV.setLayoutManager(mainLayoutManager);
        subRV.setLayoutManager(subLayoutManager);
        setVisibility(GONE);
        setDrawingCacheEnabled(true);
        setSelectedItemAtCentered(true);
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.ottlive_anim_shake_y);
        // This view is the listener and toggles animationIdle, which handleStartEdge and
        // handleEndEdge check before starting a shake.
        shakeAnimation.setAnimationListener(this);
    }

    /**
     * With the touch mode flag on, the background goes on the container instead of the list itself.
     */
    public void setMainRVBackgroundResource(@DrawableRes int resId) {
        if (FeatureFlags.isTouchModeEnabled()) {
            if (null != mainRVContainer) {
                mainRVContainer.setBackgroundResource(resId);
            }
        } else {
            if (null != mainRV) {
                mainRV.setBackgroundResource(resId);
            }
        }
    }

    public void setSubRVBackgroundResource(@DrawableRes int resId) {
        if (null != subRV) {
            subRV.setBackgroundResource(resId);
        }
    }

    public void setMainRVPadding(int pl, int pt, int pr, int pb) {
        if (null != mainRV) {
            mainRV.setPadding(pl, pt, pr, pb);
        }
    }

    public void setSubRVPadding(int pl, int pt, int pr, int pb) {
        if (null != subRV) {
            subRV.setPadding(pl, pt, pr, pb);
        }
    }

    /**
     * Applies only when the sub list's layout params support margins; otherwise the call does
     * nothing.
     */
    public void setSubRVMargins(int l, int t, int r, int b) {
        if (null != subRV) {
            ViewGroup.LayoutParams layoutParams = subRV.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(l, t, r, b);
            }
        }
    }

    /**
     * Moves to a neighbouring main item when the sub list hits its top or bottom. Focus is parked
     * on focusKeepView while the sub data is refilled. The sub list then goes to its last item
     * when coming from the top border, or to its first item from the bottom; for example, the top
     * border at main 3 gives main 2 with sub position itemCount - 1.
     */
    private void moveToMainPosition(final int preMainPosition, final int finalMainPosition, boolean isTopBorder) {
        scrollMainItem(finalMainPosition, true);
        if (null != mainItemSelectedListener) {
            mainItemSelectedListener.onMainItemSelected(mainRV, preMainPosition, false);
        }
        mainAdapter.setFocusedPosition(finalMainPosition);
        // 使用保活的focusKeepView 重置subRV的焦点 至first位置或last
        requestKeepFocus();
        if (null != subDataUpdateListener) {
            subDataUpdateListener.onSubDataUpdate(subAdapter, finalMainPosition);
        }
        final int position = isTopBorder ? subAdapter.getItemCount() - 1 : 0;
        subRV.scrollToPosition(position);
        // Posted so that focus is requested after the scroll has laid out the target child.
        post(new Runnable() {
            @Override
            public void run() {
                subRV.requestFocusAtPosition(position);
            }
        });
    }

    /**
     * Handles an up key at the first item: an outer BorderListener takes the event if one is set,
     * otherwise the list shakes. In both cases the focused item view is remembered for
     * requestContentFocus.
     */
    private void handleStartEdge(boolean isMainRV) {
        if (borderListener != null) {
            borderListener.isTopBorder();
        } else if (isMainRV && null != mainRV && animationIdle) {
            mainRV.startAnimation(shakeAnimation);
        } else if (!isMainRV && null != subRV && animationIdle) {
            subRV.startAnimation(shakeAnimation);
        }

        if (isMainRV) {
            RecyclerView.ViewHolder vh = mainRV.findViewHolderForAdapterPosition(mainAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
        } else {
            RecyclerView.ViewHolder vh = subRV.findViewHolderForAdapterPosition(subAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
        }
    }

    /**
     * Short-circuits before super, so the swallowed keys never reach the children.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 焦点在保活view上时，除返回键外的按键都在此消费
        return (focusKeepView != null
                && focusKeepView.hasFocus()
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK)
                || super.dispatchKeyEvent(event);
    }

    /**
     * Same as handleStartEdge for the bottom edge, notifying isBottomBorder.
     */
    private void handleEndEdge(boolean isMainRV) {
        if (borderListener != null) {
            borderListener.isBottomBorder();
        } else if (isMainRV && null != mainRV && animationIdle) {
            mainRV.startAnimation(shakeAnimation);
        } else if (!isMainRV && null != subRV && animationIdle) {
            subRV.startAnimation(shakeAnimation);
        }


        if (isMainRV) {
            RecyclerView.ViewHolder vh = mainRV.findViewHolderForAdapterPosition(mainAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
        } else {

            RecyclerView.ViewHolder vh = subRV.findViewHolderForAdapterPosition(subAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
        }
    }

    /**
     * Moves focus back into the sub list: to the selected item when its view is attached,
     * otherwise to the adapter's focused position. It then re-selects the focused main item
     * without smooth scrolling.
     */
    private void restoreSelection() {
        if (null == subRV || null == subAdapter || null == mainRV || null == mainAdapter) {
            return;
        }
        View specialView = getSpecialView();
        if (specialView != null) {
            int selectedPosition = subAdapter.getSelectedPosition();
            subRV.requestFocusAtPosition(selectedPosition);
        } else {
            int focusPosition = subAdapter.getFocusedPosition();
            subRV.requestFocusAtPosition(focusPosition);
        }
        scrollMainItem(mainAdapter.getFocusedPosition(), false);
    }

    /**
     * Either adapter may be null; it is still set on its list but gets no listeners. The main
     * adapter gets focus and click listeners, the sub adapter only a click listener.
     */
    public void setAdapters(TvRecyclerAdapter mainAdapter, TvRecyclerAdapter subAdapter) {
        this.mainAdapter = mainAdapter;
        this.subAdapter = subAdapter;
        mainRV.setAdapter(mainAdapter);
        subRV.setAdapter(subAdapter);
        if (null != this.mainAdapter) {
            this.mainAdapter.setOnItemFocusListener(mainAdapterPositionListener);
            this.mainAdapter.setHolderConfig(mainRV.getLongPressHandler());
            this.mainAdapter.setOnItemClickListener(mainAdapterListener);
        }
        if (null != this.subAdapter) {
            this.subAdapter.setOnItemClickListener(subAdapterListener);
            this.subAdapter.setHolderConfig(subRV.getLongPressHandler());
        }
    }

    /**
     * All work is posted so it runs after pending layout. If an adapter or layout manager is
     * missing, it logs and does nothing. Passing true for isRequestSubFocus also gives focus to
     * the sub item.
     */
    public void setPosition(final int mainPosition, final int subPosition, final boolean isRequestSubFocus) {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == mainRV || null == mainAdapter || null == subAdapter
                        || null == mainLayoutManager || null == subLayoutManager) {
                    Logger.e("LinkageView", "data error ,setPosition fail --- ");
                    return;
                }
                mainLayoutManager.scrollAndAlignToPosition(mainPosition);
                subLayoutManager.scrollToPositionAndFocus(subPosition, isRequestSubFocus ? subRV : null);
                mainAdapter.setFocusedPosition(mainPosition);
                subAdapter.setFocusedPosition(subPosition);
                scrollMainItem(mainPosition, true);
            }
        });
    }

    /**
     * Posted re-scroll of the sub list to its adapter's focused position, giving that item focus.
     */
    public void syncSubPosition() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null == subRV || null == subLayoutManager || null == subAdapter) {
                    return;
                }
                subLayoutManager.scrollToPositionAndFocus(subAdapter.getFocusedPosition(), subRV);
            }
        });
    }

    /**
     * Posted on the main list so the selection is applied after its layout. Every attached
     * selected item is first cleared and reported as unselected, then the target is selected,
     * scrolled and reported as selected.
     */
    private void scrollMainItem(final int position, final boolean smooth) {
        mainRV.post(new Runnable() {
            @Override
            public void run() {
                clearMainSelection();
                mainRV.selectAndScroll(position, smooth, scrollAlignment);
                if (null != mainItemSelectedListener) {
                    mainItemSelectedListener.onMainItemSelected(mainRV, position, true);
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Turns off centered alignment and stores offset for the delayed sub scroll; both layout
     * managers receive both values.
     */
    public void setScrollOffset(int offset, int extraOffset) {
        setSelectedItemAtCentered(false);
        this.offset = offset;
        this.extraOffset = extraOffset;
        if (null != mainLayoutManager) {
            mainLayoutManager.setAlignOffsets(offset, extraOffset);
        }
        if (null != subLayoutManager) {
            subLayoutManager.setAlignOffsets(offset, extraOffset);
        }
    }

    /**
     * Walks every adapter position from the last down. findViewByPosition returns null for items
     * that are not attached, so only attached selected views are cleared and reported.
     */
    private void clearMainSelection() {
        if (null == mainRV || null == mainAdapter || null == mainLayoutManager) {
            return;
        }
        int itemCount = mainAdapter.getItemCount();
        View focusedView;
        for (int i = itemCount - 1; i >= 0; i--) {
            focusedView = mainLayoutManager.findViewByPosition(i);
            if (focusedView != null && focusedView.isSelected()) {
                focusedView.setSelected(false);
                if (null != mainItemSelectedListener) {
                    mainItemSelectedListener.onMainItemSelected(mainRV, i, false);
                }
            }
        }
    }

    /**
     * Fallback order is the selected sub item, then the last view recorded at an edge or in
     * isRightBorder, then the first attached child of the sub list.
     */
    public void requestContentFocus() {
        // Holds the result of each requestFocus, so a later fallback runs only if the earlier one
        // was refused.
        boolean hasFocus = false;
        View specialView = getSpecialView();
        if (specialView != null) {
            hasFocus = specialView.requestFocus();
        }
        if (!hasFocus && focusedView != null) {
            hasFocus = focusedView.requestFocus();
        }
        if (!hasFocus) {
            if (null != subRV) {
                // First attached child, which after scrolling is not necessarily adapter position
                // 0.
                View childAt = subRV.getChildAt(0);
                if (null != childAt) {
                    childAt.requestFocus();
                }
            }
        }
    }

    /**
     * Returns the attached view of the sub adapter's selected position, or null when nothing is
     * selected or that item is not laid out.
     */
    private View getSpecialView() {
        View specialView = null;
        if (null != subAdapter && null != subLayoutManager) {
            int selectedPosition = subAdapter.getSelectedPosition();
            if (selectedPosition >= 0) {
                specialView = subLayoutManager.findViewByPosition(selectedPosition);
            }
        }
        return specialView;
    }

    public void requestKeepFocus() {
        if (null != focusKeepView) {
            focusKeepView.requestFocus();
        }
    }

    /**
     * Applies the same alignment switch to both lists.
     */
    public void setSelectedItemAtCentered(boolean isOnCentered) {
        if (null != mainLayoutManager) {
            mainLayoutManager.setAlignEnabled(isOnCentered);
        }
        if (null != subLayoutManager) {
            subLayoutManager.setAlignEnabled(isOnCentered);
        }
    }

    public void addItemDecorations(RecyclerView.ItemDecoration mainItemDecoration, RecyclerView.ItemDecoration subItemDecoration) {
        if (null != mainRV) {
            mainRV.addItemDecoration(mainItemDecoration);
        }
        if (null != subRV) {
            subRV.addItemDecoration(subItemDecoration);
        }
    }

    public TvRecyclerView getSubRV() {
        return subRV;
    }

    public TvRecyclerView getMainRV() {
        return mainRV;
    }

    public void setScrollBarEnabled(boolean enabled) {
        if (null != subRV) {
            subRV.setVerticalScrollBarEnabled(enabled);
        }
    }

    public void setSubRVDataUpDateListener(SubDataUpdateListener listener) {
        this.subDataUpdateListener = listener;
    }

    public void setBorderListener(BorderListener borderListener) {
        this.borderListener = borderListener;
    }

    public void setSubItemClickedListener(SubItemClickListener listener) {
        subItemClickListener = listener;
    }

    public void setMainItemSelectedChangeListener(MainItemSelectedListener listener) {
        this.mainItemSelectedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d("LinkageView", "onDetachedFromWindow --- ");
        super.onDetachedFromWindow();
        releaseListeners();
    }

    /**
     * Drops the outer listeners, the stored views and any pending delayed reload, so no queued sub
     * reload runs after detach.
     */
    private void releaseListeners() {
        borderListener = null;
        focusKeepView = null;
        allowSubUpdate = true;
        focusedView = null;
        mainBorderListener = null;
        mainItemSelectedListener = null;
        delayHandler.removeCallbacksAndMessages(null);
        subDataUpdateListener = null;
        subBorderListener = null;
        subItemClickListener = null;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        animationIdle = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        animationIdle = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Asked to fill the given sub adapter for a main position; it is called from the delayed
     * reload, a touch click, and the moves to a neighbouring main item.
     */
    public interface SubDataUpdateListener {
        void onSubDataUpdate(TvRecyclerAdapter adapter, int mainPosition);
    }

    public interface SubItemClickListener {
        /**
         * @param mainPosition 副数据对应父的数据
         * @param subPosition  副数据的点击的位置
         */
        void onSubItemClick(int mainPosition, int subPosition);
    }

    /**
     * isSelected is true for the item scrollMainItem selects, and false for items it clears or for
     * the item being left.
     */
    public interface MainItemSelectedListener {
        void onMainItemSelected(TvRecyclerView mainRV, int mainPosition, boolean isSelected);
    }

    /**
     * Border callbacks of the sub list; the left, top and bottom callbacks return true, so the key
     * is reported as handled.
     */
    private BorderListener subBorderListener = new BorderListener() {

        @Override
        public boolean isLeftBorder() {
            if (null != mainRV && null != mainAdapter) {
                // Lets the coming main focus change skip the sub reload, because the sub list
                // already shows this main item's data.
                suppressSelect = false;
                mainRV.requestFocusAtPosition(mainAdapter.getFocusedPosition());
            }
            return true;
        }

        @Override
        public boolean isTopBorder() {
            if (null == mainRV || null == mainAdapter || null == subRV || null == subAdapter) {
                return true;
            }
            int mainFocusPosition = mainAdapter.getFocusedPosition();
            // When canScrollBackward returns true for the focused main position, the key is
            // handled as an edge; otherwise focus moves to the previous main item, for example
            // from 3 to 2.
            boolean canScroll = mainRV.canScrollBackward(mainFocusPosition);
            if (canScroll) {
                handleStartEdge(false);
            } else {
                moveToMainPosition(mainFocusPosition, mainFocusPosition - 1, true);
                if (null != subDataUpdateListener) {
                    subDataUpdateListener.onSubDataUpdate(subAdapter, mainFocusPosition - 1);
                }
            }

            return true;
        }

        @Override
        public boolean isBottomBorder() {
            if (null == mainRV || null == mainAdapter || null == subRV || null == subAdapter) {
                return true;
            }
            int mainFocusPosition = mainAdapter.getFocusedPosition();
            // Mirror of the top case: edge handling when canScrollForward is true, otherwise a
            // move to the next main item with sub focus on its first item.
            boolean canScroll = mainRV.canScrollForward(mainFocusPosition);
            if (canScroll) {
                handleEndEdge(false);
            } else {
                moveToMainPosition(mainFocusPosition, mainFocusPosition + 1, false);
            }
            return true;
        }

        @Override
        public boolean isRightBorder() {
            // Records the focused sub view so requestContentFocus can return to it, then defers to
            // the outer listener if one is set.
            RecyclerView.ViewHolder vh = subRV.findViewHolderForAdapterPosition(subAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
            return borderListener != null ? borderListener.isRightBorder() : true;
        }
    };
    private TvRecyclerAdapter.OnItemClickListener subAdapterListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int subPosition) {
            // Sub clicks are reported with the main list's focused position, since the sub data
            // was loaded for that position.
            if (null != subItemClickListener && null != mainAdapter) {
                int mainPosition = mainAdapter.getFocusedPosition();
                subItemClickListener.onSubItemClick(mainPosition, subPosition);
            }
        }
    };
    private TvRecyclerAdapter.OnItemFocusListener mainAdapterPositionListener = new TvRecyclerAdapter.OnItemFocusListener() {
        @Override
        public void onItemFocus(int position) {
            // A false flag marks the return from the sub list: no reload is scheduled and both
            // flags are restored.
            if (!suppressSelect) {
                suppressSelect = true;
                allowSubUpdate = true;
            } else {
                // While a reload is pending, allowSubUpdate stays false so the main list's
                // isRightBorder does not move sub focus onto data that is about to be
                // replaced.
                allowSubUpdate = false;
                delayHandler.removeCallbacksAndMessages(null);
                Message message = Message.obtain();
                message.arg1 = position;
                message.what = selectDataMsg;
                delayHandler.sendMessageDelayed(message, selectDelayMillis);
            }
        }
    };
    private BorderListener mainBorderListener = new BorderListener() {

        @Override
        public boolean isLeftBorder() {
            RecyclerView.ViewHolder vh = mainRV.findViewHolderForAdapterPosition(mainAdapter.getFocusedPosition());
            if (vh != null) {
                focusedView = vh.itemView;
            }
            if (borderListener != null) {
                borderListener.isLeftBorder();
            }
            return true;
        }

        @Override
        public boolean isTopBorder() {
            handleStartEdge(true);
            // After the shake or the outer callback, re-selects the first main item without smooth
            // scrolling.
            scrollMainItem(0, false);
            return true;
        }

        @Override
        public boolean isBottomBorder() {
            handleEndEdge(true);

            return true;
        }

        @Override
        public boolean isRightBorder() {
            // Skipped while a reload is pending, so focus stays in the main list until the new sub
            // data is in place.
            if (allowSubUpdate) {
                restoreSelection();
            }

            return true;
        }
    };
}
