/*
 * Central dispatch point for voice commands from the controllers. A static handler from
 * VoiceHandlerFactory binds to the voice service and turns command strings into VoiceActionModel
 * objects, while pages register listeners by tag in a shared static map. parseVoiceCommand closes
 * the screen saver, resets the idle timer and parses on the caller's thread. Then, on the main
 * thread, it either stops every page listener and opens the model's URI (actionType "1"), or
 * routes the operation to the playback listener registered under "1003" (actionType "2"). When the
 * factory gives no handler, init, unbindVoiceService, sendResult and parseVoiceCommand do no
 * handler work.
 */
package com.cyvenor.tv.sdk.voice.manager;

import android.net.Uri;

import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.tv.signin.TvSignInManager;
import com.cyvenor.tv.base.core.MainThreadHelper;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.voice.handler.IVoiceHandler;
import com.cyvenor.tv.lib.voice.listener.IPageVoiceListener;
import com.cyvenor.tv.lib.voice.model.VoiceActionModel;
import com.cyvenor.tv.sdk.voice.handler.VoiceHandlerFactory;
import com.cyvenor.tv.sdk.voice.listener.IVodPlayPageVoiceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音服务管理类
 */

public class VoiceServiceManager {
    private static final String TAG = "VoiceServiceManager";
    /**
     * Keyed by page tag, with one listener per tag, so registering a tag again replaces the
     * earlier listener; it is read on the main thread during dispatch.
     */
    private static Map<String, IPageVoiceListener> mListenerMap = new HashMap<>();
    /**
     * Set once at class load; if the factory returns null it stays null, and every method that
     * needs a handler returns early.
     */
    private static IVoiceHandler mVoiceHandler =  VoiceHandlerFactory.get();
    
    //初始化
    public static void init(){
        if (mVoiceHandler==null){
            Logger.info(TAG,"init Handler is null");
            return;
        }
        mVoiceHandler.bindVoiceService();
        Logger.debug(TAG, "init Success");
    }
    
    //注册及注销页面监听
    public static void registerVoiceListener(String tag, IPageVoiceListener listener) {
        // Empty tags are ignored; a null listener under a valid tag is stored, and later skipped
        // when stop notices go out.
        if (!StringUtils.isEmpty(tag)) {
            mListenerMap.put(tag, listener);
        }
    }

    public static void unregisterVoiceListener(String tag) {
        // Removing a tag that was never registered changes nothing.
        mListenerMap.remove(tag);
    }

    //解除绑定
    public static void unbindVoiceService(){
        if (mVoiceHandler==null){
            Logger.info(TAG,"unbindVoiceService handler is null");
            return;
        }
        mVoiceHandler.unbindVoiceService();
        Logger.info(TAG,"unbindVoiceService");
    }

