/*
 * A ScrollView that can hold focus at its edges and keeps a focused child away from the top and
 * bottom. focusSearch accepts the default next view when it lies inside this view and overlaps the
 * current view across the move direction. Otherwise a border reported by the BorderListener for
 * that direction keeps focus on the current view. computeScrollDeltaToGetChildRectOnScreen
 * replaces the default scroll amount with one that leaves an offset margin, and that margin is
 * computed from the free space when offset is not positive.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.cyvenor.tv.lib.baseview.ScaleScrollView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;

public class OffsetScrollView extends ScaleScrollView {

  private BorderListener borderListener;

  /**
   * Margin in pixels kept between a focused child and the visible top or bottom edge. Zero or less
   * means half the height left after the child and the top padding.
   */
  private int offset;

  /**
   * Reused across focus searches. childRect receives the focused view's position and parentRect
   * the candidate's, both in this view's coordinates.
   */
  private Rect childRect = new Rect();
  private Rect parentRect = new Rect();

  public OffsetScrollView(Context context) {
    this(context, null);
  }

  public OffsetScrollView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OffsetScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // 关闭越界滚动效果
    setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  public void setBorderListener(BorderListener listener) {
    borderListener = listener;
  }

  /**
   * 设置焦点滚动时距边缘的偏移
   */
  public void setOffset(int offset) {
    this.offset = offset;
  }

  @Override
  public View focusSearch(View focused, int direction) {
    View nextFocus = super.focusSearch(focused, direction);

    // With no focused view there is nothing to hold, so the default result stands.
    if (focused == null) {
      return nextFocus;
    }

    // 下一个焦点在本View内且方向上有重叠时直接返回
    if (nextFocus != null && isDescendantOf(this, nextFocus)
        && isOverlappingInDirection(focused, nextFocus, direction)) {
      return nextFocus;
    }

    // 到达边界时焦点停留在当前View
    switch (direction) {
      // A null nextFocus can also reach these cases. With no listener, the default result is
      // always returned.
      case View.FOCUS_DOWN:
        return (borderListener == null || !borderListener.isBottomBorder()) ? nextFocus : focused;
      case View.FOCUS_LEFT:
        return (borderListener == null || !borderListener.isLeftBorder()) ? nextFocus : focused;
      case View.FOCUS_RIGHT:
        return (borderListener == null || !borderListener.isRightBorder()) ? nextFocus : focused;
      case View.FOCUS_UP:
        return (borderListener == null || !borderListener.isTopBorder()) ? nextFocus : focused;
      default:
        return nextFocus;
    }
  }

  /**
   * 验证parent是否是child的父view。
   *
   * @param parent 父view
   * @param child  要验证view
   * @return 是父view返回true，否则返回false
   */
  private boolean isDescendantOf(ViewGroup parent, View child) {
    // Walks up the parent chain recursively. It returns false for null arguments, when the chain
    // ends at a parent that is not a ViewGroup, and when child is parent itself.
    boolean result = false;
    if (parent != null && child != null) {
      ViewParent viewParent = child.getParent();
      if (viewParent instanceof ViewGroup) {
        ViewGroup childParent = (ViewGroup) viewParent;
        if (childParent == parent) {
          result = true;
        } else {
          result = isDescendantOf(parent, childParent);
        }
      }
    }
    return result;
  }

  /**
   * 验证请找mFocusedView和nextFocus在当前方向是否允许获取焦点。
   *
   * @param mFocusedView 当前获取焦点的view
   * @param nextFocus    要获取焦点的view
   * @param direction    要获取焦点的方向
   * @return true为允许获取焦点，否则为不允许
   */
  private boolean isOverlappingInDirection(View mFocusedView, View nextFocus, int direction) {
    if (nextFocus == null
        || !isDescendantOf(this, nextFocus)) {
      return false;
    }

    if (mFocusedView == null
        || !isDescendantOf(this, mFocusedView)) {
      return true;
    }

    // After setEmpty, offsetDescendantRectToMyCoords leaves each rect as a zero-size point at the
    // view's top-left in this view's coordinates. Widths and heights come from the measured sizes.
    childRect.setEmpty();
    parentRect.setEmpty();

    offsetDescendantRectToMyCoords(mFocusedView, childRect);
    offsetDescendantRectToMyCoords(nextFocus, parentRect);

    boolean result = false;
    switch (direction) {
      case View.FOCUS_DOWN:
      case View.FOCUS_UP:
        // The two horizontal spans must touch or overlap. Worked example: the focused view is at
        // left 0 with width 100. A candidate at left 100 passes, because edges that only touch
        // count as overlapping. A candidate at left 150 fails, because 100 < 150.
        result = !(childRect.left > parentRect.left + nextFocus.getMeasuredWidth())
            && !(childRect.left + mFocusedView.getMeasuredWidth() < parentRect.left);
        break;
      case View.FOCUS_LEFT:
      case View.FOCUS_RIGHT:
        result = !(childRect.top > parentRect.top + nextFocus.getMeasuredHeight())
            && !(childRect.top + mFocusedView.getMeasuredHeight() < parentRect.top);
        break;
      default:
        break;
    }
    return result;
  }

  @Override
  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
    // With no content or no rect, the view does not scroll.
    if (getChildCount() == 0 || rect == null) {
      return 0;
    }

    int height = getHeight();
    int screenTop = getScrollY();
    int screenBottom = screenTop + height;

    int fadingEdge = offset;
    if (fadingEdge <= 0) {
      fadingEdge = (height - rect.height() - getPaddingTop()) / 2;
    }

    int scrollYDelta = 0;

    // Worked example: height 600, scrollY 0, offset 100, and a rect from 450 to 560. Since 560 >
    // 500, the delta is 560 - 600 + 100 = 60, so the rect's bottom ends 100 above the visible
    // bottom.
    if (rect.bottom > screenBottom - fadingEdge && rect.top > screenTop) {
      // 向下滚动，不超过内容底部
      if (rect.height() > height) {
        scrollYDelta += (rect.top - screenTop) + fadingEdge;
      } else {
        scrollYDelta += (rect.bottom - screenBottom) + fadingEdge;
      }

      int bottom = getChildAt(0).getBottom();
      int distanceToBottom = bottom - screenBottom;
      // Capped by the distance to the content bottom so that the view never scrolls past the end
      // of its child.
      scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

    } else if (rect.top <= screenTop + getPaddingTop() + fadingEdge && rect.bottom <= screenBottom) {
      // 向上滚动，不超过内容顶部
      if (rect.height() > height) {
        scrollYDelta -= (screenBottom - rect.bottom);
      } else {
        // Worked example: scrollY 300, no top padding, offset 100, and rect.top 350. Since 350 <=
        // 400, the delta is -(100 + 300 - 350) = -50, which puts the rect's top 100 below the
        // visible top.
        scrollYDelta -= (fadingEdge + (screenTop + getPaddingTop() - rect.top));
      }

      int top = getScrollY();
      // The delta is kept at or above -scrollY, so scrollY never goes below zero.
      scrollYDelta = Math.max(scrollYDelta, -top);
    }
    return scrollYDelta;
  }
}
