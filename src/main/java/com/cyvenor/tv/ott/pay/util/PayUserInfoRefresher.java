/*
 * Refreshes the signed-in user's account data after a payment through a chain of asynchronous
 * user-center requests driven by callbacks. A ticket is exchanged for the user's profile, and the
 * profile is then given a VIP tag and end date. onUserInfoReady stores the profile: on pay channel
 * 1 it goes to a content provider and roles are fetched, on other channels it goes through
 * UserInfoDao. 200 ms later it sends the login broadcast and calls the caller's
 * setProgressVisible. Two static counters hold retry state across calls: VIP lookups retry at once
 * on one specific error code, while role lookups retry after a growing delay.
 */
package com.cyvenor.tv.ott.pay.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.ott.pay.facqrcode.PayProContract.PayResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.bean.RoleInfoBean;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserRoleBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;
import com.cyvenor.tv.sdk.usercenter.system.params.user_os.GetUserRolesParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVipInfoParams;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import java.util.List;

public class PayUserInfoRefresher {
    /**
     * Static, so every refresh in the process shares it; counts immediate VIP retries and goes
     * back to 0 on success or when the request gives up.
     */
    private static int vipRetryCount = 0;
    /**
     * Static counter of delayed role retries; onUserInfoReady resets it before each new role fetch
     * and retryRoleFetch increments it.
     */
    private static int roleRetryCount = 0;

    /**
     * Both provider URIs are written only on channel 1; other channels save through
     * UserInfoDao instead.
     */
    private static final Uri roleInsertUri = Uri.parse("content://" + "com.cyvenor.tv.userpaycenter" + ".SDK_USERCENTER_PROVIDER/role/sdk_role_insert");
    private static final Uri userInsertUri = Uri.parse("content://" + "com.cyvenor.tv.userpaycenter" + ".SDK_USERCENTER_PROVIDER/user/sdk_usercenter_insert");

