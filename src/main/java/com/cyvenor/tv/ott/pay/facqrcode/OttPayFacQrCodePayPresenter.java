/*
 * Runs a QR-code pay page that can switch between the inherited pay-center flow and a factory pay
 * flow. fetchPayInfo2 first asks the pay center whether factory pay is open. It sets
 * openFactoryPay, isFactoryCashier and isSingle from the answer, then loads products.
 * fetchProductsInfo, fetchQrcode and pollPayResult each read openFactoryPay to choose between the
 * base class and the factory requests; openFactoryPay starts false, so these calls take the base
 * path until the check sets it. On the factory path an order is placed with a user ticket from
 * PayManager.startPay, cached in userTicket, and the order is queried until it is finished or the
 * code expires; on the TC flavor each order also carries the device number and client type.
 */
package com.cyvenor.tv.ott.pay.facqrcode;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.ott.pay.util.OttPayUtil;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.ott.pay.util.PayResultCallback;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.tcl.TclDeviceInfo;
import com.cyvenor.tv.sdk.paycenter.core.PayCenter;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingBuyInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingLoginInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayBuyOrderBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayCheckBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProListBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayQureyOrderBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.BuyOrderRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterV4ProductInfoParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayBuyOrderParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayCheckParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayProParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayQueryOrderParams;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.util.LocalUserInfoLoader;

import java.util.HashMap;

public class OttPayFacQrCodePayPresenter extends QrcodePayPresenter {

    /**
     * Set only from the check response or forced on by fetchVipPayInfo for a factory cashier;
     * while false, each overridden step falls through to the base class, and isAutoPay returns it.
     */
    protected boolean openFactoryPay = false;

    /**
     * Copied from the is_single value of the check response.
     */
    protected int isSingle;

    /**
     * Counts retryable check failures over the presenter's lifetime; nothing in this class resets
     * it, so the third retryable error across all fetchPayInfo2 calls shows the failure view.
     */
    protected int retryCount;

    /**
     * When true, fetchVipPayInfo loads the factory product list instead of the base VIP info.
     */
    private boolean isFactoryCashier;

    /**
     * Extras from the last fetchPayInfo2 call, reused by fetchVipPayInfo, which receives no extras
     * of its own.
     */
    protected HashMap<String, String> extraParams;

    /**
     * Ticket user id from onTicketReceived; once non-empty, later orders skip startPay and reuse
     * it.
     */
    private String userTicket;
    /**
     * These two are filled on the serial executor by the constructor for the TC flavor, and
     * requestQrcode reloads either one that is still empty.
     */
    private String tclDnum;
    private String tclClientType;

