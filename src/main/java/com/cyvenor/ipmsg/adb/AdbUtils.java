/*
 * Connects to a TV device over network adb by running shell commands, then starts its TV app,
 * installing the bundled APK first when needed, and reports each outcome to the caller's Handler.
 * connect cancels any earlier job still running, then queues the new job on a single-thread
 * executor. Message 6 carries the device after the app is started. Message 2 is sent on failure,
 * and it is also posted with a delay as a watchdog that fires if a blocking adb command runs too
 * long. getAssetFile copies a packaged asset to a local file so adb can install it.
 */
package com.cyvenor.ipmsg.adb;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.ipmsg.utils.ShellUtils;
import com.cyvenor.ipmsg.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AdbUtils {

	private static String TAG = AdbUtils.class.getSimpleName();

	public static final int ADB_PORT = 5555;
	public static final String ADB_KILL = "adb kill-server";
	public static final String ADB_DEVICES = "adb devices";
	public static final String ADB_CONNECT = "adb connect %s";
	public static final String GET_VERSION_URL = "http://%s:8888/getversion";
	public static final String ADB_GETMODEL = "adb -s %S:5555 shell getprop ro.product.model";
	public static final String ADB_GETBRAND = "adb -s %S:5555 shell getprop ro.product.brand";
	public static final String ADB_PM_LIST = "adb -s %s:5555 shell pm list package";
	public static final String ADB_AM = "adb -s %S:5555 shell am";
	public static final String ADB_UNINSTALL_TV = "adb -s %s:5555 uninstall com.eagleapp.tv";
	public static final String ADB_INSTALL_EAGLE_LIVE = "adb -s %s:5555 install -r %s";
	public static final String ADB_START_EAGLE_LIVE_SERVER_USER = "adb -s %s:5555 shell am startservice --user 0 -n com.eagleapp.tv/com.eagleapp.service.ProtocolService";
	public static final String ADB_START_TV_ACTIVITY = "adb -s %s:5555 shell am start -W com.eagleapp.tv/.MainActivity ";
	public static final String ADB_START_EAGLETV_SERVER = "adb -s %s:5555 shell am startservice -n com.eagleapp.tv/com.eagleapp.service.ProtocolService";

	/**
	 * A single worker thread, so adb jobs never overlap.
	 */
	private ExecutorService threadPool;
	/**
	 * The most recently submitted job, kept so stopTask can interrupt it.
	 */
	private Future<?> future;
	
	public AdbUtils() {
		threadPool = Executors.newSingleThreadExecutor();
	}
	
	/**
	 * Cancels with interruption only while the job is still running; a finished job's future is
	 * left in place until the next connect replaces it.
	 */
	public void stopTask(){
		if (future != null) {
			if (!future.isDone()) {
				future.cancel(true);
				future = null;
			}
		}
	}

	public void connect(RemoteDevice device, Handler handler) {
		this.connect(device, handler, false);
	}

	public void connect(RemoteDevice device, Handler handler, boolean force) {

		stopTask();

		future = threadPool.submit(new Runnable() {

			@Override
			public void run() {
				boolean ret = true;
				String ipAddress = device.getAddress();
				// connect only when the device is not already listed as online
				if (!ShellUtils.getOnlineName(ipAddress).contains(ipAddress)) {
					String res = ShellUtils.execCommand(String.format(ADB_CONNECT, ipAddress));
					// The attach counts as failed if the output is empty, lacks "connected", or
					// the address is still not listed online afterwards.
					if (TextUtils.isEmpty(res) || !res.contains("connected") || !ShellUtils.getOnlineName(ipAddress).contains(ipAddress)) {
						ret = false;
					}
				}
				if (ret) {
					if (force) { // forced upgrade: reinstall directly
						updatePkg(handler, ipAddress, device);
						return;
					} else {
						// Watchdog: if the launch below blocks past 10 s, the handler delivers
						// message 2 first, hasMessages(2) turns false, and the job returns without
						// sending anything else.
						handler.sendMessageDelayed(handler.obtainMessage(2, device), 10 * 1000);
						String res = runeServerCommand(ipAddress);
						if (!handler.hasMessages(2)) {
							return;
						}
						handler.removeMessages(2);
						// Output containing "error" in any case means the app could not be
						// started, so it is installed from the bundled APK.
						if (res.toLowerCase().contains("error")) {
							Log.i(TAG, "开始安装内置应用包");
							updatePkg(handler, ipAddress, device);
						} else {
							handler.sendMessage(handler.obtainMessage(6, device));
						}
					}
				} else {
					String msg = force ? "升级失败，请手动升级TV客户端" : "连接失败，请手动打开TV客户端";
					Log.i(TAG, msg);
					handler.sendMessage(handler.obtainMessage(2, device));
				}
			}
		});
	}

	/**
	 * After a successful install, the app is started without checking the launch output, and 6 is
	 * reported.
	 */
	private void updatePkg(Handler handler, String ipAddress, RemoteDevice device) {
		if (installEagleLive(ipAddress, handler, device)) {
			runeServerCommand(ipAddress);
			handler.sendMessage(handler.obtainMessage(6, device));
		} else {
			handler.sendMessage(handler.obtainMessage(2, device));
		}
	}

	private String runeServerCommand(String ipAddress) {
		return ShellUtils.execCommand(String.format(ADB_START_TV_ACTIVITY, ipAddress));
	}

	/**
	 * Replaces any pending watchdog with a 40 s one covering the install. On a certificate
	 * conflict it uninstalls under a 20 s watchdog. Only when the uninstall output is exactly
	 * "Success" (ignoring case) does it retry the install through a recursive call.
	 */
	private boolean installEagleLive(String ipAddress, Handler handler, RemoteDevice device) {
		boolean result = false;
		File apk = getEagleApk(Utils.getContext());

		handler.removeMessages(2);
		handler.sendMessageDelayed(handler.obtainMessage(2, device), 40 * 1000);

		// The File is formatted through its toString, which gives its path.
		String res = ShellUtils.execCommand(String.format(ADB_INSTALL_EAGLE_LIVE, ipAddress, apk));
		Log.d("installEagleLive", res);
		if (!TextUtils.isEmpty(res)) {
			if (res.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
				Log.i(TAG, "TV盒子空间不足");
			} else if (res.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
				Log.i(TAG, "TV盒子空间不足");
			} else if (res.contains("INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES")) {
				Log.i(TAG, "请稍后，正在卸载TV上有冲突的版本");
				handler.removeMessages(2);
				handler.sendMessageDelayed(handler.obtainMessage(2, device), 20 * 1000);
				String uninstallRes = ShellUtils.execCommand(String.format(ADB_UNINSTALL_TV, ipAddress));
				handler.removeMessages(2);
				if (!TextUtils.isEmpty(uninstallRes) && uninstallRes.equalsIgnoreCase("Success")) { // successful
					result = installEagleLive(ipAddress, handler, device);
				}
			}
		}
		// Removed before returning, so a finished install is not later reported as a timeout.
		handler.removeMessages(2);
		// For example, output "Performing Streamed Install\nSuccess" lowercases to text containing
		// "success", so this returns true.
		if (result || (res != null && res.toLowerCase().contains("success"))) {
			return true;
		}
		return false;
	}

	private File getEagleApk(Context context) {
		return getAssetFile(context, "eagle.apk");
	}

	/**
	 * Targets the external cache directory when it is accessible, otherwise the app's files
	 * directory. The asset is copied over the target in 1024-byte chunks on every call. Copy
	 * errors are only printed, and the File is returned anyway.
	 */
	public static File getAssetFile(Context mContext, String fileName) {
		File ret = null;
		Boolean accessable = Utils.isExternalDirAccessable();
		if (accessable) {
			ret = new File(Utils.getExternalCacheDir() + File.separator + fileName);
		} else {
			ret = new File("/data/data/" + mContext.getPackageName() + "/files/" + fileName);
		}

		if (ret.exists()) {
		}
		AssetManager mAssetManager = mContext.getAssets();
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = mAssetManager.open(fileName);
			if (accessable) {
				outputStream = new FileOutputStream(ret);
			} else {
				outputStream = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			}
			byte[] buffer = new byte[1024];
			int readLen = 0;
			while ((readLen = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readLen);
			}
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
				outputStream.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return ret;
	}
}
