/*
 * Shared base for the pay pages, typed by their presenter. It keeps the presenter, the report page
 * id and tag, and a loading view that subclasses look up. setContentView adds a back icon in touch
 * mode, and onPause sends a navigate event with the page id and tag. showErrorDialog hides loading
 * and closes the page once the dialog is answered or cancelled. Both finish and onDestroy detach
 * the presenter, whichever runs first.
 */
package com.cyvenor.tv.ott.pay.activity;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.base.BasePresenter;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class OttPayBaseActivity<T extends BasePresenter> extends TVBaseFragmentActivity {

    /**
     * Cleared after detachView in finish or onDestroy; the null check there makes the later of the
     * two a no-op.
     */
    protected T presenter;
    protected String reportPageId;
    protected String reportPageTag;
    /**
     * Assigned by subclasses after their layout is set; showLoading and hideLoading do nothing
     * while it is null.
     */
    protected MgtvLoadingView loadingView;

    public void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // The page layout goes in first, so the back icon is added last to the content container
        // and draws above the page.
        super.setContentView(layoutResId);
        // Only in touch mode does every pay page get a back icon, sized from scaled dimensions.
        if (FeatureFlags.isTouchModeEnabled()) {
            addBackIcon(
                    ScaleManager.getInstance()
                            .scaleWidth(
                                    getResources().getDimensionPixelOffset(
                                            R.dimen.ott_pay_backicon_layout_width)),
                    ScaleManager.getInstance()
                            .scaleHeight(
                                    getResources().getDimensionPixelOffset(
                                            R.dimen.ott_pay_backicon_layout_height)));
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    protected void addBackIcon(int backButtonWidthPx, int backButtonHeightPx) {
        ViewGroup container =
                (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        if (container != null) {
            // Inflated without a parent, the view has no layout params of its own. addView
            // supplies the container's defaults, which are then overwritten with the scaled size,
            // so reading the params before addView would give null.
            View backLayout =
                    LayoutInflater.from(this).inflate(R.layout.ott_pay_back_layout, null);
            container.addView(backLayout);

            ViewGroup.LayoutParams layoutParams = backLayout.getLayoutParams();
            layoutParams.width = backButtonWidthPx;
            layoutParams.height = backButtonHeightPx;
            backLayout.setLayoutParams(layoutParams);
        }
    }

    public void showPayContent(PayCenterBaseBean baseBean) {}

    @Override
    protected void reportPageDuration(long duration, boolean isTimeout) {
        // Forwards the duration and timeout flag together with this page's report id and tag.
        PayReportUtil.reportDispatcherEvent(reportPageId, reportPageTag, duration, isTimeout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause sends a navigate event tagged with the report page id and tag.
        EventMessage.NavigateRequestBuilder builder =
                new EventMessage.NavigateRequestBuilder();
        builder.setPageId(reportPageId);
        builder.setPageTag(reportPageTag);
        navigate(builder.build());
    }

    private ErrorDialog.ErrorJumpObject buildRequestParams(
            RequestError requestError, PayCenterBaseBean baseBean) {
        // Returns null only when both inputs are null. A requestError takes precedence over
        // baseBean as the source of method, URL and parameters. Parameters are copied only when
        // that method equals POST ignoring case; for example, a bean whose method is "post" gets
        // its base parameters attached.
        ErrorDialog.ErrorJumpObject errorJumpObject = null;
        if (requestError == null && baseBean == null) return errorJumpObject;
        errorJumpObject = new ErrorDialog.ErrorJumpObject();
        if (requestError != null) {
            errorJumpObject.setRequestMethod(requestError.getErrorMessage());
            errorJumpObject.setServerUrl(requestError.getUrl());
            if ("POST".equalsIgnoreCase(requestError.getErrorMessage())) {
                errorJumpObject.setRequestParameters(requestError.getParameter());
            }
        } else {
            errorJumpObject.setRequestMethod(baseBean.getMgtvPayCenterRequestMethod());
            errorJumpObject.setServerUrl(baseBean.getReportRequestUrl());
            if ("POST".equalsIgnoreCase(baseBean.getMgtvPayCenterRequestMethod())) {
                errorJumpObject.setRequestParameters(baseBean.getBaseParameter());
            }
        }
        return errorJumpObject;
    }

    /**
     * 显示错误提示框,点击或取消后结束当前页面
     *
     * @param errorCode 错误码
     * @param errorHint 错误提示
     */
    public void showErrorDialog(
            RequestError requestError, PayCenterBaseBean baseBean, String errorCode, String errorHint) {
        // Hidden first so the loading view is not left showing behind the dialog.
        hideLoading();
        ErrorDialog errorDialog = new ErrorDialog(this, errorCode, errorHint);
        // The jump object is null when neither a request error nor a bean was given.
        errorDialog.setJumpObject(buildRequestParams(requestError, baseBean));
        errorDialog.setCallback(
                new OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        finish();
                    }
                });
        errorDialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
        errorDialog.show();
    }

    @Override
    public void finish() {
        // Detaching before the page closes clears the presenter's view, so callbacks that check
        // the view for null stop touching this page.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    /**
     * Lets presenters, which see only PayView, ask whether the page is closing before they update
     * it.
     */
    public boolean isPageFinishing() {
        return isFinishing();
    }
}
