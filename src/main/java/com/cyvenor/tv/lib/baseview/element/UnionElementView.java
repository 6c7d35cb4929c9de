/*
 * Hosts a set of lightweight elements inside one view and measures, places and paints them itself
 * instead of using child views. Elements are kept sorted by priority, and lower values are painted
 * first so higher ones end up on top. Each added element gets this view as its parent and
 * invalidate callback. onMeasure marks the view as measured and measures every element, and an
 * element added after that is measured straight away. onDraw then visits the visible elements in
 * order, and drawElement moves the canvas to each element's gravity position before the element
 * paints in local coordinates.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class UnionElementView extends ScaleView implements Element.InvalidateCallback {

    /**
     * Priority is read only on insertion, so changing it later does not reorder an element; a new
     * element whose priority matches others goes after them, and adding the same instance twice
     * stores it twice.
     */
    private Set<ViewElement> elements = Collections.synchronizedSortedSet(new TreeSet<>(new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareElements((ViewElement) o1, (ViewElement) o2);
        }

        // Equal priorities never compare as 0, so elements sharing a priority are all kept
        public int compareElements(ViewElement lhs, ViewElement rhs) {
            return lhs != null && rhs != null ? lhs.getPriority() == rhs.getPriority() ? 1 : lhs.getPriority() - rhs.getPriority() : 0;
        }
    }));
    /**
     * True between onMeasure and the next requestLayout; while it is false, added elements wait
     * for the next measure pass.
     */
    private boolean measured;
    protected Context context;
    private PaintFlagsDrawFilter drawFilter;

    public UnionElementView(Context context) {
        super(context);
        measured = false;
        // Adds anti-aliasing and bitmap filtering to all drawing on the canvas in onDraw,
        // including the elements' own paints.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        attachContext(context);
    }

    public UnionElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        measured = false;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        attachContext(context);
    }

    public UnionElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        measured = false;
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        attachContext(context);
    }

    @CallSuper
    protected void attachContext(Context context) {
        this.context = context;
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // With no params yet, a WRAP_CONTENT pair is created and both sizes are then
            // overwritten.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void addElement(ViewElement element) {
        if (element != null) {
            element.setParent(this);
            element.setInvalidateCallback(this);
            elements.add(element);
            if (measured) {
                element.measure();
            }
            invalidate();
        }
    }

    @Override
    public void requestLayout() {
        // Cleared so elements added before the next measure are not measured against stale sizes.
        measured = false;
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Elements resolve MATCH_PARENT from getMeasuredWidth and getMeasuredHeight, which
        // super.onMeasure has just set.
        measured = true;
        for (Element element : elements) {
            element.measure();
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

    public void clearElements() {
        // Elements are removed without reset being called, so their drawable callbacks and bitmaps
        // stay set.
        elements.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        for (ViewElement element : elements) {
            // Elements that measure hid, for example one without a layout or parent, are skipped
            // here.
            if (element != null && element.isVisible()) {
                drawElement(canvas, element);
            }
        }
    }

    protected void drawElement(Canvas canvas, ViewElement element) {
        if (canvas != null && element != null) {
            ElementLayout layoutInfo = element.getLayout();
            // An element without an ElementLayout is not drawn at all.
            if (layoutInfo != null) {
                int x = 0, y = 0;
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                // gravity: 1 center, 3 top right, 4 bottom left, 5 bottom right,
                // 6 left centered vertically, 7 top centered horizontally, otherwise top left
                switch (layoutInfo.gravity) {
                    case 1:
                        x = (width - element.getWidth()) / 2;
                        y = (height - element.getHeight()) / 2;
                        break;

                    case 3:
                        x = width - element.getWidth() - layoutInfo.marginRight;
                        y = layoutInfo.marginTop;
                        break;

                    case 4:
                        x = layoutInfo.marginLeft;
                        y = height - element.getHeight() - layoutInfo.marginBottom;
                        break;

                    case 5:
                        x = width - element.getWidth() - layoutInfo.marginRight;
                        y = height - element.getHeight() - layoutInfo.marginBottom;
                        break;

                    case 6:
                        x = layoutInfo.marginLeft;
                        y = (height - element.getHeight()) / 2;
                        break;

                    case 7:
                        x = (width - element.getWidth()) / 2;
                        y = layoutInfo.marginTop;
                        break;

                    default:
                        x = layoutInfo.marginLeft;
                        y = layoutInfo.marginTop;
                        break;
                }
                // The translate makes the element's coordinates start at (0,0); save and restore
                // keep one element's offset from carrying into the next.
                canvas.save();
                canvas.translate(x, y);
                element.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public void onInvalidate(boolean isImmediately) {
        // invalidate must run on the UI thread, while postInvalidate can be called from any
        // thread; ViewElement.invalidate always passes true.
        if (isImmediately) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void releaseElements() {
        // Resets each element but keeps it in the set, so it is still drawn afterwards with
        // whatever state reset left.
        for (ViewElement element : elements) {
            element.reset();
        }
    }
}
