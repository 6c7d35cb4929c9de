/*
 * Builds a CommonDialog for login errors with one positive button labelled to log in again,
 * handing the caller's listener straight to the builder. The message is errMsg or, when that is
 * empty, one of two strings chosen by the error code. show() always calls release() on
 * AdapterUserPayManager first. With a null context no dialog exists, and show() only performs that
 * release.
 */
package com.cyvenor.tv.sdk.error;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.sdk.templateview.R;

/**
 * 错误提示弹框
 */
public class LoginErrorDialog {
    private CommonDialog dialog;

    /**
     * 创建错误弹框
     *
     * @param context  页面上下文
     * @param errCode  错误码
     * @param errMsg   错误信息
     * @param listener 点击事件接口
     */
    public LoginErrorDialog(Context context, String errCode, String errMsg, CommonDialog.OnDialogButtonClickListener listener) {
        if (context != null) {
            final CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);

            if (!StringUtils.isEmpty(errMsg)) {
                builder.setContentMessage(errMsg);
            } else {
                // "2040341" selects the ticket-expired text; any other code, including null,
                // selects the logged-in-elsewhere text.
                if ("2040341".equals(errCode)) {
                    builder.setContentMessage(context.getResources().getString(R.string.adapter_userpay_user_ticket_expire));
                } else {
                    builder.setContentMessage(context.getResources().getString(R.string.adapter_userpay_user_login_by_other));
                }
            }

            builder.setPositiveText(context.getResources().getString(R.string.adapter_userpay_user_login_again));
            // The listener is passed through as given, and any null handling is left to
            // CommonDialog.
            builder.setListener(listener);
            builder.setCancelOnTouchOutside(false);
            if (FeatureFlags.isTouchModeEnabled()) {
                builder.hideTitleMessage();
            }

            dialog = builder.build();
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (cancelListener != null && dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public void show() {
        // release() runs even when no dialog was built, before anything is displayed.
        AdapterUserPayManager.getInstance().release();
        if (null != dialog) {
            dialog.show();
        }
    }
}
