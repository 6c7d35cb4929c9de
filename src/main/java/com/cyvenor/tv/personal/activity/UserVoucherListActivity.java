/*
 * Shows the signed-in user's vouchers in a horizontal list, with the remaining count at the top
 * and a numbered description of the selected voucher in the footer. After the login check in
 * initData, each onResume asks VoucherPresenter to fetch the list, and the presenter answers
 * through onVoucherListLoaded. That callback either shows the empty state or fills the adapter,
 * then waits for the next layout pass to restore focus. Selecting a voucher, the first load and
 * restoring focus all go through showItemDesc, which formats each voucher's description once and
 * keeps the result in the voucher bean itself.
 */
package com.cyvenor.tv.personal.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.adapter.VoucherAdapter;
import com.cyvenor.tv.personal.contract.voucher.VoucherContract;
import com.cyvenor.tv.personal.contract.voucher.VoucherPresenter;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherItemBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherListBean;

import java.util.List;

/**
 * 现金券列表
 */
public class UserVoucherListActivity extends OttPersonalBaseActivity implements VoucherContract.VoucherView {
    private final int pageSize = 3;
    private ScaleTextView remainCountTv;
    private ScaleTextView emptyTv;
    private ScaleTextView footerTv;
    private ScaleTextView footerDescTv;
    private OttPersonalBaseRecyclerview voucherRecyclerView;
    private VoucherAdapter voucherAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_voucher_list_activity;
    }

    @Override
    protected void initViews() {
        voucherRecyclerView = (OttPersonalBaseRecyclerview) findViewById(R.id.ott_personal_voucher_rlv);
        remainCountTv = (ScaleTextView) findViewById(R.id.ott_personal_voucher_remain_lefttop_count_tv);
        emptyTv = (ScaleTextView) findViewById(R.id.ott_personal_voucher_empty_tv);
        footerTv = (ScaleTextView) findViewById(R.id.ott_personal_voucher_footer_tv);
        footerDescTv = (ScaleTextView) findViewById(R.id.ott_personal_voucher_footer_desc_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voucherRecyclerView.setLayoutManager(layoutManager);
        // The item gap comes from a dimension resource and is run through ScaleManager's width
        // scaling, so it matches the scaled layout.
        int itemMargin = ScaleManager.getInstance().scaleWidth(getResources()
                .getDimensionPixelOffset(R.dimen.ott_personal_voucher_item_space));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(itemMargin, false);
        voucherRecyclerView.addItemDecoration(spacingItemDecoration);
        showLoading();
    }

    @Override
    protected void initData() {
        // The presenter is only created when a user is present after the login check, so onResume
        // fetches nothing while userInfo is null.
        ensureLoginOrJump("11");
        if (userInfo != null) {
            pageFpn = "D1";
            if (presenter == null) {
                presenter = new VoucherPresenter(this);
            }
        }
    }

    /**
     * Numbers each non-empty line from 1, starting with pageDes, and skips empty instructions
     * without using up a number; for example pageDes "A" with instructions ["", "B"] gives
     * "1：A\n2：B\n".
     */
    private String formatDescription(String pageDes, List<String> instructionList) {
        StringBuffer sb = new StringBuffer();
        int order = 1;
        if (!StringUtils.isStringEmpty(pageDes)) {
            sb.append(order);
            sb.append("：");
            sb.append(pageDes);
            sb.append("\n");
            order++;
        }
        if (instructionList != null && instructionList.size() > 0) {
            for (int i = 0; i < instructionList.size(); i++) {
                String des = instructionList.get(i);
                if (!StringUtils.isStringEmpty(des)) {
                    sb.append(order);
                    sb.append("：");
                    sb.append(des);
                    sb.append("\n");
                    order++;
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onVoucherListLoaded(final UserVoucherListBean bean) {
        hideLoading();
        // A null bean, a null list or an empty list all show the empty text, a count of "0", and
        // hide both footers.
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
            emptyTv.setVisibility(View.VISIBLE);
            setRemainCount("0");
            voucherRecyclerView.setVisibility(View.INVISIBLE);
            footerTv.setVisibility(View.GONE);
            footerDescTv.setVisibility(View.GONE);
            return;
        }
        voucherRecyclerView.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        // The adapter is built only on the first non-empty load, which also shows the first
        // voucher's description; later loads from onResume only swap the data.
        if (voucherAdapter == null) {
            voucherAdapter = new VoucherAdapter(voucherRecyclerView, bean.getList(), new VoucherAdapter.VoucherSelectListener() {
                @Override
                public void onVoucherSelected(UserVoucherItemBean itemBean) {
                    showItemDesc(itemBean, bean);
                }
            });
            voucherAdapter.setHasStableIds(true);
            voucherRecyclerView.setAdapter(voucherAdapter);
            UserVoucherItemBean itemBean = bean.getList().get(0);
            showItemDesc(itemBean, bean);
        } else {
            voucherAdapter.setDataList(bean.getList());
            voucherAdapter.notifyDataSetChanged();
        }
        // The listener removes itself on its first call, so restoreFocus runs once per load, after
        // the new items are laid out and findViewByPosition can return them.
        voucherRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                voucherRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                restoreFocus(bean);
            }
        });
        footerDescTv.setVisibility(View.VISIBLE);
        setRemainCount(bean.getTotal());
    }

    /**
     * 恢复焦点
     */
    private void restoreFocus(UserVoucherListBean bean) {
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
            return;
        }
        // Clamps the remembered position to the new list, for example position 4 with 3 items
        // becomes 2; if that row has no view yet, it falls back to the first child and position 0.
        int nowPos = voucherRecyclerView.getCurrentPos();
        if (nowPos >= bean.getList().size()) {
            nowPos = bean.getList().size() - 1;
        }
        View view = voucherRecyclerView.getLayoutManager().findViewByPosition(nowPos);
        if (view == null) {
            view = voucherRecyclerView.getChildAt(0);
            nowPos = 0;
        }
        if (view != null) {
            showItemDesc(bean.getList().get(nowPos), bean);
            view.requestFocus();
        }
    }

    /**
     * 显示item的描述
     */
    private void showItemDesc(UserVoucherItemBean itemBean, UserVoucherListBean bean) {
        if (itemBean != null && bean != null) {
            // The numbered text replaces the bean's own description, and the isAddDesc flag stops
            // it from being numbered again each time the same voucher is selected or focused.
            if (!itemBean.isAddDesc()) {
                String Description = formatDescription(itemBean.getDes(), bean.getInstruction());
                itemBean.setAddDesc(true);
                itemBean.setDes(Description);
            }
            footerTv.setText(itemBean.getDes());
            footerTv.setVisibility(View.VISIBLE);
        }
    }

    private void setRemainCount(String remainCount) {
        String leftCount = String.format(getResources().getString(R.string.ott_personal_voucher_remain_lefttop_count_tv_text), "" + remainCount);
        Spannable result = new SpannableString(leftCount);
        // Colours remainCount.length() characters from index 3 of the formatted text; for example
        // "12" colours indices 3 to 5.
        result.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ott_personal_ticket_remain_lefttop_count_tv_span)), 3, 3 + remainCount.length(), 0);
        remainCountTv.setText(result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (userInfo != null) {
            ((VoucherPresenter) presenter).fetchVoucherList();
        }
    }
}
