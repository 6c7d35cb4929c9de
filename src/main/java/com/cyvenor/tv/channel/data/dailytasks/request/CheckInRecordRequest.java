/*
 * Builds the check-in record request: the superclass keeps the callback and parameters, the
 * overrides supply the address key and API path, and the reply reaches the callback as a
 * CheckInRecordBean.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.CheckInRecordBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class CheckInRecordRequest extends MgtvRequestWrapper<CheckInRecordBean>
{
    public CheckInRecordRequest(TaskCallback<CheckInRecordBean> taskCallBack,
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
     * Shares the tp/tpcheckin prefix with the detail and sign requests.
     */
    @Override
    public String getApiName()
    {
        return "tp/tpcheckin/hi";
    }
}
