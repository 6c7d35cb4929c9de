/*
 * Shows the pay agreement in a WebView. onCreate sets up the views, shows loading and asks an
 * AgreementPresenter for the agreement. showPayContent then loads the agreement URL from the
 * returned bean and reveals the layout. onDestroy tears the WebView down before the base class
 * detaches the presenter.
 */
package com.cyvenor.tv.ott.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.mvp.agreement.AgreementPresenter;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayAgreementBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;

/** OTT平台支付协议页面 */
public class OttPayAgreementAcitvity extends OttPayBaseActivity implements PayView {

    private WebView webView;
    private View agreementLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This goes through the base override, which also adds the back icon when touch mode is
        // enabled.
        setContentView(R.layout.ott_pay_agreement);
        agreementLayout = findViewById(R.id.ott_pay_agreement_layout);
        // Must be looked up before showLoading, which shows it only when it is non-null.
        loadingView = (MgtvLoadingView) findViewById(R.id.ott_pay_loading);

        if (FeatureFlags.isTouchModeEnabled()) {
            // In touch mode the exit hint is hidden, but as INVISIBLE rather than GONE it keeps
            // its space in the layout.
            findViewById(R.id.ott_pay_exit_textview).setVisibility(View.INVISIBLE);
        }
        webView = (WebView) findViewById(R.id.ott_pay_aggrement_webview);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // A color of 0 is fully transparent, so the page background shows behind the web content.
        webView.setBackgroundColor(0);
        showLoading();
        // The views are ready before the request starts. The base presenter field is generic,
        // hence the cast on the next call.
        presenter = new AgreementPresenter(this, reportPageId);
        ((AgreementPresenter) presenter).fetchAgreement();
    }

    @Override
    public void showPayContent(PayCenterBaseBean baseBean) {
        // Any bean other than a PayAgreementBean fails here with a ClassCastException.
        PayAgreementBean agreementDataBean = (PayAgreementBean) baseBean;
        webView.loadUrl(agreementDataBean.getVip_proto());
        agreementLayout.setVisibility(View.VISIBLE);
        webView.requestFocus();
    }

    @Override
    protected void reportPageDuration(long duration, boolean b) {

    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent before destroy and the field is then cleared,
            // so a repeated call skips this block.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
