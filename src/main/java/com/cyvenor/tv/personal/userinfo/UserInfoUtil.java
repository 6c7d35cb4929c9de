/*
 * Loads a user by login ticket with two user-center calls, first the account and then the VIP
 * record, and merges them into one UserInfo. A good result is stored either through a content
 * provider or through UserInfoDao, depending on the adapter channel. It is then announced with a
 * login broadcast and passed to the waiting view 200 ms later. Failures are reported through
 * UserReportUtil and routed to the view according to its type. The static retryCount is shared by
 * every VIP request in the process and counts repeats of one error code.
 */
package com.cyvenor.tv.personal.userinfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.personal.contract.ErrorView;
import com.cyvenor.tv.personal.contract.UserInfoView;
import com.cyvenor.tv.personal.contract.userinfo.UserInfoContract;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVipInfoParams;

/**
 * 用户中心接口工具累
 */
public class UserInfoUtil {
    /**
     * The insert target used by insertUserInfoToProvider when the channel is 1.
     */
    private static final Uri providerUri = Uri.parse("content://com.cyvenor.tv.userpaycenter.SDK_USERCENTER_PROVIDER/user/sdk_usercenter_insert");
    /**
     * Reset to 0 when the VIP call succeeds and on its final failure; only the 2040350 branch
     * raises it.
     */
    private static int retryCount = 0;

    /**
     * A UserInfoContract.UserInfoView gets onFailed with the message and the fixed flag "1". Any other view gets the
     * full onError arguments. A null view gets nothing.
     */
    private static void notifyError(ErrorView errorView, RequestError requestError,
                                    UserCenterBaseBean userCenterBaseBean,
                                    String errorCode, String errorMsg) {
        if (errorView != null) {
            if (errorView instanceof UserInfoContract.UserInfoView) {
                ((UserInfoContract.UserInfoView) errorView).onFailed(errorMsg, "1");
            } else {
                errorView.onError(requestError, userCenterBaseBean, errorCode, errorMsg);
            }
        }
    }

    /**
     * A view that is neither UserInfoContract.UserInfoView nor UserInfoView is not notified.
     */
    private static void notifyUserInfo(ErrorView view, UserInfo userInfo) {
        if (view != null) {
            if (view instanceof UserInfoContract.UserInfoView) {
                ((UserInfoContract.UserInfoView) view).onUserInfoLoaded(userInfo);
            } else if (view instanceof UserInfoView) {
                ((UserInfoView) view).onUserInfo(userInfo);
            }
        }
    }

    /**
     * Runs requestUserInfo with needSave true. An empty ticket starts nothing, and the view is
     * never called back.
     */
    public static void fetchUserInfo(String ticket, final ErrorView view, final String pageName) {
        requestUserInfo(ticket, view, pageName, true);
    }

