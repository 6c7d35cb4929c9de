/*
 * Builds the daily-task detail request, whose reply reaches the callback as a DailyTaskDetailBean;
 * the superclass keeps the callback and parameters, and the two overrides give the address key and
 * API path.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskDetailBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class DailyTaskDetailRequest extends MgtvRequestWrapper<DailyTaskDetailBean>
{
    public DailyTaskDetailRequest(TaskCallback<DailyTaskDetailBean> taskCallBack,
            RequestParameter requestParameter)
    {
        super(taskCallBack, requestParameter);
    }
    
    /**
     * Same address key as every other request in this package.
     */
    @Override
    public String getApiType()
    {
        return "in_ott_task_api_addr";
    }
    
    @Override
    public String getApiName()
    {
        return "tp/tpcheckin/info";
    }
}
