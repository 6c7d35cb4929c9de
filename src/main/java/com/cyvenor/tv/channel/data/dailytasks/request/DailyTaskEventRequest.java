/*
 * Builds the task event request, typed so the reply reaches the callback as a DailyTaskEventBean;
 * the superclass takes the callback and parameters, and the overrides name the address key and
 * path.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskEventBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class DailyTaskEventRequest extends MgtvRequestWrapper<DailyTaskEventBean>
{
    public DailyTaskEventRequest(TaskCallback<DailyTaskEventBean> taskCallBack,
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
     * Unlike the check-in requests, this path sits under tp/t rather than tp/tpcheckin.
     */
    @Override
    public String getApiName()
    {
        return "tp/t/event";
    }
}
