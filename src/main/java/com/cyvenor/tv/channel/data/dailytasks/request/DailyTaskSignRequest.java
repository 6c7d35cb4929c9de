/*
 * Builds the sign request, typed so the reply reaches the callback as a DailyTaskSignResultBean;
 * the superclass takes the callback and parameters, and the two overrides supply the path and the
 * address key.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskSignResultBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class DailyTaskSignRequest extends MgtvRequestWrapper<DailyTaskSignResultBean>
{
    public DailyTaskSignRequest(TaskCallback<DailyTaskSignResultBean> taskCallBack,
            RequestParameter requestParameter)
    {
        super(taskCallBack, requestParameter);
    }
    
    /**
     * The bare tp/tpcheckin path; the record and detail requests each add one more segment to it.
     */
    @Override
    public String getApiName()
    {
        return "tp/tpcheckin";
    }
    
    @Override
    public String getApiType()
    {
        return "in_ott_task_api_addr";
    }
}
