/*
 * Shows an error either as a toast or as a CommonDialog, chosen once in the constructor. Code
 * "2010206" with showError true builds only a toast. Any other case builds only a dialog with
 * title, message, code, confirm button and a negative button. show() repeats the same test to pick
 * which one to display. By default the negative button opens the network-check page for codes
 * "2010203" and "2010206", sending jumpObject as JSON, and opens the feedback page for other
 * codes. With a null context nothing is built, and show() does nothing.
 */
package com.cyvenor.tv.sdk.error;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.sdk.pagenav.NetworkFeedbackRouter;
import com.cyvenor.tv.sdk.templateview.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 错误提示弹框
 */
public class ErrorDialog {
    /**
     * Stays null when the toast path was taken or the context was null.
     */
    private CommonDialog dialog;
    private MgtvToast toast;
    /**
     * Copied from showError even when the context is null; show() combines it with errorCode.
     */
    private boolean useToast;
    private String errorCode;
    /**
     * Read when the negative button is clicked, so a setJumpObject call after construction still
     * takes effect.
     */
    private ErrorJumpObject jumpObject;

    /**
     * 创建错误弹框
     *
     * @param context 页面上下文
     * @param errCode 错误码
     * @param errMsg  错误信息
     */
    public ErrorDialog(Context context, String errCode, String errMsg) {
        // Defaults to no custom negative text and showError true.
        this(context, errCode, errMsg, null, true);
    }

    /**
     * 创建错误弹框
     *
     * @param context 页面上下文
     * @param errCode 错误码
     * @param errMsg  错误信息
     * @param isShow  是否显示网络错误
     */
    public ErrorDialog(Context context, String errCode, String errMsg, boolean isShow) {
        this(context, errCode, errMsg, null, isShow);
    }

    /**
     * 创建错误弹框
     *
     * @param context    页面上下文
     * @param errCode    错误码
     * @param errMsg     错误信息
     * @param negetiveTx 自定义按钮文案
     */
    public ErrorDialog(Context context, String errCode, String errMsg, String negetiveTx, boolean showError) {
        // useToast is assigned before the null check, but errorCode stays null for a null context,
        // so show() then takes the dialog path and finds no dialog.
        useToast = showError;
        if (context != null) {
            errorCode = errCode;
            if (showError && "2010206".equals(errCode)) {
                createToast(context);
            } else {
                buildErrorDialog(context, errCode, errMsg, negetiveTx);
            }
        }
    }

    // 创建无网络提示
    private void createToast(Context context) {
        String mesage = context.getResources().getString(R.string.sdk_templateview_error_toast_msg);
        toast = MgtvToast.makeToast(context, mesage, 1);
    }

