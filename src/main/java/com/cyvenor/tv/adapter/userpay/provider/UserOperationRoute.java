/*
 * Route to the fixed user-pay-center package. User and role data come from its provider, and
 * startUserService goes out as a broadcast. registerObserver turns pay-result notifications from
 * the provider into PayResultInfo posts to AdapterUserPayManager.
 */
package com.cyvenor.tv.adapter.userpay.provider;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringParser;

public class UserOperationRoute extends BaseUserRoute {

    protected String userOperationAction;

    /**
     * Static, so each new instance rewrites the one shared value with the same URI.
     */
    public static String payResultUri;

    public UserOperationRoute() {
        packageName = "com.cyvenor.tv.userpaycenter";
        userInfoUri = "content://" + packageName + ".SDK_USERCENTER_PROVIDER/user";
        userRoleUri = "content://" + packageName + ".SDK_USERCENTER_PROVIDER/role";
        userOperationAction = packageName + ".personal.receiver.USER_OPERATION";
        payResultUri = "content://" + packageName + ".OTT_NUNAI_PAY_RESULT_PROVIDER/pay";
    }

    @Override
    public void startUserService() {
        Intent intent = new Intent(userOperationAction);
        intent.putExtra("KEY_USERSERVICE", 777);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent as a broadcast rather than a service start; the receiver action is built from
        // packageName in the constructor.
        AppContext.getInstance().sendBroadcast(intent);
    }

    @Override
    public void registerObserver() {
        ContentObserver mObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (uri != null) {
                    String uniqueNum = uri.getQueryParameter("uniqueNum");
                    String payError = uri.getQueryParameter("payStatus");
                    PayResultInfo info = new PayResultInfo();
                    info.setUniqueNum(uniqueNum);
                    info.setPaySucResult(StringParser.parseInt(payError, -1));
                    AdapterUserPayManager.getInstance().postPayResult(info);
                }
            }
        };
        AppContext.getInstance().getContentResolver().registerContentObserver(Uri.parse(payResultUri), true, mObserver);
    }

}
