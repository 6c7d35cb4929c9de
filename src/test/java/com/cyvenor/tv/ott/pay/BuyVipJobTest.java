package com.cyvenor.tv.ott.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Buy VIP from the route pay/qrcodepay: the product list and the QR code of the selected product,
 * then polling until the order ends. The stand-in keeps an order unpaid until the test's own call
 * sets its state; paid shows the success page and refreshes the VIP state, failed shows the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    private String qrcode;

    private static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(s.useDelimiter("\\A").next());
        }
    }

    private static void awaitTicking(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("condition", true, condition.call());
    }

    @Before
    public void bobLoggedIn() throws Exception {
        JSONObject data = get(rule.server.baseUrl() + "passport/login?username=bob&password=bob-pw").getJSONObject("data");
        UserInfoBean bean = new UserInfoBean();
        bean.setUuid(data.getString("uuid"));
        bean.setTicket(data.getString("ticket"));
        UserInfoDao.getInstance().saveUserInfoBean(bean);
        com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo info = new com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo();
        info.setUuid(bean.getUuid());
        info.setTicket(bean.getTicket());
        AdapterUserPayManager.getInstance().setUserInfo(info);
    }

    private Activity openPayAndAwaitPolling() throws Exception {
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build(),
                RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        awaitTicking(() -> rule.find("/client/qrcode/pollingqrcode") != null);
        qrcode = rule.find("/client/qrcode/pollingqrcode").param("qrcode");
        RecyclerView products = activity.findViewById(R.id.ott_pay_qrcode_vip_list_rlv);
        assertEquals(3, products.getAdapter().getItemCount());
        // unpaid: polling goes on and no result shows
        final int polls = rule.server.received().size();
        awaitTicking(() -> rule.server.received().size() > polls + 1);
        assertNull(activity.findViewById(R.id.ott_pay_suc_desc_tv));
        assertNull(activity.findViewById(R.id.ott_pay_fail_desc_tv));
        return activity;
    }

    @Test
    public void paidOrderShowsSuccessAndRefreshesVip() throws Exception {
        final Activity activity = openPayAndAwaitPolling();
        get(rule.server.baseUrl() + "stub/pay/set?status=1&qrcode=" + qrcode);
        awaitTicking(() -> activity.findViewById(R.id.ott_pay_suc_desc_tv) != null);
        assertEquals("Payment done", ((TextView) activity.findViewById(R.id.ott_pay_suc_desc_tv)).getText().toString());
        awaitTicking(() -> "1".equals(UserCenter.getInstance().getUserInfo().getVipTag()));
    }

    @Test
    public void failedOrderShowsTheReason() throws Exception {
        final Activity activity = openPayAndAwaitPolling();
        get(rule.server.baseUrl() + "stub/pay/set?status=2&qrcode=" + qrcode);
        awaitTicking(() -> activity.findViewById(R.id.ott_pay_fail_desc_tv) != null);
        assertEquals("Payment failed", ((TextView) activity.findViewById(R.id.ott_pay_fail_desc_tv)).getText().toString());
        assertEquals("0", get(rule.server.baseUrl() + "aaa/getUserVipInfo?ticket="
                + UserInfoDao.getInstance().getUserInfo().getTicket()).getJSONObject("data").getString("vipId"));
    }

    @Test
    public void payAgreementPageLoadsTheServersProtocol() throws Exception {
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open("pay/agreement", new PayJumperParams.PayJumperParamsBuilder().build(),
                RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        final android.webkit.WebView web = activity.findViewById(R.id.ott_pay_aggrement_webview);
        awaitTicking(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/ott_personal_agreement_default.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
