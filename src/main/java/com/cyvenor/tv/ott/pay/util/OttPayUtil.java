/*
 * Static helpers for the pay screens: they pick the default product, build request parameter maps,
 * turn hardware pay lists into page beans, style price text, decide whether login is needed and
 * choose the QR code presenter by pay type. Request maps start from buildUserAuthParams, and
 * buildPayParams adds playback, voucher and scene fields on top. Login is reached through
 * launchLoginJump, both from the expired-user dialog and from cancelling the flow started by
 * startLoginWithCallback. Pay type 2 from PayManager changes two things: convertToPayInfo falls
 * back to PayProPresenter.FAC_DEFAULT_BG_URI, and createPresenter registers the activity as a
 * PayListener.
 */
package com.cyvenor.tv.ott.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.PayListener;
import com.cyvenor.tv.adapter.userpay.route.model.PayRequestParams;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.ott.pay.R;
import com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity;
import com.cyvenor.tv.ott.pay.facqrcode.OttPayFacQrCodePayPresenter;
import com.cyvenor.tv.ott.pay.facqrcode.PayProPresenter;
import com.cyvenor.tv.ott.pay.facqrcode.QrcodePayPresenter;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.error.LoginErrorDialog;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayInfoBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProChannelBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProPageItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProVoucherBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.PayProductsBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProItemBean;
import com.cyvenor.tv.sdk.paycenter.mgtv.bean.facpay.FacPayProListBean;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.util.ActivityFinishTimer;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.system.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OttPayUtil {

    private static final String TAG = "OttPayUtil";

    /**
     * 根据recommaned返回的页面bean，去获取到frontproduct服务器默认选中的购买模块项，服务器没有则默认第一位进行高亮显示
     * according page bean return by recommand to get the selected item which is selected as default by frontproduct server，if not then show first one
     * 
     * @param curPayItem - page bean return by recommand
     * @return 返回指定默认选中项 , 根据默认选中项进行默认赋值和高亮显示（第一个模块）
     */
    public static int findSelectedProductIndex(PayProPageItemBean curPayItem) {

        // -1 means there is nothing to select; callers get it for a null page or an empty product
        // list.
        int selectedIndex = -1;
        if(curPayItem==null||curPayItem.getProducts()==null||curPayItem.getProducts().size()<=0){
            return selectedIndex;
        }
        
        // With products present, index 0 is the fallback when no product is flagged.
        selectedIndex=0;
        
        for (int i = 0; i < curPayItem.getProducts().size(); i++) {
            PayProductsBean bean=curPayItem.getProducts().get(i);
            // Only the first product whose flag is "1" wins. For example, flags [null, "0", "1",
            // "1"] give 2.
            if(bean!=null&&"1".equals(bean.getSelected())){
                //校验 frontProduct 默认选中是否不为null，是的话使用默认选中，否的话使用0默认位置        
                selectedIndex = i;
                break;
            }
        }

        return selectedIndex;
    }

    /**
     * 通用获取设置textview的文案和tag值
     * common get setting textview text and tag
     * 
     * @param textView 获得对应TextView设置文案
     */
    public static void setTextWithTag(TextView textView, String value, int tag) {

        if (textView != null) {
            textView.setText(value);
            textView.setTag(tag);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据支付类型信息获取对应的背景drawable
     * get corresponding drawable according payType info
     * 
     * @param payType 根据pay_type类型获取背景drawable
     */
    public static int getVipBackgroundRes(String payType) {

        // Any payType other than "1" or "3", null included, keeps the VIP background.
        int backgroundRes = R.drawable.ott_pay_buy_vip_bg;
        if ("1".equals(payType)) {
            backgroundRes = R.drawable.ott_pay_buy_single_bg;
        } else if ("3".equals(payType)) {
            backgroundRes = R.drawable.ott_pay_upgrade_vip_bg;
        }
        return backgroundRes;
    }

    /**
     * Empty values are skipped so the key is left out, rather than sent with an empty value.
     */
    public static void putIfNotEmpty(HashMap<String, String> params, String key, String value) {
        if (!StringUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * 根据支付参数PayParams，组装Map格式的网络支付接口请求参数 build params of network interfaces by PayParams
     * 
     * @param payParams 支付参数
     * @return 返回负责好的请求参数Map
     */
    public static HashMap<String, String> buildPayParams(final PayJumperParams payParams) {

        // When payParams is null, this empty map is returned as is, with no auth or scene keys.
        HashMap<String, String> params = new HashMap<String, String>();
        if (payParams != null) {
            // UserAuth
            params = buildUserAuthParams(payParams.getProductType());
            // Play
            putIfNotEmpty(params, "compilation_id", payParams.getVodId());
            putIfNotEmpty(params, "src_play_id", payParams.getSrcPlayId());
            putIfNotEmpty(params, "cur_play_id", payParams.getCurPlayId());
            putIfNotEmpty(params, "video_id", payParams.getPartId());
            putIfNotEmpty(params, "def", payParams.getQuality());
            putIfNotEmpty(params, "channel_id", payParams.getTvId());
            putIfNotEmpty(params, "channel_src_id", payParams.getSourceId());
            // Voucher参数
            putIfNotEmpty(params, "voucher_id", payParams.getVoucherId());
            // Scene
            String backSence = payParams.getSceneCode();
            // An empty scene code is sent as "system", so "scene_code" is present whenever
            // payParams is non-null.
            if (StringUtils.isEmpty(backSence)) {
                backSence = "system";
            }
            params.put("scene_code", backSence);
        }
        return params;
    }

    public static HashMap<String, String> buildUserAuthParams(String productType) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Product type "0" always sends "login" with a UUID derived from the MAC, even when a user
        // is logged in.
        if ("0".equals(productType)) {
            params.put("action", "login");
            params.put("uuid", UuidUtil.generateUuid(SystemUtil.getMacNoDefAndStr()));

        } else {
            UserInfo ui = UserCenter.getInstance().getUserInfo();
            // With no user info, a MAC-derived UUID is sent with "loginAndPay". A known user sends
            // "pay" with their own uuid and ticket.
            if (ui == null) {
                params.put("action", "loginAndPay");
                params.put("uuid", UuidUtil.generateUuid(SystemUtil.getMacNoDefAndStr()));
            } else {
                params.put("action", "pay");
                params.put("uuid", ui.getUuid());
                params.put("ticket", ui.getTicket());
            }
        }
        return params;
    }

    /**
     * 发送支付结果
     */
    public static void sendPayResultBroadcast(final Context context, final int paySucResult, String uniqueNum) {
        // The context serves only as a guard; the result goes to AdapterUserPayManager, not to an
        // Android broadcast.
        if (context != null) {
            Logger.d(TAG, "sendPayResultBroadcast--" + System.currentTimeMillis());
            PayResultInfo resultInfo = new PayResultInfo();
            resultInfo.setPaySucResult(paySucResult);
            resultInfo.setUniqueNum(uniqueNum);
            AdapterUserPayManager.getInstance().notifyPayResult(resultInfo);
        }
    }
    
    public static void setFormattedTextOrHide(TextView textView, String originalText, int formatString) {
        if (textView == null) {
            return;
        }
        if (!StringUtils.isEmpty(originalText)) {
            // A formatString of -1 shows originalText unchanged. Any other value is read as a
            // string resource with one argument.
            textView.setText(formatString != -1 ? String.format(AppContext.getContext().getResources().getString(formatString), originalText) : originalText);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 将硬件支付内容动态化方案的接口层数据转换为通用支付模块bean
     */
    public static PayInfoBean convertToPayInfo(FacPayProListBean facPayProBean) {
        // Never null: when the list is null or empty, an empty PayInfoBean with no page items is
        // returned.
        PayInfoBean payInfo = new PayInfoBean();
        if (facPayProBean != null && facPayProBean.getProduct_list() != null && facPayProBean.getProduct_list().size() > 0) {
            List<PayProPageItemBean> pageList = new ArrayList<PayProPageItemBean>();
            PayProPageItemBean pageBean = new PayProPageItemBean();
            String cashierUrl = facPayProBean.getCashierDeskImgurl();
            // Without a cashier image URL, the page shows the local title and subtitle; with one,
            // the image URL takes their place.
            if (StringUtils.isEmpty(cashierUrl)) {
                pageBean.setType_name(AppContext.getContext().getResources().getString(R.string.ott_pay_title));
                pageBean.setType_tips(AppContext.getContext().getResources().getString(R.string.ott_pay_subtitle));
            } else {
                pageBean.setPage_url(cashierUrl);
            }
            // Everything converts into a single page of type "2" that holds every product from the
            // list.
            pageBean.setType("2");
            List<PayProductsBean> products = new ArrayList<PayProductsBean>();
            for (int i = 0; i < facPayProBean.getProduct_list().size();++i) {
                PayProductsBean productsBean = new PayProductsBean();
                FacPayProItemBean itemBean = facPayProBean.getProduct_list().get(i);
                productsBean.setHeaderUrl(itemBean.getMark());
                // isDefault becomes the selected flag that findSelectedProductIndex compares with
                // "1".
                productsBean.setSelected(itemBean.getIsDefault());
                productsBean.setProduct_id(itemBean.getProduct_id());
                productsBean.setName(itemBean.getButton_name());
                productsBean.setDiscount_tips(itemBean.getCornerText());
                productsBean.setPromotion(itemBean.getDescription());
                // Prices are parsed as floats and scaled to whole hundredths. For example, "12.5"
                // gives 1250, and a string that cannot be parsed gives 0.
                productsBean.setPrice((int)(StringParser.parseFloat(itemBean.getPrice(), 0F)*100));
                productsBean.setOriginal_price((int)(StringParser.parseFloat(itemBean.getPrice_show(), 0F)*100));
                PayProChannelBean channelBean = new PayProChannelBean();
                // Each product gets exactly one channel, named from a local string resource.
                channelBean.setName(AppContext.getContext().getResources().getString(R.string.ott_pay_wx_ali_pay));
                List<PayProChannelBean> channels = new ArrayList<PayProChannelBean>();
                channels.add(channelBean);
                productsBean.setChannels(channels);
                products.add(productsBean);
            }
            pageBean.setProducts(products);
            pageList.add(pageBean);
            payInfo.setPage_items(pageList);
        }
        // With pay type 2 and no page url, the local title and tips are cleared and
        // PayProPresenter.FAC_DEFAULT_BG_URI is used instead.
        if (PayManager.getInstance().getPayType() == 2 && payInfo != null
                && payInfo.getPage_items() != null && payInfo.getPage_items().size() > 0
                && StringUtils.isEmpty(payInfo.getPage_items().get(0).getPage_url())) {
            payInfo.getPage_items().get(0).setType_name("");
            payInfo.getPage_items().get(0).setType_tips("");
            payInfo.getPage_items().get(0).setPage_url(PayProPresenter.FAC_DEFAULT_BG_URI);
        }
        return payInfo;
    }

    /**
     * 是否为tmjl渠道包
     */
    public static boolean isTmjlChannel() {
        // The comparison ignores case, so "TMJL" also matches.
        return "tmjl".equalsIgnoreCase(AppUtils.getFlavor());
    }

    /**
     * 计算代金券的金额及格式化显示
     */
    public static int applyVoucherPrice(int price, PayProductsBean itemBean, PayProVoucherBean payVoucher, TextView priceView) {
        // With no item or no view there is nothing to render, and the incoming price comes back
        // unchanged.
        if (itemBean == null || priceView == null) {
            return price;
        }
        if (payVoucher != null) { //使用代金券后的金额
            // The incoming price is discarded here: the result is the item's own price minus the
            // voucher amount, for example 3000 - 500 = 2500.
            price = itemBean.getPrice() - payVoucher.getAmount();
            String voucherPrice = ErrorMapper.formatPrice(payVoucher.getAmount());
            // A null v_t is stored back as "" so that the concatenation and length below work.
            if (itemBean.getV_t() == null) {
                itemBean.setV_t("");
            }
            String value=String.format(AppContext.getContext().getResources().getString(R.string.ott_pay_type_vip_voucher_price), 
                    itemBean.getV_t()+voucherPrice);
            // The highlight starts one character past v_t's length, which assumes the format
            // template puts exactly one character before its argument.
            int pStart=itemBean.getV_t().length()+1;
            int pEnd=pStart+voucherPrice.length();
                
            Spannable spannedString=ErrorMapper.highlightText(value,pStart,pEnd,
                    AppContext.getContext().getResources().getColor(R.color.ott_pay_qrcode_desc_price_textcolor));
            priceView.setText(spannedString);
            priceView.setVisibility(View.VISIBLE);
        } else {
            // Without a voucher, only the v_t text is shown; an empty one hides the view.
            if (!StringUtils.isEmpty(itemBean.getV_t())) {
                priceView.setText(itemBean.getV_t());
                priceView.setVisibility(View.VISIBLE);
            } else {
                priceView.setVisibility(View.GONE);
            }
        }
        return price;
    }

    /**
     * 显示通道支付文案，通道名称和直属价格
     */
    public static void showChannelPriceText(PayProChannelBean payChannel, String price, TextView priceView, TextView detailView) {
        // Any missing input leaves the views untouched, and the price view keeps its earlier text
        // and visibility.
        if (StringUtils.isEmpty(price) || payChannel == null || priceView == null || detailView == null) {
            return;
        }
        // Writes "" back into the bean so that the length and concatenation below cannot fail on
        // null.
        if (payChannel.getName() == null) {
            payChannel.setName("");
        }
        String value=String.format(AppContext.getContext().getResources().getString(R.string.ott_pay_type_vip_scan_price), 
                price);
        // The price span begins right after the channel name, which assumes the formatted template
        // starts with the price itself.
        int pStart=payChannel.getName().length();
        int pEnd=pStart+price.length();
        Spannable priceStyle = ErrorMapper.highlightText(payChannel.getName()+value,pStart,pEnd,
                AppContext.getContext().getResources().getColor(R.color.ott_pay_qrcode_desc_price_textcolor));
        // The price range gets three styles: colour, a scaled absolute size and bold.
        priceStyle.setSpan(new AbsoluteSizeSpan(ViewDrawUtils.scaleHeightRes(AppContext.getContext(), R.dimen.ott_pay_qrcode_vip_price_textsize)),
                pStart,pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceStyle.setSpan(new StyleSpan(Typeface.BOLD), pStart,pEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(priceStyle);
        // The top margin depends on whether detailView is currently visible, so detailView's
        // visibility must be set before this call.
        if (detailView.getVisibility() == View.VISIBLE) {
            // The cast requires priceView to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            layoutParams.topMargin = ViewDrawUtils.scaleHeightRes(AppContext.getContext(), R.dimen.ott_pay_qrcode_vip_detail_tv_margin_top);
            priceView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
            layoutParams.topMargin = ViewDrawUtils.scaleHeightRes(AppContext.getContext(), R.dimen.ott_pay_qrcode_vip_detail_large_tv_margin_top);
            priceView.setLayoutParams(layoutParams);
        }
        priceView.setVisibility(View.VISIBLE);
    }

    /**
     * 需要调用登录参数跳转到登录模块
     */
    public static void launchLoginJump(boolean isFacRefresh, final PayJumperParams payParams) {
        UserLoginJumpParams params = new UserLoginJumpParams();
        if (payParams != null) {
            // The whole pay request is serialized to JSON and handed to the login page as its
            // data.
            params.setData(JSON.toJSONString(payParams));
        }
        params.setLoginSucTarget("10");
        params.setFlagFacLoginRefresh(isFacRefresh);
        PageJumper.openUserLogin(params);
    }

    public static void showUserInfoExpiredDialog(final Activity activity, final PayJumperParams payParams) {

        // A finishing activity cannot host a dialog, so none is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LoginErrorDialog dialog = new LoginErrorDialog(activity, "",
                activity.getResources().getString(R.string.ott_pay_fac_userinfo_expired),
                new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming opens login without the refresh flag; the fac refresh flag is
                        // set only from startLoginWithCallback's cancel path.
                        launchLoginJump(false, payParams);
                    }

                    @Override
                    public void onNegativeClick() {
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });

        // Cancelling with back finishes the activity, just as the negative button does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        dialog.show();
    }

    public static boolean requiresLogin(String uuid, String sceneProductType, PayJumperParams newParams) {
        // 判断是否需要调登录
        if (StringUtils.isEmpty(uuid) || uuid.equals(AdapterUserPayManager.getInstance().getUuid())) {
            // Types "1" and "2" skip the VIP check. Any other type needs login when the user is
            // already VIP.
            if ("1".equals(sceneProductType) || "2".equals(sceneProductType)
                    || !AdapterUserPayManager.getInstance().isVip()) {
                // Type "2" needs login when the user holds all-VIP.
                if (!"2".equals(sceneProductType)
                        || !AdapterUserPayManager.getInstance().isAllVip()) {
                    // Even past all of the above, login is required when the params ask for auto
                    // login and PayManager reports a logged-in user; only then is true returned
                    // from this last test.
                    if (newParams == null || !newParams.isNeedAutoLogin()
                            || !PayManager.getInstance().isLoggedIn()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 根据支付类型创建对应的扫码支付渲染处理类
     * create corresponding qrcode pay display processor by payType
     * 
     * @param ottPayOpenVip - pay activity
     * @return 图文界面渲染及二维码请求生成网络请求管理类 , 负责二维码图文界面渲染和生成二维码请求数据
     * return qrcode display logical processor , this processor logical including qrcode display and request new for qrcode
     */
    public static QrcodePayPresenter createPresenter(final OttPayOpenVipActivity ottPayOpenVip) {
        QrcodePayPresenter qrcodePayPresenter=null;
        // Type 1 gives the hardware QR presenter, type 2 gives PayProPresenter, and any other
        // value gives the plain QR presenter; all of them use report tag "P".
        switch (PayManager.getInstance().getPayType()) {
            case 1:
                qrcodePayPresenter = new OttPayFacQrCodePayPresenter(ottPayOpenVip,"P");
                break;
            case 2:
                qrcodePayPresenter = new PayProPresenter(ottPayOpenVip,"P");
                // The cast requires the activity to implement PayListener, and it is registered
                // only for type 2.
                PayManager.getInstance().addListener((PayListener) ottPayOpenVip);
                break;
            default:
                qrcodePayPresenter = new QrcodePayPresenter(ottPayOpenVip,"P");
                break;
                
        }
        return qrcodePayPresenter;
    }

    /**
     * 通过PayManager发起支付流程，取消时跳转登录
     */
    public static boolean startLoginWithCallback(final OttPayOpenVipActivity activity, final PayJumperParams payJumperParams) {
        // The return value is whatever PayManager.startPayFromActivity reports, and "10" is passed
        // as the source code.
        return PayManager.getInstance().startPayFromActivity(new PayCallback() {
            @Override
            public void onAction(PageJumpParams params, String payptId) {
                if (activity != null && !activity.isFinishing()) {
                    activity.showDefaultPay();
                }
            }
            
            @Override
            public void onCancel() {
                // Cancelling sends the user to login with the fac refresh flag set to true.
                launchLoginJump(true, payJumperParams);
            }

            @Override
            public void onOrderResult(PayRequestParams params, String errCode, String errMsg){
                if (activity != null && !activity.isFinishing()) {
                    // The error dialog is skipped when the activity is finishing, but the pay
                    // error is reported in either case.
                    activity.showErrorDialog(null, null, errCode, errMsg);
                }
                ErrorReporter.getInstance().reportPayError(params);
            }
        }, activity, payJumperParams, "10");
    }

    /**
     * 隐藏相关绑定View ，一般用于异常时需要隐藏对应View显示
     */
    public static void hideViews(View view, View view2) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
    }
    
    public static ActivityFinishTimer createCountDownTimer(final Activity activity,final TextView countDownView){
        // Counts down from 5, writing the remaining count into countDownView on each tick.
        return new ActivityFinishTimer(activity, 5, new ActivityFinishTimer.CountdownListener() {
            @Override
            public void onCountdownTick(int nDownCount) {
                if (countDownView != null) {
                    countDownView.setText(String.format(AppContext.getContext().getResources().getString(R.string.ott_pay_buy_suc_count_down), "" + nDownCount));
                }
            }
            @Override
            public boolean interceptFinish() {
                // Ends the pay activity with its success path, and returns true even for any other
                // activity type.
                if (activity != null && activity instanceof OttPayOpenVipActivity) {
                    ((OttPayOpenVipActivity) activity).finishWithSuccess();
                }
                return true;
            }
        });
    }
}