    /**
     * Channel 1 (the user pay center app's route) sends the record through that app's content
     * provider, as PayUserInfoRefresher does. Any other channel writes it with UserInfoDao.
     */
    private static void saveUserInfo(final UserInfo userInfo, final ErrorView view) {
        if (AdapterUserPayManager.getInstance().getChannel() == 1) {
            insertUserInfoToProvider(userInfo);
        } else {
            UserInfoDao.getInstance().saveUserInfo(userInfo);
        }
        // The store call returns before the broadcast is sent. The view hears only after both, 200
        // ms later on the HandlerUtils handler.
        ErrorMapper.sendLoginBroadcast(AppContext.getContext(), userInfo);
        HandlerUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyUserInfo(view, userInfo);
            }
        }, 200);
    }

    /**
     * 调用provider接口保存用户信息
     */
    private static void insertUserInfoToProvider(UserInfo info) {
        // Any exception from the insert is printed and swallowed, so saveUserInfo still sends the
        // broadcast and notifies the view. A null info inserts nothing.
        try {

            if (info != null) {
                ContentResolver resolver = AppContext.getContext().getContentResolver();

                ContentValues values = new ContentValues();
                // Keys are the provider's lowercase column names, and each value is copied from
                // the matching UserInfo getter.
                values.put("uuid", info.getUuid());
                values.put("loginaccount", info.getLoginAccount());
                values.put("firsttime", info.getFirstTime());
                values.put("wechatype", info.getWechatType());
                values.put("logintype", info.getLoginType());
                values.put("relatemobile", info.getRelateMobile());
                values.put("nickname", info.getNickName());
                values.put("logintime", info.getLoginTime());
                values.put("loginouttime", info.getLoginOutTime());
                values.put("currentuser", info.getCurrentUser());
                values.put("viptag", info.getVipTag());
                values.put("enddata", info.getEndData());
                values.put("rtype", info.getRtype());
                values.put("avatar", info.getAvatar());
                values.put("email", info.getEmail());
                values.put("ticket", info.getTicket());
                resolver.insert(providerUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void requestUserInfo(String ticket, final ErrorView view, final String pageName, final boolean needSave) {
        // With an empty ticket nothing is requested, and no callback reaches the view.
        if (!StringUtils.isEmpty(ticket)) {
            UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean) {
                    // The account call counts as good only with code "200". The bean is then
                    // converted into a UserInfo, and the VIP call follows.
                    if (TextUtils.equals("200", userInfoBean.getMgtvUserCenterErrorCode())) {
                        fetchVipInfo(UserInfoDao.getInstance().convertLoginBean(userInfoBean), view, pageName, needSave);
                    } else {
                        // A server-side failure is reported with its bean and then routed through
                        // notifyError, so a UserInfoContract.UserInfoView gets onFailed.
                        UserReportUtil.reportServerError(userInfoBean, pageName);
                        notifyError(view, null, userInfoBean, userInfoBean.getMgtvUserCenterErrorCode(), userInfoBean.getMgtvUserCenterErrorMsg());
                        Logger.error("UserModule", "GetUserInfoUtil getUserInfo fail errorcode=" + userInfoBean.getMgtvUserCenterErrorCode() + "--errormsg=" + userInfoBean.getMgtvUserCenterErrorMsg());
                    }
                }

                @Override
                public void onError(RequestError error, String s) {
                    UserReportUtil.reportErrorObject(error, pageName);
                    if (view != null) {
                        // Transport failures go straight to onError, even for a
                        // UserInfoContract.UserInfoView. This path skips the onFailed routing in
                        // notifyError.
                        view.onError(error, null, ReportCodes.getReportCode(error.getErrorType()), s);
                    }
                }
            }, new GetUserInfoByTicketParams.Builder().ticket(ticket).build());
        }
    }

    /**
     * Runs the same chain as fetchUserInfo, passing needSave false.
     */
    public static void fetchUserInfoNoSave(String ticket, final ErrorView view, final String pageName) {
        requestUserInfo(ticket, view, pageName, false);
    }

    /**
     * 获取vip信息
     */
    private static void fetchVipInfo(final UserInfo info, final ErrorView view,
                                     final String pageName, final boolean needSave) {
        // The VIP query uses the uuid and ticket of the UserInfo built from the first call.
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserVipInfoListBean>() {
            @Override
            public void onSuccess(UserVipInfoListBean userVipInfoListBean) {
                // Unlike the account call, this call succeeds with code "0". The VIP id and end
                // date are copied into info before it is saved.
                if (TextUtils.equals("0", userVipInfoListBean.getMgtvUserCenterErrorCode())) {
                    retryCount = 0;
                    info.setVipTag(userVipInfoListBean.getVipId());
                    info.setEndData(userVipInfoListBean.getVipEndDate());
                    saveUserInfo(info, view);
                } else {
                    // 返回2040350时最多重试3次
                    if (TextUtils.equals("2040350", userVipInfoListBean.getMgtvUserCenterErrorCode()) && retryCount < 3) {
                        // Worked count: the first reply with this code raises retryCount to 1 and
                        // asks again. After the replies at 1 and 2 it reaches 3, so a fourth such
                        // reply falls to the error branch. That makes at most four requests per
                        // chain.
                        retryCount++;
                        fetchVipInfo(info, view, pageName, needSave);
                    } else {
                        // Reset so that the next chain starts from zero retries.
                        retryCount = 0;
                        UserReportUtil.reportServerError(userVipInfoListBean, pageName);
                        // The bean's msg is preferred, and the user-center error message is used
                        // only when msg is empty.
                        String msg = userVipInfoListBean.getMsg();
                        if (StringUtils.isEmpty(msg)) {
                            msg = userVipInfoListBean.getMgtvUserCenterErrorMsg();
                        }
                        notifyError(view, null, userVipInfoListBean, userVipInfoListBean.getMgtvUserCenterErrorCode(), msg);
                        Logger.error("UserModule", "GetUserInfoUtil getUserVipInfo fail errorcode=" + userVipInfoListBean.getMgtvUserCenterErrorCode() + "--errormsg=" + msg);
                    }

                }
            }

            @Override
            public void onError(RequestError requestError, String s) {
                // Handled like the transport failure in requestUserInfo: it is reported, then sent
                // to view.onError with a code from ReportCodes.
                UserReportUtil.reportErrorObject(requestError, pageName);
                if (view != null) {
                    view.onError(requestError, null, ReportCodes.getReportCode(requestError.getErrorType()), s);
                }
            }
        }, new GetUserVipInfoParams.Builder().uuid(info.getUuid()).ticket(info.getTicket()).build());
    }
}
