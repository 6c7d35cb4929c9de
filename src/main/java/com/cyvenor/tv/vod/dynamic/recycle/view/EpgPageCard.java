/*
 * Hosts a PageCardView built from the first PagerCardEvent received over EventBus, with an episode
 * tips overlay that follows item focus. Attaching registers this view for events, along with the
 * card once one exists; detaching unregisters both. buildPageCardView builds the card at most
 * once. It then calls initTips, which adds the overlay and installs a focus listener that shows or
 * hides it.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.sdk.templateview.View.PageCardView;
import com.cyvenor.tv.sdk.templateview.node.card.PagerCard;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.data.card.PagerCardEvent;
import com.cyvenor.tv.vod.player.setting.subview.EpisodeTipsView;

import org.greenrobot.eventbus.Subscribe;

public class EpgPageCard extends ScaleFrameLayout {
    private PagerCard pagerCard;
    private EpisodeTipsView tipsView;

    public EpgPageCard(Context context) {
        super(context);
        setClipChildren(false);
    }

    /**
     * 接收本事件，进行页面构建
     */
    @Subscribe(sticky = true)
    public void buildPageCardView(PagerCardEvent cardData) {
        if (cardData == null || cardData.getPagerCard() == null)
            return;

        // Only the first card is used; later events are ignored while pagerCard is set.
        if (pagerCard != null)
            return;

        pagerCard = cardData.getPagerCard();
        pagerCard.setForceFocus(false);
        PageCardView view = (PageCardView) pagerCard.createView(getContext());
        view.hideTitle();
        pagerCard.getView();
        // Existing children are cleared so the card view is the first child, and the tips view
        // added after it draws above it.
        removeAllViews();
        addView(view);
        initTips();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtils.register(this);
        if (pagerCard != null){
            // pagerCard stays null until a PagerCardEvent has been handled, so the card is
            // registered only once it exists.
            EventBusUtils.register(pagerCard);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtils.unregister(this);
        if (pagerCard != null){
            EventBusUtils.unregister(pagerCard);
        }
    }

    private void initTips() {
        tipsView = new EpisodeTipsView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(tipsView, layoutParams);
        // The tips view starts hidden until an item gains focus.
        tipsView.hide();
        pagerCard.setFocusListener(new PagerCard.OnItemFocusListener() {
            private int focusCount = 0;

            @Override
            public void onItemFocus(View v, boolean focused) {
                // Counts focus gains minus losses. When focus moves from A to B, A's gain makes
                // the count 1 and B's gain makes it 2 and shows B's tips. A's loss brings it to 1
                // and keeps the tips; B's loss brings it to 0 and hides them.
                if (focused)
                    focusCount ++;
                else
                    focusCount --;
                ItemData data = null;
                if(v.getTag() instanceof ItemData) {
                    data = (ItemData) v.getTag();
                }
                // A gain on a view without an ItemData tag falls through to the else branch, which
                // hides nothing while the count is still positive.
                if(focused && data != null) {
                    tipsView.show(data.getTips(), v);
                } else {
                    if(focusCount <= 0){
                        tipsView.hide();
                    }
                }
            }
        });
    }
}
