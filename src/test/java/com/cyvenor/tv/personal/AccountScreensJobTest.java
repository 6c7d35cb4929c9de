/*
 * Opens each account screen by its route through UserJobs, with a test user logged in on the
 * rule's stub server, and checks what the screen shows from the server's data. Before each test
 * the stored user info is cleared so that an earlier login does not carry over, and each test logs
 * in itself. The helpers text() and rows() read a TextView's text and a RecyclerView adapter's
 * item count, and the awaits poll them. The phone-bind flow is finished by calling the server's
 * bindmobile URL as a phone would.
 */
package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.VipCardExchangeActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

/**
 * The account screens, each opened from its route with alice (or bob) logged in on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void loggedOut() {
        UserInfoDao.getInstance().clearUserInfo(false);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Gives -1 while no adapter is set, so an await that compares counts keeps waiting instead
        // of throwing on a null adapter.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void ticketsOrdersAndVouchers() throws Exception {
        UserJobs.loginAs(rule.server, "alice", "alice-pw");

        final Activity remain = UserJobs.open("user/ticketremain", new PageJumpParams());
        // The header text and the adapter rows are both checked, so the count shown and the list
        // agree on 2.
        UserJobs.awaitTicking(() -> "My 2 tickets".equals(text(remain, R.id.ott_personal_ticket_remain_lefttop_count_tv)));
        assertEquals(2, rows(remain, R.id.ott_personal_ticket_remain_rlv));

        final Activity used = UserJobs.open("user/ticketrecord", new PageJumpParams());
        // Each open starts a new screen; earlier screens stay created, and each await reads only
        // its own activity.
        UserJobs.awaitTicking(() -> rows(used, R.id.ott_personal_ticket_used_rlv) == 1);

        final Activity purchase = UserJobs.open("user/purchase", new PageJumpParams());
        UserJobs.awaitTicking(() -> rows(purchase, R.id.ott_personal_purchase_rlv) == 2);

        final Activity vouchers = UserJobs.open("user/voucher", new PageJumpParams());
        UserJobs.awaitTicking(() -> "My 1 vouchers".equals(text(vouchers, R.id.ott_personal_voucher_remain_lefttop_count_tv)));
        assertEquals(1, rows(vouchers, R.id.ott_personal_voucher_rlv));
    }

    @Test
    public void vipCardExchangeByItsRouteOnly() throws Exception {
        // the deep link is blocked (JumperConfig), the route still opens the screen
        JumperConfig.configure(0, false);
        // Called after configure(0, false) in this test, so the check does not depend on what an
        // earlier test set.
        assertFalse(JumperConfig.isInternalUri(Uri.parse("userpayapp://user/vipcardexchange")));

        UserJobs.loginAs(rule.server, "bob", "bob-pw");
        final VipCardExchangeActivity activity = UserJobs.open("user/vipcardexchange", new PageJumpParams());
        // Twelve presses enter 888800001111 digit by digit on the on-screen keyboard before OK
        // submits it.
        int[] keys = {R.id.ott_personal_vip_card_keyboard_eight_tv, R.id.ott_personal_vip_card_keyboard_eight_tv,
                R.id.ott_personal_vip_card_keyboard_eight_tv, R.id.ott_personal_vip_card_keyboard_eight_tv,
                R.id.ott_personal_vip_card_keyboard_zero_tv, R.id.ott_personal_vip_card_keyboard_zero_tv,
                R.id.ott_personal_vip_card_keyboard_zero_tv, R.id.ott_personal_vip_card_keyboard_zero_tv,
                R.id.ott_personal_vip_card_keyboard_one_tv, R.id.ott_personal_vip_card_keyboard_one_tv,
                R.id.ott_personal_vip_card_keyboard_one_tv, R.id.ott_personal_vip_card_keyboard_one_tv};
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
        activity.findViewById(R.id.ott_personal_vip_card_keyboard_ok_tv).performClick();
        // The success view is looked up by id and stays null until the exchange succeeds.
        UserJobs.awaitTicking(() -> activity.findViewById(R.id.ott_personal_vip_card_exchange_suc_tiem_tv) != null);
        assertEquals("1 month exchanged", text(activity, R.id.ott_personal_vip_card_exchange_suc_tiem_tv));
    }

    @Test
    public void machineCardBindAndPhoneBind() throws Exception {
        UserJobs.loginAs(rule.server, "bob", "bob-pw");
        final Activity card = UserJobs.open("user/machinecardbind", new PageJumpParams());
        // Submit is pressed with no input entered first, and the server's reply alone decides the
        // success layout.
        card.findViewById(R.id.ott_personal_cardbind_use_submit_btn).performClick();
        UserJobs.awaitTicking(() -> card.findViewById(R.id.ott_personal_cardbind_suc_layout) != null);
        assertEquals("30 days of VIP added", text(card, R.id.ott_personal_cardbind_suc_des_tv));

        final Activity bind = UserJobs.open("user/bindphone", new PageJumpParams());
        // The page has begun polling checkBindMobile, so the bind call below lands while the page
        // is checking.
        UserJobs.awaitTicking(() -> rule.find("/factory_client/checkBindMobile") != null);
        // the phone scans the bind code and binds its number
        UserJobs.get(rule.server.baseUrl() + "bindmobile?uuid=u1002&mobile=13900000009");
        UserJobs.awaitTicking(() -> bind.findViewById(R.id.ott_personal_mobile_bind_suc_layout) != null);
        // The number is read from the stored user info, so the check covers the saved record and
        // not only the screen.
        assertEquals("13900000009", UserInfoDao.getInstance().getUserInfo().getRelateMobile());
    }
}
