/*
 * Picks the request for a user-info query from the exact runtime class name of the params and
 * wires it to one shared network callback. That callback turns a NetworkResult into the caller's
 * bean. It takes the parsed data, or falls back to a blank instance of the bean type declared on
 * the callback's class, copies the raw body and reporting details into it and passes it to
 * ResultCallback.onSuccess. Network failures go straight to onError. The request is returned
 * unsent, and SystemUserInfoProvider sends it only when it is not null.
 */
package com.cyvenor.tv.sdk.usercenter.system.factory;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.CheckBindMobileBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ClientInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardBindBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UniCardsListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UniServerListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseTicketBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UseUniCardsBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserAgreementBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserAssetsBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserCouponBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserFusionPurchaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserOrderListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserRoleBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserTicketsListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVipInfoListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserVoucherListBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.request.UserCenterBaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.UserRoleRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.UniCardsRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.UniServerListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.UniUseCouponRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.UserFusionPurchaseRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.CheckBindMobileRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.ClientInfoRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.MachineCardBindRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.MachineCardInfoRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UseCouponRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UseTicketRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserAgreementRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserAssetsRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserInfoRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserOrderListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserTicketsListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserUsedTicketsListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserVipInfoListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.UserVoucherListRequest;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.VipDynamicEntryRequest;

import java.lang.reflect.ParameterizedType;

/**
 * Holds no fields; every createTask call builds its own callback and request, and nothing is
 * cached between calls.
 */
public class UserInfoTaskFactory extends BaseTaskFactory {

