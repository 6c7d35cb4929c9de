/*
 * Shows the outcome of a daily-task sign-in or prize draw on one screen whose layout and texts are
 * picked from the result's state and gift fields. onCreate reads the result bean, the task id and
 * the task type; showSignResult then chooses a layout and strings, inflates it, and lets initViews
 * bind whichever views that layout holds, so several view fields may stay null. For
 * phone-delivered gifts, the submit button checks the typed number and uploadPhone sends it with
 * the task id, closing the screen on success. When a task type is known, finish asks
 * DailyTaskController to show tasks of that type before closing.
 */
package com.cyvenor.tv.channel.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskSignResultBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskUploadUserInfoResultBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.GiftDetail;
import com.cyvenor.tv.channel.data.dailytasks.params.PhoneParams;
import com.cyvenor.tv.channel.data.dailytasks.request.DailyTaskUploadUserInfoRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 用于显示签到、抽取奖品等结果
 */
public class SignResultActivity extends TVBaseActivity {

    /**
     * Also read by the submit handler to confirm a successful phone gift before uploading.
     */
    private DailyTaskSignResultBean signResult;
    /**
     * Read from the "task_type" extra; when set, finish hands it back to DailyTaskController.
     */
    private SignInType taskType;
    /**
     * Sent with the phone number in PhoneParams; null if the intent had no "task_id" extra.
     */
    private String taskId;

