/*
 * Shows the daily sign-in task dialog from a DailyTaskBean that is parsed from the
 * "page_jump_params" JSON extra; if none can be read, the activity finishes. The sign-in button
 * opens the result page with state "3" when the user has already signed today, sends a
 * DailyTaskSignRequest when the user is logged in, and opens SignInLoginRemindActivity otherwise.
 * A sign response becomes a DailyTaskSignResultBean that goes to SignResultActivity as JSON. A
 * response that is not reported as failed also queues the task's event on DailyTaskController and
 * may store today's date. The isDestroyed flag lets the network callbacks stop once the activity
 * is gone.
 */
package com.cyvenor.tv.channel.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.data.dailytasks.adapter.DailyTaskAwardAdapter;
import com.cyvenor.tv.channel.data.dailytasks.adapter.DailyTaskCalenderAdapter;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskAwardBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskBean;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskSignResultBean;
import com.cyvenor.tv.channel.data.dailytasks.params.EventParams;
import com.cyvenor.tv.channel.data.dailytasks.request.DailyTaskSignRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyTaskActivity extends TVBaseActivity implements View.OnClickListener {
    private static final String TAG = "DailyTaskActivity";

    private View rootLayout;
    private DailyTaskBean dailyTask;
    private Button signInButton, exitButton;
    private RecyclerView awardsList, calendarList;
    private TextView titleView, tipsView, signInDaysView;
    private DailyTaskAwardAdapter awardAdapter;
    private DailyTaskCalenderAdapter calendarAdapter;
    /**
     * Set in onDestroy and read by both request callbacks, so a late response does not start new
     * screens from a destroyed activity.
     */
    private boolean isDestroyed = false;

    @Override
    public void onClick(View view) {
        // Reads dailyTask directly. handleIntent either sets it or finishes the activity when it
        // is missing.
        if (view == signInButton) {
            if (!dailyTask.isTodaySigned()) {
                if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                    requestSign();
                } else {
                    navigateToLoginRemind();
                }
            } else {
                navigateToSignResult(createSignedResult());
            }
        } else if (view == exitButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.channel_daily_task_activity);
        initViews();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the result code equals the same 100010 used as the request code and the
        // "should_refresh_page" extra is true. Null data counts as false. It then queues the task
        // event again.
        if (resultCode == 100010
                && (data != null ? data.getBooleanExtra("should_refresh_page", false) : false)) {
            handleSignEvent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    protected void reportPageDuration(long duration, boolean activityForeground) {
        super.reportPageDuration(duration, activityForeground);

        String mac = DeviceInfo.getInstance().getMacAddress();
        String mSN = DeviceInfo.getInstance().getSerialNumber();
        String fpn = DeviceInfo.getInstance().getDeviceId();

        PlaybackReport.Builder builder = new PlaybackReport.Builder();
        builder.setFpn(fpn);
        builder.setFpa(mSN);
        builder.setFpid(mac);
        builder.setCpn("MT");
        // cpid is null when no task was parsed. lot is "1" for foreground time and "2" otherwise.
        builder.setCpid(dailyTask != null ? dailyTask.getTaskId() : null);
        builder.setStaytime(String.valueOf(duration));
        builder.setLot(activityForeground ? "1" : "2");
        ReportManager.getInstance().get("http://collector.example/dispatcher.do", builder.build());
    }

    private void initViews() {
        this.rootLayout = findViewById(R.id.daily_task_root_ll);
        this.signInButton = (Button) findViewById(R.id.daily_task_sign_in_btn);
        this.exitButton = (Button) findViewById(R.id.daily_task_exit_btn);
        this.awardsList = (RecyclerView) findViewById(R.id.daily_task_awards);
        this.calendarList = (RecyclerView) findViewById(R.id.daily_task_calender);
        this.titleView = (TextView) findViewById(R.id.daily_task_title);
        this.tipsView = (TextView) findViewById(R.id.daily_task_tips);
        this.signInDaysView = (TextView) findViewById(R.id.daily_task_sign_in_days);

        this.signInButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        // The lists themselves never take focus. bindData later puts focus on the sign-in button.
        this.awardsList.setFocusable(false);
        this.calendarList.setFocusable(false);
        // draw award items in reverse order so earlier items overlap later ones
        awardsList.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                // Example: with 3 children, draw pass 0 draws child 2 and pass 2 draws child 0, so
                // the first item is drawn last and ends up on top.
                return childCount - i - 1;
            }
        });

        // Tapping the background outside the controls closes the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DailyTaskActivity.this.finish();
            }
        });
    }

    /**
     * When onNewIntent brings no "page_jump_params" extra, the earlier dailyTask is kept and bound
     * again.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            String json = intent.getStringExtra("page_jump_params");
            if (json != null) {
                dailyTask = JSON.parseObject(json, new TypeReference<DailyTaskBean>() {
                }.getType());
            }
        }
        // Covers both a missing extra and a parse that yields null.
        if (dailyTask == null) {
            Logger.e(TAG, "mDailyTask is null, finish.");
            finish();
        } else {
            bindData(dailyTask);
        }
    }

    private void bindData(DailyTaskBean taskBean) {

        awardAdapter = new DailyTaskAwardAdapter(taskBean.getAwardList());
        awardsList.setAdapter(awardAdapter);
        awardsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        awardAdapter.notifyDataSetChanged();

        // Collapsed mode needs a non-null list of at most 7 days. Example: 5 days gives 7 columns,
        // while 30 days or a null list gives 11.
        boolean isSignCalenderModeCollapse = taskBean.getCalenderList() != null
                && taskBean.getCalenderList().size() <= 7;
        calendarAdapter = new DailyTaskCalenderAdapter(taskBean.getCalenderList(), isSignCalenderModeCollapse);
        calendarList.setAdapter(calendarAdapter);
        int spanCount = isSignCalenderModeCollapse ? 7 : 11;
        calendarList.setLayoutManager(new GridLayoutManager(this, spanCount));
        calendarAdapter.notifyDataSetChanged();

        if (!StringUtils.isEmpty(taskBean.getTitle())) {
            titleView.setText(taskBean.getTitle());
        }
        int endColor = getResources().getColor(R.color.channel_daily_task_title_text_end_color);
        // The gradient runs vertically from opaque white at the top to endColor at one text-size
        // of height. CLAMP keeps endColor below that.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, titleView.getTextSize(), new int[]{0XFFFFFFFF, endColor}, null, Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(linearGradient);
        if (!StringUtils.isEmpty(taskBean.getSubTitle())) {
            tipsView.setText(taskBean.getSubTitle());
        }
        // An empty name leaves whatever text the layout already shows.
        if (!StringUtils.isEmpty(taskBean.getName())) {
            signInDaysView.setText(buildSignDaysText(taskBean.getName(), taskBean.getSignedDay()));
        }

        // Reads the field rather than taskBean, which handleIntent passed in as the same object.
        if (dailyTask.isTodaySigned()) {
            signInButton.setText(getString(R.string.channel_daily_task_signed));
        } else {
            signInButton.setText(getString(R.string.channel_daily_task_sign_in));
        }

        signInButton.requestFocus();
    }

    /**
     * Passes the task type under "task_id", which SignInLoginRemindActivity reads back as a
     * SignInType, and passes the event as JSON. This activity then finishes.
     */
    private void navigateToLoginRemind() {
        Intent intent = new Intent(this, SignInLoginRemindActivity.class);
        if (dailyTask != null) {
            intent.putExtra("task_id", dailyTask.getTaskType());
            if (dailyTask.getEvent() != null) {
                intent.putExtra("task_event", JSON.toJSONString(dailyTask.getEvent()));
            }
        }
        startActivityForResult(intent, 100010);
        finish();
    }

    private void requestSign() {
        DailyTaskSignRequest request = new DailyTaskSignRequest(new TaskCallback<DailyTaskSignResultBean>() {
            @Override
            public void onSuccess(NetworkResult<DailyTaskSignResultBean> networkResult) {
                if (isDestroyed) {
                    return;
                }
                String scene = "MT";

                // A result whose getUrl is "1002" goes to the login remind screen. Every other
                // result goes to ErrorReportUtil.reportIfFailed, which decides between the success
                // and failure paths.
                if (networkResult != null && "1002".equals(networkResult.getUrl())) {
                    Logger.e(TAG, "sign failed, TICKET_VERIFY_FAILED_WHEN_SIGN_IN.");
                    navigateToLoginRemind();
                } else {
                    boolean failed = ErrorReportUtil.reportIfFailed(scene, networkResult);
                    if (!failed) {
                        Logger.d(TAG, "DailyTaskSignRequest successes:" + networkResult);
                        final DailyTaskSignResultBean signResult = networkResult.getData();
                        // States "1" and "2" mark today as signed. saveSignDate stores a date only
                        // for "1" and "3", and handleSignEvent runs for any result not reported as
                        // failed.
                        if (isSignSuccess(signResult)) {
                            dailyTask.setTodaySigned(true);
                        }
                        saveSignDate(signResult);
                        handleSignEvent();
                        navigateToSignResult(signResult);
                    } else {
                        navigateToSignResult(createFailedResult());
                    }
                }
            }

            @Override
            public void onFailure(RequestError requestError, String errMsg) {
                Logger.e(TAG, "DailyTaskSignRequest failed:" + errMsg);
                // The error is reported before the isDestroyed check, so it is still sent after
                // the activity is gone.
                ChannelReportController.getInstance().reportCommonError("MT", requestError, null);
                if (isDestroyed) {
                    return;
                }
                navigateToSignResult(createFailedResult());
            }
        }, new EventParams(dailyTask.getTaskId()));
        request.execute();
    }

    /**
     * True only for state "1" or "2". A null or other state gives false.
     */
    private boolean isSignSuccess(@NonNull DailyTaskSignResultBean signResult) {
        String state = signResult.getState();
        return "1".equals(state) || "2".equals(state);
    }

    /**
     * State "99" goes to navigateToSignResult, which shows the result page for it because it is
     * not "1".
     */
    private DailyTaskSignResultBean createFailedResult() {
        DailyTaskSignResultBean dailyTaskSignResultBean = new DailyTaskSignResultBean();
        dailyTaskSignResultBean.setState("99");
        return dailyTaskSignResultBean;
    }

    /**
     * Used when the user presses the button after already signing today. State "3" is not "1", so
     * the result page is shown.
     */
    private DailyTaskSignResultBean createSignedResult() {
        DailyTaskSignResultBean dailyTaskSignResultBean = new DailyTaskSignResultBean();
        dailyTaskSignResultBean.setState("3");
        return dailyTaskSignResultBean;
    }

    private void navigateToSignResult(@NonNull DailyTaskSignResultBean signResultBean) {
        // a successful sign without gift details that is not sold out shows no result page
        if (TextUtils.equals(signResultBean.getState(), "1")
                && signResultBean.getGiftDetail() == null
                && signResultBean.getGift() != DailyTaskSignResultBean.GIFT_STATE_SOLD_OUT) {
            return;
        }
        // The gift detail takes its jump url from the task event, and its gain way from the first
        // award whose gift flag matches. TextUtils.equals also matches when both flags are null.
        if (signResultBean.getGiftDetail() != null && dailyTask != null && dailyTask.getEvent() != null) {
            signResultBean.getGiftDetail().setJumpUrl(dailyTask.getEvent().getJumpUrl());

            if (dailyTask.getAwardList() != null) {
                String resultGiftFlag = signResultBean.getGiftDetail().getGiftFlag();
                for (DailyTaskAwardBean award : dailyTask.getAwardList()) {
                    if (TextUtils.equals(award.getGiftFlag(), resultGiftFlag)) {
                        signResultBean.getGiftDetail().setGainWay(award.getGainWay());
                        break;
                    }
                }
            }
        }
        // The result page gets the result as JSON plus the task id and type. This activity then
        // finishes.
        Intent intent = new Intent(this, SignResultActivity.class);
        String json = JSON.toJSONString(signResultBean);
        intent.putExtra("page_jump_params", json);
        if (dailyTask != null) {
            intent.putExtra("task_id", dailyTask.getTaskId());
            intent.putExtra("task_type", dailyTask.getTaskType());
        }
        startActivityForResult(intent, 100010);
        finish();
    }

    private void handleSignEvent() {
        DailyTaskController.INSTANCE.queueEvent(dailyTask.getEvent());
    }

    /**
     * A logged-in user gets the formatted string with the name and signed day count. Otherwise the
     * text is just the name. The name always takes the colour span from 0 to name.length().
     */
    private SpannableString buildSignDaysText(@NonNull String name, int signedDay) {
        String content;
        boolean isLogin = AdapterUserPayManager.getInstance().isLoggedIn();
        if (isLogin) {
            String signStatusPrefix = getString(R.string.channel_daily_task_sign_in_days);
            content = String.format(signStatusPrefix, name, signedDay);
        } else {
            content = name;
        }
        SpannableString spannableString = new SpannableString(content);

        int nameSpanEnd = name.length();
        ForegroundColorSpan nameTextSpan = new ForegroundColorSpan(getResources().getColor(R.color.channel_daily_task_name_text_color));
        spannableString.setSpan(nameTextSpan, 0, nameSpanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        if (isLogin) {
            ForegroundColorSpan numberTextSpan = new ForegroundColorSpan(getResources().getColor(R.color.channel_daily_task_calender_bg_selected));
            // the day count starts 8 characters after the name in the formatted text
            int numberStart = nameSpanEnd + 8;
            // Example: a name of 3 characters and signedDay 12 give a number span from 11 to 13.
            int end = numberStart + String.valueOf(signedDay).length();
            spannableString.setSpan(numberTextSpan, numberStart, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    private void saveSignDate(DailyTaskSignResultBean signResult) {
        if (signResult != null) {
            String state = signResult.getState();
            if ("1".equals(state)
                    || "3".equals(state)) {
                // The date is formatted as yyyy.MM.dd from TimeUtil.now in the default time zone
                // and stored under "daily_task_sign_record" / "last_sign_date".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
                long milliseconds = TimeUtil.now();
                String currentDate = formatter.format(new Date(milliseconds));
                ConfigUtils.putValue("daily_task_sign_record", "last_sign_date", currentDate);
            }
        }
    }
}
