/*
 * Shows the user's remaining coupons in a horizontal list, loaded through RemainTicketsPresenter
 * after a login check and reloaded on each new intent. One button opens the used-coupon record
 * page. While that button is focused, the footer is faded and the flag icons on laid-out items are
 * tinted; the tint is also applied once after each load. handleKeyEvent links the button and the
 * list: pressing down on the focused button moves focus into the list and makes the button
 * unfocusable until up is pressed.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.adapter.TicketRemainAdapter;
import com.cyvenor.tv.personal.contract.remaintickets.RemainTicketsContract;
import com.cyvenor.tv.personal.contract.remaintickets.RemainTicketsPresenter;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.jump.JumperUtil;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

/**
 * 显示剩余ticket的界面
 */
public class TicketRemainActivity extends OttPersonalBaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, RemainTicketsContract.RemainTicketsView {

    private ScaleButton quanRecordButton;// 全部点播券记录
    private ScaleTextView leftTopCountText;
    private ScaleTextView emptyText;
    private ScaleTextView footerText;
    private OttPersonalBaseRecyclerview recyclerView;// ticket列表，
    /**
     * Created on each non-empty load and cleared on an empty one.
     */
    private TicketRemainAdapter adapter;// ticket列表适配器

    private final int columnCount = 3;
    private final int maxVisibleCount = 6;
    /**
     * Scale, footer alpha and duration used by the record button's focus animation.
     */
    private final float focusScaleX = 1.09f;
    private final float focusScaleY = 1.14f;
    private final float focusedAlpha = 0.7f;
    private final int animDuration = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_ticket_remain_activity;
    }

    @Override
    protected void initViews() {
        quanRecordButton = findViewById(R.id.ott_personal_ticket_remain_quan_record_btn);
        leftTopCountText = findViewById(R.id.ott_personal_ticket_remain_lefttop_count_tv);
        emptyText = findViewById(R.id.ott_personal_ticket_remain_empty_tv);
        footerText = findViewById(R.id.ott_personal_ticket_remain_footer_tv);
        recyclerView = findViewById(R.id.ott_personal_ticket_remain_rlv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Item spacing is the dimension resource scaled to screen width.
        int spaceSize = ScaleManager.getInstance().scaleWidth(getResources().getDimensionPixelOffset(
                R.dimen.ott_personal_ticket_remain_rlv_item_space));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(spaceSize, false);
        recyclerView.addItemDecoration(spacingItemDecoration);
        // Shows the overlay until onRemainTicketsLoaded hides it; it has no effect when onCreate
        // created no overlay.
        showLoading();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the list for the new intent; the presenter is reused and the button listeners
        // are set again.
        initData();
    }

    @Override
    protected void initData() {
        // Login target "4" is used if no user is stored; that path finishes the page and leaves
        // userInfo null, so nothing below runs.
        ensureLoginOrJump("4");
        if (userInfo != null) {
            // Page name and id used for reporting and passed along to the record page.
            pageFpn = "S";
            pageFpid = "1";
            quanRecordButton.setOnClickListener(this);
            quanRecordButton.setOnFocusChangeListener(this);
            ViewHelper.setHoverFocusListener(quanRecordButton);

            // The presenter is built once and reused by later reloads.
            if (presenter == null) {
                presenter = new RemainTicketsPresenter(this);
            }
            ((RemainTicketsPresenter) presenter).fetchRemainTickets(userInfo.getUuid(),
                    userInfo.getTicket());
        }
    }

    @Override
    public void onRemainTicketsLoaded(UserTicketsListBean userTicketsListBean) {
        hideLoading();
        // A null bean, a null list and an empty list all take the empty branch.
        if (null == userTicketsListBean
                || (null == userTicketsListBean.getCouponList()
                || userTicketsListBean.getCouponList().size() <= 0)) {
            // 如果没有返回或是返回数据为0
            quanRecordButton.requestFocus();
            emptyText.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
            adapter = null;
            recyclerView.setAdapter(null);
            // Clearing the remembered item makes a later down press fall back to the first child.
            recyclerView.setCurView(null);
            setLeftTopCountText("0");
        } else {
            // Each load builds a new adapter over the returned list. On a reload the remembered
            // item is also cleared, so a down press does not aim at a view from the old list.
            if (adapter == null) {
                adapter = new TicketRemainAdapter(recyclerView, userTicketsListBean.getCouponList());
                recyclerView.setAdapter(adapter);
            } else {
                adapter = new TicketRemainAdapter(recyclerView, userTicketsListBean.getCouponList());
                recyclerView.setAdapter(adapter);
                recyclerView.setCurView(null);
            }
            emptyText.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            // The count shown is the list size, for example "5" for five coupons.
            setLeftTopCountText(userTicketsListBean.getCouponList().size() + "");
        }

        // Waits for the next layout pass so the new items exist as children, then tints their
        // flags once and removes itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setItemFlagsTinted(true);
                    }
                });
    }

    private void setLeftTopCountText(String number) {
        // Fills the count into the resource string and colors the characters from index 3 for the
        // length of the number, so "12" colors indices 3 to 5. The footer's first six characters
        // get the same color. Both offsets depend on the resource text.
        String originText = getResources().getString(R.string.ott_personal_ticket_remain_lefttop_count_tv_text);
        String realText = String.format(originText, "" + number);
        Spannable spannable = new SpannableString(realText);
        spannable.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.ott_personal_ticket_remain_lefttop_count_tv_span)),
                3, 3 + number.length(), 0);
        leftTopCountText.setText(spannable);
        originText = getResources().getString(R.string.ott_personal_my_used_ticket_record_desc);
        spannable = new SpannableString(originText);
        spannable.setSpan(new ForegroundColorSpan(
                        getResources().getColor(R.color.ott_personal_ticket_remain_lefttop_count_tv_span)),
                0, 6, 0);
        footerText.setText(spannable);
    }

    @Override
    public void onClick(View view) {
        // Reached only from the record button, the one view given this listener; this page's name
        // and id go with the jump.
        PageJumpParams jumperParams = new PageJumpParams();
        jumperParams.setFpn(pageFpn);
        jumperParams.setFpid(pageFpid);
        JumperUtil.gotoUserTicketRecord(jumperParams, this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the record button uses this listener.
        view.animate().cancel();
        if (hasFocus) {
            // 如果有Focus，则底部提示文字半透明
            footerText.setAlpha(focusedAlpha);
            // 给recyclerView上的item标志加灰色滤镜
            setItemFlagsTinted(true);
            // 放大按钮
            view.animate().scaleX(focusScaleX)
                    .scaleY(focusScaleY)
                    .setDuration(animDuration)
                    .start();
        } else {
            // 如果没有Focus，则底部提示文字恢复Alpha
            footerText.setAlpha(1f);
            // 清除recyclerView上item标志的滤镜
            setItemFlagsTinted(false);
            // 恢复按钮大小
            view.animate().scaleX(1F)
                    .scaleY(1F)
                    .setDuration(animDuration)
                    .start();
        }
    }

    /**
     * 设置或清除recyclerView上item标志的灰色滤镜
     *
     * @param tinted true为加灰色滤镜；false为清除滤镜
     */
    private void setItemFlagsTinted(boolean tinted) {
        // Walks only the item views currently laid out; items bound later are not tinted by this
        // call. Each item must contain the flag view. The filter multiplies the drawable by light
        // gray, which darkens it.
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = recyclerView.getChildAt(i).findViewById(
                    R.id.ott_personal_ticket_remain_item_flag_iv);
            if (imageView.getDrawable() != null) {
                if (tinted) {
                    imageView.getDrawable().setColorFilter(0xffcccccc, PorterDuff.Mode.MULTIPLY);
                } else {
                    imageView.getDrawable().clearColorFilter();
                }
            }
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    // Makes the button focusable again after a down press removed its
                    // focusability.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (quanRecordButton != null) {
                            quanRecordButton.setFocusable(true);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Acts only when the button has focus. With no items, the press is
                        // consumed and focus stays. Otherwise focus goes to the remembered item or
                        // the first child, and the button is made unfocusable. If no child exists,
                        // the event falls through to the base handler.
                        if (quanRecordButton != null && quanRecordButton.hasFocus()) {
                            if (adapter == null || adapter.getItemCount() <= 0) {
                                return true;
                            }
                            View child = recyclerView.getCurView();
                            if (child == null) {
                                child = recyclerView.getChildAt(0);
                            }
                            if (child != null) {
                                child.requestFocus();
                                quanRecordButton.setFocusable(false);
                                return true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Keys not consumed above go to the base handler.
        return super.handleKeyEvent(event);
    }
}
