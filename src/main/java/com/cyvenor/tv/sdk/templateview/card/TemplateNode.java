/*
 * Base type of the template tree; each node holds a data source, a change status, an active flag
 * and a link to its parent container. Static factories map a numeric type to a concrete item node
 * or card node. A shared static pool collects nodes detached from containers until releasePool
 * releases them all together.
 */
package com.cyvenor.tv.sdk.templateview.card;

import android.content.Context;

import com.cyvenor.tv.sdk.templateview.data.DataSource;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;
import com.cyvenor.tv.sdk.templateview.data.WidgetChangeStatus;
import com.cyvenor.tv.sdk.templateview.item2.SimpleImageItem;
import com.cyvenor.tv.sdk.templateview.item2.TittOutItem;
import com.cyvenor.tv.sdk.templateview.node.card.BasicCard;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TemplateNode {
    /**
     * ContainerNode sets this when the node is added and clears it when the node is removed.
     */
    protected ContainerNode parent;
    private DataSource dataSource;
    /**
     * New nodes start as InitChange, which makes BasicCard build a fresh view for them.
     */
    private WidgetChangeStatus changeStatus = WidgetChangeStatus.InitChange;
    private boolean enabled = true;
    public boolean dirty = false;
    private boolean active;

    public abstract Object getView();

    public abstract Object createView(Context context);

    public void release() {

    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }

    public void setChangeStatus(WidgetChangeStatus status) {
        changeStatus = status;
    }

    public WidgetChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void dispatchEvent(int what, Object message) {

    }

    public boolean isShown() {
        // A node counts as shown only when it is active and its parent also reports shown. With
        // the logic here, a node that has no parent is never shown.
        return parent != null && parent.isShown() && active;
    }

    public boolean isActive() {
        return active;
    }

    protected void setActive(boolean active) {
        this.active = active;
    }

    // 被移除的节点，等待 releasePool 统一释放
    protected static final List<TemplateNode> pool = new CopyOnWriteArrayList<TemplateNode>();

    /**
     * The loop walks a copy-on-write snapshot, so removing each node while iterating is allowed.
     * Holding the pool lock keeps containers from queueing nodes until the pass ends.
     */
    public static void releasePool() {
        synchronized (pool) {
            for (TemplateNode it : pool) {
                pool.remove(it);
                it.release();
            }
        }

    }

    public static TemplateNode createNode(int type, OnItemClick listener) {
        BaseItemCard node;
        switch (type) {
            // Any type other than the two listed falls back to SimpleImageItem.
            case 268435467:
                node = new SimpleImageItem(type, listener);
                break;
            case 268435710:
                node = new TittOutItem(type, listener);
                break;
            default:
                node = new SimpleImageItem(type, listener);
                break;
        }
        return node;
    }

    public static TemplateNode createCardNode(int type) {
        BaseCardPage node;
        switch (type) {
            // Types 6 and 7, and any unlisted type, build a BasicCard. Only type 25 builds a
            // PagerCard.
            case 6:
            case 7:
                node = new BasicCard(type);
                break;
            case 25:
                node = new PagerCard(type);
                break;
            default:
                node = new BasicCard(type);
                break;
        }
        return node;
    }

    public int getExtraHeight() {
        return 0;
    }
}
