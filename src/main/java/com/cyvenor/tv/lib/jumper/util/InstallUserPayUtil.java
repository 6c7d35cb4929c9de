/*
 * Asks the system side to install the user-pay package when a flag enables it and the package is
 * absent. The flag is set through setValueInstallUserPay. installUserPayIfNotExits checks it and
 * the install state, then sends a broadcast carrying the package name and an install operation
 * code.
 */
package com.cyvenor.tv.lib.jumper.util;

import android.content.Intent;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;

public class InstallUserPayUtil {

    public static final String APK_USERPAY_PACKAGENAME = "com.cyvenor.tv.userpaycenter";

    private static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
    private static final String KEY_OPERATE_APP = "KEY_OPERATE_APP";

    private static final int VALUE_INSTALL_APP = 1;
    private static final String ACTION_INSTALL_USERPAY_APK = "com.cyvenor.mgui.receiver.operate_app";

    public static final int VALUE_INSTALL_USERPAY = 1;

    /**
     * Defaults to 0, so no install request is sent until the setter has been called with
     * VALUE_INSTALL_USERPAY.
     */
    private static int valueInstallUserPay = 0; // 是否安装userpaycenter apk，1-表示安装，其它-表示不处理
    
    public static void setValueInstallUserPay(int valueInstallUserPay) {
		InstallUserPayUtil.valueInstallUserPay = valueInstallUserPay;
	}

    /**
     * 检查是否需要安装用户中心，如果需要，那么安装
     * 
     * @return true -安装
     */
    public static boolean installUserPayIfNotExits(){
    	boolean isInstall = false;
    	// true means only that the broadcast was sent, not that installation happened or
    	// succeeded.
    	if(VALUE_INSTALL_USERPAY == valueInstallUserPay){
    		if(!AppUtils.isPackageInstalled(APK_USERPAY_PACKAGENAME)){
    			 broadcastToInstallUserPay();
    			isInstall = true;
    		}
    	}
    	return isInstall;
    }

    /**
     * 发送广播给system，让它安装userpaycenter
     */
    private static void broadcastToInstallUserPay() {
        // An implicit broadcast: whichever receiver handles this action is expected to read the
        // package name and the operation value 1.
        Intent intent = new Intent(ACTION_INSTALL_USERPAY_APK);
        intent.putExtra(KEY_PACKAGE_NAME, APK_USERPAY_PACKAGENAME);
        intent.putExtra(KEY_OPERATE_APP, VALUE_INSTALL_APP);
        AppContext.getContext().sendBroadcast(intent);
    }


}