    // 创建错误提示具体弹框
    private void buildErrorDialog(Context context, String errCode, String errMsg, String negetiveTx) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_ERROR);
        // The title string is read through AppContext, while the other strings come from the given
        // context.
        builder.setTitleMessage(AppContext.getInstance().getString(R.string.sdk_templateview_error_dialog_title));
        if (!StringUtils.isEmpty(errMsg)) {
            builder.setContentMessage(errMsg);
        } else {
            builder.setContentMessage(context.getResources().getString(R.string.sdk_templateview_error_dialog_unknown_error));
        }

        if (!StringUtils.isEmpty(errCode)) {
            builder.setContentSubMessage(errCode);
        }

        builder.setPositiveText(context.getResources().getString(R.string.sdk_templateview_error_dialog_confirm));

        // The negative label is the custom text if given, else the network-check label for
        // "2010203" and "2010206", else the feedback label. For example, "2010206" with showError
        // false and no custom text gets the network-check label.
        if (!StringUtils.isEmpty(negetiveTx)) {
            builder.setNegativeText(negetiveTx);
        } else if ("2010203".equals(errCode)
                || "2010206".equals(errCode)) {
            builder.setNegativeText(context.getResources().getString(R.string.sdk_templateview_error_dialog_network_check));
        } else {
            builder.setNegativeText(context.getResources().getString(R.string.sdk_templateview_error_dialog_feedback));
        }

        builder.setCancelOnTouchOutside(false);
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }

        // Installing a null callback right away wires the default negative-button navigation even
        // if the caller never sets one; a later setCallback replaces this listener.
        dialog = builder.build();
        setCallback(null);
    }

    /**
     * Passes false, so the default page jump stays on.
     */
    public void setCallback(CommonDialog.OnDialogButtonClickListener dialogListener) {
        setCallbackWithJump(dialogListener, false);
    }

    /**
     * 具体弹框点击事件的设置
     *
     * @param dialogListener   按钮点击回调
     * @param isJumpToFeedback 为true时点击取消按钮不执行默认页面跳转
     */
    public void setCallbackWithJump(final CommonDialog.OnDialogButtonClickListener dialogListener, final boolean isJumpToFeedback) {
        // Without a dialog (the toast path or a null context) the listener is dropped.
        if (dialog != null) {
            dialog.setListener(new CommonDialog.OnDialogButtonClickListener() {
                @Override
                public void onPositiveClick() {
                    if (dialogListener != null) {
                        dialogListener.onPositiveClick();
                    }
                }

                @Override
                public void onNegativeClick() {
                    if (!isJumpToFeedback) {
                        // The page jump runs before the caller's onNegativeClick, and an empty
                        // params object is used for the feedback page.
                        PageJumpParams params = new PageJumpParams();
                        if ("2010203".equals(errorCode)
                                || "2010206".equals(errorCode)) {
                            Logger.info("OttErrorDialog", "mJumpObject = " + jumpObject);
                            if (jumpObject != null) {
                                // fastjson serializes serverUrl, requestMethod and
                                // requestParameters; with no jumpObject, the params data stays
                                // unset.
                                params.setData(JSON.toJSONString(jumpObject));
                            }
                            Logger.info("OttErrorDialog", "BaseJumpParams.data = " + params.getData());
                            // Both pages are opened with the application context from AppContext,
                            // not the dialog's context.
                            NetworkFeedbackRouter.openNetworkCheck(params, AppContext.getInstance());
                        } else {
                            NetworkFeedbackRouter.openFeedback(params, AppContext.getInstance());
                        }
                    }
                    if (dialogListener != null) {
                        dialogListener.onNegativeClick();
                    }
                }
            });
        }
    }

    /**
     * A null listener, or a missing dialog, leaves the current cancel behaviour unchanged.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        if (cancelListener != null && dialog != null) {
            dialog.setOnCancelListener(cancelListener);
        }
    }

    public void show() {
        // Mirrors the constructor's choice, so only the object that was built is shown.
        if ("2010206".equals(errorCode) && useToast) {
            if (null != toast) {
                toast.show();
            }
        } else {
            if (null != dialog) {
                dialog.show();
            }
        }
    }

    public void setJumpObject(ErrorJumpObject jumpObject) {
        this.jumpObject = jumpObject;
    }

    /**
     * Serializable bean whose three values become the JSON data passed to the network-check page.
     */
    public static class ErrorJumpObject implements Serializable {
        public String serverUrl;
        public String requestMethod;
        public HashMap<String, String> requestParameters;

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getRequestMethod() {
            return requestMethod;
        }

        public void setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
        }

        public HashMap<String, String> getRequestParameters() {
            return requestParameters;
        }

        public void setRequestParameters(HashMap<String, String> requestParameters) {
            this.requestParameters = requestParameters;
        }

        @Override
        public String toString() {
            return "ErrorJumpObject{" +
                    "serverUrl='" + serverUrl + '\'' +
                    ", requestMethod='" + requestMethod + '\'' +
                    ", requestParameters=" + requestParameters +
                    '}';
        }
    }
}
