/*
 * Drives UserMessengerService under Robolectric in two ways: as a bound Messenger that answers
 * request messages through a reply Messenger, and as a started service fed intents through the
 * ServiceController. Each test starts from an empty user database and a newly created service
 * whose binder is wrapped in the service field. ask() sends one message and waits until the shared
 * replies list grows. Login state comes from UserJobs.loginAs against the rule's server, whose log
 * of received requests shows which ticket the service sent.
 */
package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.OttPersonalAgreementActivity;
import com.cyvenor.tv.personal.service.UserMessengerService;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * UserMessengerService: the messages bound clients send (user info and tickets 778, use a ticket
 * 779, accept the agreement 565 from the agreement page) and the commands it is started with
 * (refresh 778, factory-user refresh 780, logout 777).
 */
@RunWith(RobolectricTestRunner.class)
public class MessengerServiceJobTest {

    /**
     * Supplies the server that both the service and UserJobs call; its received() log is what
     * infoCalls and find() read.
     */
    @Rule
    public final StubServerRule rule = new StubServerRule();

    /**
     * Filled on the main looper by replyTo; ask() compares its size before and after a send to
     * know that a new answer came.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles msg once handleMessage returns, so a copy is stored instead of
            // msg itself.
            Message copy = Message.obtain(msg);
            replies.add(copy);
        }
    });
    private ServiceController<UserMessengerService> controller;
    private Messenger service;

    @Before
    public void bind() {
        // Starts every test logged out, so the first 778 below sees no user.
        UserInfoDao.getInstance().clearUserInfo(false);
        controller = Robolectric.buildService(UserMessengerService.class).create();
        // onBind is called directly rather than through bindService, and the returned binder is
        // wrapped so tests can send to it.
        service = new Messenger(controller.get().onBind(new Intent("com.cyvenor.tv.personal.service.USER_MESSENGER_SERVICE")));
    }

    /**
     * Sends one message with replyTo set and answers the data bundle of the newest reply; a null
     * data argument attaches no bundle.
     */
    private Bundle ask(int what, Bundle data) throws Exception {
        final int before = replies.size();
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        if (data != null) {
            message.setData(data);
        }
        service.send(message);
        // before is taken ahead of the send, so a reply that arrives quickly still counts.
        StubServerRule.await(() -> replies.size() > before);
        return replies.get(replies.size() - 1).getData();
    }

    private long infoCalls() {
        return rule.server.received().stream().filter(r -> r.path.equals("/GetUserInfo")).count();
    }

    @Test
    public void userInfoAndTicketsForBoundClients() throws Exception {
        // With no stored user, the service answers -2 instead of a count.
        Bundle reply = ask(778, null);
        assertEquals("-2", reply.getString("RESULT_CODE"));

        UserJobs.loginAs(rule.server, "alice", "alice-pw");
        reply = ask(778, null);
        assertEquals("0", reply.getString("RESULT_CODE"));
        // alice holds two tickets. Using one at 779 leaves one, which the last line checks.
        assertEquals("2", reply.getString("ALL_COUNT"));

        Bundle use = new Bundle();
        use.putString("video_import_id", "v77");
        use.putString("tv_channel", "ch1");
        use.putString("pageName", "D");
        // The reply names the ticket that was spent, c1.
        reply = ask(779, use);
        assertEquals("0", reply.getString("RESULT_CODE"));
        assertEquals("c1", reply.getString("couponId"));
        assertEquals("1", ask(778, null).getString("ALL_COUNT"));
    }