    @Override
    public <T extends UserCenterBaseBean> UserCenterBaseRequest createTask(ResultCallback<T> callback, UserCenterBaseParams params) {
        UserCenterBaseRequest request = null;

        // One raw callback serves whichever request is picked below. Generics are erased, so each
        // unchecked cast to that request's TaskCallback type succeeds at runtime whatever T the
        // caller chose.
        TaskCallback baseTaskCallback = new TaskCallback<T>() {
            @Override
            public void onSuccess(NetworkResult<T> networkResult) {
                // A null ResultCallback is accepted: the request still runs, but both success and
                // failure are dropped.
                if (callback != null) {
                    UserCenterBaseBean result = networkResult.getData();

                    // With no parsed data, a blank bean is made so the caller still gets the raw
                    // body and reporting fields.
                    if (result == null) {
                        try {
                            // T is read from the first generic interface of the callback's runtime
                            // class, so a callback class listing
                            // SomeInterface<UserVipInfoListBean> first gives
                            // UserVipInfoListBean.class. A lambda, a raw or type-variable
                            // argument, or a class with no interfaces throws here; the catch below
                            // swallows the exception and result stays null.
                            Class entityClass = (Class) ((ParameterizedType) callback.getClass()
                                    .getGenericInterfaces()[0]).getActualTypeArguments()[0];
                            // The bean class needs an accessible no-argument constructor; an
                            // abstract bean class, or one lacking that constructor, throws and is
                            // caught.
                            result = (UserCenterBaseBean) entityClass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A result that is still null means no bean could be made, so
                        // deliverResponse turns the success into an onError call.
                        if (result == null) {
                            deliverResponse(networkResult, callback);
                            return;
                        }
                    }

                    // The raw body is set on both parsed and blank beans.
                    result.setResponse(networkResult.getResponseBody());

                    // These two fields are filled only when empty, so an error message or code the
                    // parsed bean already carries is kept; a bean without them takes the result's
                    // content type and URL.
                    if (StringUtils.isStringEmpty(result.getMgtvUserCenterErrorMsg())) {
                        result.setMgtvUserCenterErrorMsg(networkResult.getContentType());
                    }
                    if (StringUtils.isStringEmpty(result.getMgtvUserCenterErrorCode())) {
                        result.setMgtvUserCenterErrorCode(networkResult.getUrl());
                    }
                    // These four reporting fields are overwritten on every success with this
                    // call's values.
                    result.setBaseParameter(networkResult.getParameter());
                    //请求的url
                    result.setReportRequestUrl(networkResult.getRequestUrl());
                    result.setReportTraceId(networkResult.getTraceId());
                    //请求method
                    result.setMgtvUserCenterRequestMethod(networkResult.getRequestMethod());
                    // This is an unchecked cast; if the bean's class does not match T, the
                    // ClassCastException surfaces in the caller's code, not here.
                    callback.onSuccess((T) result);
                }
            }


            @Override
            public void onFailure(RequestError error, String errMessage) {
                // Network-layer failures pass through unchanged; deliverResponse is used only for
                // successes without a bean.
                if (callback != null) {
                    callback.onError(error, errMessage);
                }
            }
        };

        // params must not be null, since getClass() is called on it. Matching is by exact fully
        // qualified runtime class name, so a subclass of a listed params class matches no case.
        if (!StringUtils.isStringEmpty(params.getClass().getName())) {
            // Params in the userinfo_fetcher package map to requests in request.userinfo, and
            // params in user_os map to requests in request.inott. Adding a query means adding a
            // new case with the exact class name as a string; renaming or moving a params class
            // makes it fall through to a null request without any error.
            switch (params.getClass().getName()) {
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetClientIpParams":
                    request = new ClientInfoRequest((TaskCallback<ClientInfoBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetAgreementParams":
                    request = new UserAgreementRequest((TaskCallback<UserAgreementBean>) baseTaskCallback, params);
                    break;
                // Used and remaining tickets share UserTicketsListBean but go through different
                // request classes.
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUsedTicketsParams":
                    request = new UserUsedTicketsListRequest((TaskCallback<UserTicketsListBean>) baseTaskCallback, params);
                    break;
                // The lookup of user info by ticket reuses the login package's UserInfoBean.
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserInfoByTicketParams":
                    request = new UserInfoRequest((TaskCallback<UserInfoBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserPurchaseParams":
                    request = new UserOrderListRequest((TaskCallback<UserOrderListBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserRemainTicketsParams":
                    request = new UserTicketsListRequest((TaskCallback<UserTicketsListBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVipInfoParams":
                    request = new UserVipInfoListRequest((TaskCallback<UserVipInfoListBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.MachineCardBindParams":
                    request = new MachineCardBindRequest((TaskCallback<MachineCardBindBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.MachineCardInfoParams":
                    request = new MachineCardInfoRequest((TaskCallback<MachineCardInfoBean>) baseTaskCallback, params);
                    break;
                // Card exchange params are served by UseCouponRequest with a UserCouponBean.
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.UserCardExchangeParams":
                    request = new UseCouponRequest((TaskCallback<UserCouponBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.UseTicketParams":
                    request = new UseTicketRequest((TaskCallback<UseTicketBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_os.GetUserRolesParams":
                    request = new UserRoleRequest((TaskCallback<UserRoleBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams":
                    request = new VipDynamicEntryRequest((TaskCallback<VipDynamicEntryBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.CheckBindMobileParams":
                    request = new CheckBindMobileRequest((TaskCallback<CheckBindMobileBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_os.GetUniCardsListParams":
                    request = new UniCardsRequest((TaskCallback<UniCardsListBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_os.GetUniServerListParams":
                    request = new UniServerListRequest((TaskCallback<UniServerListBean>) baseTaskCallback, params);
                    break;
                // UseUniCardsParams goes to UniUseCouponRequest with a UseUniCardsBean.
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_os.UseUniCardsParams":
                    request = new UniUseCouponRequest((TaskCallback<UseUniCardsBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserVoucherParams":
                    request = new UserVoucherListRequest((TaskCallback<UserVoucherListBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetUserAssetsParams":
                    request = new UserAssetsRequest((TaskCallback<UserAssetsBean>) baseTaskCallback, params);
                    break;
                case "com.cyvenor.tv.sdk.usercenter.system.params.user_os.UserFusionPurchaseParams":
                    request = new UserFusionPurchaseRequest((TaskCallback<UserFusionPurchaseBean>) baseTaskCallback, params);
                    break;
            }
        }
        // The result is null when no case matched; the shown caller then sends nothing, so the
        // callback is never invoked.
        return request;
    }
}
