package com.cyvenor.tv.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.UserJobs;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.personal.service.UserMessengerService;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;
import com.welrirel.fxc.account.AccountActivity;
import com.welrirel.fxc.account.SharpMemberProvider;
import com.welrirel.fxc.sharpaccountimpl.Account;
import com.welrirel.fxc.sharpaccountimpl.R;
import com.welrirel.fxc.sharpaccountimpl.payment.PaymentQuitActivity;
import com.welrirel.fxc.sharpaccountimpl.payment.ThirdPartyPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Sharp vendor account: the login page hands over to the vendor's account app (the stand-in in
 * stubs/), whose login broadcast leads the app to the vendor's token and the factory login of the
 * linked user; the vendor's third-party pay page orders and waits for the payment.
 */
@RunWith(RobolectricTestRunner.class)
public class SharpAccountJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void vendorAccountAppInstalled() {
        Robolectric.setupContentProvider(SharpMemberProvider.class, SharpMemberProvider.AUTHORITY);
        UserInfoDao.getInstance().clearUserInfo(false);
        // what the program's start does on this flavor (ProxyApp)
        AppUtils.setFlavor("sharp", null);
        AdapterUserPayManager.getInstance().setAccepted(true);
        PayManager.getInstance().onPause();
        PayManager.getInstance().setPayType(1);
    }

    @After
    public void appExits() {
        PayManager.getInstance().onResume();
    }

    /** Starts the vendor screen the app asked for and confirms it, with the name typed when it asks for one. */
    private static void vendorScreen(String action, String name) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        Activity screen = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        if (name != null) {
            ((EditText) layout.getChildAt(1)).setText(name);
        }
        layout.getChildAt(layout.getChildCount() - 1).performClick();
    }

    @Test
    public void loginThroughTheVendorAccountAndLogout() throws Exception {
        UserLoginActivity login = UserJobs.open("user/login", new UserLoginJumpParams());
        UserJobs.awaitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        vendorScreen("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", "alice");

        UserJobs.awaitTicking(() -> UserCenter.getInstance().isLogin());
        assertEquals("u1001", UserCenter.getInstance().getUserInfo().getUuid());
        assertEquals("1", UserCenter.getInstance().getUserInfo().getVipTag());
        assertEquals("alice", rule.find("/factory_client/login").param("other_user_id"));
        UserJobs.awaitTicking(login::isFinishing);

        // Mine's logout opens the vendor's account screen, which logs the account out
        assertTrue(PayManager.getInstance().checkAuth(RuntimeEnvironment.getApplication()));
        vendorScreen("com.foxconn.intent.action.FXC_AccountManagerMain", null);
        UserJobs.awaitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent logout = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(777, logout.getIntExtra("KEY_USERSERVICE", 0));
    }

    @Test
    public void vendorLoginHeardWithNoLoginPageOpen() throws Exception {
        vendorLoginHeardByTheUserService();

        UserJobs.awaitTicking(() -> UserCenter.getInstance().isLogin());
        assertEquals("bob", rule.find("/factory_client/login").param("other_user_id"));
        assertEquals("u1002", UserCenter.getInstance().getUserInfo().getUuid());
    }

    @Test
    public void vendorLoginHeardWithNoLoginPageOpenOrdersForItsAccount() throws Exception {
        AdapterUserPayManager.getInstance().initChannel(0);
        vendorLoginHeardByTheUserService();
        UserJobs.awaitTicking(() -> rule.find("/aaa/getUserVipInfo") != null && UserInfoDao.getInstance().getUserInfo() != null
                && rule.find("/aaa/getUserVipInfo").param("ticket").equals(UserInfoDao.getInstance().getUserInfo().getTicket()));

        UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        UserJobs.awaitTicking(() -> rule.find("/factory_client/buyOrder") != null);
        assertEquals("bob", rule.find("/factory_client/buyOrder").param("other_user_id"));
    }

    @Test
    public void unlinkedVendorAccountIsRefused() throws Exception {
        UserJobs.open("user/login", new UserLoginJumpParams());
        UserJobs.awaitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        vendorScreen("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", "carol");

        UserJobs.awaitTicking(() -> rule.find("/factory_client/login") != null);
        assertEquals("carol", rule.find("/factory_client/login").param("other_user_id"));
        UserJobs.awaitTicking(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(UserCenter.getInstance().isLogin());
    }

    @Test
    public void joinVipOrdersThroughTheFactoryCashier() throws Exception {
        // the app's user route, which the pay requests read (only this test binds it to its app)
        AdapterUserPayManager.getInstance().initChannel(0);
        UserJobs.open("user/login", new UserLoginJumpParams());
        UserJobs.awaitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        vendorScreen("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", "bob");
        UserJobs.awaitTicking(() -> rule.find("/aaa/getUserVipInfo") != null && UserInfoDao.getInstance().getUserInfo() != null
                && rule.find("/aaa/getUserVipInfo").param("ticket").equals(UserInfoDao.getInstance().getUserInfo().getTicket()));

        final Activity pay = UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        UserJobs.awaitTicking(() -> rule.find("/facpaycenter/queryOrder") != null);
        assertEquals("bob", rule.find("/factory_client/buyOrder").param("other_user_id"));
        assertEquals(3, ((RecyclerView) pay.findViewById(com.cyvenor.tv.ott.pay.R.id.ott_pay_qrcode_vip_list_rlv))
                .getAdapter().getItemCount());
        // unpaid: it polls on; the test's own call pays the order it polls. The page orders at once
        // and again with the vendor's token when it comes, so it pays once that order is polled too.
        final int polls = rule.server.received().size();
        UserJobs.awaitTicking(() -> rule.server.received().size() > polls + 1
                && rule.server.received().stream().anyMatch(r -> r.path.equals("/factory_client/buyOrder")
                        && !r.param("other_ticket", "").isEmpty())
                && rule.server.received().stream().filter(r -> r.path.equals("/facpaycenter/queryOrder"))
                        .map(r -> r.param("order_id")).distinct().count()
                    == rule.server.received().stream().filter(r -> r.path.equals("/factory_client/buyOrder")).count());
        assertEquals(null, pay.findViewById(com.cyvenor.tv.ott.pay.R.id.ott_pay_suc_desc_tv));
        UserJobs.get(rule.server.baseUrl() + "stub/pay/set?status=1&qrcode=" + rule.find("/facpaycenter/queryOrder").param("order_id"));
        UserJobs.awaitTicking(() -> "1".equals(UserCenter.getInstance().getUserInfo().getVipTag()));
    }

    @Test
    public void aRefusedPayCheckLeavesNoPageButtonToPress() throws Exception {
        // no one logged in: the factory pay check is refused and no page of products loads
        AdapterUserPayManager.getInstance().initChannel(0);
        final Activity pay = UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        // asked again: the first refusal has been handled (the third shows the expired-login dialog)
        UserJobs.awaitTicking(() -> rule.server.received().stream()
                .filter(r -> r.path.equals("/factory_client/checkOtherPay")).count() > 1);
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // the one button shown before a page loads opens the agreement
        assertEquals("com.cyvenor.tv.ott.pay.activity.OttPayAgreementAcitvity",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The vendor's account app logs bob in while no login page listens: the app is told by 780. */
    private static void vendorLoginHeardByTheUserService() throws Exception {
        Account.startSharpAccountLogin(RuntimeEnvironment.getApplication());
        vendorScreen("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", "bob");
        UserJobs.awaitTicking(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent heard = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(780, heard.getIntExtra("KEY_USERSERVICE", 0));
        Robolectric.buildService(UserMessengerService.class, heard).create().startCommand(0, 1);
    }

    /** The vendor's pay page for one film, opened by a user logged in with the vendor account. */
    private ThirdPartyPaymentActivity paymentPage() {
        Account.startSharpAccountLogin(RuntimeEnvironment.getApplication());
        vendorScreen("com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN", "dave");
        Intent intent = new Intent().putExtra("THIRDPARTYPRODUCTDATA", "{\"Provider\":\"IQIYI\",\"ShowPoster\":\"\","
                + "\"ShowName\":\"Mountain Road\",\"ShowSubtitle\":\"Episode 1\",\"ThirdPartyProductInfo\":{"
                + "\"OrderId\":\"o1\",\"PackageId\":\"p1\",\"ValidTime\":\"30\",\"PayAmount\":1990,"
                + "\"GoodsName\":\"Film\",\"GoodsNum\":1,\"PrivateData\":\"\"}}");
        ThirdPartyPaymentActivity page = Robolectric.buildActivity(ThirdPartyPaymentActivity.class, intent).setup().get();
        return page;
    }

    @Test
    public void paymentPageOrdersAndWaitsForThePayment() throws Exception {
        ThirdPartyPaymentActivity page = paymentPage();
        assertEquals("Mountain Road", ((TextView) page.findViewById(R.id.payment_show_name_text)).getText().toString());
        assertEquals(" 19.9 ", ((TextView) page.findViewById(R.id.payment_money_amount)).getText().toString());

        // ordered with the vendor token; the order stays unpaid while it polls
        UserJobs.awaitTicking(() -> rule.find("/fsk_vip/GetPayOrderStatus") != null);
        String order = rule.find("/fsk_vip/GetPayOrderStatus").param("FzfOrderId");
        assertFalse(page.isFinishing());
        // a failed payment (the test's own call) ends on the quit page: not paid
        UserJobs.get(rule.server.baseUrl() + "stub/pay/set?qrcode=" + order + "&status=2");
        UserJobs.awaitTicking(page::isFinishing);
        Intent quit = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PaymentQuitActivity.class.getName(), quit.getComponent().getClassName());
        assertFalse(quit.getBooleanExtra("PaymentStatus", true));
    }

    @Test
    public void refusedOrderShowsTheServersMessageWhole() throws Exception {
        // the vendor refuses the order with a long answer: a character of its message straddles a
        // 1024-byte read
        String msg = "\u8d26\u6237\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u66f4\u6362\u652f\u4ed8\u65b9\u5f0f";
        StringBuilder head = new StringBuilder("{\"Status\":\"fail\",\"Data\":{\"Detail\":\"");
        while (head.length() < 1020 - "\",\"Msg\":\"".length()) {
            head.append('x');
        }
        final String answer = head + "\",\"Msg\":\"" + msg + "\"}}";
        rule.server.route("fsk_vip/BuyThirdPartyVip", request -> stubserver.Reply.json(answer));
        ThirdPartyPaymentActivity page = paymentPage();
        TextView hint = page.findViewById(R.id.payment_hint);
        UserJobs.awaitTicking(() -> rule.find("/fsk_vip/BuyThirdPartyVip") != null && hint.getText().toString().startsWith("\u8d26"));
        assertEquals(msg, hint.getText().toString());
    }
}
