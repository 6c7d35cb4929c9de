/*
 * Checks that a ticket the server has ended turns a VIP-card exchange into a prompt to log in
 * again. The ticket is ended on the server while the device still holds it, and then a card is
 * submitted. The dialog's positive button must then start UserLoginActivity.
 */
package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.personal.activity.VipCardExchangeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A ticket the server no longer knows (code 2040341) is not an ordinary error: the account screen
 * asks the user to log in again and opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void expiredTicketLeadsBackToLogin() throws Exception {
        String ticket = UserJobs.loginAs(rule.server, "bob", "bob-pw");
        // the ticket ends on the server while the device still holds it
        UserJobs.get(rule.server.baseUrl() + "Logout?ticket=" + ticket);

        final VipCardExchangeActivity activity = UserJobs.open("user/vipcardexchange", new PageJumpParams());
        // Twelve presses of the 8 key enter the card number before OK submits it.
        for (int n = 0; n < 12; n++) {
            activity.findViewById(R.id.ott_personal_vip_card_keyboard_eight_tv).performClick();
        }
        activity.findViewById(R.id.ott_personal_vip_card_keyboard_ok_tv).performClick();
        // The dialog appears only after the server answers the exchange, so the looper is ticked
        // until it shows.
        UserJobs.awaitTicking(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView positive = dialog.findViewById(R.id.positive_btn);
        assertNotNull(positive);
        assertEquals("Log in again", positive.getText().toString());
        positive.performClick();

        // The next started activity is read from the application shadow; it must be the login
        // page.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
