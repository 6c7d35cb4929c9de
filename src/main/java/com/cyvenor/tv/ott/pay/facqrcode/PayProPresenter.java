/*
 * Extends the QR-code pay presenter for when openFactoryPay is set. In that case the product list
 * comes from a FacPayProParams request and, when isSingle is 1, a VIP item from a second
 * product-info request is appended. The scene code saved with that item is used when a QR code is
 * fetched for it. Payment polling for it goes through checkBaseOrderStatus instead of the
 * inherited poller.
 */
package com.cyvenor.tv.ott.pay.facqrcode;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.ott.pay.util.OttPayReportExtBean;
import com.cyvenor.tv.ott.pay.util.OttPayUtil;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.ott.pay.util.PayResultCallback;
import com.cyvenor.tv.sdk.paycenter.core.PayCenter;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProListBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterV4ProductInfoParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayProParams;
import com.cyvenor.tv.sdk.reporter.ReportCodes;

import java.util.HashMap;

public class PayProPresenter extends OttPayFacQrCodePayPresenter{

    /**
     * Resource URI of the default background drawable, built once at class initialization from the
     * application package name and the drawable's resource id.
     */
    public static final String FAC_DEFAULT_BG_URI = "android.resource://"
            + AppUtils.getPackageName(AppContext.getContext()) + "/"
            + R.drawable.ott_pay_fac_default_bg;

    private PayInfoBean payInfo;
    private String sceneCode2;

    public PayProPresenter(PayView payView, String source) {
        super(payView, source);
    }

    @Override
    public void fetchQrcode(PayProductsBean productsBean) {
        // Items of type "1", the kind bindPayInfo appends, use the scene code it saved, or
        // "system" when none was saved. They go through getVoucherId instead of the inherited
        // QR-code fetch.
        if (openFactoryPay && pageItem != null&&"1".equals(pageItem.getType())){
            // 厂商支付中的会员商品使用会员商品的场景码
            sceneCode = sceneCode2;
            if (StringUtils.isEmpty(sceneCode)){
                sceneCode = "system";
            }
            getVoucherId(productsBean);
        }else {
            super.fetchQrcode(productsBean);
        }
    }

    @Override
    public void pollPayResult(String orderId) {
        // There are three cases. A type "1" item with openFactoryPay set polls the base order
        // status, and openFactoryPay unset uses the inherited polling. Any other item with
        // openFactoryPay set starts no polling here.
        if (openFactoryPay && pageItem != null&&"1".equals(pageItem.getType())){
            checkBaseOrderStatus(orderId);
        }else if (!openFactoryPay){
            super.pollPayResult(orderId);
        }
    }

    @Override
    public void fetchProductsInfo(final HashMap<String, String> defMap) {
        if (!openFactoryPay){
            super.fetchProductsInfo(defMap);
        }else {
            PayCenter.getInstance().fetchPayInfo(new FacPayProParams.Builder().build(),new PayResultCallback<FacPayProListBean>(view,"0","P") {
                @Override
                public void onFailure(RequestError requestError, String errorHint) {
                    // Failures are reported with this presenter's source and shown in an error
                    // dialog built from the request error's report code. Nothing happens once the
                    // view is detached or the page is finishing.
                    if (view != null && !view.isPageFinishing()) {
                        PayReportUtil.reportNetworkErrorWithTag(requestError, source);
                        view.showErrorDialog(
                                requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), errorHint);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    if (view != null && !view.isPageFinishing() && o != null) {
                        FacPayProListBean listBean  = (FacPayProListBean) o;
                        // An error code of "0" makes the list usable and turns it into payInfo.
                        // With isSingle equal to 1 a second request for VIP products runs before
                        // display; other values show the list as it is. Any other error code goes
                        // to handleServerError.
                        if ("0".equals(listBean.getMgtvPayCenterErrorCode())){
                            payInfo = OttPayUtil.convertToPayInfo(listBean);
                            if (isSingle==1){
                                fetchProductInfo(defMap);
                            }else {
                                bindPayInfo(null);
                            }
                        }else {
                            super.handleServerError(listBean);
                        }

                    }
                }
            });
        }
    }

    private void fetchProductInfo(HashMap<String, String> defMap){
        // A non-empty "def" entry starts a fresh report extension bean carrying it as chargedef;
        // otherwise the previous reportExtBean stays.
        if(defMap!=null){
            final String defStr = defMap.get("def");
            if (!StringUtils.isEmpty(defStr)) {
                reportExtBean = new OttPayReportExtBean();
                reportExtBean.setChargedef(defStr);
            }
        }
        PayCenter.getInstance()
                .fetchPayInfo(
                        new PayCenterV4ProductInfoParams.Builder(defMap).sceneCode("system").build(),
                        new PayResultCallback<PayInfoBean>(view, "200", source) {
                            @Override
                            public void onFailure(RequestError requestError, String errorHint) {
                                if (view != null && !view.isPageFinishing()) {
                                    bindPayInfo(null);
                                }
                            }

                            @Override
                            public void onSuccess(Object o) {
                                if (view != null && !view.isPageFinishing()) {
                                    PayInfoBean obj = (PayInfoBean)o;
                                    bindPayInfo(obj);
                                }
                            }
                        });
    }

    // 将会员商品追加到厂商商品列表之后再展示
    private void bindPayInfo(PayInfoBean info){
        // Callers have already checked that the view is attached and the page is not finishing,
        // since showPayContent below runs without a check. Only the first type "1" item of a
        // response with code "200" is used. For page items X (type 2), Y (type 1), Z (type 1), Y
        // is picked and its scene code is saved for fetchQrcode.
        PayProPageItemBean vipItem = null;
        if (info != null&& "200".equals(info.getMgtvPayCenterErrorCode())
                &&info.getPage_items()!=null&& (info.getPage_items().size() > 0)){
            for (int i =0 ;i<info.getPage_items().size();i++){
                PayProPageItemBean item = info.getPage_items().get(i);
                if ("1".equals(item.getType())){
                    vipItem = item;
                    sceneCode2 = info.getScene_code();
                    break;
                }
            }
        }

        // The VIP item gets the buy-VIP prefix, the first existing item gets the buy-single
        // suffix, and the VIP item is appended, so [A, B] becomes [A, B, Y].
        if (vipItem!=null&&payInfo!=null&&payInfo.getPage_items()!=null){
            vipItem.setPre_tips(AppContext.getContext().getResources().getString(R.string.ott_pay_buy_vip));
            if (payInfo.getPage_items().size()>0){
                payInfo.getPage_items().get(0).setNext_tips(AppContext.getContext().getResources().getString(R.string.ott_pay_buy_single));
            }
            payInfo.getPage_items().add(vipItem);
        }
        // The audit report uses sceneCode as currently held, not the scene code just saved into
        // sceneCode2.
        PayReportUtil.reportPayAuditBasic(jumperParams, "vip", sceneCode, reportExtBean);
        view.showPayContent(payInfo);
    }

}
