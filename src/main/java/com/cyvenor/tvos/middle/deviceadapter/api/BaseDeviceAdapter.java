/*
 * Abstract base for device adapters that turn a jump target into an Android activity launch.
 * jumptoTargetApp maps each target enum to one jumpto method, and that method builds an Intent and
 * passes it with mContext to JumpAdapterUtil.startByIntent. The boolean from startByIntent is
 * returned unchanged to the caller. Setting and network are called here but not defined, so every
 * concrete subclass must supply them. Feedback and voice have shared default launches, while
 * source and key handling default to false.
 */
package com.cyvenor.tvos.middle.deviceadapter.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvenor.tvos.middle.api.IDeviceInfoManager;
import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.IJumpAdapter;
import com.cyvenor.tvos.middle.deviceadapter.jumpadapter.JumpAdapterUtil;

public abstract class BaseDeviceAdapter implements IDeviceAdapter, IJumpAdapter {

    private static final String TAG = BaseDeviceAdapter.class.getSimpleName();

    /**
     * Context used for every launch in this class and its subclasses; it is set once by the
     * constructor.
     */
    protected Context mContext;

    public BaseDeviceAdapter(Context context) {
        mContext = context;
    }

    /**
     * Final, so subclasses change the behaviour of a target only by overriding its jumpto method.
     * Any value outside the five listed, including null, falls through to false and launches
     * nothing.
     */
    @Override
    public final boolean jumptoTargetApp(IDeviceInfoManager.DeviceJumpEnum targetPage) {
        if (targetPage == IDeviceInfoManager.DeviceJumpEnum.SETTING) {
            return jumptoSetting();
        } else if (targetPage == IDeviceInfoManager.DeviceJumpEnum.NETWORK) {
            return jumptoNetWork();
        } else if (targetPage == IDeviceInfoManager.DeviceJumpEnum.FEEDBACK) {
            return jumptoFeedback();
        } else if (targetPage == IDeviceInfoManager.DeviceJumpEnum.VOICE) {
            return jumptoVoice();
        } else if (targetPage == IDeviceInfoManager.DeviceJumpEnum.SOURCE) {
            return jumptoSource();
        }
        return false;
    }

    @Override
    public boolean jumptoFeedback() {
        Log.i(TAG, "startFeedBackActivity");
        Intent feedbackIntent = new Intent();
        feedbackIntent.setAction("com.cyvenor.mgui.action.FEEDBACK_UI");
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an Activity.
        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean result = JumpAdapterUtil.startByIntent(mContext, feedbackIntent);
        // The explicit component is tried only when the action-based launch reports failure, so at
        // most two launches are attempted.
        if (!result) {
            Intent feedbackIntentLegacy = new Intent();
            feedbackIntentLegacy.setClassName("com.cyvenor.mgui", "com.cyvenor.mui.feedbackui.activity.FeedbackActivity");
            feedbackIntentLegacy.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result = JumpAdapterUtil.startByIntent(mContext, feedbackIntentLegacy);
        }
        return result;
    }

    @Override
    public boolean jumptoVoice() {
        Log.i(TAG, "startVoiceActivity");
        Intent voiceIntent = new Intent();
        // The intent carries no action or component and is launched by this data URI alone; the
        // query passes a tag and a title to the target.
        Uri uri = Uri.parse("mgtv://voice/setting?tag=VOICE&title=语音助手");
        voiceIntent.setData(uri);
        voiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return JumpAdapterUtil.startByIntent(mContext, voiceIntent);
    }

    /**
     * Default for devices with no source page; it returns false until a subclass overrides it.
     */
    @Override
    public boolean jumptoSource() {
        return false;
    }

    /**
     * Default reports every key event as unhandled.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
