/*
 * Runs a TV VIP checkout screen: it reads jump parameters from the intent, asks a QR-code pay
 * presenter for the package pages, and shows one page of products at a time. The presenter calls
 * back into the view methods. showPayContent fills a page, product selection in the list leads to
 * showProduct, and showQrcode either draws the scan code or hands other-pay data to PayManager.
 * Shared fields hold the current page, the selected product, a per-product QR cache, and backups
 * taken when a bottom activity entry is clicked, so Back can restore the earlier page. Login and
 * VIP changes arrive through a user-info observer. Leaving the screen broadcasts a result of 1 or
 * -1 tagged with the request's unique number.
 */
package com.cyvenor.tv.ott.pay.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayListener;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.jumper.util.InstallUserPayUtil;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.adapter.PayVipAdapter;
import com.cyvenor.tv.ott.pay.facqrcode.PayProContract;
import com.cyvenor.tv.ott.pay.facqrcode.QrcodePayPresenter;
import com.cyvenor.tv.ott.pay.util.OttPayUtil;
import com.cyvenor.tv.ott.pay.util.PayReportUtil;
import com.cyvenor.tv.ott.pay.view.OttPayActRelativeLayout;
import com.cyvenor.tv.ott.pay.view.OttPayVipListRecyclerview;
import com.cyvenor.tv.ott.pay.view.OttPayVipTextView;
import com.cyvenor.tv.ott.pay.view.OttPayVipUserInfoView;
import com.cyvenor.tv.ott.pay.view.element.OttPayActView;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.PayUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriParamUtil;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterBaseBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayCenterQrcodeBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProChannelBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProVoucherBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.recyclerview.SpacingItemDecoration;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ActivityFinishTimer;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;

/**
 * OTT 订购VIP界面.
 */
