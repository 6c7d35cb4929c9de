/*
 * Shows one app message as a full page. onCreate reads the message from the jump params, binds an
 * AppMessageView into the content root, and finishes the page when the view reports close.
 * onDestroy then releases the view.
 */
package com.cyvenor.tv.message;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.message.http.AppMessageInfo;

/**
 * 以页面方式展示应用消息（不能使用悬浮窗时），消息关闭时页面结束。
 */
public class AppMessageActivity extends BaseActivity {

    private AppMessageView messageView = new AppMessageView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgtv_app_message);
        PageJumpParams params = getJumpParams(PageJumpParams.class);
        AppMessageInfo info = params == null ? null : params.getObj(AppMessageInfo.class);
        // With no params or no message the page finishes at once, before bind, so nothing is bound
        // or reported.
        if (info == null) {
            finish();
            return;
        }
        // The view is bound into android.R.id.content, the activity's content root.
        messageView.bind((ViewGroup) findViewById(android.R.id.content), info, new AppMessageView.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        // The page view is reported only after a successful bind.
        messageView.reportPV();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release also runs when onCreate finished early and never bound the view.
        messageView.release();
    }
}