    /**
     * get user info after pay, including user info and user vip info
     */
    public static void refreshUserInfoByTicket(String ticket, final PayResultCallback callback, final boolean isFetchRole,
                                               final boolean isSetActivityProgress) {
        // when pay success,get user info
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean result) {
                // The profile call succeeds only when its error code is the string "200"; any
                // other code ends the chain here, so nothing is stored and no login broadcast is
                // sent, though the progress callback is still made.
                if ("200".equals(result.getMgtvUserCenterErrorCode())) {
                    // The login bean becomes a UserInfo whose VIP fields fetchVipInfo fills in
                    // next; this same object travels through the rest of the chain and is what
                    // gets stored and broadcast.
                    final UserInfo userInfo = UserInfoDao.getInstance().convertLoginBean(result);
                    // get users vip info
                    fetchVipInfo(userInfo, callback, isFetchRole, isSetActivityProgress);
                } else {
                    PayReportUtil.reportUserCenterError(result);
                    // callback may be null; when present it receives isSetActivityProgress
                    // unchanged, on failure here just as on the success path.
                    if (callback != null) {
                        callback.setProgressVisible(isSetActivityProgress);
                    }

                    Logger.e("PayModule", "getUserInfoByTicketWhenPaySuc fail " + "erorcode=" + result.getMgtvUserCenterErrorCode() + "--"
                            + "errorMsg=" + result.getMgtvUserCenterErrorMsg());
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                // A network failure ends the chain the same way as a bad error code: it is
                // reported, the progress callback is made, and nothing is saved.
                PayReportUtil.reportNetworkError(requestError);
                if (callback != null) {
                    callback.setProgressVisible(isSetActivityProgress);
                }
            }
        }, new GetUserInfoByTicketParams.Builder().ticket(ticket).build());
    }

    /**
     * Second step of the chain, keyed on the uuid and ticket carried by userInfo; it may call
     * itself again to retry, reusing the same userInfo and callback.
     */
    private static void fetchVipInfo(final UserInfo userInfo, final PayResultCallback callback, final boolean isFetchRole, final boolean isSetActivityProgress) {
        // get users vip info
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserVipInfoListBean>() {
            @Override
            public void onSuccess(UserVipInfoListBean body) {
                // Unlike the profile call, success here is error code "0"; it copies the VIP id
                // and end date onto userInfo and clears the retry counter so the next refresh
                // starts from zero.
                if ("0".equals(body.getMgtvUserCenterErrorCode())) {// 请求成功
                    vipRetryCount = 0;
                    userInfo.setVipTag(body.getVipId());
                    userInfo.setEndData(body.getVipEndDate());
                    onUserInfoReady(userInfo, callback, isFetchRole, isSetActivityProgress);
                } else if (("2040350".equals(body.getMgtvUserCenterErrorCode())) && vipRetryCount < 3) {
                    // fetch userVipInfo failed, retry
                    vipRetryCount++;
                    // Retries run with no delay and only for error code 2040350; the counter is
                    // checked before it is incremented, so a retry fires at counts 0, 1 and 2,
                    // giving at most 4 requests before the else branch takes over.
                    fetchVipInfo(userInfo, callback, isFetchRole, isSetActivityProgress);
                } else {
                    // Any other code, or a fourth 2040350, still continues with the converted
                    // profile, just without VIP data from this call; the user is stored and
                    // broadcast anyway.
                    vipRetryCount = 0;
                    PayReportUtil.reportUserCenterError(body);
                    onUserInfoReady(userInfo, callback, isFetchRole, isSetActivityProgress);

                    Logger.e("PayModule", "getUserVipInfoWhenPaySuc fail " + "erorcode=" + body.getMgtvUserCenterErrorCode() + "--" +
                            "errorMsg=" + body.getMgtvUserCenterErrorMsg());
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMsg) {
                // A network failure here ends the chain instead: the profile is neither stored nor
                // broadcast, only the progress callback is made.
                PayReportUtil.reportNetworkError(requestError);
                if (callback != null) {
                    callback.setProgressVisible(isSetActivityProgress);
                }
            }
        }, new GetUserVipInfoParams.Builder().uuid(userInfo.getUuid()).ticket(userInfo.getTicket()).build());
    }

    /**
     * Final step of the chain; it persists the profile, starts the role fetch when it applies, and
     * defers the broadcast.
     */
    private static void onUserInfoReady(final UserInfo userInfo, final PayResultCallback callback, final boolean isFetchRole,
                                        final boolean isSetActivityProgress) {

        // On channel 1 the profile goes to the content provider and roles are fetched; every other
        // channel stores it with UserInfoDao.saveUserInfo and fetches no roles.
        if (AdapterUserPayManager.getInstance().getChannel() == 1) {
            insertUserInfo(userInfo); // 把用户信息插入到数据库

            // 获取角色列表
            roleRetryCount = 0;
            // The counter is reset just before this first role request, so each refresh gets the
            // full ErrorMapper.maxRetries budget; the fetch runs asynchronously and the broadcast
            // below does not wait for it.
            fetchRoles(userInfo, isFetchRole);//获取所有角色
        } else {
            UserInfoDao.getInstance().saveUserInfo(userInfo);
        }

        // The broadcast and progress callback are posted to the main thread 200 ms later, after
        // the storage calls above have been issued, whether or not the role fetch has finished.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ErrorMapper.sendLoginBroadcast(AppContext.getContext(), userInfo);
                if (callback != null) {
                    callback.setProgressVisible(isSetActivityProgress);
                }
            }
        }, 200L);

    }

    /**
     * Does nothing unless isFetchRole is true; retries from retryRoleFetch always pass true. With
     * a null userInfo the request is built without uuid or ticket.
     */
    private static void fetchRoles(UserInfo userInfo, final boolean isFetchRole) {
        if (isFetchRole) {
            GetUserRolesParams.Builder builder = new GetUserRolesParams.Builder();
            GetUserRolesParams params = null;

            if(userInfo != null){
                params = builder.uuid(userInfo.getUuid()).ticket(userInfo.getTicket()).build();
            }else{
                params = builder.build();
            }

            //获取用户角色信息
            UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<UserRoleBean>() {
                @Override
                public void onSuccess(UserRoleBean result) {
                    // On error code "0" the returned roles are written to the provider, and the
                    // current role is the role code taken from AdapterUserPayManager.
                    if ("0".equals(result.getMgtvUserCenterErrorCode())) {
                        String roleCode = AdapterUserPayManager.getInstance().getRoleCode();
                        insertRoles(result.getUserList(), roleCode);
                    } else {
                        PayReportUtil.reportUserCenterError(result);
                        // An error code and a network failure both go through retryRoleFetch, so
                        // each failed attempt uses one step of the shared counter.
                        retryRoleFetch();

                        Logger.e("PayModule", "fetchRoleInfoWhenPaySuc fail erorcode=" + result.getMgtvUserCenterErrorCode() + "--errorMsg=" + result.getMgtvUserCenterErrorMsg());
                    }
                }

                @Override
                public void onError(RequestError requestError, String errorMsg) {
                    PayReportUtil.reportNetworkError(requestError);
                    retryRoleFetch();
                }
            }, params);
        }
    }

    /**
     * 请求角色信息失败后延迟重试
     */
    public static void retryRoleFetch() {
        // Public and static, so any caller shares roleRetryCount with the chain. The counter is
        // incremented before the check, so a retry is scheduled only while it stays below
        // ErrorMapper.maxRetries, and each delay is timeoutMillis times the attempt number: the
        // first retry waits one timeoutMillis, the second two. Once the limit is reached nothing
        // more is scheduled until onUserInfoReady resets it.
        roleRetryCount++;
        if (roleRetryCount < ErrorMapper.maxRetries) {
            // Retries read the user from UserInfoDao.getUserInfo, not the object that came through
            // the chain.
            HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 重新获取角色列表
                    fetchRoles(UserInfoDao.getInstance().getUserInfo(), true);
                }
            }, ErrorMapper.timeoutMillis * roleRetryCount);
        }
    }

    /**
     * 把用户信息写入provider
     */
    private static void insertUserInfo(UserInfo userInfo) {
        // A null user is skipped; otherwise every column is filled from the matching UserInfo
        // getter and written with one insert on the user URI.
        if (userInfo != null) {
            try {
                ContentResolver resolver = AppContext.getContext().getContentResolver();
                ContentValues userValue = new ContentValues();
                userValue.put("uuid", userInfo.getUuid());
                userValue.put("loginaccount", userInfo.getLoginAccount());
                userValue.put("firsttime", userInfo.getFirstTime());
                userValue.put("wechatype", userInfo.getWechatType());
                userValue.put("logintype", userInfo.getLoginType());
                userValue.put("relatemobile", userInfo.getRelateMobile());
                userValue.put("nickname", userInfo.getNickName());
                userValue.put("logintime", userInfo.getLoginTime());
                userValue.put("loginouttime", userInfo.getLoginOutTime());
                userValue.put("currentuser", userInfo.getCurrentUser());
                userValue.put("viptag", userInfo.getVipTag());
                userValue.put("enddata", userInfo.getEndData());
                userValue.put("rtype", userInfo.getRtype());
                userValue.put("avatar", userInfo.getAvatar());
                userValue.put("email", userInfo.getEmail());
                userValue.put("ticket", userInfo.getTicket());
                resolver.insert(userInsertUri, userValue);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 把角色列表写入provider，角色码为空时以"default"作为当前角色
     */
    private static void insertRoles(List<RoleInfoBean> list, String currentRoleCode) {
        // A null or empty list writes nothing.
        if (list != null && list.size() > 0) {
            boolean useTempRoleCode = StringUtils.isEmpty(currentRoleCode);
            try {
                if (useTempRoleCode) {
                    // An empty role code becomes the literal "default", so only a role whose code
                    // is "default" can be marked current.
                    currentRoleCode = "default";
                }

                ContentResolver resolver = AppContext.getContext().getContentResolver();
                ContentValues[] valuesesAll = new ContentValues[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    RoleInfoBean item = list.get(i);
                    // Each bean itself is set to 1 when its code equals the current code and -1
                    // otherwise, and a null role code never matches; for current code "vip" and
                    // roles "default", "vip" the flags become -1, 1.
                    if (currentRoleCode.equals(item.getRoleCode())) {
                        item.setIsCurRole(1);
                    } else {
                        item.setIsCurRole(-1);
                    }

                    ContentValues values = new ContentValues();
                    values.put("roleCode", item.getRoleCode());
                    values.put("roleIcon", item.getRoleIcon());
                    values.put("roleName", item.getRoleName());
                    values.put("roleUuid", item.getRoleUuid());
                    values.put("isCurRole", Integer.valueOf(item.getIsCurRole()));
                    valuesesAll[i] = values;
                }

                // All rows go to the role URI in one bulkInsert call; an exception inside the loop
                // means nothing is inserted, and it is printed and swallowed.
                resolver.bulkInsert(roleInsertUri, valuesesAll);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
