/*
 * Fetches EPG list data whose model class and endpoint depend on the request. An object type picks
 * the BaseEpgModel subclass the JSON is parsed into, and a full URL path picks the API host key
 * and the API name. Both are fixed in the constructor. getApiType checks the type first, and
 * getApiName takes the path part of the URL. Parse errors are logged and rethrown as
 * NetworkException.
 */
package com.cyvenor.tv.vod.data.network;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.error.NetworkException;
import com.cyvenor.tv.lib.network.wapper.MgtvRequestWrapper;
import com.cyvenor.tv.vod.data.channel.EpgInfoParams;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoCollListModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoLikeListModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoPLListModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoRelativeModel;

import java.net.URL;

public class EpgInfoRequest extends MgtvRequestWrapper<BaseEpgModel> {
    private static final String TAG = "EpgInfoTask";

    /**
     * The constructor always overwrites this. Type codes: 3 and 5 give VideoListModel, 2 gives
     * VideoLikeListModel, 1 gives VideoRelativeModel, 4 gives VideoCollListModel, and 6 gives
     * VideoPLListModel.
     */
    private int mObjectType = 3;
    private String mPath;

    public EpgInfoRequest(TaskCallback<BaseEpgModel> taskCallback, EpgInfoParams pars, int objectType, String path) {
        super(taskCallback, pars);
        mObjectType = objectType;
        mPath = path;
        // Runs after mObjectType and mPath are assigned, so anything initial reads from them sees
        // the constructor's values.
        initial();
    }

    /**
     * 数据解析
     * 
     * @param response 返回结果
     * @return BaseEPGModel 解析后的结果数据
     */
    public BaseEpgModel parseEpgModel(String response) {
        BaseEpgModel data = null;
        try {
            // Any other object type leaves data null and returns null without an error.
            if (mObjectType == 3) {
                data = JSON.parseObject(response, VideoListModel.class);
            }
            else if (mObjectType == 2) {
                data = JSON.parseObject(response, VideoLikeListModel.class);
            }
            else if (mObjectType == 1) {
                data = JSON.parseObject(response, VideoRelativeModel.class);
            }
            else if (mObjectType == 4) {
                data = JSON.parseObject(response, VideoCollListModel.class);
            }
            else if (mObjectType == 6) {
                data = JSON.parseObject(response, VideoPLListModel.class);
            }
            else if (mObjectType == 5) {
                data = JSON.parseObject(response, VideoListModel.class);
            }
        } catch (Exception e) {
            // The whole response is logged before the failure is wrapped and rethrown.
            Logger.e(TAG, "paseData error !!! response = " + response);
            throw new NetworkException(e);
        }
        return data;
    }

    @Override
    public BaseEpgModel parseData(String result) {
        return parseEpgModel(result);
    }

    @Override
    public String getApiType() {
        String apiType = null;
        // Type 2 ignores the path and always uses the recommendation host key.
        if (mObjectType == 2) {
            Logger.i(TAG, "API DIMAIN :mObjectType " + mObjectType);
            apiType = "in_ott_recommend_api_addr";
        }
        else {
            String path = mPath;
            // A null path, or one matching neither domain, leaves the host key null.
            if (path == null) {
                Logger.e(TAG, "getApiType mPath is null");
            }
            else if (path.contains("video-info-1.example")) {
                Logger.i(TAG, "API DIMAIN :API_NAME_VIDEO_INFO_DOMAIN_1");
                apiType = "odin_vod_v2_api_addr";
            }
            else if (path.contains("video-info-2.example")) {
                Logger.i(TAG, "API DIMAIN :API_NAME_VIDEO_INFO_DOMAIN_2");
                apiType = "recommend_api_addr";
            }
            else {
                Logger.i(TAG, "API DIMAIN :NULL");
            }
        }
        return apiType;
    }

    @Override
    public String getApiName() {
        String path = mPath;
        if (path == null) {
            return null;
        }
        try {
            URL url = new URL(path);
            path = url.getPath();
            String apiName = null;

            // 路径含 /ott/v2/ 时取其后的部分，否则去掉开头的 /
            if (path != null && path.contains("/ott/v2/")) {
                // "/ott/v2/video/list" splits into ["", "video/list"], giving "video/list". A path
                // ending right at "/ott/v2/" leaves one element, so the index throws and the catch
                // returns null.
                String[] strs = path.split("/ott/v2/");
                apiName = strs[1];
            }
            else {
                // Drops only the leading slash: "/video/info" becomes "video/info". An empty URL
                // path makes substring throw, and the catch returns null.
                apiName = path.substring(1, path.length());
            }
            Logger.d(TAG, "getApiName mPath = " + apiName);
            return apiName;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
