/*
 * Collects static user-center helpers. They send coupon results back over a Messenger and login
 * results as a broadcast, switch the launcher activity through system properties, format prices
 * and highlighted text, and turn a response bean into a ServerErrorObject. The one stateful path
 * is syncUserInfo: at most once per flag reset, it asks PayManager to prepare. If that reports no
 * login while the adapter does, it refreshes the stored user by ticket and then refreshes that
 * user's VIP data. These network steps chain through UserCenter callbacks, and failures in them
 * are dropped silently.
 */
package com.cyvenor.tv.sdk.usercenter.system.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseTicketBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVipInfoParams;

import java.math.BigDecimal;

public class ErrorMapper {
    public static int maxRetries = 5;

    public static int timeoutMillis = 20000;

    // 是否需要从服务端同步用户信息
    private static boolean needFetchUserInfo = true;

    private static int requestCount = 0;

    private static int failCount = 0;

    /**
     * Setting this to true again lets the next syncUserInfo call run its fetch once more.
     */
    public static void setNeedFetchUserInfo(boolean needFetch) {
        ErrorMapper.needFetchUserInfo = needFetch;
    }

    /**
     * 切换启动Launcher
     */
    public static void setHomeActivity(String model) {
        // Any model other than "children", including null, selects the home activity. Both
        // property keys always receive the same value.
        if ("children".equals(model)) {
            SystemUtil.setSystemProperty("persist.sys.device.homeactivity", "com.cyvenor.tv.child.activity.RoleLoadingActivity");
            SystemUtil.setSystemProperty("persist.mgtv.device.homeactivity", "com.cyvenor.tv.child.activity.RoleLoadingActivity");
        } else {
            SystemUtil.setSystemProperty("persist.sys.device.homeactivity", "com.cyvenor.mui.home.HomeActivity");
            SystemUtil.setSystemProperty("persist.mgtv.device.homeactivity", "com.cyvenor.mui.home.HomeActivity");
        }
    }

