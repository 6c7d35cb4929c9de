/*
 * Shows the user's purchase orders one page at a time. initData checks login and asks
 * PurchasePresenter for currentPage; the answer arrives in onPurchaseDataLoaded, which caches the
 * page's items in pageOrdersCache under currentPage and copies them into the adapter's list. The
 * page buttons move one page back or forward, reusing a cached page without a request, and
 * loadingAllowed lets only one request run at a time.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.adapter.PurchaseAdapter;
import com.cyvenor.tv.personal.contract.purchase.PurchaseContract;
import com.cyvenor.tv.personal.contract.purchase.PurchasePresenter;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderItemBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPurchaseActivity extends OttPersonalBaseRecordActivity implements View.OnClickListener, PurchaseContract.PurchaseView {

    /**
     * Keyed by page number; a page is stored only when its data arrives, under the value
     * currentPage holds then.
     */
    private HashMap<Integer, List<UserOrderItemBean>> pageOrdersCache;
    /**
     * The one list given to the adapter; showOrders replaces its contents, not the list, so
     * notifyDataSetChanged is enough.
     */
    private ArrayList<UserOrderItemBean> orders;
    private PurchaseAdapter orderAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_user_purchase_activity;
    }

    @Override
    protected void initViews() {
        emptyTextView = (ScaleTextView) findViewById(R.id.ott_personal_purchase_empty_tv);
        lastPageButton = (ScaleButton) findViewById(R.id.ott_personal_purchase_last_page_btn);
        nextPageButton = (ScaleButton) findViewById(R.id.ott_personal_purchase_next_page_btn);
        listHeadLayout = findViewById(R.id.ott_personal_purchase_title_ll);
        recyclerView = (OttPersonalBaseRecyclerview) findViewById(R.id.ott_personal_purchase_rlv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Loading stays visible until the first result arrives.
        showLoading();
    }

    @Override
    protected void initData() {
        // "5" is the code that UserLoginActivity.jumpAfterLogin routes to this page.
        ensureLoginOrJump("5");
        pageOrdersCache = new HashMap<>();
        orders = new ArrayList<>();
        // Reset so a rerun from onNewIntent drops cached pages and builds a new adapter.
        orderAdapter = null;
        if (userInfo != null) {
            pageFpn = "T";
            pageFpid = "1";
            lastPageButton.setOnClickListener(this);
            nextPageButton.setOnClickListener(this);
            lastPageButton.setOnFocusChangeListener(this);
            nextPageButton.setOnFocusChangeListener(this);
            if (presenter == null) {
                presenter = new PurchasePresenter(this);
            }
            ((PurchasePresenter) presenter).loadPurchaseData(userInfo.getUuid(), userInfo.getTicket(), currentPage);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    public void onPurchaseDataLoaded(UserOrderListBean orderList) {
        hideLoading();
        // Reopens requests whatever the result holds.
        loadingAllowed = true;
        parseTotalCount(orderList.getTotalNum());
        // A total of zero goes to onTimeout; a non-zero total with no items shows nothing new.
        if (totalCount == 0) {
            onTimeout();
        } else if (orderList.getItems() != null && orderList.getItems().size() > 0) {
            showOrders(orderList.getItems(), true);
        }
    }

    private void showOrders(List<UserOrderItemBean> pageOrder, boolean refreshCache) {
        if (refreshCache) {
            pageOrdersCache.put(currentPage, pageOrder);
        }
        orders.clear();
        orders.addAll(pageOrder);
        // The first page shown calls onRelateSuccess and creates the adapter with focus on the
        // previous-page button; later pages only refresh.
        if (orderAdapter == null) {
            onRelateSuccess();
            orderAdapter = new PurchaseAdapter(recyclerView, orders);
            recyclerView.setAdapter(orderAdapter);
            lastPageButton.requestFocus();
        } else {
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ott_personal_purchase_last_page_btn) {
            // Pages start at 1, so on page 1 the previous button only shows a toast; on page
            // pageCount the next button does the same.
            if (currentPage > 1) {
                changePage(true);
            } else {
                MgtvToast.makeToast(this, getResources().getString(
                        R.string.ott_personal_isnow_first_page), 1,
                        R.drawable.ott_personal_icon_toast).show();
            }
        } else if (i == R.id.ott_personal_purchase_next_page_btn) {
            if (currentPage < pageCount) {
                changePage(false);
            } else {
                MgtvToast.makeToast(this, getResources().getString(
                        R.string.ott_personal_isnow_last_page), 1,
                        R.drawable.ott_personal_icon_toast).show();
            }
        }
    }

    /**
     * 翻页
     *
     * @param pre 前页/后页
     */
    private void changePage(boolean pre) {
        int destPage;
        if (pre) {
            destPage = currentPage - 1;
        } else {
            destPage = currentPage + 1;
        }
        // On page 2 with page 1 cached, going back shows it at once; going to an uncached page 3
        // sets currentPage to 3 and requests it, and the result is cached under 3.
        if (pageOrdersCache.get(destPage) != null && pageOrdersCache.get(destPage).size() > 0) {
            currentPage = destPage;
            showOrders(pageOrdersCache.get(currentPage), false);
        } else {
            // While a request is running the click is ignored and currentPage stays as it is.
            if (loadingAllowed) {
                loadingAllowed = false;
                currentPage = destPage;
                if (presenter != null && userInfo != null) {
                    ((PurchasePresenter) presenter).loadPurchaseData(userInfo.getUuid(), userInfo.getTicket(), currentPage);
                }
            }
        }
    }

}
