/*
 * Runs AuthController.startAuth for a carousel channel in a plain activity and waits for the
 * dialog it raises. It checks that no play url was set, then clicks the dialog's positive button
 * to see which activity is started next. Two cases share authAndConfirm: a paid channel that leads
 * to the pay screen, then a logged-in user whose ticket the server has marked as kicked, which
 * leads to login. The After hook clears the user so that later tests start logged out.
 */
package com.cyvenor.tv.live.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.live.player.LivePlayerData;
import com.cyvenor.tv.personal.UserJobs;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The live VIP/login gate: a paid channel leads to pay, a kicked user to login; nothing plays. */
@RunWith(RobolectricTestRunner.class)
public class AuthGateTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void logOut() {
        AdapterUserPayManager.getInstance().setUserInfo(null);
    }

    private Intent authAndConfirm(String channelId) throws Exception {
        JumperConfig.configure(0, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayerData channel = new LivePlayerData();
        channel.setChannelId(channelId);
        channel.setCategoryId("101");
        channel.setChannelType("channeltype_carousel_live");
        channel.setType("type_carousel");
        new AuthController(activity).startAuth(channel, true);
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull("no play url without auth", channel.getPlayUrl());
        dialog.findViewById(com.cyvenor.tv.lib.baseview.R.id.positive_btn).performClick();
        // The next activity the application was asked to start, which the positive click caused.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void paidChannelGoesToPayAndKickedUserToLogin() throws Exception {
        Intent pay = authAndConfirm("1002");
        assertEquals("com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity", pay.getComponent().getClassName());

        UserInfo kicked = new UserInfo();
        kicked.setTicket("TK-elsewhere");
        // The server is told to treat this ticket as kicked before the user is set, so the auth
        // that follows finds it kicked.
        UserJobs.get(stub.server.baseUrl() + "stub/live/kick?ticket=TK-elsewhere");
        AdapterUserPayManager.getInstance().setUserInfo(kicked);
        // Reset so that getLatestDialog in the next call waits for a new dialog instead of
        // returning the one from the paid case.
        ShadowDialog.reset();
        Intent login = authAndConfirm("1001");
        assertEquals("com.cyvenor.tv.personal.activity.UserLoginActivity", login.getComponent().getClassName());
    }
}
