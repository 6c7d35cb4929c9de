/*
 * Removes whole barrage categories from a response according to tag strings: "chat" drops text and
 * call messages, "gift" drops big and little gifts, and "online" drops online counts. Unknown tags
 * have no effect.
 */
package com.cyvenor.tv.live.barrage.filter;

import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 仅针对弹幕类型的过滤，通过弹幕类型的不同，处理对应的弹幕列表
 */
public class BarrageTypeFilter extends BarrageFilter<List<String>> {
    private List<String> tags;
    
    public BarrageTypeFilter() {
        tags = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * A duplicate tag is ignored, so each tag appears at most once.
     */
    public void addTag(String tag) {
        if(!tags.contains(tag)){
            tags.add(tag);
        }
    }

    @Override
    public void filter(BarrageResponseModel responseModel) {
        // With no tags, every list is left as it is.
        if (responseModel == null) {
            return;
        }
        // 过滤发言
        if(tags.contains("chat")){
            responseModel.setTxtMsgBarrageModels(null);
            responseModel.setCallMsgBarrageModels(null);
        }
        // 过滤礼物
        if(tags.contains("gift")){
            responseModel.setBigGiftBarrageModels(null);
            responseModel.setLittleGiftBarrageModels(null);
        }
        // 人气
        if(tags.contains("online")){
            responseModel.setOnlineMsgBarrageModels(null);
        }
    }

    /**
     * init replaces the tag set with initState; a null argument, as passed by
     * BarrageFiltersManager.registerFilter, leaves the filter empty until addTag is called.
     */
    @Override
    public void init(List<String> initState) {
        release();
        if(null!=initState){
            for(String tag : initState)
                addTag(tag);
        }
    }
    
    @Override
    public void release() {
        tags.clear();
    }
}
