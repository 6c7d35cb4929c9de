package com.cyvenor.tv.live.barrage.filter;

import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;

/**
 * 弹幕过滤器基类，实现该类可自定义弹幕过滤规则。
 */

public abstract class BarrageFilter<T> {
    
    /**
     * 初始化接口，此处用于实现初始化配置数据。
     */
    public abstract void init(T initState);
    
    /**
     * 过滤、处理弹幕数据，通过判断responseModel中包含的弹幕类型决定是否处理。
     * 实现时应当注意处理结束之后将responseModel中对应的弹幕集合置为null，例如：
     * responseModel.setTxtMsgBarrageModels(null);
     */
    public abstract void filter(BarrageResponseModel responseModel);
    
    /**
     * 释放过滤器数据，在过滤器注销时调用
     */
    public abstract void release();
}
