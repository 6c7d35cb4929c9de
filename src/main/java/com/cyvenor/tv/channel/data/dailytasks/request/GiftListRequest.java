/*
 * Builds the gift list request; its reply is typed as a List of GiftDetail, so the callback
 * receives the whole list rather than one bean.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.GiftDetail;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

import java.util.List;

public class GiftListRequest extends MgtvRequestWrapper<List<GiftDetail>>
{
    public GiftListRequest(TaskCallback<List<GiftDetail>> taskCallBack,
            RequestParameter requestParameter)
    {
        super(taskCallBack, requestParameter);
    }
    
    @Override
    public String getApiType()
    {
        return "in_ott_task_api_addr";
    }
    
    /**
     * Shares the tp/userInfo prefix with the user-info upload request.
     */
    @Override
    public String getApiName()
    {
        return "tp/userInfo/myGift";
    }
}
