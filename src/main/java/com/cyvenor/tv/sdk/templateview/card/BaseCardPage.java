/*
 * Models a page of item cards inside a container view and sends focus changes from its views to
 * the card bound to each view. Subclasses supply the container, call bindCard to map a view's
 * hashCode to its card, and call addFocusView to register the page's listener on views that
 * implement FocusCallbackRegistry. The listener turns a whole-page focus change into event 769 or
 * 770 for the children, and a child focus change into event 773 for the matching card.
 * dispatchEvent filters incoming events by their 0xF00 group and by whether the parent is shown.
 */
package com.cyvenor.tv.sdk.templateview.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.data.CardData;
import com.cyvenor.tv.sdk.templateview.data.DataSource;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallback;
import com.cyvenor.tv.sdk.templateview.listener.FocusCallbackRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Card page holding item cards; forwards focus changes of its views to the bound cards.
 */
public abstract class BaseCardPage extends ContainerNode {
    public static class CardConfig {
        protected int type = -1;

        protected Context context;

        public CardConfig(int cardType) {
            this.type = cardType;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * Subtracts 12 before scaling, so a size of 112 becomes scaleWidth(100).
         */
        public int scaleDimension(int size) {
            return ScaleManager.getInstance().scaleWidth(size - 12);
        }

        /**
         * Returns scaleHeight(452) for type 6, scaleHeight(325) for type 7 and 0 for any other
         * type; the scaleWidth argument is not read.
         */
        public int getExtraPadding(int scaleWidth) {
            int width = 0;

            switch(type) {
                case 6:
                    width = ScaleManager.getInstance().scaleHeight(452);
                    break;
                case 7:
                    width = ScaleManager.getInstance().scaleHeight(325);
                    break;
            }

            return width;
        }
    }

    private class FocusListener implements FocusCallback {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onFocusChanged(boolean hasFocus) {
            dispatchToChildren(hasFocus ? 769 : 770, null);
        }

        @Override
        public void onChildFocusChanged(View focusedChild, boolean hasFocus) {
            // Views are matched by hashCode, so only a view passed to bindCard finds a card; other
            // views are ignored.
            TemplateNode card = cardMap.get(focusedChild.hashCode());
            if (card != null) {
                card.dispatchEvent(773, hasFocus);
            }
        }
    }

    protected int defaultPadding = ScaleManager.getInstance().scaleHeight(40);
    protected int lastFocusId = -1;
    /**
     * Keyed by view hashCode; a second view with the same hashCode replaces the earlier entry.
     */
    private SparseArray<TemplateNode> cardMap = new SparseArray<>(20);
    /**
     * Registries that received the focus listener, kept so events 263 and 519 can reset focus on
     * each of them.
     */
    private List<FocusCallbackRegistry> focusCallbacks = new ArrayList<>(2);
    private FocusListener focusCallback = new FocusListener();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final int cardType;

    public BaseCardPage(int type) {
        super();
        this.cardType = type;
    }

    /**
     * Returns the type given to the constructor.
     */
    public int getExtraHeight() {
        return cardType;
    }

    /**
     * Looks up the child at index without removing it and casts it to BaseItemCard; getChild
     * delegates here.
     */
    public BaseItemCard removeAt(int index) {
        return (BaseItemCard)super.getChild(index);
    }

    @Override
    public TemplateNode getChild(int index) {
        return removeAt(index);
    }

    @Override
    public DataSource getDataSource() {
        return getCardData();
    }

    public CardData getCardData() {
        return (CardData)super.getDataSource();
    }

    protected void bindCard(TemplateNode card, Object view) {
        if (view != null && card != null) {
            cardMap.put(view.hashCode(), card);
        }
    }

    protected void clearCards() {
        cardMap.clear();
    }

    /**
     * Adding the same view twice registers the listener again and adds a second list entry; each
     * removeFocusView call drops one entry.
     */
    protected void addFocusView(View target) {
        if (target != null && target instanceof FocusCallbackRegistry) {
            ((FocusCallbackRegistry)target).addFocusCallback(focusCallback);
            focusCallbacks.add((FocusCallbackRegistry) target);
        }
    }

    protected void removeFocusView(View target) {
        if (target != null && target instanceof FocusCallbackRegistry) {
            ((FocusCallbackRegistry)target).removeFocusCallback(focusCallback);
            focusCallbacks.remove(target);
        }
    }

    /**
     * Sets nextFocusUpId on every direct child of the container, so moving up from any of them
     * goes to the view with that id; nothing happens when id equals lastFocusId or there is no
     * container.
     */
    public void applyNextFocusUp(int id) {
        if (lastFocusId != id) {
            ViewGroup parent = getContainer();
            if (parent != null) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = parent.getChildAt(i);
                    view.setNextFocusUpId(id);
                }
            }
        }
    }

    /**
     * Runs the action later on the main thread, so code running elsewhere can reach views through
     * it.
     */
    protected void postToMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Returns false here; subclasses override it to opt in, and
     * CardListController.scrollToFirstFocusable skips pages that return false.
     */
    public boolean isFocusRestorable() {
        return false;
    }

    protected abstract ViewGroup getContainer();

    @Override
    public void release() {
        super.release();
        cardMap.clear();
    }

    @Override
    public void dispatchEvent(int event, Object data) {
        // Event 517 sets the active state before any filtering, even without a parent; its data
        // must be a non-null Boolean.
        if (event == 517) {
            setActive((Boolean) data);
        }

        if (parent != null) {
            // Events 263 and 519 only reset focus on each registered registry and are not passed
            // on; any other event goes to super when its 0xF00 group is 0x000 or 0x100, such as
            // 261 (0x105), or otherwise only while the parent is shown, as for 517 (0x205) and 773
            // (0x305).
            if (event == 263 || event == 519) {
                for (FocusCallbackRegistry callback : focusCallbacks) {
                    callback.resetFocus();
                }
            } else if ((event & 0xF00) <= 0x100 || parent.isShown()) {
                // events above the 0x100 group are only forwarded while the parent is shown
                super.dispatchEvent(event, data);
            }
        }
    }

    @Override
    public Object createView(Context context) {
        return super.createView(context);
    }

    @Override
    public Object getView() {
        return super.getView();
    }
}