    @Test
    public void twoClientsAskingAtOnceEachGetTheirAnswer() throws Exception {
        UserJobs.loginAs(rule.server, "alice", "alice-pw");
        final List<Message> otherReplies = new ArrayList<>();
        Message first = Message.obtain(null, 778);
        first.replyTo = replyTo;
        Message second = Message.obtain(null, 778);
        // A second reply Messenger shows that each answer goes to the replyTo of its own request.
        second.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                otherReplies.add(Message.obtain(msg));
            }
        });
        service.send(first);
        service.send(second);
        // Waits for two answers in total; the asserts then require exactly one in each list.
        StubServerRule.await(() -> replies.size() + otherReplies.size() >= 2);
        assertEquals(1, replies.size());
        assertEquals(1, otherReplies.size());
        assertEquals("2", otherReplies.get(0).getData().getString("ALL_COUNT"));
    }

    @Test
    public void startedToRefreshAndToLogOut() throws Exception {
        String ticket = UserJobs.loginAs(rule.server, "bob", "bob-pw");
        // bob has no VIP yet; a card exchanged elsewhere shows after a refresh
        UserJobs.get(rule.server.baseUrl() + "aaa/useCoupon?ticket=" + ticket + "&card=888800003333");
        // KEY_USERSERVICE selects the command. The key KEY_REFHRESH_FROM is used exactly as
        // spelled.
        Intent refresh = new Intent().putExtra("KEY_USERSERVICE", 778).putExtra("KEY_REFHRESH_FROM", "M");
        // Each of the three commands gets its own start id: 1, 2 and 3.
        controller.withIntent(refresh).startCommand(0, 1);
        // bob's VIP tag reads 1 only after the refresh has fetched the user again following the
        // card exchange.
        StubServerRule.await(() -> "1".equals(UserCenter.getInstance().getUserInfo().getVipTag()));

        // factory-user refresh: once the start-up config is loaded, the held ticket is refreshed
        final long infoCalls = infoCalls();
        controller.withIntent(new Intent().putExtra("KEY_USERSERVICE", 780).putExtra("KEY_REFHRESH_FROM", "M")
                .putExtra("isNeedFacLogin", false)).startCommand(0, 2);
        // Compares against the count taken before the 780 command, so only a new GetUserInfo
        // request passes; that request must carry bob's ticket.
        StubServerRule.await(() -> infoCalls() > infoCalls);
        assertEquals(ticket, rule.find("/GetUserInfo").param("ticket"));
        // let the refresh's answer land before logging out
        long settle = System.currentTimeMillis() + 3000;
        // Sleeps in 10 ms steps for about three seconds and idles the main looper at each step, so
        // the refresh's posted work runs before the logout below.
        while (System.currentTimeMillis() < settle) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }

        controller.withIntent(new Intent().putExtra("KEY_USERSERVICE", 777)).startCommand(0, 3);
        // isLogin is checked right after startCommand, so the local logout must already be done;
        // the server call is awaited next.
        assertFalse(UserCenter.getInstance().isLogin());
        StubServerRule.await(() -> rule.find("/Logout") != null);
        assertEquals(ticket, rule.find("/Logout").param("ticket"));
        // the ticket is over on the server too
        assertEquals("2040341", UserJobs.get(rule.server.baseUrl() + "GetUserInfo?ticket=" + ticket).getString("code"));
    }

    @Test
    public void agreementPageAcceptsThroughTheService() throws Exception {
        // Starts the setting at -1, so the later wait for 1 can only pass through the click.
        ConfigUtils.put(null, "userAgreementSetting", -1);
        // Makes bindService for the service action in package com.cyvenor.tv resolve to the binder
        // from bind(), so the agreement page talks to this same service instance.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.cyvenor.tv.personal.service.USER_MESSENGER_SERVICE").setPackage("com.cyvenor.tv"),
                new ComponentName("com.cyvenor.tv", UserMessengerService.class.getName()),
                service.getBinder());
        OttPersonalAgreementActivity page = UserJobs.open("user/useragreement", new PageJumpParams());
        // The page must have loaded a URL into its web view before the button is pressed.
        assertNotNull(Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.ott_user_aggrement_webview)).getLastLoadedUrl());

        page.findViewById(R.id.ott_personal_aggrement_ok_btn).performClick();
        // awaitTicking advances the main looper's clock, so the posted work between the click, the
        // 565 message and finish() can run.
        UserJobs.awaitTicking(() -> ConfigUtils.getInt(null, "userAgreementSetting", -1) == 1);
        UserJobs.awaitTicking(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
