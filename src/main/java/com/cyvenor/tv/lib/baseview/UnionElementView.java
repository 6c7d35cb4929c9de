/*
 * View that draws a priority-ordered set of elements on top of its own content. After each measure
 * it tells every element that the parent was measured. In onDraw it clips each drawable element
 * that has bounds to those bounds and draws it with its origin moved to their top-left corner.
 */
package com.cyvenor.tv.lib.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

/**
 * @deprecated 已废弃
 */
@Deprecated
public class UnionElementView extends ScaleView {

    /**
     * Ordered by ascending priority. Two elements with equal priority compare as the same, so the
     * set keeps only the first one added.
     */
    private Set<UnionElement> elements = Collections.synchronizedSortedSet(new TreeSet<UnionElement>(
            new Comparator<UnionElement>() {
                @Override
                public int compare(UnionElement arg0, UnionElement arg1) {
                    return compareElements(arg0, arg1);
                }

                public int compareElements(UnionElement elementArg0, UnionElement elementArg1) {
                    return elementArg0.getPriority() - elementArg1.getPriority();
                }
            }));
    private boolean measured = false;

    public UnionElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnionElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnionElementView(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        // measured is cleared on each layout request and set again at the end of the next measure.
        measured = false;
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measured = true;
        UnionElement element = null;
        for (Object o : elements) {
            element = (UnionElement) o;
            element.onParentMeasured();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        UnionElement element = null;
        for (Object o : elements) {
            element = (UnionElement) o;
            if (element.isDrawable()) {
                UnionElement.ClipBounds bounds = element.getClipBounds();
                // Elements that return no bounds are not drawn.
                if (null != bounds) {
                    int left = bounds.left;
                    int top = bounds.top;
                    int right = bounds.left + bounds.width;
                    int bottom = bounds.top + bounds.height;
                    // Save and restore keep one element's clip and translation from carrying over
                    // to the next. Example: left 10, top 20, width 100 and height 50 clip to
                    // 10,20,110,70, and the element draws as if at 0,0.
                    canvas.save();
                    canvas.clipRect(left, top, right, bottom);
                    canvas.translate(left, top);
                    element.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }
}