    private TextView titleText;
    private TextView subTitleText;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Present only in the QR-code and phone layouts; findViewById leaves them null otherwise, and
     * later code checks for null to tell the layouts apart.
     */
    private ImageView qrCodeImage;
    private EditText phoneEditText;
    private View contentView;
    /**
     * Cached from contentView so adjustContentTopMargin can change topMargin in place and reapply
     * it.
     */
    private ViewGroup.MarginLayoutParams contentLayoutParams;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a result nothing is inflated, so the activity shows no content view.
        signResult = getJumpParams(DailyTaskSignResultBean.class);
        if (getIntent() != null) {
            taskId = getIntent().getStringExtra("task_id");
            taskType = (SignInType)getIntent().getSerializableExtra("task_type");
        }
        if (signResult != null) {
            showSignResult(signResult);
        }
    }

    @Override
    public void finish() {
        // Runs on every close path, including root taps and successful uploads, so the task list
        // for the same type is reopened each time.
        if (taskType != null) {
            DailyTaskController.INSTANCE.showTaskOfType(taskType);
        }
        super.finish();
    }

    /**
     * Maps the server state and gift status to a layout and to title and subtitle strings, then
     * inflates and fills it; -1 marks a string resource as unset. Example: state "1", gift
     * success, a gift name and gain way "phone" give the enter-phone layout, the formatted name as
     * title and the enter-phone subtitle.
     */
    private void showSignResult(@NonNull DailyTaskSignResultBean result) {
        int layoutResId = R.layout.channel_daily_task_sign_result;
        String subTitleText = null;
        int titleTextResId = -1;
        int subTitleTextResId = -1;
        GiftDetail giftDetail = result.getGiftDetail();
        switch(result.getState()) {
            case "1"://成功
                // A success state whose gift status is none of success, sold out or already got
                // keeps the default layout and sets no text.
                if (result.getGift() == DailyTaskSignResultBean.GIFT_STATE_SUCCESS && giftDetail != null) {
                    // With no gift name, a gain way other than normal uses the prize title, while
                    // a null or normal way uses the virtual-prize title.
                    if (StringUtils.isEmpty(giftDetail.getGiftName())) {
                        if (giftDetail.getGainWay() != null && !"normal".equals(giftDetail.getGainWay())) {
                            titleTextResId = R.string.channel_daily_task_sign_in_success_prize;
                        } else {
                            titleTextResId = R.string.channel_daily_task_sign_in_success_prize_virtual;
                        }
                    } else {
                        subTitleText = String.format(getString(R.string.channel_daily_task_sign_in_success_with_tips),
                                giftDetail.getGiftName());
                    }
                    // Defaulting to "normal" keeps the string switch below from receiving null,
                    // which would throw, and it changes the bean itself, so the submit handler
                    // later sees the same value.
                    if (StringUtils.isEmpty(giftDetail.getGainWay())) {
                        giftDetail.setGainWay("normal");
                    }
                    switch (giftDetail.getGainWay()) {
                        case "phone":
                            layoutResId = R.layout.channel_daily_task_sign_result_enter_phone;
                            subTitleTextResId = R.string.channel_daily_task_sign_in_success_enter_phone;
                            break;
                        case "jump":
                            layoutResId = R.layout.channel_daily_task_sign_result_qr_code;
                            break;
                        case "normal":
                            layoutResId = R.layout.channel_daily_task_sign_result;
                            subTitleTextResId = R.string.channel_daily_task_sign_result_sub_title_tools_text;
                            break;
                        // An unknown gain way keeps the default layout with only the title set.
                        default:
                            break;
                    }
                } else if (result.getGift() == DailyTaskSignResultBean.GIFT_STATE_SOLD_OUT) {
                    layoutResId = R.layout.channel_daily_task_sign_result_error;
                    subTitleTextResId = R.string.channel_daily_task_sign_result_sold_out;
                } else if (result.getGift() == DailyTaskSignResultBean.GIFT_STATE_ALREADY_GET) {
                    layoutResId = R.layout.channel_daily_task_sign_result_error;
                    subTitleTextResId = R.string.channel_daily_task_sign_result_already_got;
                }
                break;
            case "2"://用户已签到
                layoutResId = R.layout.channel_daily_task_sign_result_error;
                subTitleTextResId = R.string.channel_daily_task_sign_in_failed_user_signed;
                break;
            case "3":
                //设备id已签到
                layoutResId = R.layout.channel_daily_task_sign_result_error;
                subTitleTextResId = R.string.channel_daily_task_sign_in_failed_mac_signed;
                break;
            case "99":
                //失败
                layoutResId = R.layout.channel_daily_task_sign_result_error;
                subTitleTextResId = R.string.channel_daily_task_sign_failed;
                break;
            case "10":
                //计划未开始
                layoutResId = R.layout.channel_daily_task_sign_result_error;
                subTitleTextResId = R.string.channel_daily_task_state_not_start;
                break;
            case "11":
                //计划已结束
                layoutResId = R.layout.channel_daily_task_sign_result_error;
                subTitleTextResId = R.string.channel_daily_task_state_end;
                break;
            // An unknown state keeps the default layout with no text applied.
            default:
                break;
        }
        // Views are looked up in initViews, so it has to run after setContentView and
        // before any text below is set.
        setContentView(layoutResId);
        initViews();

        if (subTitleTextResId != -1) {
            this.subTitleText.setText(getString(subTitleTextResId));
        }
        if (titleTextResId != -1) {
            this.titleText.setText(getString(titleTextResId));
        } else if (subTitleText != null){
            this.titleText.setText(subTitleText);
        }

        // Only the QR layout has this image; the jump URL is rendered into it as a QR code.
        if (qrCodeImage != null && giftDetail != null && !StringUtils.isEmpty(giftDetail.getJumpUrl())) {
            ImageLoader.showQrCode(qrCodeImage, giftDetail.getJumpUrl());
        }

        if (phoneEditText != null && giftDetail != null
                && "phone".equals(giftDetail.getGainWay())) {
            // Each focus change shows or hides the soft keyboard and then recomputes the margin,
            // so the content moves up while typing.
            phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //输入法打开的时候将内容上移，关闭的时候下移
                    if (hasFocus) {
                        showKeyboard(phoneEditText);
                    } else {
                        hideKeyboard(phoneEditText);
                    }
                    adjustContentTopMargin();
                }
            });
            // Sets the starting margin for the current focus before any focus change happens.
            adjustContentTopMargin();
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.daily_task_sign_result_title);
        subTitleText = (TextView) findViewById(R.id.daily_task_sign_result_sub_title);
        submitButton = (Button) findViewById(R.id.daily_task_sign_in_btn);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uploads only for a successful result with a phone gain way; on other layouts
                    // the submit button does nothing here.
                    if (signResult != null && phoneEditText != null
                            && "1".equals(signResult.getState())
                            && signResult.getGiftDetail() != null
                            && "phone".equals(signResult.getGiftDetail().getGainWay())) {
                        String phone = null;
                        if (phoneEditText != null) {
                            phone = phoneEditText.getText().toString();
                        }
                        if (StringUtils.isEmpty(phone)) {
                            showToast(getString(R.string.channel_daily_task_phone_is_empty));
                        } else if (phone == null || phone.length() != 11) {
                            showToast(getString(R.string.channel_daily_task_phone_not_correct));
                        } else {
                            uploadPhone(phone);
                        }
                    }
                }
            });
        }
        cancelButton = (Button) findViewById(R.id.daily_task_cancel_btn);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Paints the title with a vertical gradient from white to the end color over one text
        // height; CLAMP keeps the end color below that height.
        int titleTextEndColor = getResources().getColor(R.color.channel_daily_task_title_text_end_color);
        LinearGradient shader = new LinearGradient(0, 0, 0, titleText.getTextSize(),
                new int[] { Color.WHITE, titleTextEndColor }, null, Shader.TileMode.CLAMP);
        titleText.getPaint().setShader(shader);
        qrCodeImage = (ImageView) findViewById(R.id.daily_task_sign_result_qr_code_img);
        phoneEditText = (EditText) findViewById(R.id.daily_task_sign_in_ed);
        contentView = findViewById(R.id.daily_task_sign_in_result_content);
        // contentView and rootView are used without a null check, so each chosen layout needs both
        // views.
        contentLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        rootView = findViewById(R.id.daily_task_sign_result_root_rl);
        // Tapping anywhere on the root closes the screen.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showKeyboard(@NonNull EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(editText, 0);
        }
    }

    private void hideKeyboard(@NonNull EditText editText) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void adjustContentTopMargin() {
        if (phoneEditText != null) {
            boolean hasFocus = phoneEditText.hasFocus();
            InputMethodManager manager = (InputMethodManager) phoneEditText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The raised margin applies only while the field has focus and the input method
            // reports active; otherwise the normal margin is restored.
            if (hasFocus && manager != null && manager.isActive()) {
                contentLayoutParams.topMargin = ViewHelper.getDimensionPx(this,
                        R.dimen.channel_daily_task_sign_in_result_content_top_margin_with_keyboard);
                contentView.setLayoutParams(contentLayoutParams);
            } else {
                contentLayoutParams.topMargin = ViewHelper.getDimensionPx(this,
                        R.dimen.channel_daily_task_sign_in_result_content_top_margin);
                contentView.setLayoutParams(contentLayoutParams);
            }
        }
    }

    /**
     * Builds the request from the task id and phone number and runs it; the screen closes only on
     * a successful response.
     */
    private void uploadPhone(String phone) {
        new DailyTaskUploadUserInfoRequest(new TaskCallback<DailyTaskUploadUserInfoResultBean>() {
            @Override
            public void onSuccess(NetworkResult<DailyTaskUploadUserInfoResultBean> response) {
                // Success needs reportIfFailed to return false and res to equal "1"; anything else
                // shows an error toast and keeps the screen open.
                if (!ErrorReportUtil.reportIfFailed("MT", response)
                        && "1".equals(response.getData().getRes())) {
                    Logger.info("SignResultActivity", "doUploadPhone success.");
                    SignResultActivity.this.finish();
                } else {
                    String errorMsg = getResources()
                            .getString(R.string.channel_daily_task_set_user_info_failed);
                    // States "10" and "11" replace the generic failure text with the not-started
                    // or ended text, the same codes showSignResult maps.
                    if (response.getData() != null) {
                        String state = response.getData().getState();
                        if (state != null) {
                            if ("10".equals(state)) {
                                errorMsg = getResources().getString(R.string.channel_daily_task_state_not_start);
                            } else if ("11".equals(state)) {
                                errorMsg = getResources().getString(R.string.channel_daily_task_state_end);
                            }
                        }
                    }
                    showToast(errorMsg);
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.error("SignResultActivity", "doUploadPhone failed:" + msg);
                // Network failures are logged and reported under the same "MT" tag as failed
                // responses, and the screen stays open so the number can be sent again.
                ChannelReportController.getInstance().reportCommonError("MT", error, null);
                String errorMsg = getResources()
                        .getString(R.string.channel_daily_task_set_user_info_failed);
                showToast(errorMsg);
            }
        }, new PhoneParams(taskId, phone)).execute();
    }

    private void showToast(@NonNull String text) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
    }
}
