/*
 * Request for one game's play info, decoded into SportGameBean. It supplies only the API type key
 * and the path; the parent class sends it with the given callback and PlayIdParams.
 */
package com.cyvenor.tv.channel.sports.request;

import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;

/**
 * 查询一场比赛当前的播放信息(直播活动 id, 点播片段 id)
 */
public class PlayIdRequest extends MgtvRequestWrapper<SportGameBean> {
    public PlayIdRequest(TaskCallback<SportGameBean> callback, PlayIdParams params) {
        super(callback, params);
    }

    @Override
    public String getApiType() {
        return "in_ott_api_addr";
    }

    @Override
    public String getApiName() {
        return "inott/sports/game";
    }
}
