/*
 * Builds and shows error dialogs through CommonDialog's builder, and maps numeric error-code
 * strings to message text. showErrorDialog fills two texts from string resources and calls the
 * seven-argument showDialog, which forwards to the eight-argument form with no negative text; only
 * that last form uses the builder. Every show path first checks that the activity exists and is
 * not finishing, so a call during or after teardown is silently ignored. getErrorMessage is
 * independent of the dialogs and reads its strings from the application-wide resources.
 */
package com.cyvenor.tv.lib.scale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.function.view.CommonDialog;

public class ErrorDialogUtils {

    public static void showErrorDialog(Activity activity, String title, String subTitle,
            final DialogInterface.OnCancelListener onCancelListener,
            final CommonDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        // The same guard is repeated in showDialog; checking it here also skips resolving the two
        // resource strings for an activity that is finishing.
        if (activity != null && !activity.isFinishing()) {
            // Resolves through the seven-argument overload, so the first resource string becomes
            // subTitle2 (the content sub-message) and the second becomes the positive button text;
            // no negative button text is set.
            showDialog(activity, title, subTitle,
                    activity.getString(R.string.lib_baseView_feedback_button_text),
                    activity.getString(R.string.lib_baseView_press_back_exit_app),
                    onCancelListener, onDialogButtonClickListener);
        }
    }

    /**
     * Each text goes to the builder as given, null included, and the dialog is always of the error
     * type. Listeners are attached after build() and before show(), so they are in place before
     * the dialog can be cancelled or clicked; a null listener is skipped rather than passed to the
     * dialog.
     */
    public static void showDialog(Activity activity, String title, String subTitle, String subTitle2,
            String buttonNegative, String buttonPositive,
            final DialogInterface.OnCancelListener onCancelListener,
            final CommonDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        if (activity != null && !activity.isFinishing()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(activity, CommonDialog.DialogType.TYPE_ERROR);
            builder.setTitleMessage(title);
            builder.setContentMessage(subTitle);
            builder.setContentSubMessage(subTitle2);
            builder.setNegativeText(buttonNegative);
            builder.setPositiveText(buttonPositive);
            CommonDialog commonDlg = builder.build();
            if (onCancelListener != null) {
                commonDlg.setOnCancelListener(onCancelListener);
            }

            if (onDialogButtonClickListener != null) {
                commonDlg.setListener(onDialogButtonClickListener);
            }

            commonDlg.show();
        }
    }

    /**
     * Single-button form: passes null as the negative text and keeps every other argument in the
     * same order.
     */
    public static void showDialog(Activity activity, String title, String subTitle, String subTitle2,
            String buttonPositive, final DialogInterface.OnCancelListener onCancelListener,
            final CommonDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        showDialog(activity, title, subTitle, subTitle2, null, buttonPositive,
                onCancelListener, onDialogButtonClickListener);
    }

    /**
     * Maps an error-code string to a message from the application resources obtained through
     * AppContext. Input that StringUtils.isEmpty rejects, and any code without its own case, both
     * fall back to the 2010101 message. The string must parse as a decimal int, because
     * Integer.valueOf throws NumberFormatException otherwise and nothing here catches it. Example:
     * "2010302" parses to 2010302 and selects lib_baseView_error_2010302, while "999" reaches
     * default and gets the 2010101 text.
     */
    public static String getErrorMessage(String error) {
        Resources res = AppContext.getInstance().getResources();
        String tips = "";

        if (StringUtils.isEmpty(error)) {
            tips = res.getString(R.string.lib_baseView_error_2010101);
        } else {
            // Integer.valueOf returns a boxed Integer that is unboxed for the switch; leading
            // zeros are accepted, so "02010101" matches the same case as "2010101".
            switch (Integer.valueOf(error)) {
                case 2010101:
                    tips = res.getString(R.string.lib_baseView_error_2010101);
                    break;
                case 2010201:
                    tips = res.getString(R.string.lib_baseView_error_2010201);
                    break;
                case 2010202:
                    tips = res.getString(R.string.lib_baseView_error_2010202);
                    break;
                case 2010203:
                    tips = res.getString(R.string.lib_baseView_error_2010203);
                    break;
                case 2010204:
                    tips = res.getString(R.string.lib_baseView_error_2010204);
                    break;
                case 2010205:
                    tips = res.getString(R.string.lib_baseView_error_2010205);
                    break;
                case 2010206:
                    tips = res.getString(R.string.lib_baseView_error_2010206);
                    break;
                case 2010261:
                    tips = res.getString(R.string.lib_baseView_error_2010261);
                    break;
                case 2010262:
                    tips = res.getString(R.string.lib_baseView_error_2010262);
                    break;
                case 2010263:
                    tips = res.getString(R.string.lib_baseView_error_2010263);
                    break;
                case 2010264:
                    tips = res.getString(R.string.lib_baseView_error_2010264);
                    break;
                case 2010265:
                    tips = res.getString(R.string.lib_baseView_error_2010265);
                    break;
                case 2010301:
                    tips = res.getString(R.string.lib_baseView_error_2010301);
                    break;
                case 2010302:
                    tips = res.getString(R.string.lib_baseView_error_2010302);
                    break;
                case 2010303:
                    tips = res.getString(R.string.lib_baseView_error_2010303);
                    break;
                case 2010304:
                    tips = res.getString(R.string.lib_baseView_error_2010304);
                    break;
                case 2010305:
                    tips = res.getString(R.string.lib_baseView_error_2010305);
                    break;
                case 2010306:
                    tips = res.getString(R.string.lib_baseView_error_2010306);
                    break;
                case 2010307:
                    tips = res.getString(R.string.lib_baseView_error_2010307);
                    break;
                case 2010308:
                    tips = res.getString(R.string.lib_baseView_error_2010308);
                    break;
                case 2010401:
                    tips = res.getString(R.string.lib_baseView_error_2010401);
                    break;
                case 2010402:
                    tips = res.getString(R.string.lib_baseView_error_2010402);
                    break;
                case 2010601:
                    tips = res.getString(R.string.lib_baseView_error_2010601);
                    break;
                case 2010602:
                    tips = res.getString(R.string.lib_baseView_error_2010602);
                    break;
                // Unknown codes share the fallback text used for empty input.
                default:
                    tips = res.getString(R.string.lib_baseView_error_2010101);
                    break;
            }
        }

        return tips;
    }

}
