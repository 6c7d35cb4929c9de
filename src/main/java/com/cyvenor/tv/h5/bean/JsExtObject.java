/*
 * Bridges a web page in a WebView and the native app. The page calls the public methods to read
 * settings and user details, register callbacks, close the browser, or ask a remote manager for
 * play URLs. Native code calls back into the page through JSCallback, which loads a javascript:
 * URL tagged with an index and then blocks briefly until the page reports a result through
 * setCallbackResult under that index. Key events reach the page through handleKey only after the
 * page has registered a KeyEvent handler and while the WebView has focus. The download, play-URL
 * and report methods do nothing until setRemoteH5Manager has supplied a manager.
 */
package com.cyvenor.tv.h5.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.BaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.h5.BaseWebActivity;
import com.cyvenor.tv.h5.WebJumpHelper;
import com.cyvenor.tv.h5.aidl.GetVodPlayUrlCallback;
import com.cyvenor.tv.h5.aidl.RemoteH5Manager;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsExtObject {
	private static final String TAG = "JsExtObject";
	/**
	 * Used only for keys that have no named mapping in handleKey, to turn a key code and meta
	 * state into a character.
	 */
	private final KeyCharacterMap charMap = KeyCharacterMap.load(KeyCharacterMap.BUILT_IN_KEYBOARD);
	private WebView mWebView;
	/**
	 * Kept up to date by the focus listener set in the constructor; handleKey passes nothing to
	 * the page while this is false.
	 */
	private boolean mHasFocus;
	/**
	 * Last ACTION_DOWN that the page consumed, so that handleKey can also consume the matching
	 * ACTION_UP.
	 */
	private KeyEvent mLastEatEvent;

	/**
	 * Gives each callback invocation its own index, starting at 1, which the page sends back to
	 * setCallbackResult.
	 */
	private final AtomicInteger evalJsIndex = new AtomicInteger(0);
	/**
	 * Holds one slot per pending callback, keyed by index; setCallbackResult can only fill a slot
	 * that still exists.
	 */
	private final ConcurrentHashMap<Integer, String> jsReturnValues = new ConcurrentHashMap<Integer, String>();
	/**
	 * Latch of the callback currently waiting; it is null when no callback waits.
	 */
	private volatile CountDownLatch mLatch;
	/**
	 * Longest time, in milliseconds, that a callback blocks for the page's answer.
	 */
	private static final long TIME_WAIT_CALLBACK_RESULT = 300l;

	private JSCallback mKeyCallback;
	private Handler mViewHandler = new Handler();
	private RemoteH5Manager mRemoteH5Manager;

	/**
	 * 广播接收者(如果h5想要收到广播数据，只需要往下面使用的action发广播即可)
	 */
	private BroadcastReceiver remoteDataReceiver;
	/**
	 * 扩展参数bean
	 */
	private H5PageJumpParams mExtBaseBean;

	public JsExtObject(@NonNull WebView webView, @NonNull H5PageJumpParams extBaseBean) {
		mWebView = webView;
		mExtBaseBean = extBaseBean;
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mHasFocus = hasFocus;
			}
		});
	}

	/**
	 * JS请求焦点
	 */
	public void requestFocus() {
		Logger.d(TAG, "requestFocus");
	}

	/**
	 * JS放弃焦点
	 */
	public void releaseFocus(String type) {
		Logger.d(TAG, "releaseFocus" + type);
	}

	/**
	 * JS查询是否有焦点
	 */
	public boolean hasFocus() {
		Logger.d(TAG, "hasFocus" + mHasFocus);
		return mHasFocus;
	}

	/**
	 * JS获取参数
	 */
	public String readSystemProp(String propName) {
		String ret = getValue(propName);
		Logger.d(TAG, "readSystemProp ,propName:" + propName);
		// Some getters behind getValue may return null, so null is turned into an empty string for
		// the page.
		return ret == null ? "" : ret;
	}

	/**
	 * Maps a fixed set of property keys to values from the user-pay manager or the jump params. It
	 * returns "" when there are no params, when the key is empty, or when the key is unknown.
	 */
	private String getValue(String key) {
		if (mExtBaseBean == null || StringUtils.isEmpty(key)) {
			return "";
		}
		if ("user.name".equals(key)) {
			String nickName = "";
			UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
			if (null != userInfo) {
				nickName = userInfo.getNickName();
			}
			return nickName;
		}
		if ("user.token".equals(key)) {
			return AdapterUserPayManager.getInstance().getTicket();
		}
		if ("user.id".equals(key)) {
			return AdapterUserPayManager.getInstance().getUuid();
		}
		if ("app.name".equals(key)) {
			return mExtBaseBean.getPackageName();
		}
		if ("app.version".equals(key)) {
			return mExtBaseBean.getAppVerName();
		}
		if ("app.netId".equals(key)) {
			return mExtBaseBean.getNetId();
		}
		if ("app.license".equals(key)) {
			return mExtBaseBean.getLicense();
		}
		if ("device.mac".equals(key)) {
			return mExtBaseBean.getMacAddress();
		}
		if ("user.vip".equals(key)) {
			return String.valueOf(AdapterUserPayManager.getInstance().isVip());
		}
		if ("user.vip.days".equals(key)) {
			// 付费会员的剩余天数
			String leftDays = "";
			UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
			// Days are given only when an end date is set; otherwise the page gets "".
			if (null != userInfo && !StringUtils.isEmpty(userInfo.getEndData())) {
				leftDays = String.valueOf(userInfo.getLeftDays());
			}
			return leftDays;
		}

		if ("app.package.name".equals(key)) {
			return mExtBaseBean.getPackageName();
		}
		if ("app.h5.encrypt".equals(key)) {
			// Derived by WebJumpHelper from the params' key string and the MAC address.
			return WebJumpHelper.deriveKey(mExtBaseBean.getH5EncryptKeyStr(), mExtBaseBean.getMacAddress());
		}
		if ("device.sver".equals(key)) {
			return mExtBaseBean.getSver();
		}
		if ("device.mf".equals(key)) {
			return mExtBaseBean.getMf();
		}
		if ("device.mod".equals(key)) {
			return mExtBaseBean.getMod();
		}
		return "";
	}

	/**
	 * JS获取{@link JSCallback}回调
	 */
	public void setHandler(String type, JSCallback callback) {
		Logger.d(TAG, "setHandler, handlerType:" + type);
		// Only "KeyEvent" is stored here; onSetHandler acts only on "Broadcast", so any other type
		// is ignored.
		if ("KeyEvent".equals(type)) {
			mKeyCallback = callback;
		} else {
			onSetHandler(type, callback);
		}
	}

	/**
	 * JS请求关闭网页
	 */
	public void closeBrowser(String deviceInfo) {
		Logger.d(TAG, "closeBrowser," + deviceInfo);
		// The activity is finished only when it is a BaseWebActivity, so a call from the page
		// never closes some other screen.
		if (BaseActivity.getCurrentActivity() instanceof BaseWebActivity) {
			BaseActivity.getCurrentActivity().finish();
		}

	}

	/**
	 * Returns true when the page consumed the event. Each DOWN goes to the page's handler, and an
	 * UP is consumed only if the DOWN for the same key code was consumed. For example, DPAD_LEFT
	 * down becomes ("keyDown", 21, "LEFT", "[]"), and if the page answers "true", the next LEFT up
	 * also returns true.
	 */
	public boolean handleKey(KeyEvent event) {
		if (mKeyCallback == null || !mHasFocus) {
			return false;
		}

		// Any UP clears the stored DOWN, so a stale consumed event can never swallow a later key.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// up event should eat if current down event is ate

			if (mLastEatEvent != null && mLastEatEvent.getKeyCode() == event.getKeyCode()) {
				mLastEatEvent = null;
				return true;
			}
			mLastEatEvent = null;
			return false;
		}
		String action;
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			action = "keyDown";
			break;
		case KeyEvent.ACTION_UP:
			action = "keyUp";
			break;
		default:
			return false;
		}
		// Modifier list sent as a JSON array string, for example ["alt","shift"], or [] with no
		// modifiers.
		JSONArray extraAr = new JSONArray();
		if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
			extraAr.put("alt");
		}
		if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
			extraAr.put("shift");
		}
		String key = "";
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			key = "BACK";
			break;
		case KeyEvent.KEYCODE_ENTER: case KeyEvent.KEYCODE_DPAD_CENTER:
			key = "ENTER";
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			key = "LEFT";
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			key = "RIGHT";
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			key = "UP";
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			key = "DOWN";
			break;
		case KeyEvent.KEYCODE_DEL:
			// Shift with DEL is reported as DELETE; plain DEL is reported as BACKSPACE.
			if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
				key = "DELETE";
			} else {
				key = "BACKSPACE";
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			key = "MENU";
			break;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			key = "MEDIA_PLAY_PAUSE";
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			key = "MEDIA_STOP";
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			key = "MEDIA_NEXT";
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			key = "MEDIA_PREVIOUS";
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			key = "MEDIA_REWIND";
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			key = "MEDIA_FAST_FORWARD";
			break;
		default:
			int char_code = charMap.get(event.getKeyCode(), event.getMetaState());
			// A char code of 0 means the key has no character, so the page gets an empty key name.
			if (char_code != 0) {
				key = Character.valueOf((char) char_code).toString();
			}
			break;
		}

		// Blocks the calling thread for up to TIME_WAIT_CALLBACK_RESULT while the page answers.
		String retStr = mKeyCallback.run(action, event.getKeyCode(), key, extraAr.toString());

		// Only the exact string "true" counts as consumed; "", a timeout or any other answer lets
		// the key pass on.
		if ("true".equals(retStr)) {
			mLastEatEvent = event;
			return true;
		}
		mLastEatEvent = null;
		return false;
	}

	/**
	 * replace succeeds only while the index is still pending. A result that arrives after the wait
	 * has ended finds no slot and is dropped without counting down.
	 */
	public void setCallbackResult(int index, String returnValue) {
		CountDownLatch latch = mLatch;
		if (jsReturnValues.replace(index, returnValue) != null && latch != null) {
			latch.countDown();
		}
	}

	/**
	 * Failures in the remote call are only printed; the page gets no error.
	 */
	public void sendApkDownload(@NonNull WebApkDownBean apkDownBean) {
		if (null != mRemoteH5Manager) {
			try {
				mRemoteH5Manager.putConfig(apkDownBean.getApkDownId(), apkDownBean.getJumpUri());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Undoes onSetHandler's registration and drops any messages still queued on mViewHandler.
	 */
	public void reset() {
		try {
			if (remoteDataReceiver != null) {
				AppContext.getContext().unregisterReceiver(remoteDataReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		mViewHandler.removeCallbacksAndMessages(null);

	}

	private void onSetHandler(String type, final JSCallback callback) {
		if ("Broadcast".equals(type)) {
			// A new Broadcast handler replaces the old receiver, so only one receiver is
			// registered at a time.
			if (remoteDataReceiver != null) {
				try {
					AppContext.getContext().unregisterReceiver(remoteDataReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			remoteDataReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (callback != null) {
						String key = intent.getStringExtra("key");
						String packageName = intent.getStringExtra("from");
						// The page's handler receives the sender's "from" extra first, then the
						// "key" extra.
						callback.run(packageName, key);
					}
				}
			};
			try {
				IntentFilter filter = new IntentFilter("com.starcor.remoteDataCallback");
				AppContext.getContext().registerReceiver(remoteDataReceiver, filter);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handle to a page-side callback, identified by methodName; its run must be called on the main
	 * thread.
	 */
	public class JSCallback {
		String methodName;

		public String run(Object... args) {
			if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
				throw new IllegalThreadStateException("JSCallback must invoked in UI Thread!!!");
			}
			List<Pair<String, Object>> argList = new ArrayList<Pair<String, Object>>();

			// Arguments of any other type, null included, are left out of the list without
			// warning, so the page sees fewer values.
			for (Object arg : args) {
				if (arg instanceof Integer || arg instanceof Double || arg instanceof Long || arg instanceof Float || arg instanceof Short || arg instanceof Byte) {
					argList.add(Pair.<String, Object>create("number", arg));
				} else if (arg instanceof Boolean) {
					argList.add(Pair.<String, Object>create("boolean", arg));
				} else if (arg instanceof CharSequence || arg instanceof Character) {
					argList.add(Pair.<String, Object>create("string", arg));
				} else if (arg instanceof JSONObject) {
					argList.add(Pair.<String, Object>create("object", arg));
				}
			}
			String cbParamsJson = buildJson(
					argList.toArray(new Pair[argList.size()])
			);
			return invokeJSCallback(methodName, cbParamsJson);
		}

		private String invokeJSCallback(String method, String args) {
			// The latch is made before loadUrl so that an answer arriving during the wait counts
			// it down.
			mLatch = new CountDownLatch(1);
			int callback_index = evalJsIndex.incrementAndGet();
			// Pre-filling "" creates the slot that setCallbackResult replaces; if no answer
			// arrives in time, this "" is what run returns.
			jsReturnValues.put(callback_index, "");
			String jsCallback = String.format("javascript:%s._invokeCallback(\"%s\", %s, %d)", "starcorExt", method, args, callback_index);
			Logger.d(TAG, "loadUrl jsCallback = " + jsCallback);
			mWebView.loadUrl(jsCallback);
			try {
				mLatch.await(TIME_WAIT_CALLBACK_RESULT, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mLatch = null;
			// Removing the slot both returns the answer and stops any late answer from being
			// stored.
			String result = jsReturnValues.remove(callback_index);

			return result;
		}

		/**
		 * Serialises the typed pairs, for example ("number", 21) and ("string", "LEFT") become
		 * [{"type":"number","value":21},{"type":"string","value":"LEFT"}]. A JSONException is only
		 * printed, and whatever was written so far is returned.
		 */
		private String buildJson(Pair<String, Object>... pairs) {
			JSONStringer json = new JSONStringer();
			try {
				json.array();
				for (Pair<String, Object> pair : pairs) {
					json.object()
							.key("type").value(pair.first)
							.key("value").value(pair.second)
							.endObject();
				}
				json.endArray();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
	}

	/**
	 * The ids arrive from the page as doubles and are cut to int, so 12.9 becomes 12. Results are
	 * posted to the WebView because JSCallback.run throws on any other thread than the main one.
	 */
	public void getVodPlayUrl(double mediaId, double clipId, double definitionId, final JSCallback jsCallback) {
		if (null != mRemoteH5Manager) {
			try {
				mRemoteH5Manager.getVodPlayUrl((int) mediaId, (int) clipId, (int) definitionId, new GetVodPlayUrlCallback.Stub() {
					@Override
					public void onGetPlayUrlSuccess(final String playUrl, final int bitStream) throws
							RemoteException {
						if (mWebView != null) {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									jsCallback.run(playUrl, bitStream);
								}
							});
						}
					}

					@Override
					public void onGetPlayUrlFail(final String errorCode) throws RemoteException {
						if (mWebView != null) {
							mWebView.post(new Runnable() {
								@Override
								public void run() {
									jsCallback.run(errorCode);
								}
							});
						}
					}

				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void reportVV() {
		if (null != mRemoteH5Manager) {
			try {
				mRemoteH5Manager.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void reportPV(boolean enabled) {
		if (null != mRemoteH5Manager) {
			try {
				mRemoteH5Manager.setEnabled(enabled);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void setRemoteH5Manager(RemoteH5Manager manager) {
		mRemoteH5Manager = manager;
	}
}
