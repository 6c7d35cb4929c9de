/*
 * Builds and refreshes a horizontal card row whose item nodes are its children. buildCard creates
 * the card view once, and later builds reuse it. Each createView call walks the children and
 * reuses or recreates their views according to each child's change status, queueing view changes
 * through postToMain. Sizes come from BasicCardConfig, which holds the per-type card height and
 * padding scaling. The config's context is set only while a build runs.
 */
package com.cyvenor.tv.sdk.templateview.node.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.View.BasicCardTouchView;
import com.cyvenor.tv.sdk.templateview.View.BasicCardView;
import com.cyvenor.tv.sdk.templateview.card.BaseCardPage;
import com.cyvenor.tv.sdk.templateview.card.BaseItemCard;
import com.cyvenor.tv.sdk.templateview.data.WidgetChangeStatus;

public class BasicCard extends BaseCardPage {

    /**
     * Per-type size rules. Its context is set at the start of a build and reset to null at the
     * end.
     */
    private BasicCardConfig config;
    private BasicCardView cardView;

    public BasicCard(int type) {
        super(type);
        config = new BasicCardConfig(type);
        initSizes();
    }

    private void initSizes() {
        // Types 6, 7 and 268435710 get a scaled top padding of 95. Other types leave
        // defaultPadding unchanged here.
        switch (cardType) {
            case 6:
                defaultPadding = ScaleManager.getInstance().scaleHeight(95);
                break;
            case 7:
                defaultPadding = ScaleManager.getInstance().scaleHeight(95);
                break;
            case 268435710:
                defaultPadding = ScaleManager.getInstance().scaleHeight(95);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        // Removes the card view from focus handling after the base release.
        removeFocusView(cardView);
    }

    @Override
    protected ViewGroup getContainer() {
        return cardView;
    }

    private void buildCard(Context context) {
        // Runs only on the first build. Later calls reuse the same view, so its type, height and
        // title flag stay as first set.
        if (cardView == null) {
            config.setContext(context);
            // The touch-aware view is used only when touch mode is enabled.
            if(FeatureFlags.isTouchModeEnabled()) {
                cardView = new BasicCardTouchView(context);
            } else {
                cardView = new BasicCardView(context);
            }
            cardView.setCardType(cardType);
            cardView.setHasTitle(config.hasTitleBar());
            // Row height is the top padding plus the per-type card height. For type 6 this is
            // scaleHeight(95) + scaleHeight(452).
            int cardHeight = defaultPadding + config.getCardHeight();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, cardHeight);
            cardView.setLayoutParams(params);
            addFocusView(cardView);
            // Cleared here and then set again by createView for the rest of the build.
            config.setContext(null);
        }
    }

