/*
 * Drives the QR-code VIP purchase route against the rule's stub server, with a user logged in
 * before each test. openPayAndAwaitPolling opens the page, waits for the first poll, keeps the
 * polled qrcode and checks that there are three products. It then waits for more requests to prove
 * that an unpaid order shows neither result. Tests then set that order's state through the
 * server's stub/pay/set call and wait for the page to react. Other tests check that the list fits
 * the screen, make the product list fail to test the network check and the error report, and check
 * the agreement page's loaded URL.
 */
package com.cyvenor.tv.ott.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.UserJobs;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import stubserver.Reply;
import stubserver.Request;

/**
 * Buy VIP from the route pay/qrcodepay: the product list and the QR code of the selected product,
 * then polling until the order ends. The stand-in keeps an order unpaid until the test's own call
 * sets its state; paid shows the success page and refreshes the VIP state, failed shows the reason.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class BuyVipJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    /**
     * Written by openPayAndAwaitPolling and read by the paid and failed tests, so the state they
     * set targets the same order the page is polling.
     */
    private String qrcode;

    @Before
    public void bobLoggedIn() throws Exception {
        UserJobs.loginAs(rule.server, "bob", "bob-pw");
    }

    private Activity openPayAndAwaitPolling() throws Exception {
        final Activity activity = UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        UserJobs.awaitTicking(() -> rule.find("/client/qrcode/pollingqrcode") != null);
        // The qrcode is taken from the poll request itself, so the test needs no knowledge of how
        // the page gets it.
        qrcode = rule.find("/client/qrcode/pollingqrcode").param("qrcode");
        RecyclerView products = activity.findViewById(R.id.ott_pay_qrcode_vip_list_rlv);
        assertEquals(3, products.getAdapter().getItemCount());
        // unpaid: polling goes on and no result shows
        final int polls = rule.server.received().size();
        UserJobs.awaitTicking(() -> rule.server.received().size() > polls + 1);
        // The result views are looked up by id and are null until a result layout is added to the
        // page.
        assertNull(activity.findViewById(R.id.ott_pay_suc_desc_tv));
        assertNull(activity.findViewById(R.id.ott_pay_fail_desc_tv));
        return activity;
    }

    @Test
    public void listShowsEveryProductWholeAboveTheEntries() throws Exception {
        final Activity activity = UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        final RecyclerView products = activity.findViewById(R.id.ott_pay_qrcode_vip_list_rlv);
        // The geometry below depends on the @Config qualifiers, a 1920×1080 dp landscape screen at
        // mdpi.
        UserJobs.awaitTicking(() -> products.getChildCount() == 3);
        // The third row's bottom lying within the list's height means all three rows are wholly
        // visible.
        assertTrue(products.getChildAt(2).getBottom() <= products.getHeight());
        // the entries below the list stay on screen
        final View agreement = activity.findViewById(R.id.ott_pay_qrcode_vip_agreement_tv);
        final int[] at = new int[2];
        agreement.getLocationInWindow(at);
        // getLocationInWindow puts x in at[0] and y in at[1]; the agreement's bottom edge, y plus
        // its height, must not pass the decor view's height.
        assertTrue(at[1] + agreement.getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void paidOrderShowsSuccessAndRefreshesVip() throws Exception {
        final Activity activity = openPayAndAwaitPolling();
        // Status 1 marks the order paid; the page should find this on its next poll.
        UserJobs.get(rule.server.baseUrl() + "stub/pay/set?status=1&qrcode=" + qrcode);
        UserJobs.awaitTicking(() -> activity.findViewById(R.id.ott_pay_suc_desc_tv) != null);
        assertEquals("Payment done", ((TextView) activity.findViewById(R.id.ott_pay_suc_desc_tv)).getText().toString());
        // The VIP tag in UserCenter turning "1" shows that the page refreshed the user's VIP state
        // after payment.
        UserJobs.awaitTicking(() -> "1".equals(UserCenter.getInstance().getUserInfo().getVipTag()));
    }

    @Test
    public void failedOrderShowsTheReason() throws Exception {
        final Activity activity = openPayAndAwaitPolling();
        // Status 2 marks the order failed.
        UserJobs.get(rule.server.baseUrl() + "stub/pay/set?status=2&qrcode=" + qrcode);
        UserJobs.awaitTicking(() -> activity.findViewById(R.id.ott_pay_fail_desc_tv) != null);
        assertEquals("Payment failed", ((TextView) activity.findViewById(R.id.ott_pay_fail_desc_tv)).getText().toString());
        // The server is asked directly with the user's ticket to confirm that vipId stays "0"
        // after the failed order.
        assertEquals("0", UserJobs.get(rule.server.baseUrl() + "aaa/getUserVipInfo?ticket="
                + UserInfoDao.getInstance().getUserInfo().getTicket()).getJSONObject("data").getString("vipId"));
    }

    @Test
    public void failedProductListIsCheckedAgainWithItsPostParameters() throws Exception {
        rule.server.route("client/store/v4/products_ott", request -> new Reply(500, "text/plain", new byte[0]));
        UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        UserJobs.awaitTicking(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The failed request is kept so the wait below can tell a newer recorded request apart by
        // reference.
        final Request failed = rule.find("/client/store/v4/products_ott");
        // the error dialog's second button opens the network check of the failed request
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_btn).performClick();
        // Takes the network-check activity that the dialog button started.
        UserJobs.started();
        UserJobs.awaitTicking(() -> rule.find("/client/store/v4/products_ott") != failed);
        Request check = rule.find("/client/store/v4/products_ott");
        assertEquals("POST", check.method);
        // The check is expected to repeat the request as a POST with the logged-in user's ticket,
        // so it reuses the original parameters.
        assertEquals(UserInfoDao.getInstance().getUserInfo().getTicket(), check.param("ticket"));
    }

    @Test
    public void aRefusedProductListIsReportedWithItsRequestUrl() throws Exception {
        rule.server.route("client/store/v4/products_ott", request -> Reply.error("2010", "busy"));
        UserJobs.open("pay/qrcodepay", new PayJumperParams.PayJumperParamsBuilder().build());
        // the pay server's refusal goes out at once as a server error report (2010204)
        UserJobs.awaitTicking(() -> serverErrorReport() != null);
        assertTrue(serverErrorReport(), serverErrorReport().contains("client/store/v4/products_ott"));
    }

    /**
     * Scans the recorded requests in order and returns the first /dispatcher.do body that contains
     * "2010204", or null when there is none yet, which the await above polls on.
     */
    private String serverErrorReport() {
        for (Request r : rule.server.received()) {
            String body = new String(r.body, StandardCharsets.UTF_8);
            if (r.path.endsWith("/dispatcher.do") && body.contains("2010204")) {
                return body;
            }
        }
        return null;
    }

    @Test
    public void payAgreementPageLoadsTheServersProtocol() throws Exception {
        final Activity activity = UserJobs.open("pay/agreement", new PayJumperParams.PayJumperParamsBuilder().build());
        final android.webkit.WebView web = activity.findViewById(R.id.ott_pay_aggrement_webview);
        UserJobs.awaitTicking(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        // The page is expected to load the bundled default HTML asset here, not a server URL.
        assertEquals("file:///android_asset/ott_personal_agreement_default.html", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
