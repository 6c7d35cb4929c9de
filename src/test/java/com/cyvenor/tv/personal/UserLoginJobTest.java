/*
 * Logs a user in through UserLoginActivity, opened by its route, in each of the three ways the
 * page offers. After each attempt the test checks UserCenter's state. Every test begins with a
 * cleared user database, so isLogin stays false until a login succeeds. Wrong input must leave the
 * user logged out and show the server's message in the page's notice view. One test calls
 * UserCenter.loginRelate directly to read the request method carried on a refused answer.
 */
package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;
import com.cyvenor.tv.sdk.usercenter.system.bean.user_login.UserPwdLoginBean;
import com.cyvenor.tv.sdk.usercenter.system.params.user_login.UserLoginByPwdParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Log in from the route user/login: account and password (and the wrong-password error path), the
 * QR code once the phone has scanned it, and the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginJobTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void loggedOut() {
        // Without this, a user left by an earlier test would make the isLogin checks pass before
        // any login.
        UserInfoDao.getInstance().clearUserInfo(false);
    }

    @Test
    public void passwordLoginStoresTheUser() throws Exception {
        UserLoginActivity activity = UserJobs.open("user/login", new UserLoginJumpParams());
        EditText account = activity.findViewById(R.id.ott_personal_login_account_et);
        EditText password = activity.findViewById(R.id.ott_personal_login_password_et);

        account.setText("alice");
        password.setText("nope");
        activity.findViewById(R.id.ott_personal_login_account_btn).performClick();
        final TextView notice = activity.findViewById(R.id.ott_personal_login_notice_tv);
        // The first try uses a wrong password; the wait ends when the notice shows the server's
        // message.
        StubServerRule.await(() -> "wrong password".contentEquals(notice.getText()));
        assertFalse(UserCenter.getInstance().isLogin());

        password.setText("alice-pw");
        // The second click reuses the same page and account text, with only the password changed.
        activity.findViewById(R.id.ott_personal_login_account_btn).performClick();
        StubServerRule.await(() -> UserCenter.getInstance().isLogin());
        assertEquals("u1001", UserCenter.getInstance().getUserInfo().getUuid());
        assertEquals("1", UserCenter.getInstance().getUserInfo().getVipTag());
    }

    @Test
    public void aRefusedLoginNamesTheMethodOfItsRequest() throws Exception {
        final UserPwdLoginBean[] answer = new UserPwdLoginBean[1];
        // A refused login arrives through onSuccess with a bean, not through onError, so the
        // answer is captured there.
        UserCenter.getInstance().loginRelate(new ResultCallback<UserPwdLoginBean>() {
            @Override
            public void onSuccess(UserPwdLoginBean result) {
                answer[0] = result;
            }

            @Override
            public void onError(RequestError error, String message) {
            }
        }, new UserLoginByPwdParams.Builder().userName("alice").password("nope").build());
        StubServerRule.await(() -> answer[0] != null);

        // The error dialog's network check is given the method of the request that was refused.
        assertEquals("get", answer[0].getMgtvUserCenterRequestMethod());
    }

    @Test
    public void qrLoginWaitsForTheScan() throws Exception {
        UserJobs.open("user/login", new UserLoginJumpParams());
        // awaitTicking advances the main looper, so the page's delayed polling request goes out; a
        // plain await would not move the clock.
        UserJobs.awaitTicking(() -> rule.find("/qrcodeinone/pollingQrcode") != null);
        assertFalse(UserCenter.getInstance().isLogin());

        // the phone scans the code on screen and confirms as bob
        UserJobs.get(rule.server.baseUrl() + "qrlogin/scan?account=bob");
        // After the scan, a later poll brings bob's login, so ticking continues until UserCenter
        // reports it.
        UserJobs.awaitTicking(() -> UserCenter.getInstance().isLogin());
        assertEquals("u1002", UserCenter.getInstance().getUserInfo().getUuid());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        UserLoginActivity activity = UserJobs.open("user/login", new UserLoginJumpParams());
        EditText mobile = activity.findViewById(R.id.ott_personal_phone_number_et);
        EditText code = activity.findViewById(R.id.ott_personal_phone_identify_et);
        mobile.setText("13800000001");
        activity.findViewById(R.id.ott_personal_phone_identify_btn).performClick();
        // Waits until the code request has reached the server before a code is typed.
        StubServerRule.await(() -> rule.find("/GetMobileCode") != null);

        // A code with a letter in it, which the server rejects, so the notice shows its message.
        code.setText("000000x");
        activity.findViewById(R.id.ott_personal_identify_ok_btn).performClick();
        final TextView notice = activity.findViewById(R.id.ott_personal_identify_notice_tv);
        StubServerRule.await(() -> "wrong sms code".contentEquals(notice.getText()));
        assertFalse(UserCenter.getInstance().isLogin());

        // the code the phone got
        String sent = UserJobs.get(rule.server.baseUrl() + "sms/outbox?mobile=13800000001")
                .getJSONObject("data").getString("code");
        // The code that was sent is read back from the server's outbox for this number.
        code.setText(sent);
        activity.findViewById(R.id.ott_personal_identify_ok_btn).performClick();
        StubServerRule.await(() -> UserCenter.getInstance().isLogin());
        assertEquals("u1001", UserCenter.getInstance().getUserInfo().getUuid());
    }
}
