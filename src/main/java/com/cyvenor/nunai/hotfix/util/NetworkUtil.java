/*
 * Answers two connectivity questions through the Android ConnectivityManager: whether the Wi-Fi
 * network is connected, and whether the currently active network of any type is connected. Both
 * return false rather than failing when the context, the system service or the network info is
 * missing.
 */
package com.cyvenor.nunai.hotfix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tinker.lib.f.a;

public class NetworkUtil {

    public static boolean isWifiConnect(Context context) {
        if(context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null) {
                NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null) {
                    return netInfo.isConnected();
                }
            }
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        try{
            // A null context throws here; the exception is caught below and logged, and the method
            // returns false.
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    a.d("isConnected", "isConnected " + info.isConnected());
                    return info.isConnected();
                }
            }
        }catch (Exception e){
            a.a("error",e.toString());
        }
        return false;
    }
}