    /**
     * sceneCode takes the user id current at construction and is later passed to the audit report.
     */
    public OttPayFacQrCodePayPresenter(PayView payView, String sourceTag) {
        super(payView, sourceTag);
        sceneCode = PayManager.getInstance().getUserId();
        // TCL builds need the device number and client type for factory orders
        if ("TC".equalsIgnoreCase(AppUtils.getFlavor())){
            // The device lookups run off the calling thread, so both fields stay null until they
            // finish.
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    tclDnum = TclDeviceInfo.getTclDnum();
                    tclClientType = TclDeviceInfo.getTclClientType();
                }
            });
        }
    }

    /**
     * Reports auto-pay exactly when the factory flow is on.
     */
    @Override
    public boolean isAutoPay() {
        return openFactoryPay;
    }

    /**
     * First step of the page: asks the pay center for the factory pay status of the content
     * described by jumperParams, then loads products; a null jumperParams or extras makes it do
     * nothing.
     */
    @Override
    public void fetchPayInfo2(PayJumperParams jumperParams, final HashMap<String, String> extras) {
        if (jumperParams == null || extras == null) {
            return;
        }
        extraParams = extras;
        FacPayCheckParams.Builder checkBuilder = new FacPayCheckParams.Builder();
        checkBuilder.assetId(jumperParams.getVodId()).curPlayId(jumperParams.getCurPlayId())
                .def(jumperParams.getQuality()).partId(jumperParams.getPartId()).srcPlayId(jumperParams.getSrcPlayId())
                .tvId(jumperParams.getTvId()).tvSrcId(jumperParams.getSourceId());
        PayCenter.getInstance().fetchPayInfo(checkBuilder.build(), new PayResultCallback<FacPayCheckBean>(view, "0", "P") {
            @Override
            public void onSuccess(Object result) {
                // The page may have closed while the request was in flight; a result arriving
                // after that is dropped.
                if (view == null || ((PayProContract.View) view).isPageFinishing() || result == null) {
                    return;
                }
                FacPayCheckBean facPayCheckBean = (FacPayCheckBean) result;
                // Error code "0" means success; any other code stops here without loading
                // products.
                if (!"0".equals(facPayCheckBean.getMgtvPayCenterErrorCode())) {
                    // For retryable codes the first two only hide the loading view; the third
                    // (retryCount reaching 3), or any while AdapterUserPayManager has not
                    // accepted, shows the failure view.
                    if (LocalUserInfoLoader.isRetryableErrorCode(facPayCheckBean.getMgtvPayCenterErrorCode())) {
                        retryCount++;
                        if (retryCount >= 3 || !AdapterUserPayManager.getInstance().isAccepted()) {
                            ((PayProContract.View) view).showFailure();
                        } else {
                            ((PayProContract.View) view).hideLoadingView();
                        }
                    } else {
                        handleServerError(facPayCheckBean);
                        Logger.e("PayModule", "checkOttPay fail erorcode="
                                + facPayCheckBean.getMgtvPayCenterErrorCode() + "--errorMsg=" + facPayCheckBean.getMgtvPayCenterErrorMsg());
                    }
                    return;
                }
                // The flags arrive as "1" strings; any other value, including null, reads as
                // false.
                openFactoryPay = "1".equals(facPayCheckBean.getOpen_factory_pay());
                isFactoryCashier = "1".equals(facPayCheckBean.getIsFactoryCashier());
                isSingle = facPayCheckBean.getIs_single();
                // fetchProductsInfo is overridden below, so this goes to fetchFacProducts for full
                // content, which itself falls back to the base loader when openFactoryPay is
                // false.
                fetchProductsInfo(extras);
            }
        });
    }

    /**
     * Factory cashiers always use the factory product list: openFactoryPay is forced on so
     * fetchFacProducts does not fall back, only the page items are refreshed, and
     * productInfoParams is ignored on that path.
     */
    @Override
    protected void fetchVipPayInfo(PayCenterV4ProductInfoParams productInfoParams) {
        if (isFactoryCashier) {
            openFactoryPay = true;
            fetchFacProducts(extraParams, true);
        } else {
            super.fetchVipPayInfo(productInfoParams);
        }
    }

    /**
     * isPageItemsOnly true only replaces the pay items; false also sends the audit report and
     * shows the whole pay content.
     */
    private void fetchFacProducts(HashMap<String, String> extras, final boolean isPageItemsOnly) {
        if (!openFactoryPay) {
            // Calls super directly because this.fetchProductsInfo would route back here and
            // recurse.
            super.fetchProductsInfo(extras);
            return;
        }
        // The product list request is built with no fields set.
        FacPayProParams.Builder proBuilder = new FacPayProParams.Builder();
        PayCenter.getInstance().fetchPayInfo(proBuilder.build(), new PayResultCallback<FacPayProListBean>(view, "0", "P") {
            @Override
            protected void onSuccess(FacPayProListBean result) {
                PayInfoBean payInfoBean = OttPayUtil.convertToPayInfo(result);
                if (isPageItemsOnly) {
                    ((PayProContract.View) view).showPayItems(payInfoBean.getPage_items());
                    return;
                }
                // The audit report is sent only for the full-content load, not for page-item
                // refreshes.
                PayReportUtil.reportPayAuditBasic(jumperParams, "vip", sceneCode, reportExtBean);
                ((PayProContract.View) view).showPayContent(payInfoBean);
            }

            @Override
            protected void handleServerError(FacPayProListBean data) {
                // Retryable errors here show the failure view at once, without the retry count
                // used in fetchPayInfo2.
                if (LocalUserInfoLoader.isRetryableErrorCode(data.getMgtvPayCenterErrorCode())) {
                    ((PayProContract.View) view).showFailure();
                } else {
                    super.handleServerError(data);
                    Logger.e("PayModule", "fetchProductsInfo fail erorcode="
                            + data.getMgtvPayCenterErrorCode() + "--errorMsg=" + data.getMgtvPayCenterErrorMsg());
                }
            }
        });
    }

    /**
     * Always goes through the factory-aware loader with full content.
     */
    @Override
    public void fetchProductsInfo(HashMap<String, String> extras) {
        fetchFacProducts(extras, false);
    }

    /**
     * Picks one of three routes: the base QR code when factory pay is off, getVoucherId for a page
     * item of type "1", otherwise a factory buy order keyed by product id.
     */
    @Override
    public void fetchQrcode(final PayProductsBean payProductsBean) {
        if (!openFactoryPay) {
            super.fetchQrcode(payProductsBean);
        } else if (openFactoryPay && pageItem != null && "1".equals(pageItem.getType())) {
            getVoucherId(payProductsBean);
        } else {
            if (payProductsBean == null) {
                Logger.e("PayModule", "fetchQrcodeInfo payProductsBean is nulll");
            } else if (qrcodeRequests != null && qrcodeRequests.containsKey(payProductsBean.getProduct_id())) {
                // 正在请求, 直接丢弃本次请求
            } else {
                // appId and code come from PayManager; the same builder later gets otherUserId and
                // otherTicket before requestQrcode builds it.
                final FacPayBuyOrderParams.Builder builder = new FacPayBuyOrderParams.Builder();
                builder.appId(PayManager.getInstance().getQrCode()).productId(payProductsBean.getProduct_id())
                        .code(PayManager.getInstance().getOrderNo());
                if (StringUtils.isEmpty(userTicket)) {
                    // Without a cached ticket, ask the factory side for one first
                    boolean startPay = PayManager.getInstance().startPay(new PayCallback() {
                        @Override
                        public void onTicketReceived(PayTicketInfo ticketInfo) {
                            // A ticket arriving after the page closes is dropped and not cached.
                            if (view == null || ((PayProContract.View) view).isPageFinishing() || ticketInfo == null) {
                                return;
                            }
                            // Cached so later fetchQrcode calls go straight to requestQrcode.
                            userTicket = ticketInfo.getUserId();
                            requestQrcode(builder.otherUserId(PayManager.getInstance()
                                            .getAccountId()).otherTicket(ticketInfo.getUserId()),
                                    payProductsBean.getProduct_id());
                        }

                        // Any login result, logged in or not, ends in the failure view.
                        @Override
                        public void onLoginResult(boolean logined, String reason) {
                            if (view == null || ((PayProContract.View) view).isPageFinishing()) {
                                return;
                            }
                            ((PayProContract.View) view).showFailure();
                        }

                        @Override
                        public void onOrderResult(PayRequestParams requestParams, String orderId, String reason) {
                            if (view == null || ((PayProContract.View) view).isPageFinishing()) {
                                return;
                            }
                            // The error code comes from getVideoImportId and the message is
                            // pageId&tvChannel&pageName; with null params the dialog gets a bean
                            // with nothing set.
                            PayCenterBaseBean result = new PayCenterBaseBean();
                            if (requestParams != null) {
                                String errorTitle = requestParams.getVideoImportId();
                                String errorMessage = requestParams.getPageId() + "&" + requestParams.getTvChannel() + "&" + requestParams.getPageName();
                                result.setMgtvPayCenterErrorCode(errorTitle);
                                result.setMgtvPayCenterErrorMsg(errorMessage);
                            }
                            ((PayProContract.View) view).showErrorDialog(null, result, orderId, reason);
                            Logger.e("PayModule", "fetchFacLoginParams fail erorcode=" + orderId + "--errorMsg=" + reason);
                        }
                    }, AppContext.getContext());
                    // A true return sends the order right away with the userTicket held at this
                    // moment, apart from anything onTicketReceived does.
                    if (startPay) {
                        requestQrcode(builder.otherUserId(PayManager.getInstance().getAccountId()).otherTicket(userTicket),
                                payProductsBean.getProduct_id());
                    }
                } else {
                    requestQrcode(builder.otherUserId(PayManager.getInstance().getAccountId()).otherTicket(userTicket),
                            payProductsBean.getProduct_id());
                }
            }
        }
    }

    /**
     * Same three routes as fetchQrcode: base polling, checkBaseOrderStatus for type "1" page
     * items, or querying the factory order; an empty orderId on the factory route does nothing.
     */
    @Override
    public void pollPayResult(String orderId) {
        if (!openFactoryPay) {
            super.pollPayResult(orderId);
        } else if (openFactoryPay && pageItem != null && "1".equals(pageItem.getType())) {
            checkBaseOrderStatus(orderId);
        } else if (!StringUtils.isEmpty(orderId)) {
            startPolling(orderId);
            FacPayQueryOrderParams.Builder queryOrderBuilder = new FacPayQueryOrderParams.Builder();
            queryOrderBuilder.orderId(orderId);
            // Each call sends one query; a pending answer reports the order and schedules the next
            // pollTimer timeout.
            PayCenter.getInstance().fetchPayInfo(queryOrderBuilder.build(), new ProductInfoCallback<FacPayQureyOrderBean>() {
                @Override
                public void onSuccess(FacPayQureyOrderBean data) {
                    // Returning on a null pollTimer also keeps scheduleTimeout below from running
                    // on a null timer.
                    if (view == null || ((PayProContract.View) view).isPageFinishing() || pollTimer == null) {
                        return;
                    }
                    // Only error code "0" with status FINISH counts as paid; any other answer,
                    // including an error code, is handled as still pending.
                    if ("0".equals(data.getMgtvPayCenterErrorCode()) && "FINISH".equals(data.getStatus())) {
                        notifyLoginResult((PayCenterPollingLoginInfoBean) null);
                        polling = false;
                    } else {
                        // Once the code has expired, polling stops and the expired tip is shown
                        // instead of another query.
                        if (isQrcodeExpired()) {
                            polling = false;
                            ((PayProContract.View) view).showPriceTips(sourceTag, R.string.ott_pay_qrcode_expired);
                        } else {
                            // Not finished yet: report the pending order and poll again
                            pollOrder(orderId);
                            pollTimer.scheduleTimeout();
                        }
                    }
                }

                // Failures go to the base class handler, with no rescheduling here.
                @Override
                public void onFailure(RequestError error, String errorMsg) {
                    handlePollFailure();
                }
            });
        }
    }

    /**
     * Route for type "1" page items; protected so a subclass can replace it, and here it uses the
     * base QR-code request.
     */
    protected void getVoucherId(PayProductsBean payProductsBean) {
        super.fetchQrcode(payProductsBean);
    }

    /**
     * Route for polling type "1" page items; protected so a subclass can replace it, and here it
     * uses the base polling.
     */
    protected void checkBaseOrderStatus(String orderId) {
        super.pollPayResult(orderId);
    }

    /**
     * requestKey is the product id, used both to register the in-flight request and to match its
     * result.
     */
    private void requestQrcode(final FacPayBuyOrderParams.Builder builder, final String requestKey) {
        if (builder == null) {
            return;
        }
        if ("TC".equalsIgnoreCase(AppUtils.getFlavor())){
            // If the constructor's background lookup has not finished, the values are fetched here
            // on the current thread so the order still carries them.
            if (StringUtils.isEmpty(tclDnum)){
                Logger.i("OttPayFacQrCodePayPresenter", "tclDunm is null");
                tclDnum = TclDeviceInfo.getTclDnum();
            }

            if (StringUtils.isEmpty(tclClientType)){
                Logger.i("OttPayFacQrCodePayPresenter", "tclClientType is null");
                tclClientType = TclDeviceInfo.getTclClientType();
            }

            builder.dnum(tclDnum);
            builder.clientType(tclClientType);
        }
        BuyOrderRequest request = new BuyOrderRequest(new TaskCallback<FacPayBuyOrderBean>() {
            @Override
            public void onSuccess(NetworkResult<FacPayBuyOrderBean> result) {
                // Only a result accepted by checkQrcodeResult for this key is turned into a QR
                // code.
                if (checkQrcodeResult(result, requestKey)) {
                    PayCenterQrcodeBean qrcodeBean = new PayCenterQrcodeBean();
                    // The bean's error code and message fields carry the result's url and content
                    // type.
                    qrcodeBean.setMgtvPayCenterErrorCode(result.getUrl());
                    qrcodeBean.setMgtvPayCenterErrorMsg(result.getContentType());
                    // The order id goes in the qrcode field, and the scannable url is resolved
                    // from other_pay_data by PayManager.
                    qrcodeBean.setQrcode(result.getData().getOrder_id());
                    qrcodeBean.setUrl(PayManager.getInstance().resolveQrCode(result.getData().getOther_pay_data()));
                    qrcodeBean.setOtherPayData(result.getData().getOther_pay_data());
                    onQrcodeResult(qrcodeBean, requestKey, "0");
                }
            }

            @Override
            public void onFailure(RequestError error, String errorMessage) {
                onQrcodeFailure(requestKey, error);
            }
        }, builder.build());
        // Registered before sending, so fetchQrcode drops a second request for the same product
        // while this one is in flight.
        qrcodeRequests.put(requestKey, request);
        request.sendRequest();
    }

    /**
     * Reports the still-pending order with buy status "0", the default channel and the order id,
     * under the current user id.
     */
    private void pollOrder(String orderId) {
        PayCenterPollingBuyInfoBean poolingBean = new PayCenterPollingBuyInfoBean();
        poolingBean.setBuy_status("0");
        poolingBean.setChannel(PayManager.getInstance().getDefaultChannel());
        poolingBean.setOrder_id(orderId);
        handleOrderReport(poolingBean, PayManager.getInstance().getUserId());
    }
}
