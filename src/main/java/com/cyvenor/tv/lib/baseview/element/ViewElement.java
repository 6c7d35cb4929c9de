/*
 * Base for elements: holds draw priority, visibility, the host view, the layout and the size
 * resolved from it. measure turns the ElementLayout into a pixel width and height. invalidate
 * reaches the host through the callback the host installs when the element is added. Subclasses
 * draw within the resolved size and may override getWrapWidth, getWrapHeight and reset.
 */
package com.cyvenor.tv.lib.baseview.element;

import android.support.annotation.IntRange;
import android.view.ViewGroup;

public abstract class ViewElement implements Element {
    private int priority;
    protected boolean visible = true;
    protected UnionElementView parent;
    protected ElementLayout layout;
    private InvalidateCallback invalidateCallback;
    /**
     * Resolved by measure and 0 until then.
     */
    private int width;
    private int height;

    public int getPriority() {
        return priority;
    }

    public void setPriority(@IntRange(from = 0) int priority) {
        this.priority = priority;
    }

    /**
     * Same as setPriority: the drawing layer, read when the host inserts the element.
     */
    public void setLayerOrder(@IntRange(from = 0) int order) {
        setPriority(order);
    }

    public ElementLayout getLayout() {
        return layout;
    }

    public void setLayout(ElementLayout layout) {
        this.layout = layout;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setInvalidateCallback(InvalidateCallback invalidateCallback) {
        this.invalidateCallback = invalidateCallback;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setParent(UnionElementView parent) {
        // A null parent is ignored, so an element cannot be detached this way.
        if (parent != null) {
            this.parent = parent;
        }
    }

    public void notifyInvalidate(boolean isImmediately) {
        if (invalidateCallback != null) {
            invalidateCallback.onInvalidate(isImmediately);
        }
    }

    public void invalidate() {
        notifyInvalidate(true);
    }

    /**
     * Re-measures after the ElementLayout fields were changed in place, then redraws.
     */
    public void refreshLayout() {
        measure();
        invalidate();
    }

    @Override
    public void measure() {
        if (layout == null || parent == null) {
            // With no layout or host there is nothing to size against, so the element is hidden
            // and stays hidden until setVisible(true) is called.
            setVisible(false);
        } else {
            width = layout.width;
            height = layout.height;
            // MATCH_PARENT takes the host's measured size, and WRAP_CONTENT asks getWrapWidth or
            // getWrapHeight, which return 0 unless a subclass overrides them; any other value is
            // used as pixels.
            if (layout.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                width = parent.getMeasuredWidth();
            }
            if (layout.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = parent.getMeasuredHeight();
            }
            if (layout.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = getWrapWidth();
            }
            if (layout.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = getWrapHeight();
            }
        }
    }

    protected int getWrapWidth() {
        return 0;
    }

    protected int getWrapHeight() {
        return 0;
    }

    protected boolean isFocused() {
        // Uses the host's hasFocus; false when there is no host.
        return parent != null && parent.hasFocus();
    }

    public void reset() {

    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }


}
