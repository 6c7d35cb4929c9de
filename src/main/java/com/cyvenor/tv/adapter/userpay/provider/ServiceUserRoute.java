/*
 * Route to a user service packaged in this same app. The constructor takes the app's own package
 * name for the user provider URI and the messenger action, and startUserService starts that
 * service with a KEY_USERSERVICE extra.
 */
package com.cyvenor.tv.adapter.userpay.provider;

import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;

public class ServiceUserRoute extends BaseUserRoute {
    private String messengerServiceAction;

    public ServiceUserRoute() {
        packageName = AppUtils.getPackageName(AppContext.getInstance());
        userInfoUri = "content://" + packageName + ".SDK_USERCENTER_PROVIDER/user";
        messengerServiceAction = packageName + ".personal.service.USER_MESSENGER_SERVICE";
    }

    @Override
    public void startUserService() {
        Intent intent = new Intent(messengerServiceAction);
        intent.setPackage(packageName);
        intent.putExtra("KEY_USERSERVICE", 777);
        AppContext.getInstance().startService(intent);
    }
}
