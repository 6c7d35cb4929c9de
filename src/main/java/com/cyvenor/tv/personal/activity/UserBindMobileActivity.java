/*
 * Shows a bind-your-phone prompt to a logged-in user. initData checks login, records that the
 * prompt was shown and asks BindMobilePresenter for the bind status. The presenter answers through
 * onBindUrl (draw the QR code), onTimeout (show a retry overlay) or onRelateSuccess (swap to a
 * success layout and start a countdown). The main views, the timeout overlay and the success
 * layout are shown or hidden as groups, and onNewIntent resets all three before running initData
 * again. countDownHelper is shared by onRelateSuccess, onNewIntent and finish.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.bind.BindMobileContract;
import com.cyvenor.tv.personal.bind.BindMobilePresenter;
import com.cyvenor.tv.sdk.usercenter.system.util.ActivityFinishTimer;
import com.cyvenor.tv.sdk.usercenter.system.util.LoginHelper;

public class UserBindMobileActivity extends OttPersonalBaseActivity implements View.OnClickListener, BindMobileContract.BindMobileView {

    private Button nextTimeButton;
    private Button timeOutButton;

    private ImageView qrCodeImage;
    private ImageView rightsImage;

    private TextView descText;
    private TextView countDownText;
    private View bindSuccessLayout;
    private View timeOutLayout;

    /**
     * Created on the first onRelateSuccess and reused by later ones; finish cancels it and sets it
     * back to null.
     */
    private ActivityFinishTimer countDownHelper;

    /**
     * 文本高亮色的开始位置
     */
    private final int spanStart = 6;

    /**
     * 文本高亮色的结束位置
     */
    private final int spanEnd = 10;

    /**
     * 绑定成功之后的倒计时，单位：s
     */
    private final int countDownSeconds = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_bind_mobile_activity;
    }

    @Override
    protected void initViews() {
        rightsImage = (ImageView) findViewById(R.id.ott_personal_bind_phone_rights_iv);
        qrCodeImage = (ImageView) findViewById(R.id.ott_personal_bind_mobile_qrcode_iv);
        nextTimeButton = (Button) findViewById(R.id.ott_personal_bind_mobile_next_time_btn);
        descText = (TextView) findViewById(R.id.ott_personal_bind_mobile_desc_tv);
        timeOutLayout = findViewById(R.id.ott_personal_bind_phone_time_out_rl);
        timeOutButton = (Button) findViewById(R.id.ott_personal_login_time_out_btn);
    }

    @Override
    protected void initData() {
        // "9" is the code that UserLoginActivity.jumpAfterLogin routes to the bind-phone page; the
        // setup below runs only if userInfo is non-null after this call.
        ensureLoginOrJump("9");
        if (userInfo != null) {
            LoginHelper.recordBindPhoneShown();
            pageFpn = "BM";
            highlightDescText();
            nextTimeButton.setOnClickListener(this);
            timeOutButton.setOnClickListener(this);
            if (presenter == null) {
                presenter = new BindMobilePresenter(this);
            }
            ((BindMobilePresenter) presenter).fetchBindStatus();
            nextTimeButton.requestFocus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops ticks still queued from an earlier success, so they no longer run against the
        // reset page.
        if (countDownHelper != null) {
            countDownHelper.removeCallbacksAndMessages(null);
        }
        if (bindSuccessLayout != null) {
            bindSuccessLayout.setVisibility(View.INVISIBLE);
        }
        // Main views visible, success and timeout layouts hidden, before initData fetches the
        // status again.
        setViewsVisibility(View.VISIBLE);
        timeOutLayout.setVisibility(View.INVISIBLE);

        initData();
    }

    /**
     * 高亮描述文本中的部分文字
     */
    private void highlightDescText() {
        // The span covers indices 6 to 9 because the end is exclusive, so the description needs at
        // least 10 characters or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(descText.getText().toString());
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ott_personal_shape_press_bg_color)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setText(builder);
    }

    private void setViewsVisibility(int visibility) {
        qrCodeImage.setVisibility(visibility);
        nextTimeButton.setVisibility(visibility);
        rightsImage.setVisibility(visibility);
        descText.setVisibility(visibility);
    }

    @Override
    public void onRelateSuccess() {
        // The stub exists only until it is inflated, so later calls get null here and reuse the
        // layout, label and timer from the first call.
        ViewStub bindSucStub = (ViewStub) findViewById(R.id.ott_personal_bind_mobile_suc_stub);
        if (bindSucStub != null) {
            bindSucStub.inflate();

            bindSuccessLayout = findViewById(R.id.ott_personal_mobile_bind_suc_layout);
            countDownText = (TextView) findViewById(R.id.ott_personal_bind_mobile_suc_count_donw_tv);

            countDownHelper = new ActivityFinishTimer(this, countDownSeconds, new ActivityFinishTimer.CountdownListener() {

                @Override
                public void onCountdownTick(int seconds) {
                    countDownText.setText(seconds + "");
                }

                @Override
                public boolean interceptFinish() {
                    return false;
                }
            });
        }
        setViewsVisibility(View.INVISIBLE);
        timeOutLayout.setVisibility(View.INVISIBLE);

        bindSuccessLayout.setVisibility(View.VISIBLE);
        // The label shows the full 5 before the first tick, and setCountdown rearms the timer so a
        // repeated success counts from 5 again.
        countDownText.setText(countDownSeconds + "");
        countDownHelper.setCountdown(countDownSeconds);
        countDownHelper.startCountdown();
    }

    @Override
    public void onBindUrl(String url) {
        ImageLoader.showQrCode(qrCodeImage, url);
        qrCodeImage.requestLayout();
    }

    @Override
    public void onTimeout() {
        timeOutLayout.setVisibility(View.VISIBLE);
        timeOutButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The next-time button closes the page; the retry button asks the presenter for the status
        // again, hides the overlay and returns focus to the next-time button.
        if (v.getId() == R.id.ott_personal_bind_mobile_next_time_btn) {
            finish();
        } else if (v.getId() == R.id.ott_personal_login_time_out_btn) {
            ((BindMobilePresenter) presenter).fetchBindStatus();
            timeOutLayout.setVisibility(View.INVISIBLE);
            nextTimeButton.requestFocus();
        }
    }

    @Override
    public void finish() {
        // Stops a running countdown once the page is closing; nulling the field makes a second
        // finish skip this.
        if (countDownHelper != null) {
            countDownHelper.cancelCountdown();
            countDownHelper = null;
        }
        super.finish();
    }
}
