/*
 * Drives a QR-code payment screen: it loads the product list from the pay center, requests a
 * payment QR code for each product, and then polls the pay center with the shown code until the
 * purchase succeeds, fails or the code expires. Polling is a loop in which pollPayResult sends one
 * request. Unless the outcome is final, pollTimer is scheduled, and its timeout calls
 * pollPayResult again with the current qrcode field. The polling flag, qrcode, startTime,
 * lastOrderId and the ticket fields are state shared by these callbacks. Expiry is measured from
 * markStartTime. detachView nulls pollTimer, which makes late poll callbacks return early.
 */
package com.cyvenor.tv.ott.pay.facqrcode;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.base.BasePresenter;
import com.cyvenor.tv.ott.pay.base.PayView;
import com.cyvenor.tv.ott.pay.util.OttPayReportExtBean;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.ott.pay.util.PayResultCallback;
import com.cyvenor.tv.ott.pay.util.PayUserInfoRefresher;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.paycenter.api.ProductInfoCallback;
import com.cyvenor.tv.sdk.paycenter.core.PayCenter;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterQrcodeRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingBuyInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterPollingLoginInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterGetQrcodeInfoParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterPollingQrcodeParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterV4ProductInfoParams;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.TimeoutHandler;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QrcodePayPresenter extends BasePresenter<PayProContract.View> {

    /**
     * Page item this presenter serves; only isPayForVip reads it, and a null item counts as not
     * VIP-only.
     */
    protected PayProPageItemBean pageItem;

    public void setPageItem(PayProPageItemBean pageItem) {
        this.pageItem = pageItem;
    }

    protected PayJumperParams jumperParams;
    protected String channel; // 通道
    protected String fromPage; // 来源页面
    /**
     * Used as the key for showPriceTips when polling expires and included in order reports.
     */
    protected String sourceTag; // 用来区分pageItem

    protected String ticket; // 登录账号信息标识
    /**
     * Cleared by checkTicket whenever a poll returns a non-empty ticket different from the stored
     * one, and set by handleLogin, so each distinct ticket triggers at most one auto-login
     * refresh.
     */
    private boolean ticketBound; // 是否已完成绑定操作，仅自动登录时有用
    protected String qrcode;
    /**
     * Compared in handleOrderReport so the same order id is reported once; reset sets it to an
     * empty string, which allows that order to be reported again after a reset.
     */
    protected String lastOrderId; // 最后上报的订单Id，防止重复上报
    protected String sceneCode; // 支付场景
    protected String payMessage = ""; // 支付成功时的提示消息

    protected boolean polling; // 是否正在轮询
    /**
     * Field initializers run before the constructor body, so the constructor sees the server value
     * and can replace a non-positive one.
     */
    protected int expireSecond = ServerSideConfigs.getQrcodeExpireSecond(); // 二维码过期时间，超过这个时间还没扫码就不再继续轮询
    protected long startTime; // 开始展示二维码的时间
    /**
     * Keyed by product id. An entry exists while a QR-code request for that product is in flight,
     * and fetchQrcode uses it to skip duplicate requests.
     */
    protected Map<String, BaseRequest> qrcodeRequests;
    /**
     * Each timeout calls pollPayResult with whatever qrcode holds at that moment. detachView sets
     * this to null, and poll callbacks take null to mean the page is gone.
     */
    protected TimeoutHandler pollTimer;

    protected OttPayReportExtBean reportExtBean; // 上报额外数据

    public QrcodePayPresenter(PayView view, String source) {
        // The cast means the view passed in must implement PayProContract.View, otherwise
        // construction throws ClassCastException.
        super((PayProContract.View) view, source);
        // Falls back to 600 seconds (10 minutes) when the server gives zero or a negative value.
        if (expireSecond <= 0) {
            expireSecond = 60 * 10;
        }
        qrcodeRequests = new HashMap<>();

        pollTimer = new TimeoutHandler(new TimeoutHandler.TimeoutListener() {
            @Override
            public void onTimeout() {
                // Reads the qrcode field, not a captured value, so a code switched by init or
                // startPolling is the one polled on the next tick.
                pollPayResult(qrcode);
            }
        });
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    /**
     * 是否自动支付
     */
    public boolean isAutoPay() {
        return false;
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Unlike detachView, reset keeps the timer and the request map so the presenter can be
        // reused. It drops pending timeouts and stops in-flight QR-code requests, and clearing
        // polling lets a following init start a new loop.
        if (pollTimer != null) {
            pollTimer.removeCallbacksAndMessages(null);
        }
        if (qrcodeRequests != null) {
            stopAllQrcodeRequests();
        }
        polling = false;
        lastOrderId = "";
    }

    /**
     * 标记二维码展示开始时间
     */
    public void markStartTime() {
        startTime = TimeUtil.now();
    }

    /**
     * 二维码是否过期
     */
    public boolean isQrcodeExpired() {
        // Compares elapsed milliseconds with expireSecond converted to milliseconds. With the
        // default 600 seconds, the code is expired once more than 600000 ms have passed. startTime
        // is 0 until markStartTime runs, so the elapsed value is then simply TimeUtil.now().
        return (TimeUtil.now() - startTime) > expireSecond * 1000;
    }

    public void setJumperParams(PayJumperParams jumperParams) {
        this.jumperParams = jumperParams;
    }

    /**
     * 获取支付返回的消息
     */
    public String getPayMessage() {
        return payMessage;
    }

    public void init(String qrcode, String sourceTag, String channel, String fromPage) {
        this.qrcode = qrcode;
        this.channel = channel;
        this.fromPage = fromPage;
        this.sourceTag = sourceTag;

        // Only one poll loop runs at a time. While polling is true, init merely updates the
        // fields, and the running loop picks up the new qrcode on its next timeout.
        if (!polling) {
            pollPayResult(qrcode);
        }
    }

    @Override
    public void detachView() {
        super.detachView();

        if (pollTimer != null) {
            pollTimer.cancelTimeout();
            // Poll callbacks and handlePollFailure check for a null timer, so results that arrive
            // after the page is detached are dropped.
            pollTimer = null;
        }
        if (qrcodeRequests != null) {
            stopAllQrcodeRequests();
            qrcodeRequests = null;
        }
    }

    /**
     * Stops every stored request and empties the map. Callers check that the map is non-null
     * first, since detachView sets it to null.
     */
    private void stopAllQrcodeRequests() {
        Set<Map.Entry<String, BaseRequest>> entries = qrcodeRequests.entrySet();
        for (Map.Entry<String, BaseRequest> entry : entries) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().stop();
            }
        }
        qrcodeRequests.clear();
    }


    /**
     * 获取支付信息
     *
     * @param params  跳转入口处带过来的参数值
     * @param nextUrl 请求参数
     */
    public void fetchPayInfo2(PayJumperParams params, HashMap<String, String> nextUrl) {
        fetchProductsInfo(nextUrl);
    }

    /**
     * 获取支付信息
     *
     * @param nextUrl 请求参数
     */
    public void fetchProductsInfo(HashMap<String, String> nextUrl) {
        // A non-empty def entry creates a new report bean carrying it; otherwise the previous
        // reportExtBean is kept as it is.
        if (nextUrl != null) {
            String chargeDef = nextUrl.get("def");
            if (!StringUtils.isEmpty(chargeDef)) {
                reportExtBean = new OttPayReportExtBean();
                reportExtBean.setChargedef(chargeDef);
            }
        }

        final PayCenterV4ProductInfoParams param = new PayCenterV4ProductInfoParams.Builder(nextUrl).build();
        PayCenter.getInstance().fetchPayInfo(param, new PayResultCallback<PayInfoBean>(view, "200", source) {
            @Override
            protected void onSuccess(PayInfoBean data) {
                // An empty or missing scene code falls back to "system". That value is used for
                // the audit report here and for QR-code requests in fetchQrcode.
                sceneCode = data == null ? "" : data.getScene_code();
                if (StringUtils.isEmpty(sceneCode)) {
                    sceneCode = "system";
                }
                PayReportUtil.reportPayAuditBasic(jumperParams, "vip", sceneCode, reportExtBean);
                // Runs in this order: the audit report, then the base success handling, then the
                // possible second fetch.
                super.onSuccess(data);
                handleProductInfo(data, param);
            }

            @Override
            protected void handleServerError(PayInfoBean data) {
                // For error code "0636" only the loading view is hidden, with nothing reported or
                // logged; any other error goes to the base handling and is logged.
                if (isProductUnavailable(data)) {
                    view.hideLoadingView();
                } else {
                    super.handleServerError(data);
                    Logger.error("PayModule", "fetchProductsInfo fail erorcode=" + data.getMgtvPayCenterErrorCode() + "--errorMsg=" + data.getMgtvPayCenterErrorMsg());
                }
            }
        });
    }

    /**
     * 处理获取的商品信息
     *
     * @param data               信息
     * @param requestCachedParam 上次支付信息
     */
    private void handleProductInfo(PayInfoBean data, PayCenterV4ProductInfoParams requestCachedParam) {
        // The VIP list is fetched again only when there is exactly one page item, the user is not
        // all-VIP, and the item is of type "1" with at least one product whose vip_discount is
        // above 0. Example: one type "1" item with discounts 0 and 5 triggers the second fetch;
        // two page items trigger nothing.
        if (data != null && data.getPage_items() != null && data.getPage_items().size() == 1) {
            if (AdapterUserPayManager.getInstance().isAllVip()) {
                return;
            }
            PayProPageItemBean item = data.getPage_items().get(0);
            if ("1".equals(item.getType()) && item.getProducts() != null && item.getProducts().size() > 0) {
                boolean hasValidDiscount = false;
                for (int i = 0; i < item.getProducts().size(); i++) {
                    if (item.getProducts().get(i).getVip_discount() > 0) {
                        hasValidDiscount = true;
                        break;
                    }
                }
                if (hasValidDiscount) {
                    fetchVipPayInfo(requestCachedParam);
                }
            }
        }
    }

    /**
     * 获取vip商品列表
     */
    protected void fetchVipPayInfo(PayCenterV4ProductInfoParams requestCachedParam) {
        if (requestCachedParam != null) {
            // Adds product_type "1" to the same params object used for the first request, so that
            // object is changed and sent again rather than a new one built.
            requestCachedParam.put("product_type", "1");
            PayCenter.getInstance().fetchPayInfo(requestCachedParam, new PayResultCallback<PayInfoBean>(view, "200", source) {
                @Override
                public void onFailure(RequestError error, String msg) {
                    if (view == null || view.isPageFinishing()) {
                        return;
                    }
                    PayReportUtil.reportNetworkErrorWithTag(error, source);
                }

                @Override
                public void onSuccess(Object responseObj) {
                    // Both callbacks are overridden here. Results are dropped when the page is
                    // gone or the response is null.
                    if (view == null || view.isPageFinishing() || responseObj == null) {
                        return;
                    }
                    PayInfoBean obj = (PayInfoBean) responseObj;
                    // Items are shown only on code "200" with a non-empty list. A "200" with no
                    // items does nothing, and any other code is reported with the source tag.
                    if ("200".equals(obj.getMgtvPayCenterErrorCode())) {
                        if (obj.getPage_items() != null && obj.getPage_items().size() > 0) {
                            view.showPayItems(obj.getPage_items());
                        }
                    } else {
                        PayReportUtil.reportPayCenterErrorWithTag(obj, source);
                    }
                }
            });
        }
    }

    protected boolean isProductUnavailable(PayInfoBean payInfoBean) {
        return payInfoBean != null && "0636".equals(payInfoBean.getMgtvPayCenterErrorCode());
    }

    private String getVoucherId(PayProductsBean mProduct) {
        String voucherId = null;
        // A voucher id is taken only when v_s is "1" and vs is non-empty, using the first entry;
        // in every other case, including an empty id, "0" is sent. Example: v_s "1" with vouchers
        // [x, y] gives x's id, and v_s "0" gives "0".
        if (mProduct != null && "1".equals(mProduct.getV_s()) && mProduct.getVs() != null && mProduct.getVs().size() > 0) {
            voucherId = mProduct.getVs().get(0).getId();
        }
        return StringUtils.isEmpty(voucherId) ? "0" : voucherId;
    }

    /**
     * 获取二维码
     */
    public void fetchQrcode(final PayProductsBean product) {
        // A product already in qrcodeRequests has a request in flight, so a repeat call is ignored
        // until the result or failure handler removes it.
        if (product == null || qrcodeRequests.containsKey(product.getProduct_id())) {
            return;
        }

        String action;
        boolean isLoggedIn = AdapterUserPayManager.getInstance().isLoggedIn();
        // Action is "2" for a logged-in user and "3" otherwise. The poll response's action is
        // later compared with "3" in shouldAutoLogin.
        if (isLoggedIn) {
            action = "2";
        } else {
            action = "3";
        }

        PayCenterGetQrcodeInfoParams param = new PayCenterGetQrcodeInfoParams.Builder()
                .sceneCode(sceneCode)
                .action(action)
                .productId(product.getProduct_id())
                .productType(product.getProd_type())
                .voucherId(getVoucherId(product))
                .productLevel(product.getProd_level())
                .build();

        final PayCenterQrcodeRequest request = new PayCenterQrcodeRequest(new TaskCallback<PayCenterQrcodeBean>() {
            @Override
            public void onSuccess(NetworkResult<PayCenterQrcodeBean> result) {
                if (checkQrcodeResult(result, product.getProduct_id())) {
                    onQrcodeResult(result.getData(), product.getProduct_id(), "200");
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                onQrcodeFailure(product.getProduct_id(), error);
            }
        }, param);
        // Stored before sending, so the duplicate check and stopAllQrcodeRequests see the request
        // while it is still pending.
        qrcodeRequests.put(product.getProduct_id(), request);
        request.sendRequest();
    }

    /**
     * 轮询支付结果
     *
     * @param qrcode 二维码
     */
    public void pollPayResult(final String qrcode) {
        // Sets polling and cancels any pending timeout first, so a direct call does not leave a
        // second scheduled poll running alongside this request.
        startPolling(qrcode);
        PayCenterPollingQrcodeParams param = new PayCenterPollingQrcodeParams.Builder().qrcode(qrcode).build();
        PayCenter.getInstance().fetchPayInfo(param, new ProductInfoCallback<PayCenterPollingBean>() {

            @Override
            public void onSuccess(PayCenterPollingBean responseData) {
                // A null pollTimer means detachView already ran, so the result is ignored and the
                // loop ends.
                if (view == null || view.isPageFinishing() || pollTimer == null) {
                    return;
                }

                String resultCode = responseData.getMgtvPayCenterErrorCode();
                if ("200".equals(resultCode)) {
                    PayCenterPollingLoginInfoBean loginInfo = responseData.getLogin_info();
                    PayCenterPollingBuyInfoBean buyInfo = responseData.getBuy_info();

                    // The order report runs on every "200" response before the outcome check. It
                    // reports only buy status "0" and skips an order id already reported.
                    handleOrderReport(buyInfo, null);

                    // isPaySuccess also stores the buy message in payMessage. On success, user
                    // info is refreshed, the timer is cancelled and no further poll is scheduled.
                    if (isPaySuccess(buyInfo)) {
                        notifyLoginResult(loginInfo);
                        polling = false;
                    } else if (isPayFailed(buyInfo)) {
                        polling = false;

                        String msg = "";
                        String erorcode = "";
                        if (buyInfo != null) {
                            msg = buyInfo.getBuy_msg();
                            erorcode = buyInfo.getBuy_status();
                        }
                        view.showMessage(msg);
                        Logger.error("PayModule", "pay fail erorcode=" + erorcode + "--errorMsg=" + msg);
                    } else {
                        // Neither final state applies, so auto-login is tried from the returned
                        // ticket, then the next poll is scheduled or polling stops if the code has
                        // expired.
                        handleLogin(loginInfo, responseData.getAction());
                        handlePollFailure();
                    }
                } else if ("0679".equals(resultCode)) {
                    polling = false;
                    view.showLoadingView();
                } else {
                    // Any other code keeps polling until expiry, the same rule handlePollFailure
                    // applies.
                    if (isQrcodeExpired()) {
                        polling = false;
                        view.showPriceTips(sourceTag, R.string.ott_pay_qrcode_expired);
                    } else {
                        pollTimer.scheduleTimeout();
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                // A network failure is treated like a pending result: retry until the code
                // expires.
                handlePollFailure();
            }
        });
    }

    /**
     * 获取VIP动态入口并展示
     */
    public void fetchVipEntry() {
        // Shows the entry only on code "200" while the page is alive. Other codes are reported and
        // logged, and network errors are only reported.
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean backData) {
                if (view == null || view.isPageFinishing()) {
                    return;
                }
                if ("200".equals(backData.getMgtvUserCenterErrorCode())) {
                    view.showVipEntry(backData);
                } else {
                    PayReportUtil.reportUserCenterError(backData);
                    Logger.error("PayModule", "fetchBottomAct fail erorcode=" + backData.getMgtvUserCenterErrorCode() + "--errorMsg=" + backData.getMgtvUserCenterErrorMsg());
                }
            }

            @Override
            public void onError(RequestError requestError, String msg) {
                PayReportUtil.reportNetworkError(requestError);
            }
        }, new GetVipDynamicEntryParams.Builder().source("cashier_footer_banner").build());
    }

    //----------------Internal------------

    /**
     * 二维码未过期则继续轮询，否则停止轮询并提示过期
     */
    protected void handlePollFailure() {
        // Called after an unfinished poll or a failed request. It returns silently after
        // detachView or when the page is finishing, which ends the loop.
        if (view == null || view.isPageFinishing() || pollTimer == null) {
            return;
        }

        if (isQrcodeExpired()) {
            polling = false;
            view.showPriceTips(sourceTag, R.string.ott_pay_qrcode_expired);
        } else {
            pollTimer.scheduleTimeout();
        }
    }

    /**
     * 上报订单
     */
    protected void handleOrderReport(PayCenterPollingBuyInfoBean buyInfo, String sceneCode) {
        // Only buy status "0" produces an order report, and only for a non-null order id that
        // differs from lastOrderId.
        if (buyInfo != null && "0".equals(buyInfo.getBuy_status())) {
            String orderId = buyInfo.getOrder_id();
            if (orderId != null && !orderId.equals(lastOrderId)) {
                // The sceneCode parameter shadows the field. An empty or null argument, as passed
                // by pollPayResult, falls back to the presenter's scene code.
                sceneCode = StringUtils.isEmpty(sceneCode) ? QrcodePayPresenter.this.sceneCode : sceneCode;
                PayReportUtil.reportPayAudit(jumperParams, "order", sceneCode, sourceTag, fromPage, channel, buyInfo.getChannel(), orderId, reportExtBean);
                lastOrderId = orderId;
            }
        }
    }

    private boolean isPayFailed(PayCenterPollingBuyInfoBean buyInfo) {
        // Treats every status except "0", "-3" and "-1" as failed, so "1" also matches here.
        // pollPayResult checks isPaySuccess first, which keeps a success from reaching this
        // branch.
        return buyInfo != null && !"0".equals(buyInfo.getBuy_status()) && !"-3".equals(buyInfo.getBuy_status()) && !"-1".equals(buyInfo.getBuy_status());
    }

    private boolean isPaySuccess(PayCenterPollingBuyInfoBean buyInfo) {
        if (buyInfo != null && "1".equals(buyInfo.getBuy_status())) {
            payMessage = buyInfo.getBuy_msg();
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要进行自动登录
     */
    private boolean shouldAutoLogin(PayCenterPollingLoginInfoBean loginInfo, String action) {
        checkTicket(loginInfo);
        // checkTicket must run first, since it may clear ticketBound for a new ticket. Auto-login
        // needs action "3", logined "1" and a ticket not yet bound.
        return "3".equals(action) && loginInfo != null && "1".equals(loginInfo.getLogined()) && !ticketBound;
    }

    private void checkTicket(PayCenterPollingLoginInfoBean loginInfo) {
        if (loginInfo != null && !StringUtils.isEmpty(loginInfo.getTicket())) {
            // An empty ticket leaves the binding state unchanged; only a different non-empty
            // ticket resets it.
            if (!loginInfo.getTicket().equals(ticket)) {
                ticketBound = false;
            }
        }
    }

    /**
     * 需要自动登录时，记录ticket并根据ticket刷新用户信息
     */
    private void handleLogin(PayCenterPollingLoginInfoBean loginInfo, String action) {
        if (shouldAutoLogin(loginInfo, action)) {
            // Example: polls returning ticket A trigger one refresh with A, and later polls with A
            // are skipped. A poll with ticket B clears the binding and refreshes again with B.
            // This refresh passes no view.
            ticket = loginInfo.getTicket();
            ticketBound = true;
            PayUserInfoRefresher.refreshUserInfoByTicket(ticket, null, true, false);
        }
    }

    /**
     * 是否仅能够开通VIP
     */
    public boolean isPayForVip() {
        return pageItem != null && pageItem.isPayForVip();
    }

    /**
     * 根据登录结果刷新用户信息，并停止轮询
     */
    protected void notifyLoginResult(PayCenterPollingLoginInfoBean loginInfo) {
        // 已经登录，且获取到了用户信息
        UserInfo info = UserInfoDao.getInstance().getUserInfo();
        // Prefers the ticket of the locally stored user, and without one uses the ticket from the
        // poll response. With neither, it only sets the progress view's visibility. The VIP-only
        // flag from pageItem is passed in each case.
        if (info != null) {
            PayUserInfoRefresher.refreshUserInfoByTicket(info.getTicket(), view, false, isPayForVip());

        } else if (loginInfo != null) { // 登录成功，但是没有用户信息，需要重新拉取用户信息

            PayUserInfoRefresher.refreshUserInfoByTicket(loginInfo.getTicket(), view, true, isPayForVip());

        } else {
            view.setProgressVisible(isPayForVip());
        }
        // Cancels the pending timeout so no further poll fires after a success.
        pollTimer.cancelTimeout();
    }

    protected void startPolling(String qrcode) {
        polling = true;
        // Keeps the field in step with the code being polled, because timer ticks read the field.
        this.qrcode = qrcode;
        if (pollTimer != null) {
            pollTimer.cancelTimeout();
        }
    }

    /**
     * 处理二维码请求结果
     */
    protected void onQrcodeResult(PayCenterQrcodeBean resultData, String productId, String callbackCode) {
        if (callbackCode == null || resultData == null) {
            return;
        }
        // The bean's own code must equal callbackCode ("200" from fetchQrcode) for the code to be
        // shown. Otherwise a fetch-failed tip is shown for that product and the error is reported.
        if (callbackCode.equals(resultData.getMgtvPayCenterErrorCode())) {
            view.showQrcode(productId, resultData);

        } else {
            Logger.error("PayModule", "fetchQrcodeInfo resultCode=" + resultData.getMgtvPayCenterErrorCode());
            view.showPriceTips(productId, R.string.ott_pay_get_qrcdoe_fail);
            PayReportUtil.reportPayCenterError(resultData);
        }
        // Removing the entry lets a later fetchQrcode for the same product send a new request.
        if (qrcodeRequests != null) {
            qrcodeRequests.remove(productId);
        }
    }

    protected boolean checkQrcodeResult(NetworkResult<?> result, String productId) {
        // Returns true only for a live page with non-null data. Null data removes the request
        // entry and shows the failure tip. When the page is gone or finishing, it returns false
        // with no other action.
        if (view == null || view.isPageFinishing()) {
            return false;

        } else if (result.getData() != null) {
            return true;

        } else {
            Logger.error("PayModule", "fetchQrcodeInfo result.getResult() is null");
            if (qrcodeRequests != null) {
                qrcodeRequests.remove(productId);
            }
            view.showPriceTips(productId, R.string.ott_pay_get_qrcdoe_fail);
            return false;
        }
    }

    /**
     * Ignored if the page is gone or finishing. Otherwise the entry is dropped so a retry is
     * possible, the tip is shown and the network error is reported.
     */
    protected void onQrcodeFailure(String productId, RequestError err) {
        if (view == null || view.isPageFinishing()) {
            return;
        }
        if (qrcodeRequests != null) {
            qrcodeRequests.remove(productId);
        }
        view.showPriceTips(productId, R.string.ott_pay_get_qrcdoe_fail);
        PayReportUtil.reportNetworkError(err);
    }
}
