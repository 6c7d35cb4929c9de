/*
 * Keeps an ordered list of child nodes in a growable array and forwards events, view refreshes and
 * release calls to them in index order. addChildAt rejects a child that already has a parent, sets
 * the parent link and then places the child with insertAt. Children taken out by clearChildren or
 * removeChild are not released here. They go into the static pool from TemplateNode with their
 * parent cleared, and are released when releasePool runs.
 */
package com.cyvenor.tv.sdk.templateview.card;

import android.content.Context;

public abstract class ContainerNode extends TemplateNode {

    /**
     * Only the first childCount slots hold children. The array starts with 20 slots and grows by
     * 12 each time it is full.
     */
    private TemplateNode[] children = new TemplateNode[20];
    private int childCount = 0;

    public void addChild(TemplateNode child) {
        addChildAt(child, -1);
    }

    public void addChildAt(TemplateNode child, int index) {
        if (child.parent != null) {
            throw new IllegalStateException("The specified child already has a parent. ");
        }
        // A negative index appends. Any other index places the child at that position and shifts
        // later children right.
        int i = index < 0 ? childCount : index;
        child.parent = this;
        insertAt(child, i);
    }

    /**
     * 功能描述:插入位置
     */
    private void insertAt(TemplateNode child, int index) {
        TemplateNode[] children = this.children;
        final int count = childCount;
        int capacity = children.length;
        // When appending to a full array, it is copied into one 12 slots larger. For example, a
        // 21st child turns 20 slots into 32.
        if (index == count) {
            if (capacity == count) {
                this.children = new TemplateNode[capacity + 12];
                System.arraycopy(children, 0, this.children, 0, capacity);
                children = this.children;
            }

            children[childCount++] = child;
        } else if (index < count) {
            // When inserting into a full array, the new array is filled in two copies that leave
            // slot index empty. Otherwise the tail is shifted one slot right in place.
            if (capacity == count) {
                this.children = new TemplateNode[capacity + 12];
                System.arraycopy(children, 0, this.children, 0, index);
                System.arraycopy(children, index, this.children, index + 1, count - index);
                children = this.children;
            } else {
                System.arraycopy(children, index, children, index + 1, count - index);
            }
            children[index] = child;
            childCount++;
        }
    }

    /**
     * 获取子集长度
     *
     * @return int
     */
    public int getChildCount() {
        return childCount;
    }

    /**
     * 获取子集View
     */
    public TemplateNode getChild(int index) {
        return index >= 0 && index < childCount ? children[index] : null;
    }

    /**
     * 清楚集合
     */
    public void clearChildren() {
        TemplateNode child;
        final int count = childCount;
        if (count > 0) {
            final TemplateNode[] children = this.children;
            childCount = 0;
            // childCount is zeroed first. Then each child, from last to first, is queued in the
            // pool under its lock, detached, and its slot is cleared.
            for (int i = count - 1; i >= 0; i--) {
                child = children[i];
                synchronized (pool) {
                    pool.add(child);
                }
                child.parent = null;
                children[i] = null;
            }
        }
    }

    /**
     * 移除TemplateNode
     */
    public void removeChild(TemplateNode child) {
        // Matching is by identity, and a node that is not a child is ignored.
        int index = indexOf(child);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public int indexOf(TemplateNode child) {
        final int count = childCount;
        final TemplateNode[] children = this.children;
        for (int i = 0; i < count; i++) {
            if (children[i] == child) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据位置移除TemplateNode
     */
    private void removeAt(final int index) {
        final TemplateNode[] children = this.children;
        final int count = childCount;
        // Removing the last child only clears its slot, while any other index shifts the later
        // children left by one. In both cases the child is queued in the pool and detached, not
        // released.
        if (index == count - 1) {
            synchronized (pool) {
                pool.add(this.children[index]);
            }
            children[index].parent = null;
            children[--childCount] = null;
        } else if (index >= 0 && index < count) {
            synchronized (pool) {
                pool.add(this.children[index]);
            }
            children[index].parent = null;
            System.arraycopy(children, index + 1, children, index, count - index - 1);
            children[--childCount] = null;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void dispatchToChildren(int what, Object message) {
        final int count = childCount;
        for (int i = 0; i < count; i++) {
            // childCount is read once before the loop, and null slots are skipped.
            if (children[i] != null) {
                children[i].dispatchEvent(what, message);
            }
        }
    }

    @Override
    public void dispatchEvent(int what, Object message) {
        dispatchToChildren(what, message);
    }


    public Object createView(Context context) {
        return null;
    }

    @Override
    public Object getView() {
        // Asks each child to refresh its view. The container itself returns null as its view.
        for (int i = 0; i < childCount; i++) {
            children[i].getView();
        }
        return null;
    }


    @Override
    public void release() {
        // Children are released before the node's own release.
        for (int i = 0; i < childCount; i++) {
            children[i].release();
        }
        super.release();
    }

}
