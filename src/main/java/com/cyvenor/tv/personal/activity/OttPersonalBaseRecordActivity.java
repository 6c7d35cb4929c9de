/*
 * Adds paging state and shared list behavior for record pages. It provides a focus-scale listener,
 * a one-time parse of the total count into pages of five, and two view states: the list shown, or
 * the empty text. Subclasses must assign the five view fields in initViews before onRelateSuccess
 * or onTimeout runs. They gate page requests with loadingAllowed.
 */
package com.cyvenor.tv.personal.activity;

import android.view.View;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.view.OttPersonalBaseRecyclerview;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public abstract class OttPersonalBaseRecordActivity<T>  extends OttPersonalBaseActivity
    implements View.OnFocusChangeListener {

    protected OttPersonalBaseRecyclerview recyclerView;
    protected View listHeadLayout;
    protected ScaleTextView emptyTextView;
    protected ScaleButton lastPageButton;
    protected ScaleButton nextPageButton;

    private final float focusScaleX = 1.06f;
    private final float focusScaleY = 1.1f;

    /**
     * -1 means no total has been parsed yet; parseTotalCount acts only in that state.
     */
    protected int totalCount = -1;
    protected int pageCount = -1;

    /**
     * One-based page number.
     */
    protected int currentPage = 1;
    // 默认为true，发起翻页请求时置为false，收到数据或出错后恢复为true
    protected boolean loadingAllowed = true;//控制是否允许发起翻页请求

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Cancels any running animation first, so a quick focus change starts from the current
        // scale.
        view.animate().cancel();
        if (hasFocus) {
            view.animate().scaleX(focusScaleX)
                    .scaleY(focusScaleY);
        } else {
            view.animate().scaleX(1F).scaleY(1F);
        }
    }

    @Override
    public void onError(RequestError error, UserCenterBaseBean bean, String errorCode, String errorMsg) {
        // Resets the flag so a failed page request does not block later ones.
        loadingAllowed = true;
        super.onError(error, bean, errorCode, errorMsg);
    }

    /**
     * 解析返回的列表数据，主要是获取总个数、总页数等与翻页相关的内容
     *
     * @param totalCountStr 总个数
     */
    protected void parseTotalCount(String totalCountStr) {
        // Runs only on the first response. With five per page, 12 gives 12/5 = 2 with remainder 2,
        // so 3 pages; 10 gives exactly 2. A bad string sets totalCount to 0 and leaves pageCount
        // at -1.
        if (totalCount == -1) {
            try {
                totalCount = Integer.parseInt(totalCountStr);
                pageCount = totalCount / 5;
                if (totalCount % 5 != 0) {
                    pageCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                totalCount = 0;
            }
        }
    }

    protected void onRelateSuccess() {
        lastPageButton.setVisibility(View.VISIBLE);
        nextPageButton.setVisibility(View.VISIBLE);
        listHeadLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);
        // Focus goes to the previous-page button when the list appears.
        lastPageButton.requestFocus();
    }

    protected void onTimeout() {
        lastPageButton.setVisibility(View.GONE);
        nextPageButton.setVisibility(View.GONE);
        listHeadLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
    }
}
