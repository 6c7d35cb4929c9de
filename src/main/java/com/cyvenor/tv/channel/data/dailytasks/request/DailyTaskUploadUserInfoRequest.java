/*
 * Builds the user-info upload request: the parameters go to the superclass with the callback, and
 * the reply reaches that callback as a DailyTaskUploadUserInfoResultBean under the path and
 * address key given below.
 */
package com.cyvenor.tv.channel.data.dailytasks.request;

import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.data.dailytasks.bean.DailyTaskUploadUserInfoResultBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

public class DailyTaskUploadUserInfoRequest extends MgtvRequestWrapper<DailyTaskUploadUserInfoResultBean>
{
    public DailyTaskUploadUserInfoRequest(TaskCallback<DailyTaskUploadUserInfoResultBean> taskCallBack,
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
     * Shares the tp/userInfo prefix with the gift list request.
     */
    @Override
    public String getApiName()
    {
        return "tp/userInfo/save";
    }
}
