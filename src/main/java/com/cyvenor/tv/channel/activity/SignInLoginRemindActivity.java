/*
 * Asks the user to log in before the daily sign-in, using the task type and event that
 * DailyTaskActivity put in the extras. The sign-in button registers a user-info observer and opens
 * the login page. The first update then removes the observer, queues the task event on
 * DailyTaskController, and finishes the screen 130 ms later. Because finish is overridden, every
 * way of closing the screen asks DailyTaskController to show the task of the given type when one
 * was passed.
 */
package com.cyvenor.tv.channel.activity;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.MainHandler;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskEventBean;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;

import java.util.Observable;

public class SignInLoginRemindActivity extends TVBaseActivity {

    private Button signInButton;
    private TextView titleView;
    private View cancelIcon;
    private SignInType taskId;
    private DailyTaskEventBean.Event taskEvent;
    private View rootView;
    /**
     * At most one observer is registered at a time: it is replaced on each click and removed on
     * its first update or in onDestroy.
     */
    private BaseObserver userInfoObserver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.channel_daily_task_login_notify);
        signInButton = (Button) findViewById(R.id.daily_task_sign_in_btn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeated click first removes the earlier observer, so observers never pile up
                // on the user-pay manager.
                if (userInfoObserver != null) {
                    AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
                }
                userInfoObserver = new BaseObserver() {

                    @Override
                    public void onUpdate(Observable observable, Object o) {
                        onUserInfoChanged(observable, (UserInfo) o);
                    }

                    public void onUserInfoChanged(Observable observable, UserInfo userInfo) {
                        // The observer removes itself before doing anything else, so later
                        // user-info updates cannot queue the event a second time.
                        AdapterUserPayManager.getInstance().removeUserInfoObserver(this);
                        userInfoObserver = null;
                        DailyTaskController.INSTANCE.queueEvent(taskEvent);
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The screen may already have been closed by the user during the
                                // delay.
                                if (!SignInLoginRemindActivity.this.isFinishing()) {
                                    SignInLoginRemindActivity.this.finish();
                                }
                            }
                        }, 130);
                    }
                };
                AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
                PageJumper.openUserLogin((UserLoginJumpParams) null);
            }
        });
        // The cancel icon is shown and wired only when touch mode is enabled.
        if (FeatureFlags.isTouchModeEnabled()) {
            cancelIcon = findViewById(R.id.channel_daily_task_cancel_icon);
            cancelIcon.setVisibility(View.VISIBLE);
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignInLoginRemindActivity.this.finish();
                }
            });
        }
        titleView = (TextView) findViewById(R.id.daily_task_login_remind_title);
        int endColor = getResources().getColor(R.color.channel_daily_task_title_text_end_color);
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, titleView.getTextSize(), new int[]{0XFFFFFFFF, endColor}, null, Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(linearGradient);

        if (getIntent() != null) {
            // DailyTaskActivity stores its task type under this "task_id" key.
            taskId = (SignInType) getIntent().getSerializableExtra("task_id");
            String eventJsonParams = getIntent().getStringExtra("task_event");
            // A missing or empty event leaves taskEvent null, and that null is still queued after
            // login.
            if (!StringUtils.isEmpty(eventJsonParams)) {
                taskEvent = JSON.parseObject(eventJsonParams, DailyTaskEventBean.Event.class);
            }
        }
        rootView = this.findViewById(R.id.daily_task_login_remind_root_sf);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInLoginRemindActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes an observer still waiting for login, so the manager keeps no reference to this
        // finished screen.
        if (userInfoObserver != null) {
            AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
            userInfoObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Root taps, the cancel icon and the delayed finish after login all pass through here, so
        // each of them triggers showTaskOfType when a task type was received.
        if (taskId != null) {
            DailyTaskController.INSTANCE.showTaskOfType(taskId);
        }
        super.finish();
    }
}
