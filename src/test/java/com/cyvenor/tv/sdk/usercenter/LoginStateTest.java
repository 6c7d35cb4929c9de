/*
 * Follows the login state kept in the user database from end to end. Saving a UserInfoBean through
 * UserInfoDao makes UserCenter report a login and sends one change notification on the user uri.
 * After the main looper runs, the adapter-layer observer on channel 0 sees the ticket. Clearing
 * the row undoes each of these and sends a second notification. The state lives in singletons and
 * in the shadow resolver's notification list, so the first test clears the stored user before
 * anything else. A second test sends the login broadcast to a receiver registered in this app with
 * no permission and expects it to hear nothing.
 */
package com.cyvenor.tv.sdk.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.provider.DbChangeNotifier;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserInfoBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Login state is the user row in the user database: saving a login makes UserCenter logged in and
 * tells the observers of the user uri (the app's user route reads it back and tells its own
 * observers), clearing it logs out; the login broadcast carries the user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    /**
     * Counts the entries on the shadow content resolver whose uri equals the user uri. The list
     * only grows during a test, so the count is 1 after the save and 2 after the later clear.
     */
    private static int userChanges() {
        ShadowContentResolver resolver = Shadows.shadowOf(AppContext.getContext().getContentResolver());
        int count = 0;
        for (ShadowContentResolver.NotifiedUri notified : resolver.getNotifiedUris()) {
            if (notified.uri.equals(DbChangeNotifier.getUserUri())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void loginIsStoredObservedAndCleared() {
        // Starts with no stored user, whatever an earlier test left in the singletons.
        UserInfoDao.getInstance().clearUserInfo(false);
        assertFalse(UserCenter.getInstance().isLogin());
        // Channel 0 is chosen before the observer is added. The comment below names it as the
        // app's user route, the one expected to report the change.
        AdapterUserPayManager.getInstance().initChannel(0);
        // One-element array so the anonymous observer can record its last update. Null data is
        // written as "logged out", so logout can be told apart from no update at all.
        final String[] heard = new String[1];
        AdapterUserPayManager.getInstance().addUserInfoObserver(new BaseObserver<com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo>() {
            @Override
            public void onUpdate(Observable o, com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo data) {
                heard[0] = data == null ? "logged out" : data.getTicket();
            }
        });

        // The bean sets no relate mobile, which is why the stored user is expected to carry the
        // login mobile "13800000001" as its relate mobile.
        UserInfoBean bean = new UserInfoBean();
        bean.setUuid("u1001");
        bean.setTicket("TK1");
        bean.setNickName("Alice");
        bean.setMobile("13800000001");
        UserInfoDao.getInstance().saveUserInfoBean(bean);

        assertTrue(UserCenter.getInstance().isLogin());
        UserInfo stored = UserCenter.getInstance().getUserInfo();
        assertEquals("TK1", stored.getTicket());
        // no relate mobile: the login mobile is kept as the relate mobile
        assertEquals("13800000001", stored.getRelateMobile());
        assertEquals(1, userChanges());
        // the app's user route (channel 0) reads the row back through the provider and tells its observers
        ShadowLooper.idleMainLooper();
        // The observer only sees the ticket after the looper has been idled. Checking before that
        // would find heard[0] still null.
        assertEquals("TK1", heard[0]);
        assertTrue(AdapterUserPayManager.getInstance().isLoggedIn());

        // Sends the broadcast for the stored user. The shadow application records sent intents in
        // order, so the last one in the list is this broadcast.
        ErrorMapper.sendLoginBroadcast(AppContext.getContext(), stored);
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.cyvenor.tv.ott.personal.USER_LOGIN_RESULT", last.getAction());
        // The extra is read with a default of 0, so reading 1 shows the sender put 1 there.
        assertEquals(1, last.getIntExtra("isUserLoginSuc", 0));
        assertEquals("TK1", last.getStringExtra("ticket"));

        // Unlike the opening call, this clear passes true. After it the user is gone and the
        // notification count goes from 1 to 2.
        UserInfoDao.getInstance().clearUserInfo(true);
        assertFalse(UserCenter.getInstance().isLogin());
        assertNull(UserCenter.getInstance().getUserInfo());
        assertEquals(2, userChanges());
        ShadowLooper.idleMainLooper();
        // The logout reaches the observer with null data, which the observer turns into "logged
        // out".
        assertEquals("logged out", heard[0]);
        assertFalse(AdapterUserPayManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginBroadcastReachesNoAppWithoutThePermission() {
        final List<Intent> heard = new ArrayList<>();
        // This receiver is registered with no permission, only an action filter that matches the
        // broadcast's action.
        AppContext.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.cyvenor.tv.ott.personal.USER_LOGIN_RESULT"));
        UserInfo user = new UserInfo();
        user.setTicket("TK1");

        ErrorMapper.sendLoginBroadcast(AppContext.getContext(), user);
        ShadowLooper.idleMainLooper();
        // Even after the looper has run, nothing arrived. The test expects sendLoginBroadcast to
        // reach no receiver that lacks the permission.
        assertTrue(heard.isEmpty());
    }
}
