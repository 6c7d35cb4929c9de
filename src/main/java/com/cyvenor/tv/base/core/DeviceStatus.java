/*
 * Detects root by looking for an su binary at two system paths and checking its owner execute slot
 * through ls -l. The answer is cached for the life of the process.
 */
package com.cyvenor.tv.base.core;

import com.cyvenor.tv.base.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 设备相关信息
 */
public class DeviceStatus {

    /**
     * -1 means not checked yet, 1 rooted, 0 not rooted.
     */
    private static int rootState = -1;

    /**
     * 判断设备是否已root，结果会被缓存。
     *
     * @return true Android 设备已root，false 没有root
     */
    public static boolean isRooted() {
        if (rootState != -1) {
            return rootState == 1;
        }
        // bin is checked before xbin; a file that exists but fails the permission check falls
        // through to the next path.
        if (new File("/system/bin/su").exists() && isSuBinary("/system/bin/su")) {
            Logger.i("DeviceStatusUtil", "the devices is root,cause:bin/su.");
            rootState = 1;
        } else if (new File("/system/xbin/su").exists()
                && isSuBinary("/system/xbin/su")) {
            Logger.i("DeviceStatusUtil", "the devices is root,cause:xbin/su.");
            rootState = 1;
        } else {
            Logger.d("DeviceStatusUtil", "the devices is not root.");
            rootState = 0;
        }
        return rootState == 1;
    }

    /**
     * 判断是否是“User”权限还是“root”权限
     */
    private static boolean isSuBinary(String filePath) {
        Reader reader = null;
        BufferedReader br = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            reader = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(reader);
            String output = br.readLine();
            // ls -l lines start with the file type and then the owner rwx, so index 3 is the owner
            // execute slot: "-rwsr-xr-x" gives s (setuid) and counts as root.
            if (output != null && output.length() >= 4) {
                char flag = output.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The child process is destroyed and the streams are closed on every path, including
            // the early return.
            if (process != null) {
                process.destroy();
            }
            IoUtils.close(reader);
            IoUtils.close(br);
        }
        return false;
    }

}