public class OttPayOpenVipActivity extends OttPayBaseActivity<QrcodePayPresenter> implements View.OnClickListener,
    View.OnFocusChangeListener, PayListener, PayProContract.View {
    
    private static final String TAG = "OttPayOpenVipActivity";
    
    private ScaleImageView pageBgImage; // 支付页背景
    private View qrcodeBgView; // 二维码背景
    private ScaleImageView qrcodeImage; // 二维码图片
    private OttPayVipListRecyclerview vipListView; // VIP收银台列表
    private ScaleTextView titleTv;
    private ScaleTextView subTitleTv;
    private ScaleTextView cashTv; // 价格标题
    private ScaleTextView detailTv; // 价格详情
    private View loginLayout; // 登陆布局
    private OttPayVipTextView agreementTv; // 支付协议
    private PayVipAdapter productAdapter;
    private OttPayVipUserInfoView userInfoView;
    
    /**
     * Set when VIP discount pages are appended in showPayItems. Cleared when a pay-for-VIP page is
     * shown, or when the user becomes an all-VIP member, which also hides buyAllTv.
     */
    private boolean discountPending; // 标识是否需要切换为VIP优惠界面
    
    private PayJumperParams jumperParams;
    private HashMap<String, String> payParams; // 支付参数
    private String priceText; // 当前产品的价格文本
    /**
     * Reset on every requestPayQrcode and set once the presenter reports success. While true, Back
     * does not restore the pre-activity page.
     */
    private boolean payNotified; // 标识支付是否已成功
    private ActivityFinishTimer countDownHelper; // 支付成功自动退出的倒计时
    private View expiredLayout; // 背景图布局和二维码布局过期提示布局
    private View refreshLayout; // 提示价格变化，二维码需要刷新的布局
    private TextView refreshTv; // 价格变化说明文字
    private Button refreshBtn; // 确认刷新二维码按钮
    /**
     * When true, the next QR code drawn marks the presenter's start time and then clears the flag.
     * showProduct sets it; showLoadingView clears it so a manual refresh is not timed twice.
     */
    private boolean qrcodeRefreshNeeded = true; // 标识当前需要重新加载二维码图片
    /**
     * The three back* fields are a snapshot taken when an activity entry consumes a click.
     * onBackPressed and handlePayInfo use them to rebuild the earlier page without fetching pay
     * info again.
     */
    private PayJumperParams backJumperParams;
    private PayInfoBean backPayInfo;
    private VipDynamicEntryBean backEntry;
    private VipDynamicEntryBean currentEntry;
    private boolean actViewSelected;
    /**
     * Child index of the clicked entry inside bottomActLayout; showEntries refocuses this index
     * when restoring.
     */
    private int focusedActIndex;
    /**
     * Lets onResume skip its login check on the resume that follows onCreate.
     */
    private boolean firstResume = true;
    
    private OttPayActRelativeLayout bottomActLayout; // 底部活动入口布局
    /**
     * Set just before opening login or card exchange, and cleared on every onResume. While it is
     * set, user-info updates re-request pay info and refreshDiscountState re-shows page 0.
     */
    private boolean loginPending; // 等待登录标识
    
    /**
     * Index of the page on screen; updateButtons derives the neighbour targets pageIndex + 1 and
     * pageIndex - 1 from it.
     */
    private int pageIndex; // 当前选中包月索引
    private OttPayVipTextView buyAllTv; // 切换包月页按钮
    private OttPayVipTextView cardTv; // 卡密兑换
    private PayProductsBean selectedProduct;
    private ScaleTextView countDownTv;
    private PayInfoBean payInfo;
    private ImageView vipProInfoImage;
    private int itemSpace;
    /**
     * Keyed by product id. It is emptied on every requestPayQrcode and handed to the adapter as
     * its other-pay data map.
     */
    private HashMap<String, PayCenterQrcodeBean> qrcodeCache; // 二维码缓存
    private View jumpLayout; // 跳转中心布局
    private String uniqueNum; // 唯一标识
    private PayProPageItemBean currentPageItem;
    private boolean currentPayForVip;
    
    /**
     * prevToken and prevUserId capture the account on entry, unless a login redirect already
     * happened; finish compares against them to pick the result code.
     */
    private String prevToken; // 支付界面前的用户token标识
    private String prevUserId; // 支付界面前的用户uuid标识
    private BaseObserver<UserInfo> userObserver;
    
    /**
     * Set when parseIntent sends the user to log in; onResume then closes the screen if they come
     * back still logged out.
     */
    private boolean needLoginRedirect;
    private boolean needRelaunch; // 标识已跳转登录，不再记录之前的用户信息
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With channel 1, when installUserPayIfNotExits returns true, the screen closes at once
        // and no layout or request is set up.
        if (AdapterUserPayManager.getInstance().getChannel() == 1
            && InstallUserPayUtil.installUserPayIfNotExits()) {
            finish();
        } else {
            setContentView(R.layout.ott_pay_qrcode_pay_activity);
            // Views must exist before parseIntent, because the request it starts and its callbacks
            // update them.
            initViews();
            parseIntent(getIntent());
        }
    }
    
    @Override
    protected void addBackIcon(int vipType, int screenType) {
        // 不需要展示返回图标
    }
    
    private void initViews() {
        itemSpace = getResources().getDimensionPixelOffset(R.dimen.ott_pay_qrcode_item_space);
        reportPageId = "P";
        userInfoView = (OttPayVipUserInfoView) findViewById(R.id.ott_pay_qrcode_userinfo_layout);
        // userInfoView has to be looked up first, since both branches touch it. When already
        // logged in, the login stub is never inflated and loginLayout stays null for the setvLogin
        // calls below.
        if (!AdapterUserPayManager.getInstance().isLoggedIn()) {
            initLoginView();
        }else {
            refreshLoginState();
        }
        bottomActLayout = (OttPayActRelativeLayout) findViewById(R.id.ott_pay_bottom_act_layout);
        vipProInfoImage = (ImageView) findViewById(R.id.ott_pay_qrcode_vip_pro_info_iv);
        qrcodeBgView = findViewById(R.id.ott_pay_qrcode_bg_view);
        pageBgImage = (ScaleImageView) findViewById(R.id.ott_pay_vip_activity_bg_iv);
        cashTv = (ScaleTextView) findViewById(R.id.ott_pay_qrcode_vip_cash_iv);
        detailTv = (ScaleTextView) findViewById(R.id.ott_pay_qrcode_vip_detail_tv);
        jumpLayout = findViewById(R.id.ott_pay_qrcode_vip_jump_layout);
        loadingView = (MgtvLoadingView) findViewById(R.id.ott_pay_open_vip_loading);
        buyAllTv = (OttPayVipTextView) findViewById(R.id.ott_pay_qrcode_vip_buy_all_tv);
        cardTv = (OttPayVipTextView) findViewById(R.id.ott_pay_qrcode_vip_card_tv);
        agreementTv = (OttPayVipTextView) findViewById(R.id.ott_pay_qrcode_vip_agreement_tv);
        
        
        agreementTv.setvLogin(loginLayout);
        qrcodeImage = (ScaleImageView) findViewById(R.id.ott_pay_qrcode_vip_iv);
        vipListView = (OttPayVipListRecyclerview) findViewById(R.id.ott_pay_qrcode_vip_list_rlv);
        
        vipListView.setvLogin(loginLayout);
        vipListView.applyVipLayoutManager();
        vipListView.addItemDecoration(new SpacingItemDecoration(itemSpace));
        subTitleTv = (ScaleTextView) findViewById(R.id.ott_pay_qrcode_sub_title_tv);
        subTitleTv.setMaxWidth(ScaleManager.getInstance().scaleWidth(getResources()
            .getDimensionPixelOffset(R.dimen.ott_pay_qrcode_sub_title_tv_max_width)));
        titleTv = (ScaleTextView) findViewById(R.id.ott_pay_qrcode_title_tv);
        int titleHeightMaxLineSub = ScaleManager.getInstance().scaleHeight(getResources()
            .getDimensionPixelOffset(R.dimen.ott_pay_qrcode_title_tv_height));
        // Vertical gradient from y = 0 to the scaled title height, so the title text shades from
        // the start colour to the end colour. CLAMP repeats the edge colours past that range.
        Shader shader = new LinearGradient(0f, 0f, 0f, titleHeightMaxLineSub,
            getResources().getColor(
                    R.color.ott_pay_qrcode_login_shape_focus_bg_start_color),
            getResources().getColor(
                    R.color.ott_pay_qrcode_login_shape_focus_bg_end_color),
            Shader.TileMode.CLAMP);
        titleTv.getPaint().setShader(shader);
        buyAllTv.setOnFocusChangeListener(this);
        cardTv.setOnFocusChangeListener(this);
        agreementTv.setOnFocusChangeListener(this);
        ViewHelper.setHoverFocusListener(buyAllTv);
        ViewHelper.setHoverFocusListener(cardTv);
        ViewHelper.setHoverFocusListener(agreementTv);
        buyAllTv.setOnClickListener(this);
        cardTv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        // Registered last, because the observer callback refreshes views assigned above.
        registerUserObserver();
    }
    
    private void showExpiredView() {
        // findViewById finds the stub only until its first inflate, which removes it from the
        // hierarchy. Later calls skip inflation and reuse expiredLayout.
        ViewStub vs = (ViewStub) findViewById(R.id.ott_pay_qrcode_expired_viewstub);
        if (vs != null) {
            vs.inflate();
            expiredLayout = findViewById(R.id.ott_pay_qrcode_expired_layout);
        }
        // With auto-pay and pay type 2, no QR code is shown (see onProductSelected), so the
        // expired hint stays hidden too.
        if (presenter.isAutoPay() && PayManager.getInstance().getPayType() == 2) {
            expiredLayout.setVisibility(View.GONE);
        } else {
            expiredLayout.setVisibility(View.VISIBLE);
        }
    }
    
    private void showRefreshView(int resId) {
        // Same inflate-once pattern; later calls reuse the cached refresh views and only change
        // the text and visibility.
        ViewStub vs = (ViewStub) findViewById(R.id.ott_pay_qrcode_refresh_viewstub);
        
        if (vs != null) {
            vs.inflate();
            refreshLayout = findViewById(R.id.ott_pay_qrcode_refresh_layout);
            refreshTv = (TextView) findViewById(R.id.ott_pay_qrcode_refresh_tv);
            refreshBtn = (Button) findViewById(R.id.ott_pay_qrcode_refresh_btn);
            refreshBtn.setOnClickListener(this);
            refreshBtn.setOnFocusChangeListener(this);
            ViewHelper.setHoverFocusListener(refreshBtn);
        }
        refreshTv.setText(resId);
        refreshLayout.setVisibility(View.VISIBLE);
        if (productAdapter == null || !productAdapter.isPromoVisible()) {
            // 当推荐列表展示时，不获取焦点
            refreshBtn.requestFocus();
        }
    }
    
    private void initLoginView() {
        // The first call inflates the login layout but keeps it GONE; handlePayInfo shows it once
        // pay info arrives. Any later call shows it directly.
        ViewStub vs = (ViewStub) findViewById(R.id.ott_pay_qrcode_login_viewstub);
        if (vs != null) {
            vs.inflate();
            loginLayout = findViewById(R.id.ott_pay_qrcode_login_layout);
            loginLayout.setOnClickListener(this);
            loginLayout.setOnFocusChangeListener(this);
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (userInfoView != null) {
            userInfoView.setVisibility(View.GONE);
        }
        
    }
    
    private void refreshLoginState() {
        userInfoView.refreshUserInfo();
        // The login prompt is only hidden here, never shown; showing it is left to initLoginView
        // and handlePayInfo.
        if (loginLayout != null && AdapterUserPayManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
        }
    }
    
    private void showFailView(String message) {
        // Only the first call inflates and sets the message. Once the stub is gone, later calls
        // change nothing on screen.
        ViewStub vs = (ViewStub) findViewById(R.id.ott_pay_qrcode_fail_viewstub);
        if (vs != null) {
            vs.inflate();
            TextView backTv = (TextView) findViewById(R.id.ott_pay_fail_back_tv);
            backTv.setOnClickListener(this);
            
            TextView messageTv = (TextView) findViewById(R.id.ott_pay_fail_desc_tv);
            messageTv.setText(message);
            backTv.requestFocus();
        }
    }
    
    private void showSuccessView(String message) {
        ViewStub vs = (ViewStub) findViewById(R.id.ott_pay_qrcode_suc_viewstub);
        if (vs != null) {
            vs.inflate();
            countDownTv = (ScaleTextView) findViewById(R.id.ott_pay_suc_count_down_tv);
            // The text and setCountdown both start at 5, so the first shown value matches the
            // timer.
            countDownTv.setText(String.format(getResources().getString(R.string.ott_pay_buy_suc_count_down), "5"));
            TextView backTv = (TextView) findViewById(R.id.ott_pay_suc_back_tv);
            backTv.setOnClickListener(this);
            TextView messageTv = (TextView) findViewById(R.id.ott_pay_suc_desc_tv);
            messageTv.setText(message);
            backTv.requestFocus();
        }
        // The timer is built once and restarted on every success. unregisterObservers cancels it
        // and drops it.
        if (countDownHelper == null) {
            countDownHelper = OttPayUtil.createCountDownTimer(this, countDownTv);
        }
        countDownHelper.setCountdown(5);
        countDownHelper.startCountdown();
        hideLoading();
    }
    
    /**
     * 根据包月信息获取收银台
     * 
     * @param payParams 支付参数
     * @param needRequest true表示重新请求包月信息，false表示在有备份数据时直接使用备份数据
     */
    private void requestPayQrcode(HashMap<String, String> payParams, boolean needRequest) {
        // Kept so the user observer and hideLoadingView can repeat the same request later.
        this.payParams = payParams;
        if (qrcodeCache == null) {
            qrcodeCache = new HashMap<String, PayCenterQrcodeBean>();
        }
        // Cleared so QR codes fetched for earlier parameters are never shown for the new request.
        qrcodeCache.clear();
        if (presenter == null) {
            presenter = OttPayUtil.createPresenter(this);
        }
        payNotified = false;
        // The presenter is reset and given the current jump params before any fetch or restore
        // uses it.
        presenter.reset();
        presenter.setJumperParams(jumperParams);
        if (!needRequest && backPayInfo != null) {
            // 当不需要刷新数据且备份数据存在时
            handlePayInfo(backPayInfo, false);
        } else {
            presenter.fetchPayInfo2(jumperParams, payParams);
        }
    }
    
    /**
     * Always fetches fresh pay info and never uses the backup.
     */
    private void requestPay(HashMap<String, String> payParams) {
        requestPayQrcode(payParams, true);
    }
    
    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Typed jump params win; the intent URI is parsed with PayUriModel only when they are
        // absent.
        jumperParams = getJumpParams(PayJumperParams.class);
        if (jumperParams == null) {
            Uri data = intent.getData();
            Logger.info(TAG, "getIntentData uri=" + data);
            jumperParams = UriParamUtil.parseParams(data, new PayUriModel());
        }
        
        if (jumperParams != null) {
            if (!needRelaunch) {
                prevUserId = AdapterUserPayManager.getInstance().getUuid();
                prevToken = AdapterUserPayManager.getInstance().getVipTag();
            }
            // PayManager reports a login while the user-pay adapter does not. The user is sent to
            // log in first, and no pay request is made until a later intent or observer update.
            if (PayManager.getInstance().isLoggedIn() && !AdapterUserPayManager.getInstance().isLoggedIn()) {
                needRelaunch = true;
                needLoginRedirect = true;
                OttPayUtil.launchLoginJump(false, jumperParams);
                hideLoading();
            } else {
                // Stored so every result broadcast from finish or finishWithSuccess carries this
                // request's number.
                uniqueNum = jumperParams.getUniqueNum();
                showLoading();
                HashMap<String, String> payParams = OttPayUtil.buildPayParams(jumperParams);
                requestPay(payParams);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces jumperParams and restarts the whole request.
        parseIntent(intent);
    }
    
    /**
     * 设置界面包月信息
     * @param pInfo 包月信息
     * @param isFresh true表示需要重新请求活动入口，false表示在有备份时恢复之前的活动入口
     */
    private void handlePayInfo(PayCenterBaseBean pInfo, boolean isFresh) {
        // Network callbacks can arrive after the screen closes; they are dropped here.
        if (isFinishing() || presenter == null) {
            return;
        }
        payInfo = (PayInfoBean) pInfo;
        hideLoading();
        if (loginLayout != null && !AdapterUserPayManager.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
        }
        showExpiredView();
        // The focus info for page 0 is applied only for fresh data or when there is no backed-up
        // entry. A restore keeps the list position saved in showEntries.
        showPageItem(0, isFresh || backEntry == null);
        // Fresh loads fetch the activity entries again; restores reuse the backed-up entry bean
        // and refocus the clicked element.
        if (isFresh || backEntry == null) {
            presenter.fetchVipEntry();
        } else {
            showEntries(backEntry, true);
        }
    }
    
    /**
     * 追加VIP优惠包月页
     *
     * @param items 优惠包月页
     */
    @Override
    public void showPayItems(List<PayProPageItemBean> items) {
        // 判断界面是否结束、包月信息是否为空、items数据是否合法
        if (isFinishing() || payInfo == null || payInfo.getPage_items() == null
            || payInfo.getPage_items().size() != 1 || items == null
            || items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            PayProPageItemBean item = items.get(i);
            if(item.getProducts() == null || item.getProducts().size() <= 0) {
                continue;
            }
            item.setPayForVip(true);
            payInfo.getPage_items().add(item);
        }
        PayProPageItemBean itemOne = payInfo.getPage_items().get(0);
        // 切换到VIP折扣包的包月界面
        discountPending = true;
        // Only a next tip is passed, so buyAllTv gets the discount text with tag pageIndex + 1.
        // Example: on page 0 with two valid items appended, there are 3 pages and the button
        // targets page 1.
        updateButtons(itemOne.getType(),
            getResources().getString(R.string.ott_pay_buy_vip_discount), "");
    }

    @Override
    public void showPayContent(PayCenterBaseBean pInfo) {
        // New content always starts from a normal page, before handlePayInfo picks page 0.
        currentPayForVip = false;
        handlePayInfo(pInfo, true);
    }

    public void onProductSelected(PayProPageItemBean item, PayProductsBean pro) {
        if (presenter == null || item == null) {
            return;
        }
        // The presenter learns the page first, because it decides isAutoPay and the QR fetch for
        // this product.
        presenter.setPageItem(item);
        // The QR code and price show for type "1", or when not auto-pay, or when the pay type is
        // not 2. Only auto-pay with pay type 2 on another type hides them and uses the user id as
        // scene code.
        if ("1".equals(item.getType()) || !presenter.isAutoPay()
            || PayManager.getInstance().getPayType() != 2) {
            setContentVisibility(View.VISIBLE);
            showProduct(pro, true);
        } else { // 自动续费时不展示二维码图片
            presenter.setSceneCode(PayManager.getInstance().getUserId());
            setContentVisibility(View.GONE);
            showProduct(pro, false);
        }
    }
    
    /**
     * 显示产品界面
     * 
     * @param pageIndex 页面索引
     */
    private void showPageItem(int pageIndex, boolean showLoading) {
        // Out-of-range indexes are ignored. Example: with 2 pages, index 2 fails the size check
        // and logs a warning.
        if (payInfo == null || payInfo.getPage_items() == null || payInfo.getPage_items().size() <= pageIndex) {
            Logger.warn("PayModule", "changePageInfo fail because payInfo item is null");
            return;
        }
        // 展示包月界面
        PayProPageItemBean item = payInfo.getPage_items().get(pageIndex);
        currentPageItem = item;
        // Opening a pay-for-VIP page ends the pending discount prompt.
        currentPayForVip = item.isPayForVip();
        if (currentPayForVip) {
            discountPending = false;
        }
        this.pageIndex = pageIndex;
        showPageTitles(item);
        updateButtons(item.getType(), item.getNext_tips(), item.getPre_tips());
        ImageLoader.getInstance().displayImageWithPlaceholderAndError(this, item.getPage_url(), pageBgImage, -1,
            OttPayUtil.getVipBackgroundRes(item.getType()));

        // The adapter is built once. Later page switches swap in the new products, set the list
        // count (0 when the list is null) and notify.
        if (productAdapter == null) {
            productAdapter = new PayVipAdapter(this, vipProInfoImage, vipListView,
                currentPageItem.getProducts(), new PayVipAdapter.VipItemSelectListener() {
                    @Override
                    public void onItemSelected(PayProductsBean item, int pos){
                        // Routed through the currentPageItem field, not the local item, so
                        // selections after a page switch use the page now shown.
                        OttPayOpenVipActivity.this.onProductSelected(
                            OttPayOpenVipActivity.this.currentPageItem, item);
                    }
                });
            productAdapter.setPayType(item.getType());
            vipListView.setAdapter(productAdapter);
            vipListView.setChildDrawingOrderCallback(productAdapter);
            productAdapter.setOtherPayDataMap(qrcodeCache);

        } else {
            if (productAdapter.isPromoVisible()) {
                // 当推荐视图正在显示，隐藏之
                vipProInfoImage.setVisibility(View.INVISIBLE);
                productAdapter.resetTranslations();
            }
            productAdapter.setPayType(item.getType());
            productAdapter.setDataList(item.getProducts());
            if (item.getProducts() != null) {
                vipListView.setAllCount(item.getProducts().size());
            } else {
                vipListView.setAllCount(0);
            }
            productAdapter.notifyDataSetChanged();
        }
        if(showLoading) {
            // Despite its name, showLoading only controls whether the list receives the page's
            // focus info.
            vipListView.setListFocusInfo(item, this);
        }
    }
    
    private void showPageTitles(PayProPageItemBean item) {
        if (item != null) {
            OttPayUtil.setFormattedTextOrHide(titleTv, item.getType_name(), -1);
            OttPayUtil.setFormattedTextOrHide(subTitleTv, item.getType_tips(), -1);
        }
    }
    
    /**
     * 显示产品包月信息
     *
     * @param pro 被选中的包月item
     * @param showQrcode 标识是否展示价格信息
     */
    private void showProduct(PayProductsBean pro, boolean showQrcode) {
        if (pro == null || presenter == null) {
            return;
        }
        // The price shows only when the QR code shows. Either way the product becomes selected and
        // its code is looked up.
        if(showQrcode) {
            showProductPrice(pro);
        }
        // On a cache hit the code is drawn at once. On a miss the expired placeholder covers the
        // old code while the presenter fetches a new one, which returns through showQrcode.
        PayCenterQrcodeBean qrcodeBean = qrcodeCache.get(pro.getProduct_id());
        selectedProduct = pro;
        qrcodeRefreshNeeded = true;
        if (qrcodeBean != null) {
            showQrcode(pro.getProduct_id(), qrcodeBean);
        } else {
            showExpiredView();
            presenter.fetchQrcode(pro);
        }
    }
    
    private void showProductPrice(PayProductsBean pro) {
        if (pro.getChannels() != null && pro.getChannels().size() > 0) {
            // Only the first channel is used for the price line.
            PayProChannelBean channel = pro.getChannels().get(0);
            PayProVoucherBean voucher = null;
    
            // A voucher applies only when V_s is "1" and the list is not empty. Its first entry is
            // used, and the user-pay manager is switched to VIP-only.
            if ("1".equals(pro.getV_s()) && pro.getVs() != null && pro.getVs().size() > 0) {
                voucher = pro.getVs().get(0);
                AdapterUserPayManager.getInstance().setVipOnly(true);
            }
            priceText = ErrorMapper.formatPrice(
                OttPayUtil.applyVoucherPrice(pro.getPrice(), pro, voucher, cashTv));
            if (OttPayUtil.isTmjlChannel()) { // 渠道名统一显示为支付宝
                channel.setName(getResources().getString(R.string.ott_pay_alipay));
            }else if (channel.getName() == null) {
                channel.setName("");
            }
            OttPayUtil.showChannelPriceText(channel, priceText, detailTv, cashTv);
        } else {
            cashTv.setVisibility(View.GONE);
            detailTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示产品的二维码，或在只有其他支付数据时直接拉起支付
     *
     * @param id 产品id
     * @param pCode 二维码信息
     */
    @Override
    public void showQrcode(String id, PayCenterQrcodeBean pCode) {
        // 判断组件是否已销毁，若已销毁则不再响应网络回调
        if (isFinishing() || presenter == null) {
            return;
        }
        OttPayUtil.hideViews(expiredLayout, refreshLayout);
        if (pCode == null || (StringUtils.isEmpty(pCode.getUrl()) && StringUtils.isEmpty(pCode.getOtherPayData()))) {
            return;
        }
        // The code is cached before the selection check, so an answer for a product the user has
        // left is kept for later and not drawn now.
        qrcodeCache.put(id, pCode);
        if (id != null && selectedProduct != null && !id.equals(selectedProduct.getProduct_id())) {
            return;
        }
        // Given the check above, this branch runs when a QR URL is present; the else branch gets
        // only other-pay data.
        if (!StringUtils.isEmpty(pCode.getUrl()) || (StringUtils.isEmpty(pCode.getUrl()) && StringUtils.isEmpty(pCode.getOtherPayData()))) {
            // The QR background shows only while the list holds focus, matching onFocusChange
            // hiding it elsewhere.
            if (vipListView.hasFocus()) {
                qrcodeBgView.setVisibility(View.VISIBLE);
            }
            ImageLoader.showQrCode(qrcodeImage, pCode.getUrl());
            qrcodeImage.requestLayout();
            
            if (qrcodeRefreshNeeded) {
                qrcodeRefreshNeeded = false;
                presenter.markStartTime();
            }
            // The presenter gets two texts: priceText, which may include a voucher, and the
            // product's list price for comparison.
            String initPriceText = selectedProduct == null ? "" : ErrorMapper.formatPrice(selectedProduct.getPrice());
            presenter.init(pCode.getQrcode(), id, priceText, initPriceText);
        } else  {
            qrcodeBgView.setVisibility(View.GONE);
            // External pay starts only while the loading view is visible, so a cached other-pay
            // answer does not relaunch payment.
            if (loadingView.isShown()) {
                hideLoading();
                PayManager.getInstance().launchPay(this, pCode.getOtherPayData());
            }
        }
    }
    
    /**
     * 更新按钮信息
     * 
     * @param currentType 包月类型
     * @param nextTips 下一页按钮文本
     * @param preTips 上一页按钮文本
     */
    private
        void
            updateButtons(String currentType, String nextTips, String preTips) {
        com.cyvenor.tv.base.core.log.Logger.info(TAG, "setButtonInfoByType proType=" + currentType + "--nextTips"
            + nextTips + "--preTips=" + preTips);
        boolean nextShown = !StringUtils.isEmpty(nextTips);
        boolean preShown = !StringUtils.isEmpty(preTips);
        if (nextShown && preShown) {
            OttPayUtil.setTextWithTag(buyAllTv, nextTips, pageIndex + 1);
            OttPayUtil.setTextWithTag(cardTv, preTips, pageIndex - 1);
        }else if(nextShown) {
            OttPayUtil.setTextWithTag(buyAllTv, nextTips, pageIndex + 1);
            updateCardButton(currentType);
        }else if(preShown){
            OttPayUtil.setTextWithTag(buyAllTv, preTips, pageIndex - 1);
            updateCardButton(currentType);
        }else {
            buyAllTv.setVisibility(View.GONE);
            updateCardButton(currentType);
        }
        agreementTv.setVisibility(View.VISIBLE);
        jumpLayout.setVisibility(View.VISIBLE);
    }
    
    private void updateCardButton(String type) {
        // Only type "2" offers card exchange. Its tag -1 tells onClick to open exchange instead of
        // a page.
        if("2".equals(type)) {
            OttPayUtil.setTextWithTag(cardTv,
                getResources().getString(R.string.ott_pay_qrcode_vip_card), -1);
        }else {
            cardTv.setVisibility(View.GONE);
        }
    }

    private void refreshDiscountState() {
        // Only acts once the user is an all-VIP member. After a login or exchange started here,
        // page 0 is redrawn.
        if (AdapterUserPayManager.getInstance().isAllVip()) {
            if (discountPending) {
                discountPending = false;
                buyAllTv.setVisibility(View.GONE);
            }
            if (loginPending) {
                showPageItem(0, true);
            }
        }
    }

    /**
     * 监听用户状态信息
     */
    private void registerUserObserver() {
        // Already all-VIP users get no observer, so userObserver stays null and
        // unregisterObservers skips it.
        if (AdapterUserPayManager.getInstance().isAllVip()) {
            return;
        }
        userObserver = new BaseObserver<UserInfo>() {
            @Override
            public void onUpdate(Observable o, UserInfo data) {
                // Null updates are ignored. Otherwise the discount and login views refresh first,
                // then a pending login re-requests pay info with the stored payParams.
                if (data != null) {
                    refreshDiscountState();
                    refreshLoginState();
                    if (loginPending) {
                        requestPay(payParams);
                    }
                }
            }
        };
        AdapterUserPayManager.getInstance().addUserInfoObserver(userObserver);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // 跳转登录后返回时仍未登录，则关闭支付界面
        if (needLoginRedirect && !firstResume && !AdapterUserPayManager.getInstance().isLoggedIn()) {
            finish();
        }
        firstResume = false;
        // A login or exchange round trip is over once this screen resumes, so the pending flag is
        // cleared here.
        loginPending = false;
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ott_pay_qrcode_login_layout) {
            // 设置登录提示
            loginPending = true;
            UserLoginJumpParams userLoginJumpParams = new UserLoginJumpParams();
            PageJumper.openUserLogin(userLoginJumpParams);
        } else if (v.getId() == R.id.ott_pay_qrcode_vip_buy_all_tv) {
            // The tag is the Integer page index that updateButtons passed to setTextWithTag.
            int index = (Integer) v.getTag();
            showPageItem(index, true);
        } else if (v.getId() == R.id.ott_pay_qrcode_vip_card_tv) {
            int index = (Integer) v.getTag();
            if(index == -1) { // VIP卡密兑换
                // Non-VIP users may gain VIP through exchange, so the return is treated like a
                // pending login.
                if(!AdapterUserPayManager.getInstance().isAllVip()) {
                    loginPending = true;
                }
                PageJumpParams jumpParams = new PageJumpParams();
                PageJumper.openVipCardExchange(jumpParams);
            }else {
                showPageItem(index, true);
            }
        } else if (v.getId() == R.id.ott_pay_qrcode_vip_agreement_tv) {
            UserPayRouter.gotoPayAgreement(new PageJumpParams());
        } else if (v.getId() == R.id.ott_pay_fail_back_tv) {
            finish();
        } else if (v.getId() == R.id.ott_pay_suc_back_tv) {
            finishWithSuccess();
        } else if (v.getId() == R.id.ott_pay_qrcode_refresh_btn) {
            if (presenter != null) {
                // Returning focus to the list normally reselects the product and redraws its code.
                // If focus cannot be placed, the code is fetched directly.
                presenter.markStartTime();
                // 返回处于当前列表位置
                if (!vipListView.requestFocusAt(vipListView.getCurrentPos())) {
                    // 如果获取焦点失败，重新请求二维码
                    showLoadingView();
                }
                refreshLayout.setVisibility(View.GONE);
            }
            
        }else if (v instanceof OttPayActView) {
            //点击活动入口
            actViewSelected = ((OttPayActView)v).handleClick();
            if (actViewSelected) {
                focusedActIndex = bottomActLayout.indexOfChild(v);
                backJumperParams = jumperParams;
                backPayInfo = payInfo;
                backEntry = currentEntry;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewAnimUtil.scaleFocus(v, hasFocus);
        // Focus on any control other than the list hides the QR code, the price and the overlays,
        // so a code is visible only while a product is focused.
        if ((v.getId() == R.id.ott_pay_qrcode_login_layout || v.getId() == R.id.ott_pay_qrcode_vip_buy_all_tv
            || v.getId() == R.id.ott_pay_qrcode_vip_card_tv || v.getId() == R.id.ott_pay_qrcode_vip_agreement_tv
            || v instanceof OttPayActView) && hasFocus) {
            setContentVisibility(View.INVISIBLE);
            OttPayUtil.hideViews(expiredLayout, refreshLayout);
        }
    }
    
    private void setContentVisibility(int visibility) {
        qrcodeImage.setVisibility(visibility);
        detailTv.setVisibility(visibility);
        cashTv.setVisibility(visibility);
        qrcodeBgView.setVisibility(visibility);
    }
    
    @Override
    public void showLoadingView() {
        // 重新请求当前产品的二维码
        if (presenter != null) {
            qrcodeRefreshNeeded = false;
            presenter.fetchQrcode(selectedProduct);
            showExpiredView();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (presenter == null) {
            return;
        }
        if (visible) {
            // Visible means reload, and only on a pay-for-VIP page; otherwise nothing happens.
            // Hidden means the payment succeeded.
            if(currentPayForVip) {
                reloadPayPage(false);
            }
        } else {
            payNotified = true;
            // 支付成功
            showSuccessView(presenter.getPayMessage());
        }
    }
    
    @Override
    public void showMessage(String message) {
        showFailView(message);
    }

    /**
     * 支付成功
     */
    public void finishWithSuccess() {
        unregisterObservers();
        OttPayUtil.sendPayResultBroadcast(this, 1, uniqueNum);
        super.finish();
    }
    
    @Override
    protected void onDestroy() {
        unregisterObservers();
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        // Repeat calls return early, so at most one result broadcast goes out per close.
        if (isFinishing()) {
            return;
        }
        unregisterObservers();
        //已登录且对比登录前后的用户信息满足条件时返回成功，否则返回失败
        if (!AdapterUserPayManager.getInstance().isLoggedIn() || !OttPayUtil.requiresLogin(prevUserId, prevToken, jumperParams)) {
            OttPayUtil.sendPayResultBroadcast(this, -1, uniqueNum);
        } else {
            OttPayUtil.sendPayResultBroadcast(this, 1, uniqueNum);
        }
        super.finish();
    }

    /**
     * Fields are nulled, so repeated calls from finish and onDestroy skip the timer and observer.
     * PayManager.removeListener is called each time.
     */
    private void unregisterObservers() {
        if (countDownHelper != null) {
            countDownHelper.cancelCountdown();
            countDownHelper = null;
        }
        if (userObserver != null) {
            AdapterUserPayManager.getInstance().removeUserInfoObserver(userObserver);
            userObserver = null;
        }
        PayManager.getInstance().removeListener(this);
    }
    
    @Override
    public void hideLoadingView() {
        if (isFinishing() || presenter == null) {
            return;
        }
        // Marks that user info must be fetched again, then starts login. If a callback login
        // starts, the screen shows loading; otherwise it shows the login prompt, broadcasts, and
        // reloads products.
        ErrorMapper.setNeedFetchUserInfo(true);
        if(OttPayUtil.startLoginWithCallback(this, jumperParams)) {
            showLoading();
        }else {
            initLoginView();
            ErrorMapper.sendLoginBroadcast(AppContext.getContext(), null);
            presenter.fetchProductsInfo(payParams);
        }
    }
    
    @Override
    public void showFailure() {
        // Skipped while closing; otherwise the expired-user dialog replaces the loading view.
        if(!isFinishing()) {
            hideLoading();
            OttPayUtil.showUserInfoExpiredDialog(this, jumperParams);
        }
    }

    @Override
    public void showPriceTips(String productId, int descId) {
        // Applies only to the selected product while the list has focus; price notices for other
        // products are ignored.
        if (selectedProduct != null && selectedProduct.getProduct_id().equals(productId) && presenter != null
            && vipListView.hasFocus()) {
            showRefreshView(descId);
            if (expiredLayout != null) {
                expiredLayout.setVisibility(View.GONE);
            }
            // Drops the cached code so the next selection fetches one with the new price.
            removeCachedQrcode();
        }
    }
    
    private void removeCachedQrcode() {
        if (selectedProduct == null || qrcodeCache == null || presenter == null) {
            return;
        }
        //自动续费时移除对应二维码缓存
        if (presenter.isAutoPay()) {
            qrcodeCache.remove(selectedProduct.getProduct_id());
        }
    }

    @Override
    public void showVipEntry(VipDynamicEntryBean entryBean) {
        showEntries(entryBean, false);
    }

    /**
     * 显示活动入口元素，最多显示两个
     */
    private void showEntries(VipDynamicEntryBean bean, boolean restoring) {
        // Empty or missing element lists leave the current entries untouched.
        if (isFinishing() || bean == null || bean.getElements() == null || bean.getElements().size() <= 0) {
            return;
        }
        currentEntry = bean;
        bottomActLayout.removeAllViews();
        for (int index = 0; index < bean.getElements().size(); index++) {
            // At most two entries are built, for indexes 0 and 1; further elements are ignored.
            if(index == 2) {
                break;
            }
            OttPayActView entryView = bottomActLayout.createElementView(index, bean, this, this);
            // When restoring, the entry clicked before gets focus again with the QR code hidden,
            // as if the user had never left it.
            if (restoring && index == focusedActIndex) {
                //返回支付界面时
                entryView.requestFocus();
                setContentVisibility(View.INVISIBLE);
                //隐藏刷新和二维码失效元素
                OttPayUtil.hideViews(expiredLayout, refreshLayout);
                //列表位置不改变
                vipListView.saveCurrentPos();
            }
        }
        // Show reports fire only for newly fetched entries, not when a backup is restored.
        if (!restoring) {
            PayReportUtil.fireTrackingUrls(bean.getShow_report_urls());
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first undoes an activity entry unless payment already succeeded. On a pay-for-VIP
        // page it returns to page 0. Otherwise the screen closes through finish.
        if (!payNotified && actViewSelected && backJumperParams != null) {
            actViewSelected = false;
            restorePreviousPayInfo();
        }else if(currentPayForVip) { // 从VIP折扣界面进入的包月界面
            reloadPayPage(true);
        }else {
            super.onBackPressed();
        }
    }
    
    /**
     * 返回到点击活动入口前的支付界面
     */
    private void restorePreviousPayInfo() {
        if (backJumperParams == null) {
            return;
        }
        // The earlier unique number and params come back, and requestPayQrcode(false) redraws from
        // backPayInfo without a network call.
        uniqueNum = backJumperParams.getUniqueNum();
        jumperParams = backJumperParams;
        HashMap<String, String> payParams = OttPayUtil.buildPayParams(jumperParams);
        requestPayQrcode(payParams, false);
    }

    /**
     * 返回到支付界面
     * @param resetPage true表示重置包月界面
     */
    private void reloadPayPage(boolean resetPage) {
        // Cleared first, so the page re-request does not count as a VIP page again.
        currentPayForVip = false;
        if(resetPage) {
            // With resetPage, page 0 is drawn from the current info without focus info while new
            // pay info loads.
            showPageItem(0, false);
        }
        HashMap<String, String> payParams = OttPayUtil.buildPayParams(jumperParams);
        requestPayQrcode(payParams, true);
    }
    
    /**
     * 没有厂商支付数据或厂商流程交回时，按默认的扫码支付重新展示当前支付界面
     */
    public void showDefaultPay() {
        reloadPayPage(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to PayManager, which handles vendor pay flows started by launchPay.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public boolean isPayerReady() {
        // False while no presenter exists; otherwise it mirrors the presenter's auto-pay state.
        return presenter != null ? presenter.isAutoPay() : false;
    }
    
}
