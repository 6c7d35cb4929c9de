/*
 * Vertical product list on the VIP purchase page that coordinates D-pad keys with a promo overlay
 * managed by PayVipAdapter and with a separate login view. While the promo animates, every key is
 * blocked. BACK dismisses a visible promo, and a right press from a logged-out user hands focus to
 * the login view. setListFocusInfo scrolls to the preselected product and focuses it after the
 * next layout, falling back to the first product.
 */
package com.cyvenor.tv.ott.pay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.ott.pay.adapter.PayVipAdapter;
import com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity;
import com.cyvenor.tv.ott.pay.util.OttPayUtil;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;

public class OttPayVipListRecyclerview extends OttPayBaseRecyclerview {

    /**
     * Set only when setAdapter receives a PayVipAdapter; an adapter of another type leaves it
     * unchanged, and while it is null the promo checks treat the list as idle.
     */
    private PayVipAdapter vipAdapter;
    /**
     * Login view outside the list; only the UP and RIGHT key paths make it focusable, so normal
     * focus search skips it otherwise.
     */
    private View loginView ;

    public OttPayVipListRecyclerview(Context context) {
        super(context);
    }

    public OttPayVipListRecyclerview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPayVipListRecyclerview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Installs the vertical VipLayoutManager, whose scroll rule reads this list's vipAdapter.
     */
    public void applyVipLayoutManager() {
        VipLayoutManager layoutManager = new VipLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter instanceof PayVipAdapter) {
            this.vipAdapter = (PayVipAdapter) adapter;
        }
    }

    public void setvLogin(View loginView){
        this.loginView = loginView;
    }

    @Override
    public void updateCurView(View view, boolean resetPreviousView) {
        // Resetting the tracked item also makes the login view non-focusable again, undoing what
        // the UP and RIGHT key paths turn on.
        if (resetPreviousView && loginView != null) {
            loginView.setFocusable(false);
        }
        super.updateCurView(view, resetPreviousView);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Cleared on every event so a value from an earlier key never carries over; events other
        // than ACTION_DOWN keep it false and go straight to super.
        keyHandled = false;
        // While the promo animates, every key event, down or up, is swallowed.
        if (vipAdapter != null && vipAdapter.isPromoAnimating()) {
            return true;
        } else {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_BACK:
                        //如果advirtiseView已经显示了，还按了返回键，此时应该是返回直接隐藏adv
                        if (vipAdapter != null && vipAdapter.isPromoVisible() && curView != null) {
                            // BACK with the promo visible asks the adapter to show the description
                            // for the current item and consumes the key, so it goes no further
                            // than the list.
                            vipAdapter.showItemDesc(currentPos, curView);
                            keyHandled = true;
                        }
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // Animation was already ruled out above, so DOWN and LEFT are consumed
                        // exactly when the promo is visible, which freezes navigation under it.
                        keyHandled = !isIdle();
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        // On the first item, UP makes the login view focusable so the default
                        // focus search can move up to it.
                        if(currentPos == 0 && loginView != null){
                            loginView.setFocusable(true);
                        }
                        keyHandled = !isIdle();
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // RIGHT is always consumed by the list; focus moves to the login view only
                        // for a logged-out user when a login view is set and no promo is shown,
                        // and otherwise the key does nothing.
                        if (!(AdapterUserPayManager.getInstance().isLoggedIn() || loginView == null
                            || !isIdle())) {
                            loginView.setFocusable(true);
                            loginView.requestFocus();
                        }
                        keyHandled = true;
                        break;
                    default:
                        break;
                }
            }

            return keyHandled ? true : super.dispatchKeyEvent(event);
        }

    }

    /**
     * Records the last visible position, not the first, into currentPos, which addFocusables uses
     * when focus returns; without a LinearLayoutManager currentPos stays as it is.
     */
    public void saveCurrentPos() {
        if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
            setCurrentPos(((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition());
        }
    }

    public void setListFocusInfo(final PayProPageItemBean payProPageItem, final OttPayOpenVipActivity payActivity) {
        final int selectIndex = OttPayUtil.findSelectedProductIndex(payProPageItem);
        Logger.d("setListFocusInfo selectIndex=" + selectIndex);
        // A negative index from findSelectedProductIndex means no selection, and nothing is done.
        if (selectIndex >= 0) {
            scrollToPosition(selectIndex);
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // Removed on the first callback, so the focus request runs once, after the
                    // scroll has laid out the target item.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // requestFocusAt already falls back to the first child, so this branch runs
                    // only when no child took focus; the first product is then reported to the
                    // activity unless it is finishing, and the adapter marks the first child
                    // focused by hand.
                    if (!requestFocusAt(selectIndex)) {
                        if (payProPageItem != null && payProPageItem.getProducts() != null && payProPageItem.getProducts().size() > 0) {
                            if (payActivity != null && !payActivity.isFinishing()) {
                                payActivity.onProductSelected(payProPageItem, (PayProductsBean) payProPageItem.getProducts().get(0));
                            }
                            if (getAdapter() != null && getAdapter() instanceof PayVipAdapter) {
                                PayVipAdapter adapter = (PayVipAdapter) getAdapter();
                                adapter.clearFocus();
                                adapter.setItemFocused(getChildAt(0), true);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * True when there is no PayVipAdapter or its promo is neither animating nor visible.
     */
    private boolean isIdle() {
        return vipAdapter == null || !(vipAdapter.isPromoAnimating() || vipAdapter.isPromoVisible());
    }

    /**
     * 列表的LayoutManager，开关打开且adapter的详情视图显示时不允许纵向滚动
     */
    public class VipLayoutManager extends LinearLayoutManager {
        public VipLayoutManager(Context context) {
            super(context);
        }

        public VipLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public VipLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean canScrollVertically() {
            // Vertical scrolling is blocked only when the touch mode flag is on and the promo is
            // visible.
            return !FeatureFlags.isTouchModeEnabled() || vipAdapter == null || !vipAdapter.isPromoVisible();
        }
    }



}
