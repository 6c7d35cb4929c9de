package com.cyvenor.tv.personal;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.channel.fragment.MineFragment;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.usercenter.database.dao.UserInfoDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Request;

/**
 * A login on the login page reaches the Mine tab: the stored user goes through the user
 * provider to the app's user route, whose observers (the Mine tab among them) show the logged-in
 * state and fetch the user's assets with the new ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabLoginTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Test
    public void loginShowsOnTheMineTab() throws Exception {
        UserInfoDao.getInstance().clearUserInfo(false);
        // what the program's start does: the user route of this app (channel 0)
        AdapterUserPayManager.getInstance().initChannel(0);

        ChannelJumpParams home = new ChannelJumpParams();
        home.setVclassId("55");
        final android.support.v4.app.FragmentActivity channel = UserJobs.open("channel/home", home);
        final MineFragment[] mine = new MineFragment[1];
        UserJobs.awaitTicking(() -> {
            for (Fragment fragment : channel.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MineFragment && fragment.getView() != null) {
                    mine[0] = (MineFragment) fragment;
                }
            }
            return mine[0] != null;
        });
        final View logout = mine[0].getView().findViewById(com.cyvenor.tv.channel.R.id.channel_fragment_mine_logout_view);
        assertEquals(View.GONE, logout.getVisibility());

        UserLoginActivity login = UserJobs.open("user/login", new UserLoginJumpParams());
        ((EditText) login.findViewById(R.id.ott_personal_login_account_et)).setText("alice");
        ((EditText) login.findViewById(R.id.ott_personal_login_password_et)).setText("alice-pw");
        login.findViewById(R.id.ott_personal_login_account_btn).performClick();

        UserJobs.awaitTicking(() -> logout.getVisibility() == View.VISIBLE);
        UserJobs.awaitTicking(() -> rule.find("/api/v1/act/assets/overview") != null);
        Request assets = rule.find("/api/v1/act/assets/overview");
        assertEquals(UserInfoDao.getInstance().getUserInfo().getTicket(), assets.param("ticket"));
    }
}
