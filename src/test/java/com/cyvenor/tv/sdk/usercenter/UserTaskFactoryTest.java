/*
 * Checks which request class each factory returns for a given params class. Two user-center
 * factories are covered, login and info, plus the default pay factory. Each case builds a params
 * object with its Builder and calls createTask with null as the first argument. It compares the
 * class of the returned request, and a null return means the factory has no request for that
 * params class. Nine login params, seventeen info params and four pay params are mapped. Params
 * the factory does not know must give null: an info params class for the login factory, and the
 * bare base class for the info and pay factories. Builder values are set only where a case sets
 * them and play no part in which class is returned.
 */
package com.cyvenor.tv.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvenor.tv.sdk.paycenter.mgtv.factory.DefaultPayTaskFactory;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.CheckOtherPayRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.ProductListRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.facpay.request.QueryOrderRequest;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterBaseParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.PayCenterV4ProductInfoParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayCheckParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayProParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.params.facpay.FacPayQueryOrderParams;
import com.cyvenor.tv.sdk.paycenter.mgtv.request.PayCenterV4ProductInfoRequest;
import com.cyvenor.tv.sdk.usercenter.system.factory.UserInfoTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.factory.UserLoginTaskFactory;
import com.cyvenor.tv.sdk.usercenter.system.params.UserCenterBaseParams;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.*;
import com.cyvenor.tv.sdk.usercenter.system.params.user_os.*;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.*;
import com.cyvenor.tv.sdk.usercenter.system.request.inott.*;
import com.cyvenor.tv.sdk.usercenter.system.request.login.*;
import com.cyvenor.tv.sdk.usercenter.system.request.userinfo.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The user and pay request factories pick the request class by the exact class name of the params;
 * any other params class gets no request.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskFactoryTest {

    /**
     * Returns the class of the request the login factory creates, or null when it creates none.
     * The null check keeps the helper from throwing, so unknown params can be asserted with
     * assertNull.
     */
    private static Class<?> login(UserCenterBaseParams params) {
        Object request = new UserLoginTaskFactory().createTask(null, params);
        return request == null ? null : request.getClass();
    }

    /**
     * Same shape as login but for the info factory, so one params object can be tried against both
     * factories.
     */
    private static Class<?> info(UserCenterBaseParams params) {
        Object request = new UserInfoTaskFactory().createTask(null, params);
        return request == null ? null : request.getClass();
    }

    @Test
    public void loginParamsPickTheirRequests() {
        // Login cases pair each login params class with the request class expected for it, for
        // example UserQrConnectParams with QrConnectRequest.
        assertEquals(QrConnectRequest.class, login(new UserQrConnectParams.Builder().build()));
        assertEquals(PollingQrcodeRequest.class, login(new UserLoginPollingParams.Builder().pollingCode("QR1").build()));
        assertEquals(PwdLoginRequest.class, login(new UserLoginByPwdParams.Builder().userName("a").password("b").build()));
        assertEquals(IdentifyCodeRequest.class, login(new UserIdentifyCodeParams.Builder().mobile("13800000001").build()));
        assertEquals(UserInfoLoginRequest.class, login(new UserLoginByIdentifyCodeParams.Builder().mobile("1").mobilecode("2").build()));
        assertEquals(LogoutRequest.class, login(new UserLoginOutParams.Builder().ticket("t").build()));
        assertEquals(WeChartQrcodeRequest.class, login(new UserQrWechartConnectParams.Builder().uuid("u").build()));
        assertEquals(WeChartPollingQrcodeRequest.class, login(new UserWeChartLoginPollingParams.Builder().build()));
        assertEquals(FactoryLoginRequest.class, login(new UserFactoryLoginParams.Builder().accessToken("x").build()));
        // an info params class is not a login request
        assertNull(login(new GetUserInfoByTicketParams.Builder().ticket("t").build()));
    }

    @Test
    public void infoParamsPickTheirRequests() {
        // GetUserInfoByTicketParams gave null from the login factory above, but here it maps to
        // UserInfoRequest. The same params class gets different answers from the two factories.
        assertEquals(UserInfoRequest.class, info(new GetUserInfoByTicketParams.Builder().ticket("t").build()));
        assertEquals(UserVipInfoListRequest.class, info(new GetUserVipInfoParams.Builder().build()));
        assertEquals(UserTicketsListRequest.class, info(new GetUserRemainTicketsParams.Builder().build()));
        assertEquals(UserUsedTicketsListRequest.class, info(new GetUsedTicketsParams.Builder().page("1").build()));
        assertEquals(UseTicketRequest.class, info(new UseTicketParams.Builder().videoImportId("v").build()));
        assertEquals(UseCouponRequest.class, info(new UserCardExchangeParams.Builder().card("1").build()));
        assertEquals(UserVoucherListRequest.class, info(new GetUserVoucherParams.Builder().build()));
        assertEquals(MachineCardBindRequest.class, info(new MachineCardBindParams.Builder().build()));
        assertEquals(CheckBindMobileRequest.class, info(new CheckBindMobileParams.Builder().build()));
        assertEquals(ClientInfoRequest.class, info(new GetClientIpParams.Builder().build()));
        assertEquals(UserAssetsRequest.class, info(new GetUserAssetsParams.Builder().build()));
        assertEquals(UserAgreementRequest.class, info(new GetAgreementParams.Builder().build()));
        assertEquals(UserRoleRequest.class, info(new GetUserRolesParams.Builder().build()));
        assertEquals(UniCardsRequest.class, info(new GetUniCardsListParams.Builder().build()));
        assertEquals(UniServerListRequest.class, info(new GetUniServerListParams.Builder().build()));
        assertEquals(UniUseCouponRequest.class, info(new UseUniCardsParams.Builder().build()));
        // UserFusionPurchaseParams is the last of the seventeen info cases.
        assertEquals(UserFusionPurchaseRequest.class, info(new UserFusionPurchaseParams.Builder().build()));
        // the base class itself (as a subclass would) matches no name
        assertNull(info(new UserCenterBaseParams(new HashMap<String, String>())));
    }

    @Test
    public void payParamsPickTheirRequests() {
        // Unlike the user helpers, the pay cases call getClass on the result directly. A null
        // return for one of the four would fail with a NullPointerException, not an assertion
        // message.
        DefaultPayTaskFactory factory = new DefaultPayTaskFactory();
        assertEquals(PayCenterV4ProductInfoRequest.class,
                factory.createTask(null, new PayCenterV4ProductInfoParams.Builder().sceneCode("system").build()).getClass());
        assertEquals(CheckOtherPayRequest.class, factory.createTask(null, new FacPayCheckParams.Builder().build()).getClass());
        assertEquals(ProductListRequest.class, factory.createTask(null, new FacPayProParams.Builder().build()).getClass());
        assertEquals(QueryOrderRequest.class, factory.createTask(null, new FacPayQueryOrderParams.Builder().orderId("o").build()).getClass());
        // The base pay params, built straight from an empty map, must give no request, matching
        // the base user params case above.
        assertNull(factory.createTask(null, new PayCenterBaseParams(new HashMap<String, String>())));
    }
}