    /**
   * 解析语音命令，并在主线程中分发
   * 
   * @param voiceCommand 语音命令字符串
   */
    public static void parseVoiceCommand(String voiceCommand){
        Logger.info(TAG,"parseVoiceCommand:"+ voiceCommand);
        // An empty command, or a missing handler, ends here after logging; the screen saver and
        // idle timer are touched only for commands that will be parsed.
        if (!StringUtils.isEmpty(voiceCommand) && mVoiceHandler!=null){
            TvSignInManager.INSTANCE.closeScreenSaver();
            TvSignInManager.INSTANCE.resetIdleTimer();

            // Parsing happens on the caller's thread; only listener calls and navigation are moved
            // to the main thread.
            final VoiceActionModel voiceActionModel = mVoiceHandler.parseVoiceCommand(voiceCommand);
            MainThreadHelper.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A null model, and action types other than "1" and "2", are ignored.
                    if (voiceActionModel!=null){
                        String actionType = voiceActionModel.getActionType();
                        if("1".equals(actionType)){
                        //页面跳转
                            for (IPageVoiceListener listener:mListenerMap.values()) {
                                if (listener!=null) {
                                    listener.onPageVoiceStop();
                                }
                            }
                            // Every registered listener is told to stop voice handling before
                            // navigation, e.g. a model with actionType "1" and a URI string stops
                            // all pages and then opens that URI.
                            pageJump(voiceActionModel);
                        }else if ("2".equals(actionType)){
                        //页面操作
                            dispatchVoiceOperation(voiceActionModel);
                        }
                    }
                }
            });
        }
    }

    /**
     * 回传处理结果
     *
     * @param result 结果字符串
     */
    public static void sendResult(String result){
        // Results go back through the same handler that parses incoming commands.
        if (mVoiceHandler==null){
            Logger.info(TAG,"sendResult handler is null");
            return;
        }
        mVoiceHandler.sendResult(result);
        Logger.info(TAG,"sendResult:"+ result);
    }

    //页面跳转接口
    private static boolean pageJump(final VoiceActionModel voiceActionModel){
        Logger.info(TAG,"pageJump "+voiceActionModel);
        if (voiceActionModel==null || StringUtils.isEmpty(voiceActionModel.getUri())){
            return false;
        }
        // Returns whatever IntentLauncher reports; the dispatch code that calls this ignores the
        // result.
        return IntentLauncher.openUri(Uri.parse(voiceActionModel.getUri()));
    }

    //页面操作接口分发
    private static boolean dispatchVoiceOperation(final VoiceActionModel voiceActionModel){
        Logger.info(TAG,"dispatchVoiceOperation:"+ voiceActionModel);
        if (voiceActionModel==null){
            return false;
        }
        String operation = voiceActionModel.getOperation();
        //播放页的语音事件处理
        final IVodPlayPageVoiceListener vodPlayPageVoiceListener = (IVodPlayPageVoiceListener) mListenerMap.get("1003");
        // Each known operation calls the matching playback method and returns its result. When no
        // playback page is registered, or the operation is unknown, the handler is told the
        // operation is unsupported and false is returned. Seek, pick, definition and record-state
        // operations pass the model's operation value through unchanged.
        switch (operation){
        //播放
        case "play":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voicePlay();
            }else{
                onNonsupportOperation();
            }
            break;
        //暂停
        case "pause":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voicePause();
            }else{
                onNonsupportOperation();
            }
            break;
        //快进到
        case "forwardTo":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceForwardTo(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        //快退到
        case "backwardTo":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceBackwardTo(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        //快进
        case "forwardBy":
            if (vodPlayPageVoiceListener!=null){
                 return vodPlayPageVoiceListener.voiceForwardBy(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        //快退
        case "backwardBy":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceBackwardBy(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        //停止
        case "stop":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceStop();
            }else{
                onNonsupportOperation();
            }
            break;
        //上一部
        case "lastVideo":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceLastVideo();
            }else{
                onNonsupportOperation();
            }
            break;
        //下一部
        case "nextVideo":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceNextVideo();
            }else{
                onNonsupportOperation();
            }
            break;
        //挑选视频
        case "pickVideo":
            if (vodPlayPageVoiceListener!=null){
                 return vodPlayPageVoiceListener.voicePickVideo(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        //切换清晰度
       case "switch_definition":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceSwitchDefinition(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        // Recording-state changes also reach only the playback page listener; with no page under
        // "1003" they count as unsupported.
        case "change_record_state":
            if (vodPlayPageVoiceListener!=null){
                return vodPlayPageVoiceListener.voiceRecordStateChanged(voiceActionModel.getOperationValue());
            }else{
                onNonsupportOperation();
            }
            break;
        default:
            onNonsupportOperation();
            break;
        }
        // Reached only after an unsupported case; a listener's own result is returned from inside
        // the switch.
        return false;
    }

    //当前系统不支持页面操作
    private static void onNonsupportOperation(){
        // With no handler this does nothing, so unsupported operations then produce no feedback.
        if (mVoiceHandler!=null)
          mVoiceHandler.onNonsupportOperation();
    }

}
