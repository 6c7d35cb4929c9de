/*
 * Bound service that finds devices on the local network and keeps one as the target for sending
 * commands. scan clears the state, starts AdbPortScaner and sends a UDP online broadcast through
 * MessageConfiguration; both are given the same DeviceCallbackHandler, whose messages turn into
 * calls such as addDevices, setCurrentDevice and connectFailed. connect records a pendingDevice
 * and either connects over adb when the port is 5555 or sends a UDP connect request. A reported
 * success becomes currentDevice only if it matches pendingDevice. Results reach the UI through the
 * Handler passed to setuiHandler, and sendMsg sends a Command, serialized with Gson, to
 * currentDevice.
 */
package com.cyvenor.ipmsg;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cyvenor.ipmsg.adb.AdbPortScaner;
import com.cyvenor.ipmsg.adb.AdbUtils;
import com.cyvenor.ipmsg.data.Command;
import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.ipmsg.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CoreService extends Service{
	//IP消息通信模块
	private MessageConfiguration msgConfig;
	private AdbUtils adb;
	private AdbPortScaner mAdbScaner;
	//当前adb的状态
	public enum AdbStatus{
		SCANING, //正在搜索adb设备
		CONNECTING, //adb正在连接
		NOWIFI, //当前没有wifi
		NONE //空闲
	}
	/**
	 * Returned from onBind so that a client bound in the same process can call the service's
	 * public methods directly.
	 */
	public class MyBinder extends Binder{
		public CoreService getService(){
			return CoreService.this;
		}
	}
	/**
	 * The PREFERENCE_NAME file maps the router MAC read at scan time to the address of the last
	 * device accepted in setCurrentDevice.
	 */
	public static String PREFERENCE_NAME = "adb_preference";
	public static String CONNECT_SUCESS_ACTION = "connect sucess";
	public static String SEARCH_DONE_ACTION = "search done";

	
	//UDP搜索与连接的超时时间
	private final long SCAN_TIME_OUT  = 8000;
	/**
	 * CONNECT_TIME_OUT delays the CONNECT_BY_UDP message that connectByUdp posts to the UI
	 * handler; SCAN_TIME_OUT delays the what=5 message that scanByUdp posts.
	 */
	private final long CONNECT_TIME_OUT  = 10000;
	
	private String routerMac;
	
	private ArrayList<RemoteDevice> devicesList = new ArrayList<RemoteDevice>();
	private DeviceCallbackHandler handler;
	/**
	 * currentDevice is the confirmed target used by sendMsg. pendingDevice is the device a connect
	 * is in progress for; connectFirstUdp and connectByUdp compare it by reference, and
	 * setCurrentDevice compares it by address.
	 */
	private RemoteDevice currentDevice;
	private RemoteDevice pendingDevice;
	//当前adb连接状态
	private AdbStatus status = AdbStatus.SCANING;
	private MyBinder myBinder = new MyBinder();

	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}
    
    	/**
    	 * Both fields hold the same UI handler: the weak one is used by most callbacks, and the
    	 * strong uiHandler2 only to forward SEND_MSG_TO_UI messages.
    	 */
    	private WeakReference<Handler> uiHandler;
    	private Handler uiHandler2;
    	public void setuiHandler(Handler handler){
    		uiHandler = new WeakReference<Handler>(handler);
    		uiHandler2 = handler;
    	}
    
	@Override
	public void onCreate(){
		super.onCreate();
		// Utils gets the application context before the scanner and messaging module are built.
		Utils.setContext(getApplicationContext());
		
		//初始化Handler
		handler = new DeviceCallbackHandler(this);
		//初始化搜索器
		mAdbScaner = new AdbPortScaner();
		adb = new AdbUtils();
		//初始化IP消息模块，并设置回调Handler
		msgConfig = new MessageConfiguration();
		// UDP events from the messaging module are delivered to the same handler as the scanner's
		// results.
		msgConfig.setUpdateHandler(handler);
		
	}
	
	/**
	 * A null command is ignored. The JSON is sent to currentDevice, which is null until a
	 * connection has been confirmed.
	 */
	public void sendMsg(Command command){
		if(command != null){
			Gson gson = new Gson();
			String tmp = gson.toJson(command);
			msgConfig.sendNormalMsg(tmp, currentDevice);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(msgConfig != null){
			msgConfig.shutDown();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system restarts the service and delivers the last intent
		// again; the intent itself is not read.
		return START_REDELIVER_INTENT;
	}
	
	public class DeviceCallbackHandler extends Handler{
		public static final int CONNECT_SUCCESS = 1;
		public static final int CONNECT_FAILED = 2;
		public static final int UPDATE_INFO = 3;
		public static final int SEARCH_IP_DONE = 0;
		public static final int DEL_DEVICE = 5;
		public static final int SEND_UPDATE_STATUS = 7;
		public static final int NOTIFY_ONLINE = 8;
		public static final int CONNECT_TIMEOUT = 9;
		public static final int INIT_DEVICE = 10;
		public static final int DEVICE_SCAN_TIMEOUT = 11;
		public static final int SCAN_BY_UDP = 12;
		public static final int CONNECT_BY_UDP = 6;
		public static final int FIRST_UDP_TIMEOUT = 13;
		public static final int SEND_MSG_TO_UI = 14;
		/**
		 * A weak reference, so queued messages do not keep the service alive; once it is
		 * collected, incoming messages are dropped.
		 */
		private final WeakReference<CoreService> mService; 
		public DeviceCallbackHandler(CoreService service){
			mService = new WeakReference<CoreService>(service);
		}
		@Override
		public void handleMessage(Message msg){
			CoreService service = mService.get();
			if(service != null){
				switch (msg.what) {
				case CONNECT_SUCCESS:
					RemoteDevice connectResultDevice = (RemoteDevice) msg.obj;
					// Removes any queued adbConnect runnable, since a connection result has
					// arrived.
					removeCallbacks(adbConnect);
					service.setCurrentDevice(connectResultDevice);
					break;
				case CONNECT_FAILED:
					RemoteDevice failedDevice = (RemoteDevice) msg.obj;
					service.connectFailed(failedDevice);
					break;
				case SEARCH_IP_DONE:
					RemoteDevice remoteDevice = (RemoteDevice) msg.obj;
					service.addDevices(remoteDevice);
					break;
				case SCAN_BY_UDP:
					service.scanByUdp();
					break;
				case NOTIFY_ONLINE:
					RemoteDevice currentDevice = service.getCurrentDevice();
					// msg.obj must be an ip String. An online notice from the current device
					// cancels the "连接失败" toast that CONNECT_TIMEOUT schedules 3 seconds ahead.
					if(currentDevice != null && currentDevice.ip.equals((String)msg.obj)){
						removeCallbacks(disconnectNotice);
					}
					break;
				case CONNECT_TIMEOUT:
					//在此时间内如果小电视没有发送ACK，则认为连接失败
					postDelayed(disconnectNotice, 3000);
					break;
				case SEND_UPDATE_STATUS:
					service.sendUpdateStatusBrocadCast((Command) msg.obj);
					break;
				case CONNECT_BY_UDP:
					service.connectByUdp((RemoteDevice) msg.obj);
					break;
				case SEND_MSG_TO_UI:
					if(service.uiHandler2 != null){
						// msg.obj must itself be a Message; it is passed on to the UI handler as
						// is.
						service.uiHandler2.sendMessage((Message) msg.obj);
					}
					break;
				}
			}
		}
		Runnable disconnectNotice = new Runnable() {
			
			@Override
			public void run() {
				CoreService service = mService.get();
				if(service != null){
					Toast.makeText(service, "连接失败", 0).show();
				}
			}
		};
	}
	
	/**
	 * Resets adbReConectdevice to port 5555 before connecting, which sends it down the adb path in
	 * connect.
	 */
	Runnable adbConnect = new Runnable() {
		
		@Override
		public void run() {
			if(adbReConectdevice != null){
				adbReConectdevice.port = 5555;
				connect(adbReConectdevice);
			}
		}
	};
	
	public AdbStatus getStatus() {
		return status;
	}
	RemoteDevice adbReConectdevice;
	/**
	 * 
	 * 连接指定adb端口
	 */
	public void connect(RemoteDevice device){
		// A null device is ignored. Clearing currentDevice leaves sendMsg with no target until
		// setCurrentDevice confirms this pendingDevice.
		if(device != null){
			status = AdbStatus.CONNECTING;
			pendingDevice = device;
			currentDevice = null;
			if(uiHandler != null && uiHandler.get() != null){
				uiHandler.get().removeMessages(DeviceCallbackHandler.CONNECT_BY_UDP);
			}
			// Port 5555 is connected over adb with the callback handler; any other port starts
			// with a UDP connect request.
			if(device.getPort() == 5555){
				adb.connect(device, handler);
			}else{
				connectFirstUdp(device);
			}
		}
	}
	
	
	public void connectFirstUdp(RemoteDevice device){
		if(device == null){
			return;
		}
		// Reference comparison: a request is sent only for the same object passed to the latest
		// connect, and any queued adbConnect is removed first.
		if(pendingDevice == device){
			if(handler != null){
				handler.removeCallbacks(adbConnect);
			}
			msgConfig.sendConnectReq(device.getAddress());
		}
	}
	public void connectByUdp(RemoteDevice device){
		if(device == null){
			return;
		}
		if(pendingDevice == device){
			if(uiHandler != null && uiHandler.get() != null){
				uiHandler.get().removeMessages(DeviceCallbackHandler.CONNECT_BY_UDP);
			}
			msgConfig.sendConnectReq(device.getAddress());
			if(uiHandler != null && uiHandler.get() != null){
				// Posts CONNECT_BY_UDP to the UI handler again after CONNECT_TIME_OUT (10 s);
				// setCurrentDevice removes it.
				uiHandler.get().sendEmptyMessageDelayed(DeviceCallbackHandler.CONNECT_BY_UDP, CONNECT_TIME_OUT);
			}
		}
		
	}
	/**
	 * 
	 * 断开当前连接
	 */
	public void disconnect(){
		// Only forgets local state and the device list; nothing is sent to the device.
		currentDevice = null;
		pendingDevice = null;
		devicesList.clear();
	}
	public AdbStatus scan(){
		disconnect();
		status = AdbStatus.SCANING;
		// This router MAC later becomes the key under which setCurrentDevice saves the device
		// address.
		routerMac = Utils.getWifiMac();
		mAdbScaner.scan(handler);
		msgConfig.sendOnlineNotify();
		return AdbStatus.SCANING;
	}
	public void scanByUdp(){
		msgConfig.sendOnlineNotify();
		if(uiHandler != null && uiHandler.get() != null){
			// Posts what=5 to the UI handler after SCAN_TIME_OUT (8 s).
			uiHandler.get().sendEmptyMessageDelayed(5, SCAN_TIME_OUT);
		}
	}
	public void searchDone(){
		status = AdbStatus.NONE;
		if(uiHandler != null && uiHandler.get() != null){
			uiHandler.get().sendEmptyMessage(CoreService.DeviceCallbackHandler.SEARCH_IP_DONE);
		}
	}
	public ArrayList<RemoteDevice> getDeviceList(){
		return devicesList;
	}
	/**
	 * A device matches an existing entry whose address ends with the new address. That entry is
	 * updated in place: its name when the new one is non-empty, and its port unless the new port
	 * is 5555. Only an unmatched device is added and sent to the UI as what=7; the SEARCH_IP_DONE
	 * refresh is sent on every call.
	 */
	public void addDevices(RemoteDevice device){
		boolean add = false;
		
		for(RemoteDevice tmp : devicesList){
			if(tmp.getAddress().endsWith(device.getAddress())){
				add = true;
				if(!TextUtils.isEmpty(device.getName())){
					tmp.setName(device.getName());
				}
				if(device.port != 5555){
					tmp.port = device.port;
				}
				break;
			}
		}
		
		if(!add){
			devicesList.add(device);
			if(uiHandler != null && uiHandler.get() != null) uiHandler.get().sendMessage(uiHandler.get().obtainMessage(7, device));
		}
		//每次上报设备后都刷新列表
		if(uiHandler != null){
			if(uiHandler != null && uiHandler.get() != null) uiHandler.get().sendEmptyMessage(CoreService.DeviceCallbackHandler.SEARCH_IP_DONE);
		}
	}
	
	public void setCurrentDevice(RemoteDevice device){
		if(uiHandler != null && uiHandler.get() != null ){
			uiHandler.get().removeMessages(CoreService.DeviceCallbackHandler.CONNECT_BY_UDP);
		}
		// A version strictly between 0 and 3 starts an adb upgrade (the extra true argument)
		// instead of being accepted as the current device.
		if(device.getVersion() > 0 && device.getVersion()<3){
			adb.connect(device, handler,true);
			Toast.makeText(getApplicationContext(), "正在升级TV客户端", 0).show();
		}else{
			// Accepted only when the address equals the pending device's, so a reply from any
			// other device is ignored.
			if(pendingDevice != null && pendingDevice.getAddress().equals(device.getAddress())){
				currentDevice = device;
				addDevices(currentDevice);
				status = AdbStatus.NONE;
				if(uiHandler != null && uiHandler.get() != null) uiHandler.get().sendMessage(uiHandler.get().obtainMessage(CoreService.DeviceCallbackHandler.CONNECT_SUCCESS, currentDevice));
				// Saves the address under routerMac; commit writes synchronously.
				getSharedPreferences(PREFERENCE_NAME, 0).edit().putString(routerMac, currentDevice.getAddress()).commit();
			}
		}
	}
	
	public RemoteDevice getCurrentDevice(){
		return currentDevice;
	}
	public RemoteDevice getPendingDevice(){
		return pendingDevice;
	}
	
	/**
	 * Clears both targets, stops the adb task and sets status to NONE before telling the UI, so
	 * the UI sees an idle service when it reacts.
	 */
	public void connectFailed(RemoteDevice device){
		pendingDevice = null;
		currentDevice = null;
		adb.stopTask();
		status = AdbStatus.NONE;
		if(uiHandler != null && uiHandler.get() != null) uiHandler.get().sendMessage(uiHandler.get().obtainMessage(CoreService.DeviceCallbackHandler.CONNECT_FAILED, device));
	}

	public void sendUpdateStatusBrocadCast(Command command){
		if(uiHandler != null && uiHandler.get() != null) {
			uiHandler.get().sendMessage(uiHandler.get().obtainMessage(4, command));
		}
	}
}
