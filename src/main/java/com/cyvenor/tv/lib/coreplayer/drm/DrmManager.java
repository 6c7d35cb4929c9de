/*
 * Manages a single DRM runtime and local playlist proxy for the player: it initializes the runtime
 * in a private app directory, starts the proxy, and turns a source URL into a protected playback
 * URL. The public init and URL methods call private workers with retry allowed. On a runtime error
 * code, a worker hands a RetryTask to handleError, which may shut the runtime down, re-run the
 * worker with retry disabled, or report the failure. State is shared across calls (initialized,
 * playlistProxy, eventListener, retryCount), so initPlayer must run before getDrmUrl returns
 * anything. Two helper dialogs end the activity or the application after rooted-device or clock
 * errors.
 */
package com.cyvenor.tv.lib.coreplayer.drm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.Runtime;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;
import com.intertrust.wasabi.media.PlaylistProxyListener;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.coreplayer.R;
import com.cyvenor.tv.lib.coreplayer.api.PlayerCallback;
import com.cyvenor.tv.lib.coreplayer.api.PlayerEvent;
import com.cyvenor.tv.lib.coreplayer.report.PlayerEventReporter;
import com.cyvenor.tv.lib.function.view.CommonDialog;

import java.util.EnumSet;

/**
 * DRM 参数管理
 */
public class DrmManager {

	/**
	 * Lazily created single instance, guarded by the class lock that getInstance holds.
	 */
	private static DrmManager sInstance = null;
	private final String TAG = "DrmManager";
	/**
	 * Set only after the full initialize and license cleanup sequence succeeds; fetchDrmUrl
	 * refuses to work until then, and neither reset nor shutdownRuntime clears it.
	 */
	private boolean initialized = false;
	private PlaylistProxy playlistProxy;
	/**
	 * Receives DRM error events from notifyError; it is replaced on each initPlayer and cleared by
	 * reset.
	 */
	private PlayerCallback eventListener;
	/**
	 * Token-error retries left for the current fetch chain; only the attempt that still allows
	 * retry refills it to maxRetry.
	 */
	private int retryCount = 0;
	private final int maxRetry = 3; // token异常最大连续重试次数

	public static synchronized DrmManager getInstance() {
		if (sInstance == null) {
			sInstance = new DrmManager();
		}
		return sInstance;
	}

	private DrmManager() {
		// getDir creates the private directory if it is missing; its path is handed to the
		// runtime, and shutdownRuntime deletes it wholesale.
		storageDir = AppContext.getContext().getDir("wasabi", Context.MODE_PRIVATE)
				.getAbsolutePath();

	}

	public static String getVersion() {
		return "1.21.0";
	}

