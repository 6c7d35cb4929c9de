/*
 * Shows the used-coupon records with previous and next buttons, using the paging state of
 * OttPersonalBaseRecordActivity, which counts pages of five. Each page the presenter returns is
 * cached by page number in pageRecords. Every shown page is copied into the single records list
 * the adapter holds. changePage serves cached pages at once; otherwise it sets currentPage and
 * requests that page, which onUsedTicketsLoaded then caches under that number through showRecords.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.adapter.TicketUsedAdapter;
import com.cyvenor.tv.personal.contract.usedtickets.UsedTicketsContract;
import com.cyvenor.tv.personal.contract.usedtickets.UsedTicketsPresenter;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketUsedRecordActivity extends OttPersonalBaseRecordActivity
    implements View.OnClickListener, UsedTicketsContract.UsedTicketsView {

    /**
     * Created on the first non-empty page and kept; later pages only notify it.
     */
    private TicketUsedAdapter adapter;
    /**
     * The one list handed to the adapter; it is refilled in place and never replaced.
     */
    private ArrayList<UserTicketsBean> records;
    /**
     * Maps a page number to the records returned for it; a page with an empty list counts as not
     * cached.
     */
    private HashMap<Integer, List<UserTicketsBean>> pageRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_ticket_used_record_activity;
    }

    @Override
    protected void initViews() {
        emptyTextView = findViewById(R.id.ott_personal_ticked_used_empty_tv);
        nextPageButton = findViewById(R.id.ott_personal_ticked_used_next_page_btn);
        lastPageButton = findViewById(R.id.ott_personal_ticked_used_last_page_btn);
        listHeadLayout = findViewById(R.id.ott_personal_ticked_used_list_head_ll);
        recyclerView = findViewById(R.id.ott_personal_ticket_used_rlv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Vertical list for the records.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        showLoading();
    }

    @Override
    protected void initData() {
        // Login target "6"; without a stored user the page finishes and nothing below runs.
        ensureLoginOrJump("6");
        if (userInfo != null) {
            pageFpn = "S";
            pageFpid = "2";
            lastPageButton.setOnClickListener(this);
            nextPageButton.setOnClickListener(this);
            lastPageButton.setOnFocusChangeListener(this);
            nextPageButton.setOnFocusChangeListener(this);
            // The cache is replaced and the list is kept for the adapter, but currentPage and the
            // totals keep their values from before.
            pageRecords = new HashMap<>();
            if (records == null) {
                records = new ArrayList<>();
            }

            if (presenter == null) {
                presenter = new UsedTicketsPresenter(this);
            }
            ((UsedTicketsPresenter) presenter).fetchUsedTickets(userInfo.getUuid(),
                    userInfo.getTicket(), currentPage);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    public void onUsedTicketsLoaded(UserTicketsListBean userTicketsListBean) {
        // Hides the overlay and reopens paging for any response.
        hideLoading();
        loadingAllowed = true;// 恢复可加载状态
        // Totals come only from the first response; for example, 12 gives totalCount 12 and
        // pageCount 3.
        parseTotalCount(userTicketsListBean.getAllCount());
        if (totalCount == 0) {// 返回为0条，显示暂无使用记录
            onTimeout();
        } else {
            // A non-zero total with a null or empty list leaves the current view unchanged.
            if (userTicketsListBean.getCouponList() != null
                    && userTicketsListBean.getCouponList().size() > 0) {// 有数据返回
                showRecords(userTicketsListBean.getCouponList(), true);
            }
        }
    }

    /**
     * 根据返回或缓存的数据将数据显示到列表中
     *
     * @param recordList  要显示的记录
     * @param hasReturned 是否为网络返回的数据，是则缓存到当前页码
     */
    private void showRecords(List<UserTicketsBean> recordList, boolean hasReturned) {
        if (hasReturned) {
            // Stored under currentPage, which changePage sets before requesting, so the response
            // lands under the page that was asked for.
            pageRecords.put(currentPage, recordList);
        }
        records.clear();
        records.addAll(recordList);
        // The first page shows the list and focuses the previous-page button; later pages update
        // the same adapter.
        if (adapter == null) {
            onRelateSuccess();
            adapter = new TicketUsedAdapter(recyclerView, records);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Previous needs currentPage above 1 and next needs it below pageCount. With 3 pages, next
        // on page 3 shows the last-page toast. While pageCount is still -1, next always shows it.
        int id = view.getId();
        if (id == R.id.ott_personal_ticked_used_last_page_btn) {
            // 上一页
            // 尝试翻页
            if (currentPage > 1) {
                // 查看当前页码是否大于1页，如果是，则可进行翻页操作
                changePage(true);
            } else {
                // 如果当前页码小于等于1页，则无法再向上翻页 弹出无法再向上翻页提示
                MgtvToast.makeToast(this,
                        getResources().getString(R.string.ott_personal_isnow_first_page),
                        1,
                        R.drawable.ott_personal_icon_toast).show();
            }
        } else if (id == R.id.ott_personal_ticked_used_next_page_btn) {
            // 下一页
            // 尝试翻页
            if (currentPage < pageCount) {
                // 查看当前页码是否小于最大页码，如果是，则可进行翻页操作
                changePage(false);
            } else {
                // 如果当前页码大于等于最大页码，则无法再向下翻页 弹出无法再向下翻页提示
                MgtvToast.makeToast(this,
                        getResources().getString(R.string.ott_personal_isnow_last_page),
                        1,
                        R.drawable.ott_personal_icon_toast).show();
            }
        }
    }

    /**
     * 通过页码获取当前页面数据
     *
     * @param isLast true表示上一页，反之为下一页
     */
    private void changePage(boolean isLast) {
        // 如果请求上一页，则将页码设置为currentPage - 1，反之为currentPage + 1
        int page = isLast ? currentPage - 1 : currentPage + 1;

        // 如果缓存集合中含有该页码的信息，则使用缓存，反之为拉取网络信息，并缓存
        if (pageRecords.get(page) != null && pageRecords.get(page).size() > 0) {
            // A cached page switches at once, without a request.
            currentPage = page;
            showRecords(pageRecords.get(currentPage), false);
        } else {
            // 判断是否允许发起请求，避免重复
            if (loadingAllowed) {
                loadingAllowed = false;// 设置页面数据加载状态为加载中
                // While a request is pending, page clicks that miss the cache are ignored; the
                // flag is reset by the response or by onError.
                currentPage = page;
                ((UsedTicketsPresenter) presenter).fetchUsedTickets(userInfo.getUuid(),
                        userInfo.getTicket(), currentPage);
            }
        }
    }
}
