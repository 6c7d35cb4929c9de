/*
 * Horizontal TV list that remembers a logical focus position in a shared FocusStatus, scales the
 * focused child up and the previously focused one back down, and steers incoming focus to that
 * position. requestChildFocus updates the stored index and runs the scale animations, while
 * addFocusables and onRequestFocusInDescendants use getFocusChildIndex to turn the stored index
 * into a visible child. Each draw pass shifts children by the width that scaling adds, hands focus
 * parked on the list back to a child, fades partly clipped children and paints edge shadows beside
 * the focused child. Back or Escape first returns to position 0. bindFocusStatus must be called
 * before key handling or focus restore runs, since those paths read mFocusStatus directly.
 */
package com.cyvenor.tv.sdk.desktop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRecyclerView;
import com.cyvenor.tv.lib.baseview.MgtvFocusableLayout;
import com.cyvenor.tv.sdk.templateview.R;

import java.util.ArrayList;

public class HorizontalRecyclerView extends ScaleRecyclerView {

    /**
     * Duration in milliseconds of the scale-in and scale-out animations.
     */
    private static final int DUATION = 150;
    private static final int SHADOW_WIDTH;
    
    static {
        // The shadow dimension is read in pixels and passed through ScaleManager's width scaling
        // once, when the class loads, so AppContext must already hold a context by then.
        final int defaultShadowWidthId = AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.sdk_templateview_default_focus_shadow_width);
        SHADOW_WIDTH = ScaleManager.getInstance().scaleWidth(defaultShadowWidthId);
    }
    
    /**
     * Sentinel for "stored position has no visible child"; it equals the -1 that
     * getChildAdapterPosition returns for views without an adapter position.
     */
    private final int NO_FOCUS_INDEX = -1;
    private boolean mForbidRequestLayout = false;
    /**
     * Set when a Back/Escape DOWN is used to jump to the first item, so that the UP of the same
     * press is swallowed as well.
     */
    private boolean mConsumeKeyEvent = false;
    /**
     * Alpha that drawChild gives to children crossing either edge; 1.0 means no fading.
     */
    private float mPartlyVisibleItemAlpha = 1.0f;

    /**
     * Shared with whoever binds it; focusIndex is the adapter position of the logical focus, and
     * moduleData is kept in step on each child focus change.
     */
    FocusStatus<BaseRowBean> mFocusStatus;
    private DisplayOption option;
    /**
     * Gradients created by setShadowColor; while they are null no shadow is drawn.
     */
    private Drawable mLeftShadow;
    private Drawable mRightShadow;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setItemAnimator(null);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // With no focused child, only the child at the stored position is offered as a focus
        // target, so focus entering from outside lands there; if that position is not visible,
        // focusables are collected normally.
        if (getFocusedChild() == null) {
            int nextFocusIndex = getFocusChildIndex();
            if (nextFocusIndex != NO_FOCUS_INDEX) {
                views.add(getChildAt(nextFocusIndex));
                return;
            }
        }
        super.addFocusables(views, direction, focusableMode);
    }

    /**
     * Suppresses requestLayout while true; requestChildFocus clears it before delegating.
     */
    public void setForbidRequestLayout(boolean forbidAutoRequest) {
        this.mForbidRequestLayout = forbidAutoRequest;
    }

    @Override
    public void requestLayout() {
        if (!mForbidRequestLayout) {
            super.requestLayout();
        }
    }
    
    void setPartlyVisibleItemAlpha(float alpha) {
        mPartlyVisibleItemAlpha = alpha;
    }

    /**
     * 当RecyclerView自身持有焦点时, 尝试让focusIndex对应的Child(或最后一个Child)重新获焦,
     * 成功后RecyclerView不再自身获焦。
     */
    private void tryRestoreFocus() {
        if (!isFocused()) {
            return;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            final int childIndex = getLayoutManager().getPosition(child);
            // The last adapter item works as a fallback: with 10 items, focusIndex 12 and children
            // at positions 6..9, child 9 takes focus and focusIndex becomes 9.
            final boolean lastIndex = childIndex == getAdapter().getItemCount() - 1;
            if (mFocusStatus.focusIndex == childIndex || lastIndex) {
                mFocusStatus.focusIndex = childIndex;
                if (child.requestFocus()) {
                    // Once a child holds focus, the list stops being focusable and lets
                    // descendants take focus first again, undoing what autoAdjustFocus set.
                    setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
                    setFocusable(false);
                    return;
                }
            }
        }
    }

    /**
     * The stored position is turned into a child index, for example first visible 4 and focusIndex
     * 6 give child 2; if there is none or it refuses focus, the default descendant search runs.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // onRequestFocusInDescendants 时插入切换nextFocusIndex, 但如果目标Child不存在也无法发起焦点请求
        final int nextFocusIndex = getFocusChildIndex();
        //  Use focusChildIndex instead of mFocusStatus.focusIndex
        if (nextFocusIndex != NO_FOCUS_INDEX && getChildAt(nextFocusIndex)
                .requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * The stored index is updated on every call, even when focus doesn't change. Scale animations
     * only run while the list already has focus.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // change logical focus
        processFocusIndexChange(child);

        final View lastFocused = getFocusedChild();
        // meaningless requestChildFocus
        if (focused != lastFocused) {
            // reset last focused
            if (hasFocus()) {
                performFocusOutAnimation(lastFocused);
                // set new focused
                performFocusInAnimation(child);
            }
            // Cleared before super so that layout requests made while moving focus are not
            // dropped.
            setForbidRequestLayout(false);
            super.requestChildFocus(child, focused);
        }
    }

    /**
     * Set logic focus to new View.
     */
    private void processFocusIndexChange(View child) {
        if (child != null) {
            // A view without an adapter position yields -1 here, which leaves the stored index
            // untouched.
            final int nextFocusIndex = getChildAdapterPosition(child);
            if (nextFocusIndex != NO_FOCUS_INDEX && mFocusStatus != null) {
                mFocusStatus.focusIndex = nextFocusIndex;
                mFocusStatus.moduleData.setIndex(nextFocusIndex);
            }
        }
    }

    @Override
    public void onViewRemoved(View view) {
        super.onViewRemoved(view);
        // Clears the translation and scale this class applies, so a recycled view doesn't come
        // back shifted or enlarged.
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shifts are recomputed on every draw before the children are painted, so they follow the
        // scale animations frame by frame; the animators invalidate this view on each update.
        if (option != null){
            if(option.mDisplayMode == DisplayOption.DisplayMode.NEAR){
                makeChildNear();
            }else if (option.mDisplayMode == DisplayOption.DisplayMode.AWAY) {
                makeChildAway();
            } else {
                makeChildDefault();
            }
        }

        // Runs on every frame, so focus left on the list itself moves to a child as soon as a
        // suitable child is attached.
        tryRestoreFocus();
        super.dispatchDraw(canvas);

        // Shadows are drawn after the children, so they paint over neighbouring items.
        if (option != null && option.displayShadow){
            makeChildLeftRightShadow(getFocusedChild(), canvas);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Uses layout bounds, so translation and scale are ignored; with width 1920, a child laid
        // out from 1800 to 2100 gets the faded alpha.
        if (child.getLeft() < 0 || child.getRight() > getWidth()) {
            child.setAlpha(mPartlyVisibleItemAlpha);
        } else {
            child.setAlpha(1.0f);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Away from position 0, a Back/Escape DOWN jumps to the first item and is
                // consumed, and its matching UP is consumed through mConsumeKeyEvent. At position
                // 0, or for any other key, the event goes to super.
                if (mFocusStatus.focusIndex != 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handleBackToFirst();
                    mConsumeKeyEvent = true;
                } else if (mConsumeKeyEvent && event.getAction() == KeyEvent.ACTION_UP) {
                    mConsumeKeyEvent = false;
                } else {
                    result = super.dispatchKeyEvent(event);
                }
                break;
            default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
    }

    /**
     * Only changes the stored position; nothing moves until focus is requested again, for example
     * through autoAdjustFocus.
     */
    public void setNextFocusPosition(int nextFocusPosition) {
        if (mFocusStatus != null) {
            mFocusStatus.focusIndex = nextFocusPosition;
        }
    }

    public int getNextFocusPosition() {
        // Falls back to 0 when no FocusStatus is bound.
        return mFocusStatus != null ? mFocusStatus.focusIndex : 0;
    }

    /**
     * 恢复RecyclerView可获焦状态并重新请求焦点, 获焦的Child由当前保存的focusIndex决定。
     *
     * 如需Reset请配合@see{@link #setNextFocusPosition(int)}使用
     */
    public void autoAdjustFocus() {
        // Making the list focusable with FOCUS_BEFORE_DESCENDANTS lets requestFocus land on the
        // list itself; the next dispatchDraw then calls tryRestoreFocus, which passes focus to the
        // stored child.
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Shrinks the child at the stored position; when that position is not visible,
        // getChildAt(-1) returns null and the animation call does nothing.
        performFocusOutAnimation(findNearestFocusChild());
        requestFocus();
    }

    /**
     * 被移除的View是当前焦点View时, 先调整焦点, 避免焦点丢失。
     */
    @Override
    protected void removeDetachedView(View child, boolean animate) {
        // Focus moves to the list before the child is detached, and tryRestoreFocus picks a child
        // again later.
        if (child == getFocusedChild()) {
            autoAdjustFocus();
        }
        super.removeDetachedView(child, animate);
    }

    /**
     * 返回键处理: 回到第一个元素并重新获焦。
     */
    private void handleBackToFirst() {
        // Runs while focusIndex still holds the old position, so the old child is shrunk before
        // the index is reset; setting 0 after the scroll lets tryRestoreFocus pick the first item
        // once it is attached.
        autoAdjustFocus();
        scrollToPosition(0);
        mFocusStatus.focusIndex = 0;
    }

    /**
     * 返回focusIndex在可见Child中的下标, 不可见时返回NO_FOCUS_INDEX。
     */
    private int getFocusChildIndex() {
        int childIndex;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            final int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            final int lastVisiblePosition = manager.findLastVisibleItemPosition();
            // For example, first visible 5 and focusIndex 7 give child 2. Layout managers other
            // than LinearLayoutManager, or no bound FocusStatus, give NO_FOCUS_INDEX.
            if (mFocusStatus != null && firstVisiblePosition <= mFocusStatus.focusIndex && mFocusStatus.focusIndex <= lastVisiblePosition) {
                childIndex = mFocusStatus.focusIndex - firstVisiblePosition;
            } else {
                childIndex = NO_FOCUS_INDEX;
            }
        } else {
            childIndex = NO_FOCUS_INDEX;
        }
        return childIndex;
    }

    /**
     * The instance is changed in place, so the caller that supplied it sees every focus-index
     * update.
     */
    public void bindFocusStatus(FocusStatus focusStatus) {
        this.mFocusStatus = focusStatus;
    }
    
    public void setDisplayOption(DisplayOption option) {
        this.option = option;
    }

    private void makeChildDefault() { }

    private void makeChildNear() {
        int childCount = getChildCount();
        float transLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Each child is shifted right by the width gained by the children before it; widths of
            // 200 with scales 1.1, 1.0 and 1.0 give shifts of 0, 20 and 20.
            float temoDelt = child.getWidth() * (child.getScaleX() - 1);
            child.setTranslationX(transLeft);
            transLeft += temoDelt;
        }
    }

    private void makeChildAway() {
        int childCount = getChildCount();
        float transLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Same accumulated shift as in makeChildNear.
            float temoDelt = child.getWidth() * (child.getScaleX() - 1);
            child.setTranslationX(transLeft);
            transLeft += temoDelt;
        }
    }
    
    private void makeChildLeftRightShadow(View focusedChild, Canvas canvas) {
        if (focusedChild != null) {
            int focusedChildWidth = focusedChild.getWidth();
            int focusedChildTop = focusedChild.getTop();
            int focusedChildBottom = focusedChild.getBottom();
            int focusedChildX = (int) focusedChild.getX();
            int focusedChildPos = getChildAdapterPosition(focusedChild);
            // Half the extra width goes on each side, which fits scaling about the centre. Width
            // 200, x 100 and scale 1.1 give an extra 20, a left edge of 90 and a right edge of
            // 310.
            int focusedChildDeltaWidth = (int) (focusedChildWidth * (focusedChild.getScaleX() - 1));

            // The first item gets no left shadow and the last item gets no right shadow.
            if (mLeftShadow != null && focusedChildPos != 0) {
                int left = focusedChildX - focusedChildDeltaWidth / 2;
                mLeftShadow.setBounds(left - SHADOW_WIDTH, focusedChildTop, left, focusedChildBottom);
                mLeftShadow.draw(canvas);
            }

            if (mRightShadow != null && focusedChildPos != (getAdapter().getItemCount() - 1)) {
                int right = focusedChildWidth + focusedChildX + focusedChildDeltaWidth / 2;
                mRightShadow.setBounds(right, focusedChildTop, right + SHADOW_WIDTH, focusedChildBottom);
                mRightShadow.draw(canvas);
            }
        }
    }
    
    /**
     * Each gradient runs from transparent at its outer end to the given colour at the side next to
     * the focused child.
     */
    void setShadowColor(int color) {
        mLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00000000, color});
        mRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x00000000, color});
    }

    /**
     * Returns null when the stored position is not visible.
     */
    View findNearestFocusChild() {
        return getChildAt(getFocusChildIndex());
    }

    void performFocusInAnimation(View child) {
        if (null != child) {
            // Children must be MgtvFocusableLayout, or this cast throws.
            final MgtvFocusableLayout view = (MgtvFocusableLayout) child;
            // A running animation is cancelled first, so scale-in and scale-out don't fight.
            view.animate().cancel();

            final int viewWidth = view.getWidth();
            final float extraWidth = view.getExtraScaledWidth();
            final int viewHeight = view.getHeight();
            float extraHeight = view.getExtraScaledHeight();
            // Target scale adds the layout's extra scaled size to its real size, for example width
            // 200 plus 20 gives 1.1; each frame invalidates the list so that neighbour shifts and
            // shadows follow.
            ViewCompat.animate(child).scaleX((extraWidth + viewWidth) / viewWidth).scaleY((extraHeight + viewHeight) / viewHeight).setDuration(DUATION).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View view) {
                    invalidate();
                    view.invalidate();
                }
            }).start();
        }
    }

    /**
     * Sets a partial focus scale directly: fraction 0 gives scale 1 and fraction 1 gives the full
     * focused scale. Width 200, extra 20 and fraction 0.5 give 1.05. The child must also be an
     * MgtvFocusableLayout.
     */
    void requestChildChange(float fraction) {
        View child = findNearestFocusChild();
        if (null != child) {
            final MgtvFocusableLayout view = (MgtvFocusableLayout) child;

            final int viewWidth = view.getWidth();
            final float extraWidth = view.getExtraScaledWidth();
            final int viewHeight = view.getHeight();
            float extraHeight = view.getExtraScaledHeight();
            child.setScaleX((extraWidth * fraction + viewWidth) / viewWidth);
            child.setScaleY((extraHeight * fraction + viewHeight) / viewHeight);
            invalidate();
            child.invalidate();
        }
    }

    /**
     * requestFocus分发引起的焦点变动, 也要处理焦点出动画
     */
    void performFocusOutAnimation(View view) {
        if (null != view) {
            view.animate().cancel();
            // Returns the view to scale 1 over DUATION milliseconds and invalidates the list on
            // each frame, so shifts and shadows follow.
            ViewCompat.animate(view).scaleX(1).scaleY(1).setDuration(DUATION).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View view) {
                    invalidate();
                    view.invalidate();
                }
            }).start();
        }
    }
}
