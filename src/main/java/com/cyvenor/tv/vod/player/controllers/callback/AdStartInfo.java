package com.cyvenor.tv.vod.player.controllers.callback;

import com.cyvenor.tv.sdk.ad.api.AdDataResult;
import com.cyvenor.tv.sdk.ad.api.OnGetAdResultCallBack;

/**
 * 跟贴片相关的一些信息。
 *
 */
public class AdStartInfo implements OnGetAdResultCallBack {
    
    /**
     * 当贴片开始时。
     */
    public void notifyAdStart(){
    }
    
    /**
     * 当贴片结束时。
     */
    public void notifyAdEnd(){
    }
    
    /**
     * 贴片数据的获取结果
     * @param isSuccess
     * @param adDataResult
     */
    @Override
    public void onGetResult(boolean isSuccess, AdDataResult adDataResult) {
    }
    
    /**
     * 片头广告完成
     * @param isSkipped
     */
    @Override
    public void onFrontAdFinished(boolean isSkipped) {
    }
    
    /**
     * 片头广告第一帧开始
     */
    @Override
    public void onFrontAdFirstVideoFrame() {
        
    }
}