    @Override
    public Object createView(Context context) {
        buildCard(context);
        config.setContext(context);
        clearCards();
        int cardHeight = config.getCardHeight();
        int extraPad = config.getExtraPadding(0);
        final int count = getChildCount();
        int leftRightPad = 0;
        boolean needClear = false;
        BaseItemCard truthChild = null;
        // The second child sets the gap between children when there are several; otherwise the
        // only child does. scaleDimension returns 0 for types 6, 7 and 268435710, so their gap is
        // 0.
        if (count > 1) {
            truthChild = getItemCard(1);
        } else if (count == 1) {
            truthChild = getItemCard(0);
        }
        if (truthChild != null) {
            leftRightPad = config.scaleDimension(truthChild.getLargePadding());
            cardView.setChildIntersectionLeftRight(leftRightPad);
            cardView.setFocusEnabled(false);
        }
        // An empty card view has nothing to reuse, so every item is created anew.
        if (cardView.getChildCount() == 0) {
            needClear = true;
        }
        for (int i = 0; i < count; i++) {
            final BaseItemCard item = getItemCard(i);
            if (!needClear) {
                WidgetChangeStatus changeStatus = item.getChangeStatus();
                // The first item with a layout change or initial change removes its own view and
                // all views after it. needClear then forces every later item to be recreated.
                // Items before that point keep their views and are only rebound.
                if (changeStatus == WidgetChangeStatus.ItemLayoutChange || changeStatus ==
                        WidgetChangeStatus.InitChange) {
                    final int removeFrom = i;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            int offset = cardView.getChildCount() - removeFrom;
                            cardView.removeViewsInLayout(removeFrom, offset);
                        }
                    });
                    needClear = true;
                } else {
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            Object view = item.getView();
                            if (view != null) {
                                bindCard(item, view);
                            }
                        }
                    });
                    continue;
                }
            }
            // A null view adds nothing for this index.
            Object view = item.createView(context);
            if (view != null) {
                View realView = (View) view;
                realView.setFocusable(true);
                realView.setClickable(true);
                bindCard(item, view);
                // Upward focus is linked only when lastFocusId is positive.
                if (lastFocusId > 0) {
                    realView.setNextFocusUpId(lastFocusId);
                }
                int width = item.getItemWidth();
                int itemHeight = item.getItemHeight();
                // Scales the width to the extra padding height. For example, width 300 with
                // itemHeight 200 and extraPad 250 becomes 375. Nothing changes when either value
                // is 0 or the two heights are equal.
                if (itemHeight > 0 && extraPad > 0 && item.getItemHeight() != extraPad) {
                    width = (int)((float) width * extraPad / itemHeight);
                }
                item.setOffset(width, extraPad);
                // Large padding is added on both sides, and the height adds small padding and
                // spacing to the card height. The top margin subtracts the spacing from the card's
                // top padding.
                int layoutWidth = width + ((item.getLargePadding()) << 1);
                int layoutHeight = item.getSmallPadding() + (item.getSpacing() + cardHeight);
                Logger.d("BasicCard", "buildUI i = " + i + " , itemHeight = " + layoutHeight);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth,
                        layoutHeight);
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                }
                layoutParams.topMargin = defaultPadding - item.getSpacing();
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        cardView.updateChildView((View) view, layoutParams);
                    }
                });
            }
        }
        config.setContext(null);
        // The final queued step shows the title and drops views beyond the current child count.
        // For example, 6 views for 4 children loses the last 2; then a layout is requested.
        postToMain(new Runnable() {
            @Override
            public void run() {
                if (getCardData() != null) {
                    cardView.setTitle(getCardData().getTitle());
                }
                int count = getChildCount();
                int child = cardView.getChildCount();
                if (child > count) {
                    cardView.removeViewsInLayout(count, child - count);
                }
                cardView.forceLayout();
            }
        });
        return cardView;
    }

    /**
     * Casts each child to BaseItemCard; out-of-range indexes give null.
     */
    private BaseItemCard getItemCard(int index) {
        return (BaseItemCard) getChild(index);
    }

    @Override
    public boolean isFocusRestorable() {
        // The first locked item's view is looked up at the same index in the card view. If it lies
        // at a positive offset, the card scrolls to it and refreshes focus. A locked item returns
        // true even when no scroll happens.
        for (int i = 0; i < getChildCount(); i++) {
            BaseItemCard item = getItemCard(i);
            if (item != null && item.isLocked()) {
                View view = cardView.getChildAt(i);
                int childOffset = cardView.getChildFocusOffset(view);
                if (childOffset > 0) {
                    cardView.setLastFocus(cardView.getChildAt(i));
                    cardView.scrollTo(childOffset, cardView.getScrollY());
                    cardView.refreshFocus();
                }
                return true;
            }
        }
        return super.isFocusRestorable();
    }

    @Override
    public Object getView() {
        // The title is cleared when there is no card data. Before the view exists, nothing happens
        // and null is returned.
        if (cardView != null) {
            if (getCardData() != null) {
                cardView.setTitle(getCardData().getTitle());
            } else {
                cardView.setTitle("");
            }
            super.getView();
            cardView.invalidateCard();
        }
        return cardView;
    }

    /**
     * 读取卡片配置
     */
    private static class BasicCardConfig extends BaseCardPage.CardConfig {

        public BasicCardConfig(int type) {
            super(type);
        }

        /**
         * Returns the scaled height 452 for type 6, 325 for type 7, and 0 for any other type.
         */
        public int getCardHeight() {
            int result = 0;
            switch (type) {
                case 6:
                    result = ScaleManager.getInstance().scaleHeight(452);
                    break;
                case 7:
                    result = ScaleManager.getInstance().scaleHeight(325);
                    break;
                default:
                    break;
            }
            return result;
        }

        public boolean hasTitleBar() {
            return true;
        }

        @Override
        public int scaleDimension(int origin) {
            int result = 0;
            switch (type) {
                case 6:
                case 7:
                case 268435710:
                    break;
                default:
                    result = super.scaleDimension(origin);
                    break;
            }
            return result;
        }
    }
}
