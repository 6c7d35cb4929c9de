/*
 * Helpers the player uses to choose error codes, parse ids, encode URLs and show an error dialog.
 * Error codes come either from literals picked by network state and error type or from string
 * resources. getErrorSource builds on parseIntOrDefault to tell which kind of id a report carries,
 * checking the clip id before the playlist id. None of the methods keep state.
 */
package com.cyvenor.tv.video;

import android.app.Activity;
import android.content.DialogInterface;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.NetworkUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.sdk.error.ErrorDialog;

import java.net.URLEncoder;

public class PlayerUtils {


    public static String getPlayErrorCodeByType(int type) {
        String errorCode = null;
        // Network state is checked first, so with no network the result is "2010206" whatever the
        // type; otherwise 7002001 and 7002002 give "2010306" and every other type gives "2010304".
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            errorCode = "2010206";
        } else {
            if (type == 7002001 || type == 7002002) {
                errorCode = "2010306";
            } else {
                errorCode = "2010304";
            }
        }
        return errorCode;
    }

    /**
     * Returns -1 when the value is empty, fails the numeric check, or makes Integer.valueOf throw,
     * for example when it is too large for an int; so "42" gives 42 but "abc" and "99999999999"
     * give -1.
     */
    public static int parseIntOrDefault(String value) {
        int retValue = -1;
        if (!StringUtils.isStringEmpty(value) && StringUtils.isNumeric(value)) {
            try {
                retValue = Integer.valueOf(value);
            } catch (Exception e) {
                // do nothing
            }
        }
        return retValue;
    }

    public static void showErrorDialog(final Activity activity, String msg, String code, String serverUrl) {
        if (null == activity) {
            Logger.e("PlayerUtils", "showDialog failed mActivityContext is nulll");
            return;
        }
        Logger.i("PlayerUtils", "showDialog : msg = " + msg + ", code = " + code);
        ErrorDialog dialog = new ErrorDialog(activity, code, msg, true);
        // Either button and a cancel all finish the activity, so the screen closes after any error
        // shown here.
        dialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveClick() {
                activity.finish();
            }

            @Override
            public void onNegativeClick() {
                activity.finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });

        ErrorDialog.ErrorJumpObject eo = new ErrorDialog.ErrorJumpObject();
        eo.setServerUrl(serverUrl);
        dialog.setJumpObject(eo);
        dialog.show();
    }



    /**
     * These five getters read their codes from string resources through the application context
     * rather than from literals.
     */
    public static String getAuthErrorCode() {
        return AppContext.getContext().getString(R.string.vod_player_auth_error_code);
    }

    public static String getPassportErrorCode() {
        return AppContext.getContext().getString(R.string.vod_palyer_passport_error_code);
    }

    public static String getPlayErrorCode() {
        return AppContext.getContext().getString(R.string.vod_palyer_play_error_code);
    }


    public static String getVipErrorCode() {
        return AppContext.getContext().getString(R.string.vod_palyer_vip_error_code);
    }

    public static String getNetworkErrorCode() {
        return AppContext.getContext().getString(R.string.vod_palyer_network_error_code);
    }

    /**
     * Returns "" for empty input and also when encoding throws, after printing the stack trace;
     * otherwise it form-encodes with UTF-8, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String url) {
        String ret = "";
        if (StringUtils.isStringEmpty(url)) {
            return ret;
        }
        try {
            ret = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * A positive clip id wins with "1", then a positive playlist id gives "2", else "3"; for
     * clipid "0" and plid "15" the clip parse gives 0, so the answer is "2".
     */
    public static String getErrorSource(String vid, String plid, String clipid) {
        int partId = parseIntOrDefault(clipid);
        if (partId > 0) {
            return "1";
        }

        int programId = parseIntOrDefault(plid);
        if (programId > 0) {
            return "2";
        }

        return "3";
    }
}
