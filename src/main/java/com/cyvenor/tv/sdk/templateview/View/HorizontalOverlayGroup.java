/*
 * Lays out its visible children in one left-to-right row, each starting right after the previous
 * child's width and horizontal margins, all aligned to the top padding. onMeasure keeps the group
 * size set by super.onMeasure and only sizes the children: each gets the group's full height as an
 * exact limit and, as its parent width, whatever is left of the row. onLayout then walks the
 * children in the same order and places them from their measured sizes.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.view.View;
import android.view.ViewGroup;

class HorizontalOverlayGroup extends ViewOverlay.OverlayViewGroup {
    public HorizontalOverlayGroup(View debugHost) {
        super(debugHost);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final int heightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int maxWidth = 0;
        final int count = getChildCount();
        for(int i=0; i<count; i++) {
            final View child = getChildAt(i);
            if(child.getVisibility() != View.GONE) {
                final ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Remaining row width, never negative: in a 300 px group whose first child
                // measured 100 px with 10 px margins on each side, maxWidth becomes 120 and the
                // second child is offered 180.
                final int childWidth = Math.max(0, width - maxWidth);
                final int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                if(lp instanceof ViewGroup.MarginLayoutParams) {
                    // The exact specs act only as parent limits; measureChildWithMargins and
                    // measureChild still subtract padding (and margins) and apply the child's own
                    // layout width and height.
                    measureChildWithMargins(child, widthSpec, 0, heightSize, 0);
                }else {
                    measureChild(child, widthSpec, heightSize);
                }

                int childRight = maxWidth + child.getMeasuredWidth();
                if(lp instanceof MarginLayoutParams) {
                    final MarginLayoutParams mlp = (MarginLayoutParams) lp;
                    childRight += mlp.leftMargin + mlp.rightMargin;
                }

                maxWidth = Math.max(maxWidth, childRight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();
        int maxWidth = paddingLeft;

        final int count = getChildCount();
        for(int i=0; i<count; i++) {
            final View child = getChildAt(i);
            if(child.getVisibility() != View.GONE) {
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                if(child.getLayoutParams() instanceof MarginLayoutParams) {
                    final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                    final int childTop = paddingTop + lp.topMargin;
                    // The left margin is added before the child and the right margin after it, so
                    // 10 px margins around a 100 px child move the next left edge by 120.
                    final int childLeft = maxWidth + lp.leftMargin;
                    final int childRight = childLeft + width;
                    final int childBottom = childTop + height;
                    child.layout(childLeft, childTop, childRight, childBottom);
                    maxWidth += (width + lp.leftMargin + lp.rightMargin);
                }else {
                    final int childLeft = maxWidth;
                    final int childRight = childLeft + width;
                    final int childBottom = paddingTop + height;
                    child.layout(childLeft, paddingTop, childRight, childBottom);
                    maxWidth += width;
                }
            }
        }
    }
}
