/*
 * Runs the machine card binding page for a logged-in user and shows a success or failure view from
 * the presenter's result. initData reads the jump params and then takes one of two paths: for the
 * guide caller it binds at once, and otherwise it fills the offer texts and waits for the submit
 * button. Both paths hide the main views, show loading and call bindMachineCard on the presenter.
 * The presenter answers through onCardBound or onError; the first result inflates its layout from
 * a ViewStub, and later results only make it visible again. canGoBack blocks Back once a result is
 * shown, and onNewIntent resets the views and the flag before running initData again.
 */
package com.cyvenor.tv.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.jumper.common.OSJumper;
import com.cyvenor.tv.personal.R;
import com.cyvenor.tv.personal.machinecard.MachineCardBindPresenter;
import com.cyvenor.tv.personal.machinecard.MachineCardContract;
import com.cyvenor.tv.personal.settings.PersonalSettings;
import com.cyvenor.tv.personal.userinfo.UserInfoUtil;
import com.cyvenor.tv.sdk.usercenter.jump.MachineCardBindJumpParams;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.MachineCardBindBean;

/**
 * 盒绑定
 */
public class MachineCardBindActivity extends OttPersonalBaseActivity implements View.OnClickListener,
        MachineCardContract.MachineCardView {
    private ScaleImageView cardImage;

    private ScaleButton submitButton;

    private ScaleTextView vipNameText;

    private ScaleTextView successText;

    private ScaleTextView descriptionText;

    /**
     * Day count shown in the offer hint. It comes from the jump params, or else from the
     * "machineDays" config value, whose default is an empty string.
     */
    private String bindDays;

    private ScaleImageView haitaoImage;

    /**
     * The result layouts and their widgets stay null until the matching ViewStub is inflated.
     * Later calls reuse these references, because after inflating, the stub is no longer in the
     * view tree.
     */
    private View successLayout;
    private View failLayout;
    private ScaleButton failSubmitButton;
    private ScaleButton successSubmitButton;
    private ScaleTextView successVipNameText;
    private ScaleTextView successEndTimeText;
    private ScaleTextView successDesText;
    private ScaleTextView successUseDesText;

    /**
     * Read again in initData on each start or new intent. It is null when the intent carries no
     * params, and then the guide check is false and the day lookup falls back to config.
     */
    private MachineCardBindJumpParams jumpParams;

    /**
     * Wait in milliseconds between the bind result arriving and applying it.
     */
    private final int delayMillis = 2000;

    /**
     * Cleared once a result is shown. Until a new intent restores the main views, Back is ignored
     * and only the result view's button leaves the page.
     */
    private boolean canGoBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ott_personal_machine_card_bind_activity;
    }

    @Override
    protected void initViews() {
        cardImage = findViewById(R.id.ott_personal_cardbind_iv);
        submitButton = findViewById(R.id.ott_personal_cardbind_use_submit_btn);
        vipNameText = findViewById(R.id.ott_personal_cardbind_vip_name_tv);
        successText = findViewById(R.id.ott_personal_cardbind_get_success_tv);
        descriptionText = findViewById(R.id.ott_personal_cardbind_get_use_description_tv);
        haitaoImage = findViewById(R.id.ott_personal_cardbind_duhaitao_iv);
        if (SystemUtil.isDhtPlatform(this)) {
            haitaoImage.setImageResource(R.drawable.ott_personal_machine_haitao_obtaion);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The page is reused: any result layout is hidden, the offer views come back and Back is
        // allowed again before the new params are read. The layout fields are null when no result
        // has been shown yet, hence the checks.
        super.onNewIntent(intent);
        if (successLayout != null) {
            successLayout.setVisibility(View.INVISIBLE);
        }
        if (failLayout != null) {
            failLayout.setVisibility(View.INVISIBLE);
        }
        setMainViewsVisibility(View.VISIBLE);
        canGoBack = true;
        initData();
    }

    /**
     * True only when the jump came from "com.cyvenor.guide". That caller is bound at once without the
     * confirm button, and leaving the page also opens the desk home page.
     */
    private boolean onRelateSuccess() {
        boolean result = false;
        if (jumpParams != null) {
            result = "com.cyvenor.guide".equals(jumpParams.getFrom());
        }
        return result;
    }

    /**
     * Returns the machine days from the jump params, or an empty string when no params were read,
     * so the caller falls back to config.
     */
    private String onTimeout() {
        String result = "";
        if (jumpParams != null) {
            result = jumpParams.getMachineDays();
        }

        return result;
    }

    @Override
    protected void initData() {
        pageFpid = "";
        pageFpn = "MCB";
        ensureLoginOrJump("2");
        // If there is no user info after the login check, the page is left unset: no params are
        // read and the submit button gets no listener.
        if (userInfo == null) {
            return;
        }

        jumpParams = getJumpParams(MachineCardBindJumpParams.class);
        // The presenter is made once and kept across new intents. onClick casts it to
        // MachineCardBindPresenter, so it must stay that type.
        if (presenter == null) {
            presenter = new MachineCardBindPresenter(this);
        }
        if (onRelateSuccess()) {
            // 盒子端相关调用的
            sendBindBroadcast();
            showLoading();
            // The offer views are hidden while loading, so only the result view appears when the
            // presenter answers.
            setMainViewsVisibility(View.GONE);
            ((MachineCardBindPresenter) presenter).bindMachineCard(userInfo.getUuid(), userInfo.getTicket());
        } else {
            bindDays = onTimeout();
            if (StringUtils.isEmpty(bindDays)) {
                bindDays = ConfigUtils.getConfig(null, "machineDays", "");
            }
            Logger.d("MachineCardBindActivity", "mBindDays=" + bindDays);
            vipNameText.setText(userInfo.getNickName());
            descriptionText.setText(getString(R.string.ott_personal_vip_machine_description, userInfo.getNickName()));

            successText.setText(getString(R.string.ott_personal_vip_machine_success_hint, bindDays));
            // Only this path waits for the user; the listener starts the same bind call as the
            // guide path.
            submitButton.setOnClickListener(this);
        }

    }

    @Override
    public void onError(RequestError e, UserCenterBaseBean result, String msg, String data) {
        // The fail view shows the data string, not msg.
        showFailView(data);
    }

    private boolean isFpnUser() {
        boolean result = false;
        if (jumpParams != null) {
            result = "U".equals(jumpParams.getFpn());
        }

        return result;
    }

    /**
     * Refreshes the user info unless the caller's fpn is "U". It then always posts a
     * PersonalSettings event with the update flags set, so subscribers on the bus can reload.
     */
    private void notifyUserInfoUpdate() {
        if (!isFpnUser()) {
            UserInfoUtil.fetchUserInfoNoSave(userInfo.getTicket(), null, "MCB");
        }

        // 通知我的,刷新数据
        PersonalSettings personalSettings = new PersonalSettings();
        personalSettings.setNeedUpdate(true);
        personalSettings.setFromMachineActiity(true);
        EventBusUtils.post(personalSettings);
    }

    public void showFailView(String msg) {

        // Back is blocked at once, which leaves the fail button as the only way out.
        canGoBack = false;

        hideLoading();
        // The stub is non-null only before its first inflate. The first failure therefore builds
        // the layout and wires the button, and a later failure after a new intent only shows the
        // layout again and updates the text.
        ViewStub failViewStub = (ViewStub) findViewById(R.id.ott_personal_cardbind_fail_stub);
        if (failViewStub != null) {
            failViewStub.inflate();
            setMainViewsVisibility(View.GONE);

            failLayout = findViewById(R.id.ott_personal_cardbind_fail_layout);
            TextView failText = (TextView) findViewById(R.id.ott_personal_machine_card_bind_fail_msg_tv);
            failText.setText(msg);

            failSubmitButton = (ScaleButton) findViewById(R.id.ott_personal_cardbind_fail_submit_btn);
            failSubmitButton.setOnClickListener(this);
            failSubmitButton.requestFocus();
        } else {
            failLayout.setVisibility(View.VISIBLE);
            TextView failText = (TextView) findViewById(R.id.ott_personal_machine_card_bind_fail_msg_tv);
            failText.setText(msg);
            failSubmitButton.requestFocus();
        }
    }

    @Override
    public void onCardBound(final MachineCardBindBean bean) {
        // The result is applied after delayMillis on the main handler, and Back still works during
        // the wait. The finish check only stops the view from being shown; the config flag and the
        // update event are still written.
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                canGoBack = false;

                // Records the bind in config as "1" under "canMachineBinding".
                ConfigUtils.setConfig((String) null, "canMachineBinding", (Object) "1");

                notifyUserInfoUpdate();

                if (!isFinishing()) {
                    showSuccessView(bean);
                }

            }
        }, delayMillis);
    }

    private void showSuccessView(MachineCardBindBean bean) {
        hideLoading();
        // Inflated once, like the fail view. After that only visibility is restored, and the texts
        // are refilled from the new bean.
        ViewStub sucStub = (ViewStub) findViewById(R.id.ott_personal_cardbind_suc_stub);
        if (sucStub != null) {
            sucStub.inflate();
            setMainViewsVisibility(View.GONE);
            successLayout = findViewById(R.id.ott_personal_cardbind_suc_layout);

            successSubmitButton = (ScaleButton) findViewById(R.id.ott_personal_cardbind_suc_submit_btn);
            successSubmitButton.setOnClickListener(this);

            successVipNameText = (ScaleTextView) findViewById(R.id.ott_personal_cardbind_suc_vip_name_tv);
            successEndTimeText = (ScaleTextView) findViewById(R.id.ott_personal_cardbind_suc_vip_endtime_tv);
            successDesText = (ScaleTextView) findViewById(R.id.ott_personal_cardbind_suc_des_tv);
            successUseDesText = (ScaleTextView) findViewById(R.id.ott_personal_cardbind_suc_use_des_tv);

            fillSuccessData(bean);
        } else {
            successLayout.setVisibility(View.VISIBLE);

            fillSuccessData(bean);
        }

    }

    private void fillSuccessData(MachineCardBindBean bean) {
        successVipNameText.setText(userInfo.getNickName());
        if (bean != null) {
            String endTime = bean.getEndTime();
            if (!StringUtils.isEmpty(endTime)) {
                String endTime2;
                // The end time is cut to at most its first 10 characters: a 19-character value
                // keeps characters 0 to 9, and a 7-character value is kept whole.
                if (endTime.length() > 10) {
                    endTime2 = endTime.substring(0, 10);
                } else {
                    endTime2 = endTime.substring(0, endTime.length());
                }
                successEndTimeText.setText(String.format(getResources().getString(R.string.ott_personal_userinfo_endtime), endTime2));
            }

            // The days value is concatenated onto an empty string so that it is passed to the
            // format as text.
            successDesText.setText(getString(R.string.ott_personal_vip_machine_success_suc, "" + bean.getDays()));
            successUseDesText.setText(getString(R.string.ott_personal_vip_machine_suc_description, userInfo.getNickName()));
        }

        // Focus moves to the exit button even when bean is null and only the nick name was filled.
        successSubmitButton.requestFocus();
    }

    /**
     * Shows or hides the six offer views together; the result layouts are handled separately.
     */
    private void setMainViewsVisibility(int visibility) {
        vipNameText.setVisibility(visibility);
        cardImage.setVisibility(visibility);
        submitButton.setVisibility(visibility);
        successText.setVisibility(visibility);
        descriptionText.setVisibility(visibility);
        haitaoImage.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        int idRes = v.getId();
        if (idRes == R.id.ott_personal_cardbind_use_submit_btn) {
            showLoading();
            setMainViewsVisibility(View.GONE);
            ((MachineCardBindPresenter) presenter).bindMachineCard(userInfo.getUuid(), userInfo.getTicket());

        } else if (idRes == R.id.ott_personal_cardbind_suc_submit_btn || idRes == R.id.ott_personal_cardbind_fail_submit_btn) {
            // Either result button leaves through exitPage, which is the only exit once Back is
            // blocked.
            exitPage();
        }
    }

    @Override
    public void onBackPressed() {
        if (canGoBack) {
            super.onBackPressed();
        }
    }

    /**
     * 发送机卡绑定广播
     */
    private void sendBindBroadcast() {
        // Sent only on the guide path, before binding starts.
        sendBroadcast(new Intent("com.cyvenor.tv.ott.personal.MACHINE_CARD_BIND"));
    }

    /**
     * 退出整个盒子端页面
     */
    private void exitPage() {
        if (onRelateSuccess()) {
            OSJumper.gotoDeskHomePage();
        }
        finish();
    }
}