	/**
	 * Every way out of this dialog (either button, or a back cancel) finishes the activity;
	 * touching outside does not dismiss it. A null activity shows nothing.
	 */
	public void showRootedDialog(final Activity activity) {
		if (activity != null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(activity,
					CommonDialog.DialogType.TYPE_ERROR);
			builder.setTitleName(
					activity.getString(R.string.lib_coreplayer_drm_root_title))
					.setListener(new CommonDialog.OnDialogButtonClickListener() {

						@Override
						public void onPositiveClick() {
							activity.finish();
						}

						@Override
						public void onNegativeClick() {
							activity.finish();
						}
					})
					.setContentSubMessage(
							activity.getString(
									R.string.lib_coreplayer_drm_root_tip))
					.setCancelOnTouchOutside(false);

			if (FeatureFlags.isTouchModeEnabled()) {
				builder.hideTitleMessage();
			}

			CommonDialog dialog = builder.build();
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					activity.finish();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Only the positive button is shown; it, the negative handler and cancel all call the
	 * application's onTerminate. A null activity shows nothing.
	 */
	public void showTimeErrorDialog(final Activity activity) {
		if (activity != null) {
			CommonDialog.Builder builder = new CommonDialog.Builder(activity,
					CommonDialog.DialogType.TYPE_ERROR);
			builder.setTitleName(
					activity.getString(R.string.lib_coreplayer_drm_time_error_title))
					.setListener(new CommonDialog.OnDialogButtonClickListener() {

						@Override
						public void onPositiveClick() {
							activity.getApplication().onTerminate();
						}

						@Override
						public void onNegativeClick() {
							activity.getApplication().onTerminate();
						}
					})
					.setContentSubMessage(
							activity.getString(
									R.string.lib_coreplayer_drm_time_error_tip))
					.setCancelOnTouchOutside(false).setShowNegative(false);

			if (FeatureFlags.isTouchModeEnabled()) {
				builder.hideTitleMessage();
			}

			CommonDialog dialog = builder.build();
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					activity.getApplication().onTerminate();
				}
			});
			dialog.show();
		}
	}

	public void reportError(int errCode, String errMsg) {
		PlayerEventReporter.reportDrmError(String.valueOf(errCode), errMsg);
	}

	public void initWasabi(boolean isDeviceRooted) {
		// Public entry points pass true for canRetryIfInterrupt, so the first runtime error may
		// trigger one retry chain.
		initRuntime(isDeviceRooted, true);
	}

	public void initPlayer(boolean isDeviceRooted, PlayerCallback callback) {
		// startPlaylistProxy also initializes the runtime again before it creates the proxy.
		startPlaylistProxy(isDeviceRooted, callback, true);
	}

	public String getDrmUrl(String token, String cid, String sourceUrl,
			ContentType contentType) {
		// Returns null when the runtime is not initialized, there is no proxy, or an error could
		// not be recovered.
		return fetchDrmUrl(token, cid, sourceUrl, contentType, true);
	}

	/**
	 * Carries a runtime error code (or -1/-2 for other throwables), a label naming the failing
	 * call, and the message from the check and shutdown helpers to handleError.
	 */
	private class DrmException extends Exception {

		private int errCode;
		private String methodName;
		private String errMsg;

		DrmException(int errCode, String methodName, String errMsg) {
			this.errCode = errCode;
			this.methodName = methodName;
			this.errMsg = errMsg;
		}
	}

	public void reset() {
		Logger.info(TAG, "drm reset.");
		// The proxy is dropped without being stopped; fetchDrmUrl then returns null until
		// initPlayer runs again.
		eventListener = null;
		playlistProxy = null;
	}

	private void initRuntime(final boolean isDeviceRooted,
			boolean canRetryIfInterrupt) {
		String methodName = "Runtime.initialize(" + storageDir + ")";
		try {
			methodName = "Runtime.setProperty(" + isDeviceRooted + ")";
			Runtime.setProperty(Runtime.Property.ROOTED_OK, isDeviceRooted);

			Runtime.initialize(storageDir);

			methodName = "new LicenseStore()";
			LicenseStore licenseStore = new LicenseStore();

			// Expired licenses are purged on each init, and the store is closed right away.
			methodName = "licenseStore.expungeExpiredLicenses()";
			licenseStore.expungeExpiredLicenses();

			methodName = "licenseStore.close()";
			licenseStore.close();

			initialized = true;
		} catch (final ErrorCodeException error) {
			// Only runtime error codes get a retry task; the retry runs this method again with
			// retry off, so it cannot loop.
			handleError(error.getErrorCode(), methodName,
					error.getLocalizedMessage(), new RetryTask<Void>(
							canRetryIfInterrupt) {

						@Override
						Void execute() {
							initRuntime(isDeviceRooted, false);
							return null;
						}
					});
		} catch (Exception e) {
			// Other failures are reported with -1 (Exception) or -2 (other Throwable) and are
			// never retried.
			handleError(-1, methodName,
					e.getLocalizedMessage(), null);
		} catch (Throwable e) {
			handleError(-2, methodName,
					e.getLocalizedMessage(), null);
		}
	}

	/**
	 * Proxy errors are only logged and sent to the reporter; they do not reach eventListener.
	 */
	private final PlaylistProxyListener proxyListener = new PlaylistProxyListener() {
		@Override
		public void onErrorNotification(int errorCode, String errorString) {
			Logger.warn(TAG,
					"PlaylistProxy Error: code = "
							+ Integer.toString(errorCode) + ", string = "
							+ errorString);

			reportError(errorCode, errorString);
		}
	};

	final void startPlaylistProxy(final boolean isDeviceRooted,
			final PlayerCallback callback, boolean canRetryIfInterrupt) {
		// The listener is stored before init, so init failures reported through notifyError can
		// reach it.
		eventListener = callback;

		// Calls initWasabi with retry on, even when this call is itself a retry.
		initWasabi(isDeviceRooted);

		String methodName = null;
		try {
			EnumSet<PlaylistProxy.Flags> flag = EnumSet
					.noneOf(PlaylistProxy.Flags.class);
			methodName = "new PlaylistProxy(" + flag + ")";
			// The no-argument Handler binds to the calling thread's Looper, so this must run on a
			// thread that has one.
			playlistProxy = new PlaylistProxy(flag, proxyListener, new Handler());

			methodName = "playlistProxy.start()";
			playlistProxy.start();
		} catch (final ErrorCodeException error) {
			handleError(error.getErrorCode(), methodName,
					error.getLocalizedMessage(), new RetryTask<Void>(
							canRetryIfInterrupt) {

						@Override
						Void execute() {
							startPlaylistProxy(isDeviceRooted, callback, false);
							return null;
						}
					});
		} catch (Exception e) {
			handleError(-1, methodName,
					e.getLocalizedMessage(), null);
		} catch (Throwable e) {
			handleError(-2, methodName,
					e.getLocalizedMessage(), null);
		}
	}

	/**
	 * Synchronized to serialize URL requests; retries recurse on the same thread and re-enter the
	 * lock.
	 */
	final synchronized String fetchDrmUrl(final String token, final String cid,
			final String sourceUrl, final ContentType contentType,
			boolean canRetryIfInterrupt) {
		String ret = null;
		if (!initialized) {
			Logger.info(TAG, "drm init error: not init.");
			return null;
		}

		if (playlistProxy == null) {
			Logger.info(TAG, "drm mPlayerProxy==null.");
			return null;
		}

		// The retry task re-runs this whole method (personalize, checks, makeUrl) with retry
		// disabled.
		RetryTask<String> task = new RetryTask<String>(canRetryIfInterrupt) {

			@Override
			String execute() {
				return fetchDrmUrl(token, cid, sourceUrl, contentType, false);
			}
		};

		boolean needCheckToken = true;

		try {
			// Personalization happens lazily on the first fetch, not during init.
			if (!Runtime.isPersonalized()) {
				Runtime.personalize();
				Logger.debug(TAG, "drm personalize success.");
			}
		} catch (final ErrorCodeException error) {
			return handleError(error.getErrorCode(), "Runtime.personalize()",
					error.getLocalizedMessage(), task);
		} catch (Exception e) {
			return handleError(-1,
					"Runtime.personalize()", e.getLocalizedMessage(), null);
		} catch (Throwable e) {
			return handleError(-2,
					"Runtime.personalize()", e.getLocalizedMessage(), null);
		}

		try {
			// A successful license check for a non-empty cid skips the token. An empty cid, or a
			// failed check that is only logged, leaves needCheckToken true, so the token is
			// processed instead.
			needCheckToken = !checkCid(cid);
		} catch (DrmException e) {
			Logger.debug(TAG, "checkByCid error. errCode:" + e.errCode
					+ " ,method:" + e.methodName + " ,errMsg:" + e.errMsg);
		}

		if (needCheckToken) {
			try {
				if (!checkToken(token)) {
					return null;
				}
			} catch (DrmException e) {
				// Token failures go through handleError with the retry task, so token error codes
				// can be retried up to maxRetry times.
				return handleError(e.errCode, e.methodName, e.errMsg, task);
			}
		}

		String methodName = "playerProxy.makeUrl(" + sourceUrl + ")";

		try {
			PlaylistProxy.MediaSourceParams params = new PlaylistProxy.MediaSourceParams();
			params.sourceContentType = contentType.getSourceContentType();

			String contentTypeStr = contentType.toString();
			// Example: a content type whose name is DASH maps to DASH; any name other than HLS or
			// DASH maps to SINGLE_FILE.
			PlaylistProxy.MediaSourceType sourceType = PlaylistProxy.MediaSourceType
					.valueOf(
							("HLS".equals(contentTypeStr)
									|| "DASH".equals(contentTypeStr)) ? contentTypeStr
									: "SINGLE_FILE");
			ret = playlistProxy.makeUrl(sourceUrl, sourceType, params);

			// After success, any DRM URL error reported earlier is cleared.
			clearDrmStatus();
		} catch (final ErrorCodeException error) {
			ret = handleError(error.getErrorCode(), methodName,
					error.getLocalizedMessage(), task);
		} catch (Exception e) {
			ret = handleError(-1, methodName,
					e.getLocalizedMessage(), null);
		} catch (Throwable e) {
			ret = handleError(-2, methodName,
					e.getLocalizedMessage(), null);
		}
		return ret;
	}

	// 返回true: checkLicense成功。
	// 返回false:cid为空，不进行checkLicense.
	private boolean checkCid(String cid) throws DrmException {
		String methodName = "Runtime.checkLicense(" + cid + ")";
		if (StringUtils.isEmpty(cid)) {
			return false;
		}

		try {
			Runtime.checkLicense(cid);
			PlayerEventReporter.reportDrmCheckLicense();
			Logger.debug(TAG, "check cid: success.");
		} catch (final ErrorCodeException e) {
			throw new DrmException(e.getErrorCode(), methodName,
					e.getLocalizedMessage());
		} catch (Exception e) {
			throw new DrmException(-1, methodName,
					e.getLocalizedMessage());
		} catch (Throwable e) {
			throw new DrmException(-2, methodName,
					e.getLocalizedMessage());
		}
		return true;
	}

	/**
	 * Returns true on success; any failure is thrown as DrmException carrying the runtime code or
	 * -1/-2.
	 */
	private boolean checkToken(String token) throws DrmException {
		// 不把 token 写进日志和上报信息
		String methodName = "Runtime.processServiceToken()";
		try {
			Runtime.processServiceToken(token);
			PlayerEventReporter.reportDrmCheckToken();
			Logger.debug(TAG, "check token: success.");
		} catch (final ErrorCodeException e) {
			throw new DrmException(e.getErrorCode(), methodName,
					e.getLocalizedMessage());
		} catch (Exception e) {
			throw new DrmException(-1, methodName,
					e.getLocalizedMessage());
		} catch (Throwable e) {
			throw new DrmException(-2, methodName,
					e.getLocalizedMessage());
		}
		return true;
	}

	private void clearDrmStatus() {
		PlayerEventReporter.reportDrmUrl(null, null);
	}

	/**
	 * Returns the task's result when a retry succeeds; otherwise it returns null after notifying.
	 * With a null task it only logs and notifies.
	 */
	private <T> T handleError(int errCode, String methodName, String errMsg,
			RetryTask<T> task) {
		T ret = null;
		Logger.error(TAG, "onGetDrmUrlFailed---> errCode:" + errCode + " ,method:"
				+ methodName + " ,errMsg:" + errMsg);

		if (task == null) {
			notifyError(errCode, getVersion() + "+" + methodName + "+" + errMsg);
			return ret;
		}

		if (isFatalError(errCode)) { // 发生严重错误 重置runtime
			try {
				// After shutdown, a first attempt runs the task once more. A retry that hits
				// another fatal code falls through and is reported. If shutdown itself fails, that
				// failure is reported first and the original error is reported too.
				shutdownRuntime();

				if (task.retryOnError) {
					ret = task.execute();
					return ret;
				}
			} catch (DrmException e) {
				e.printStackTrace();
				handleError(e.errCode, e.methodName, e.errMsg, null);
			}
		} else if (isTokenError(errCode)) { // token异常 重试
			if (task.retryOnError) {
				// Trace: the first attempt sets the count to 3. The checks at 3, 2 and 1 allow
				// three retries, and the count drops to 0. A fourth token error sees 0, leaves -1
				// and is reported.
				retryCount = maxRetry; // 第一次调用时

			}

			if (retryCount-- > 0) {
				ret = task.execute();
				return ret;
			}
		} else if (isSessionError(errCode)) {
			try {
				// Session errors tear down the runtime but are never retried; the error is still
				// reported below.
				shutdownRuntime();
			} catch (DrmException e) {
				e.printStackTrace();
			}
		}
		notifyError(errCode, getVersion() + "+" + methodName + "+" + errMsg);
		return ret;
	}

	/**
	 * Codes are matched exactly; a code outside all three sets is reported with no shutdown or
	 * retry.
	 */
	private boolean isFatalError(int errCode) {
		return errCode == -55003
				|| errCode == -55004
				|| errCode == -55005
				|| errCode == -55007;
	}

	private boolean isTokenError(int errCode) {
		return errCode == -55201
				|| errCode == -55202;
	}

	private boolean isSessionError(int errCode) {
		return errCode == -50410;
	}

	/**
	 * retryOnError is true only for the attempt made from a public entry point, which bounds
	 * recursion.
	 */
	@SuppressWarnings("unused")
	private abstract class RetryTask<T> {
		private boolean retryOnError = true;

		RetryTask(boolean retryOnError) {
			this.retryOnError = retryOnError;
		}

		abstract T execute();
	}

	/**
	 * The message arrives as version+method+message, e.g. "1.21.0+Runtime.personalize()+" followed
	 * by the error text. The listener is optional; the reporter is always called.
	 */
	private void notifyError(int errCode, String errMsg) {
		if (eventListener != null) {
            eventListener.onEvent(PlayerEvent.EVENT_TYPE_DRM_ERROR,
					errCode, errMsg);
		}
		PlayerEventReporter.reportDrmUrl(String.valueOf(errCode), errMsg);
	}

	private void shutdownRuntime() throws DrmException {
		try {
			// The proxy is stopped first; if that fails, Runtime.shutdown and the directory
			// deletion are skipped.
			if (playlistProxy != null) {
				playlistProxy.stop();
			}
		} catch (final ErrorCodeException e) {
			throw new DrmException(e.getErrorCode(),
					"playerProxy.stop()", e.getLocalizedMessage());
		} catch (Exception e) {
			throw new DrmException(-1,
					"playerProxy.stop()", e.getLocalizedMessage());
		} catch (Throwable e) {
			throw new DrmException(-2,
					"playerProxy.stop()", e.getLocalizedMessage());
		}

		try {
			Runtime.shutdown();
		} catch (final ErrorCodeException e) {
			throw new DrmException(e.getErrorCode(), "Runtime.shutdown()",
					e.getLocalizedMessage());
		} catch (Exception e) {
			throw new DrmException(-1,
					"Runtime.shutdown()", e.getLocalizedMessage());
		} catch (Throwable e) {
			throw new DrmException(-2,
					"Runtime.shutdown()", e.getLocalizedMessage());
		}
		// Deleting storageDir discards the runtime's stored data, so the next initialize starts
		// from an empty directory.
		FileUtils.deleteDir(storageDir);
	}

	/**
	 * This final field is assigned in the constructor; it is declared last but is set before any
	 * method runs.
	 */
	private final String storageDir;
}
