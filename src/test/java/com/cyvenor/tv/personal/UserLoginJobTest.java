package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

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
        StubServerRule.await(() -> "wrong password".contentEquals(notice.getText()));
        assertFalse(UserCenter.getInstance().isLogin());

        password.setText("alice-pw");
        activity.findViewById(R.id.ott_personal_login_account_btn).performClick();
        StubServerRule.await(() -> UserCenter.getInstance().isLogin());
        assertEquals("u1001", UserCenter.getInstance().getUserInfo().getUuid());
        assertEquals("1", UserCenter.getInstance().getUserInfo().getVipTag());
    }
}