    /**
     * 发送优惠券使用结果
     */
    public static void sendUseTicketResult(Messenger messenger, UseTicketBean useTicketBean,
                                           String successCode, String errorMsg, String useTikectRequestUrl) {
        if (messenger != null) {

            // The reply goes back through the caller's Messenger. A null messenger means no reply
            // is sent, and a RemoteException from a receiver that is gone is only printed.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("RESULT_CODE", successCode);
            bundle.putString("ERROR_MSG", errorMsg);
            bundle.putString("useTikectRequestUrl", useTikectRequestUrl);
            // couponId is added only when a bean exists, so failure replies carry just the code,
            // message and URL.
            if (useTicketBean != null) {
                bundle.putString("couponId", useTicketBean.getCouponId());
            }
            message.setData(bundle);

            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送优惠券列表
     */
    public static void sendTicketListResult(Messenger messenger, UserTicketsListBean ticketsListBean,
                                            String successCode, String errorMsg) {
        if (messenger != null) {

            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("RESULT_CODE", successCode);
            bundle.putString("ERROR_MSG", errorMsg);
            // Counts are copied only from a non-null bean, so error replies hold only the code and
            // message.
            if (ticketsListBean != null) {
                bundle.putString("ALL_COUNT", ticketsListBean.getAllCount());
                bundle.putString("COMMON_COUNT", ticketsListBean.getCommonCount());
                bundle.putString("SPECIAL_COUNT", ticketsListBean.getSpecialCount());
            }
            message.setData(bundle);

            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送登录广播
     */
    public static void sendLoginBroadcast(Context context, UserInfo userInfo) {
        if (context != null) {

            Logger.debug("UserInfoChangeUtil", "sendUserLoginBroadcast--" + System.currentTimeMillis());
            Intent intent = new Intent("com.cyvenor.tv.ott.personal.USER_LOGIN_RESULT");

            // Lets receivers run at foreground priority, so the login result is not queued behind
            // background broadcasts.
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);

            // isUserLoginSuc is 1 with the user fields in the extras, or -1 with no user fields
            // when userInfo is null.
            if (userInfo != null) {
                intent.putExtra("isUserLoginSuc", 1);
                Bundle bundle = new Bundle();
                bundle.putString("uuid", userInfo.getUuid());
                bundle.putString("ticket", userInfo.getTicket());
                bundle.putString("viptag", userInfo.getVipTag());
                bundle.putString("enddata", userInfo.getEndData());
                bundle.putString("nickname", userInfo.getNickName());
                bundle.putString("avatar", userInfo.getAvatar());
                bundle.putString("relatemobile", userInfo.getRelateMobile());
                intent.putExtras(bundle);
            } else {
                intent.putExtra("isUserLoginSuc", -1);
            }

            // Only apps signed with this app's key, which hold the signature permission, receive the ticket
            context.sendBroadcast(intent, "com.cyvenor.tv.ott.personal.permission.USER_LOGIN_RESULT");
        }
    }

    /**
     * 通过票据登录
     */
    public static void fetchUserInfoByTicket(String ticket) {
        // A null or empty ticket sends no request.
        if (StringUtils.isEmpty(ticket)) {
            return;
        }
        UserCenter.getInstance()
                .fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {

                    @Override
                    public void onSuccess(UserInfoBean userInfoBean) {
                        // Only "200" counts as success here. The user is saved first, and the
                        // UserInfo returned by the DAO is the object the VIP fetch updates. Errors
                        // and other codes are ignored, so nothing is stored.
                        if ("200".equals(userInfoBean.getMgtvUserCenterErrorCode())) {
                            UserInfo userInfo = UserInfoDao.getInstance().saveUserInfoBean(userInfoBean);
                            fetchVipInfo(userInfo);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String errortype) {
                    }
                }, new GetUserInfoByTicketParams.Builder().ticket(ticket).build());
    }

    /**
     * 更新VIP信息
     */
    private static void fetchVipInfo(final UserInfo userInfo) {
        // Guards against a null result from saveUserInfoBean.
        if (userInfo == null) {
            return;
        }
        UserCenter.getInstance()
                .fetchUserRelateInfo(new ResultCallback<UserVipInfoListBean>() {
                    @Override
                    public void onSuccess(UserVipInfoListBean vipListBean) {
                        // Success here is "0", unlike the "200" of the ticket call. Only the VIP
                        // tag and end date are overwritten before the same object is saved again.
                        if ("0".equals(vipListBean.getMgtvUserCenterErrorCode())) {
                            userInfo.setVipTag(vipListBean.getVipId());
                            userInfo.setEndData(vipListBean.getVipEndDate());
                            UserInfoDao.getInstance().saveUserInfo(userInfo);
                        }
                    }

                    @Override
                    public void onError(RequestError requestError, String errortype) {
                    }
                }, new GetUserVipInfoParams.Builder().uuid(userInfo.getUuid()).ticket(userInfo.getTicket()).build());
    }

    /**
     * 同步用户信息
     */
    public static void syncUserInfo() {
        // Skipped when the flag is already cleared or the adapter channel is 1.
        boolean needFecth = needFetchUserInfo && (AdapterUserPayManager.getInstance().getChannel() != 1);
        if (needFecth) {
            // The flag is cleared before the work starts, so later calls do not retry a failed
            // fetch until setNeedFetchUserInfo(true) is called.
            needFetchUserInfo = false;
            boolean isLoggedIn = PayManager.getInstance().prepare(AppContext.getContext(), true);
            // Refreshes by ticket only when prepare returned false while the adapter still reports
            // a login and a stored user exists.
            if (!isLoggedIn && AdapterUserPayManager.getInstance().isLoggedIn()) {
                UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
                if (userInfo != null) {
                    fetchUserInfoByTicket(userInfo.getTicket());
                }
            }
        }
    }

    /**
     * 格式化价格
     */
    public static String formatPrice(int price) {
        BigDecimal amount = new BigDecimal(price);
        BigDecimal divisor = new BigDecimal(100);
        // Rounding mode 4 is ROUND_HALF_UP at two decimals. An int divided by 100 never needs more
        // than two decimals, so no rounding actually happens.
        BigDecimal quotient = amount.divide(divisor, 2, 4);
        double value = quotient.doubleValue();
        // Whole amounts get a single ".0", and others keep Double's shortest form. For example,
        // 2000 gives "20.0", 1990 gives "19.9", and 5 gives "0.05".
        return Math.round(value) - value == 0 ? String.valueOf((long) value) + ".0" : String.valueOf(value);
    }

    /**
     * 文本高亮
     */
    public static Spannable highlightText(String text, int start, int end, int color) {
        Spannable spannable = new SpannableString(text);
        // The span is applied only for non-empty text with 0 <= start < end <= length. Any other
        // range returns the text without a span.
        if (!StringUtils.isEmpty(text) && start >= 0 && start < end && end <= text.length()) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, 0);
        }
        return spannable;
    }

    /**
     * 构建错误对象
     */
    public static ServerErrorObject toServerError(UserCenterBaseBean baseBean, String imgtvErrorCode) {
        // A null bean yields null, so callers must handle a missing error object.
        if (baseBean == null) {
            return null;
        } else {
            ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
            builder.buildErrorMessage(baseBean.getMgtvUserCenterErrorMsg());
            builder.buildRequestUrl(baseBean.getReportRequestUrl());
            builder.buildServerCode(baseBean.getMgtvUserCenterErrorCode());
            builder.buildTraceId(baseBean.getReportTraceId());
            // imgtvErrorCode is the caller's own error code, kept separate from the server code
            // taken from the bean.
            builder.buildErrorCode(imgtvErrorCode);
            builder.buildRquestParam(baseBean.getBaseParameter());
            builder.buildResponse(baseBean.getResponse());
            return builder.build();
        }
    }
}
