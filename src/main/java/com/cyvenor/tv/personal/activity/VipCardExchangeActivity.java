/*
 * Lets a signed-in user redeem a VIP card: an on-screen number keyboard builds a 16-digit code,
 * shown in groups of four split by dashes, and UserCouponPresenter submits it. A failure brings
 * back the input views with the error text. A success waits two seconds, refreshes the user info,
 * inflates the success layout from a ViewStub and shows the coupon's duration and dates. When
 * AdapterUserPayManager's status is 1, login goes through that manager: the activity opens the
 * login page and registers an observer that loads the user and checks the ticket once a login
 * arrives. The observer is removed in both finish and onDestroy.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleEditText;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.coupon.UserCouponContract;
import com.cyvenor.tv.personal.coupon.UserCouponPresenter;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.personal.view.OttPersonalNumKeyBoardView;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.UserCouponBean;

import java.util.Observable;

/**
 * vip领取 <br>
 * 1.提供兑换功能 <br>
 * 2.提供提示信息 <br>
 */
public class VipCardExchangeActivity extends OttPersonalBaseActivity implements View.OnClickListener,
        UserCouponContract.UserCouponView {
    /**
     * Delay before the success screen is shown in onCouponLoaded.
     */
    private final int delayMillis = 2000;
    /**
     * Number of digits the code may hold, not counting dashes.
     */
    private final int maxCardLength = 16;
    /**
     * Lets onResume skip the login check on the first resume after creation.
     */
    private boolean isFirstResume = true;

    private ScaleTextView errorMsgTv, successTimeTv, successDateTv, successDaysTv;
    private ScaleEditText cardEditText;
    private OttPersonalNumKeyBoardView keyBoardView;
    private View errorLayout, successLayout, rootView;
    private StringBuffer cardInputBuffer;
    private BaseObserver<UserInfo> userInfoObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_vip_card_exchange_activity;
    }

    @Override
    protected void setPageBackground(int type) {
        ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.setBackgroundResource(R.drawable.ott_personal_vip_card_activity_bg);
    }

    @Override
    protected void initViews() {
        rootView = findViewById(R.id.ott_personal_vip_card_exchange_rootview);
        cardEditText = (ScaleEditText) findViewById(R.id.ott_personal_vipcard_exchange_card_member_card_et);
        errorLayout = findViewById(R.id.ott_personal_vipcard_exchange_card_error_msg_ll);
        errorMsgTv = (ScaleTextView) findViewById(R.id.ott_personal_vipcard_exchange_card_error_msg_tv);
        keyBoardView = (OttPersonalNumKeyBoardView) findViewById(R.id.ott_personal_vip_card_keyboard_view);
        keyBoardView.setOnKeyBoardClick(new OttPersonalNumKeyBoardView.OnKeyBoardClickListener() {
            @Override
            public void onKeyClick(String key, int type) {
                // The buffer is created lazily on the first key press and holds the dashed text
                // that is copied into the edit box.
                if (cardInputBuffer == null) {
                    cardInputBuffer = new StringBuffer();
                }
                switch (type) {
                    case 0:
                        // Type 0 appends a digit unless the box already holds 16 digits; type 1
                        // removes the last character; type 2 submits. Both edits regroup the
                        // buffer, so "1234-5" minus one character becomes "1234", with no trailing
                        // dash.
                        if (!onRelateSuccess()) {
                            cardInputBuffer.append(key);
                            onTimeout();
                            cardEditText.setText(cardInputBuffer);
                        }
                        break;
                    case 1:
                        int lastIndex = cardInputBuffer.length() - 1;
                        if (lastIndex >= 0) {
                            cardInputBuffer.deleteCharAt(lastIndex);
                            onTimeout();
                            cardEditText.setText(cardInputBuffer);
                        }
                        break;
                    case 2:
                        submitExchange();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean onRelateSuccess() {
        boolean isRelate = false;
        // Dashes are stripped before counting, so "1234-5678-9012-3456" counts as 16 and blocks
        // further digits.
        if (cardEditText.getText() != null && cardEditText.getText().toString().replace("-", "").length() >= maxCardLength) {
            isRelate = true;
        }
        return isRelate;
    }

    /**
     * Rebuilds the buffer as blocks of four digits joined by dashes, with no dash after the last
     * digit; for example "12345678" becomes "1234-5678", and "12345" becomes "1234-5".
     */
    private void onTimeout() {
        if (cardInputBuffer != null && !StringUtils.isStringEmpty(cardInputBuffer.toString())) {
            String number = cardInputBuffer.toString().replace("-", "");
            cardInputBuffer.delete(0, cardInputBuffer.length());

            for (int i = 0; i < number.length(); i++) {
                CharSequence char1 = number.subSequence(i, i + 1);
                cardInputBuffer.append(char1);
                if ((i + 1) % 4 == 0) {
                    if (i != number.length() - 1) {
                        cardInputBuffer.append("-");
                    }
                }
            }
        }
    }

    /**
     * 兑换卡
     */
    private void submitExchange() {
        if (userInfo == null) {
            return;
        }
        // An empty box shows the input hint as the error message instead of sending a request.
        String cardString = cardEditText.getText().toString().trim();
        if (StringUtils.isStringEmpty(cardString)) {
            showError(getResources().getString(R.string.ott_personal_vipcard_exchange_card_member_card_et_hint));
            return;
        }
        showLoading();
        hideInputViews();
        // Runs after hideInputViews, so the error area ends up INVISIBLE, which keeps its layout
        // space, rather than GONE while the request is in flight.
        errorLayout.setVisibility(View.INVISIBLE);
        ((UserCouponPresenter) presenter).submitCardExchange(userInfo.getUuid(), userInfo.getTicket(), cardString.replace("-", ""));
    }

    @Override
    protected void initData() {
        // The presenter is created even when no user is present yet, because the login observer
        // later uses it to verify the ticket.
        ensureLoggedIn();
        pageFpn = "V";
        if (presenter == null) {
            presenter = new UserCouponPresenter(this);
        }
        if (userInfo != null) {
            ((UserCouponPresenter) presenter).verifyTicket(userInfo.getTicket());
        }
    }

    private void resetState() {
        ensureLoggedIn();
        // successLayout is only non-null once the success stub has been inflated; a new intent
        // then returns the screen to the input views.
        if (userInfo != null && successLayout != null) {
            successLayout.setVisibility(View.GONE);
            cardEditText.setVisibility(View.VISIBLE);
            keyBoardView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resetState();
    }

    @Override
    public void onError(RequestError requestError, UserCenterBaseBean baseBean, String errorSource, String errorMsg) {
        // On failure, the input box and keyboard hidden by submitExchange are shown again along
        // with the server's message.
        hideLoading();
        /**请求失败之后也将输入框显示出来*/
        errorLayout.setVisibility(View.VISIBLE);
        cardEditText.setVisibility(View.VISIBLE);
        keyBoardView.setVisibility(View.VISIBLE);
        errorMsgTv.setText(errorMsg);
    }

    private void hideInputViews() {
        errorLayout.setVisibility(View.GONE);
        cardEditText.setVisibility(View.GONE);
        keyBoardView.setVisibility(View.GONE);
    }

    private void initSuccessViews() {
        if (SystemUtil.isDhtPlatform(this)) {
            rootView.setBackgroundResource(R.drawable.ott_personal_vipcard_exchange_duhaitao);
        }
        // Looks up the inflated success layout by its own id; the stub's id is no longer found
        // afterwards, which is why onCouponLoaded falls back to this saved view on later
        // successes.
        successLayout = findViewById(R.id.ott_personal_vip_card_exchange_suc_layout);
        ScaleButton completeBtn = (ScaleButton) findViewById(R.id.ott_personal_vip_card_exchange_suc_btn);
        completeBtn.setOnClickListener(this);
        // Focus moves to the finish button, whose click ends the activity through onClick.
        completeBtn.requestFocus();
        successTimeTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_exchange_suc_tiem_tv);
        successDateTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_exchange_suc_member_date);
        successDaysTv = (ScaleTextView) findViewById(R.id.ott_personal_vip_card_exchange_suc_member_time_tv);
    }

    private void showCouponInfo(UserCouponBean bean) {
        String vipTimeDays = "";
        String startDate = formatDate(bean.getStartDate());
        String endDate = formatDate(bean.getEndDate());
        String vipDate = getString(R.string.ott_personal_vipcard_exchange_vip_userful_data, startDate, endDate);
        String vipTime = "";
        try {
            // If days does not parse, both duration texts stay empty while the validity dates are
            // still shown.
            int days = Integer.valueOf(bean.getDays());
            vipTime = formatVipDuration(days);
            vipTimeDays = getString(R.string.ott_personal_vipcard_exchange_vip_userful_time, days + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        successTimeTv.setText(vipTime);
        successDaysTv.setText(vipTimeDays);
        successDateTv.setText(vipDate);
    }

    @Override
    public void onCouponLoaded(final UserCouponBean bean) {
        // The main-thread work runs after the delay; isFinishing guards the view updates, but the
        // user info refresh runs in either case.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoUtil.fetchUserInfoNoSave(userInfo.getTicket(), null, "V");
                if (!isFinishing()) {
                    hideLoading();
                    hideInputViews();
                    ViewStub stub = (ViewStub) findViewById(R.id.ott_personal_vipcard_exchange_suc_layout);
                    // The first success inflates the stub and binds its views; later successes,
                    // for example after onNewIntent reset the screen, reuse successLayout and only
                    // make it visible.
                    if (stub != null) {
                        stub.inflate();
                        initSuccessViews();
                        showCouponInfo(bean);
                    } else {
                        showCouponInfo(bean);
                        successLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, delayMillis);
    }

    /**
     * 根据天数生成兑换成功的会员时长文案
     */
    private String formatVipDuration(int days) {
        String formatDate = "";
        // Day counts within the ranges 30–31, 90–100 and 365–390 map to fixed one-month,
        // three-month and one-year texts; 1–29 shows the day count; anything else shows whole
        // months by integer division, for example 60 gives 2 and 45 gives 1.
        if (days >= 30 && days <= 31) {
            formatDate = getString(R.string.ott_personal_vipcard_exchange_vip_exchange_success,
                    getResources().getString(R.string.ott_personal_vipcard_exchange_one_month));
        } else if (days >= 90 && days <= 100) {
            formatDate = getString(R.string.ott_personal_vipcard_exchange_vip_exchange_success,
                    getResources().getString(R.string.ott_personal_vipcard_exchange_three_month));
        } else if (days >= 365 && days <= 390) {
            formatDate = getString(R.string.ott_personal_vipcard_exchange_vip_exchange_success,
                    getResources().getString(R.string.ott_personal_vipcard_exchange_one_year));
        } else if (days < 30 && days > 0) {
            formatDate = getString(R.string.ott_personal_vipcard_exchange_vip_exchange_success, days + getResources().getString(R.string.ott_personal_vipcard_exchange_day));
        } else {
            int month = days / 30;
            formatDate = getString(R.string.ott_personal_vipcard_exchange_vip_exchange_success,
                    month + getResources().getString(R.string.ott_personal_vipcard_exchange_month));
        }
        return formatDate;
    }

    /**
     * format date like yyyy-MM-dd to yyyy.MM.dd
     */
    private String formatDate(String date) {
        if (!StringUtils.isStringEmpty(date)) {
            return date.replace("-", ".");
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, with status 1 and still no login (for example when the login page
        // opened by ensureLoggedIn closes without a login), the activity closes itself.
        if (!isFirstResume) {
            int status = AdapterUserPayManager.getInstance().getStatus();
            if (status == 1 && !AdapterUserPayManager.getInstance().isLoggedIn()) {
                finish();
            }
        }
        if (isFirstResume) {
            isFirstResume = false;
        }
    }

    @Override
    public void finish() {
        // The observer is removed in both finish and onDestroy; nulling the field makes the second
        // call do nothing.
        removeUserInfoObserver();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        removeUserInfoObserver();
        super.onDestroy();
    }

    private void removeUserInfoObserver() {
        if (userInfoObserver != null) {
            AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
            userInfoObserver = null;
        }
    }

    private void showError(String error) {
        errorMsgTv.setText(error);
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 确认登录，跳转登录页面
     */
    private void ensureLoggedIn() {
        // With status 1, a logged-in manager only needs its fields copied. Otherwise one observer
        // is registered, guarded by the null check, and the login page is opened. Any other status
        // goes through the base class's ensureLoginOrJump.
        if (AdapterUserPayManager.getInstance().getStatus() == 1) {
            if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                loadUserInfo();
            } else {
                if (userInfoObserver == null) {
                    userInfoObserver = new BaseObserver<UserInfo>() {
                        @Override
                        public void onUpdate(Observable observable, UserInfo userInfo) {
                            // The parameter shadows the activity's userInfo field, so the ticket
                            // check reads the field through VipCardExchangeActivity.this after
                            // loadUserInfo has refilled it.
                            if (userInfo != null) {
                                loadUserInfo();
                                if (VipCardExchangeActivity.this.userInfo != null && presenter != null) {
                                    ((UserCouponPresenter) presenter).verifyTicket(VipCardExchangeActivity.this.userInfo.getTicket());
                                }
                            }
                        }
                    };
                    AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
                }
                UserLoginJumpParams loginJumpParams = new UserLoginJumpParams();
                loginJumpParams.setFpn(pageFpn);
                PageJumper.openUserLogin(loginJumpParams);
            }
        } else {
            ensureLoginOrJump("3");
        }
    }

    private void loadUserInfo() {
        // Each call replaces userInfo with a fresh object copied from AdapterUserPayManager's
        // uuid, ticket, avatar and nickname.
        userInfo = new com.cyvenor.tv.sdk.usercenter.common.UserInfo();
        userInfo.setUuid(AdapterUserPayManager.getInstance().getUuid());
        userInfo.setTicket(AdapterUserPayManager.getInstance().getTicket());
        userInfo.setAvatar(AdapterUserPayManager.getInstance().getAvatar());
        userInfo.setNickName(AdapterUserPayManager.getInstance().getNickName());
    }
}
