/*
 * Drives data loading for a PiankuDataCallback: each load method wraps its arguments in a params
 * object, builds a request, executes it and reports to the view set by setView, and each request
 * callback skips the view while it is null. The config and tag-list loads turn missing data into a
 * ServerErrorObject, while the tag-data and filter loads pass results to onDataLoaded with the
 * page. applyFilter turns a FilterBean into query parameters, updates the title and description,
 * and calls loadFilterData only when isFilterChanged finds that the selection differs from the
 * snapshot kept in filterItems.
 */
package com.cyvenor.tv.pianku.presenter;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.pianku.R;
import com.cyvenor.tv.pianku.callback.PiankuDataCallback;
import com.cyvenor.tv.pianku.http.bean.ChannelTagBean;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;
import com.cyvenor.tv.pianku.http.bean.TLayerItem;
import com.cyvenor.tv.pianku.http.param.ChannelIdParams;
import com.cyvenor.tv.pianku.http.param.ChannelParams;
import com.cyvenor.tv.pianku.http.param.CustomParams;
import com.cyvenor.tv.pianku.http.param.TagPageParams;
import com.cyvenor.tv.pianku.http.request.PiankuConfigRequest;
import com.cyvenor.tv.pianku.http.request.PiankuFilterDataRequest;
import com.cyvenor.tv.pianku.http.request.PiankuTagDataRequest;
import com.cyvenor.tv.pianku.http.request.PiankuTagListRequest;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取数据
 */
public class PiankuPresenter extends ReportPresenter {

    /**
     * Receives results and errors; every request callback checks it for null before use.
     */
    private PiankuDataCallback view;
    /**
     * Only loadTagData sets this, before its request is sent, so getChannelId reflects the latest
     * tag load even if no response arrives.
     */
    private int channelId;
    /**
     * Holds the same map object that was sent, so if a caller passes it from getFilterParams back
     * to loadFilterData, its pn entry is overwritten in place.
     */
    private HashMap<String, String> filterParams;

    /**
     * Snapshot of the last selection that triggered a filter load, compared against by
     * isFilterChanged.
     */
    private List<FilterItem> filterItems = new ArrayList<FilterItem>();

    /**
     * 设置UI监听实例
     *
     * @param view UI监听
     */
    public void setView(PiankuDataCallback view) {
        this.view = view;
    }

    /**
     * 获取片库的筛选配置信息
     *
     * @param channelId 频道ID
     */
    public void loadListConfig(String channelId) {
        // On success, a null result or null data is reported as a server error rather than passed
        // on; transport failures reach both onRequestFailed and onRequestFailedWithMessage.
        PiankuConfigRequest piankuConfigRequest = new PiankuConfigRequest(new TaskCallback<PiankuConfigBean>() {
            @Override
            public void onSuccess(NetworkResult<PiankuConfigBean> result) {
                Logger.d("PiankuPresenter", "loadListConfig result:" + (result == null ? "" : result.getData()));
                if (null != result && null != result.getData()) {
                    if (null != view) {
                        view.onConfigLoaded(result.getData());
                    }
                } else {
                    // The error codes are fixed; the response body, trace id, URL and method are
                    // copied only when a result exists, so a null result still yields an error
                    // object.
                    ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
                    builder.buildErrorCode("2010204");
                    builder.buildServerCode("-1");
                    if (result != null) {
                        builder.buildResponse(result.getResponseBody());
                        builder.buildTraceId(result.getTraceId());
                        builder.buildRequestUrl(result.getRequestUrl());
                        builder.buildRequestMethod(result.getRequestMethod());
                    }
                    builder.buildErrorMessage(AppContext.getContext().getString(R.string.lib_baseView_server_data_error));
                    if (result != null) {
                        builder.buildResponse(result.getResponseBody());
                    }

                    if (view != null) {
                        view.onServerError(builder.build());
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.error("PiankuModule", "loadListConfig failure!msg:" + msg);
                if (view != null) {
                    view.onRequestFailed(error);
                    view.onRequestFailedWithMessage(error, msg);
                }
            }
        }, new ChannelParams(channelId).combineParams());
        piankuConfigRequest.execute();
    }

    /**
     * 加载片库标签数据
     */
    public void loadTagData(int channelId, final int page) {
        // Saved before the request, so it changes even if this load later fails.
        this.channelId = channelId;
        // The loading view is shown only when page 1 is loaded.
        if (view != null && page == 1) {
            view.showLoading();
        }
        PiankuTagDataRequest piankuTagDataRequest = new PiankuTagDataRequest(new TaskCallback<PiankuDataBean>() {
            @Override
            public void onSuccess(NetworkResult<PiankuDataBean> result) {
                // The bean goes to the view as-is, even when null; onDataLoaded gets 2 here and 1
                // from loadFilterData, plus the page.
                Logger.d("PiankuPresenter", "loadTagData result:" + result.getData());
                if (view != null) {
                    view.hideLoading();
                    view.onDataLoaded(result.getData(), 2, page);
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.d("PiankuPresenter", "loadTagData failure");
                // Failures on page 2 and above never reach the view. A page of 0 or less still
                // reports here, calling hideLoading although showLoading was not called for it.
                if (view != null && page <= 1) {
                    view.hideLoading();
                    view.onRequestFailed(error);
                    view.onRequestFailedWithMessage(error, msg);
                }
            }
        }, new TagPageParams(channelId, page).combineParams());
        piankuTagDataRequest.execute();
    }

    /**
     * 片库标签列表
     */
    public void loadTagList(String channelId) {
        PiankuTagListRequest piankuTagListRequest = new PiankuTagListRequest(new TaskCallback<ChannelTagBean>() {
            @Override
            public void onSuccess(NetworkResult<ChannelTagBean> result) {
                // Data counts as valid only when the bean and its tag list are non-null; an empty
                // tag list still goes to onChannelTagLoaded.
                if (null != result && null != result.getData() && null != result.getData().getTags()) {
                    Logger.d("PiankuPresenter", "loadTagList result:" + result.getData());
                    if (null != view) {
                        view.onChannelTagLoaded(result.getData());
                    }
                } else {
                    ServerErrorObject.Builder builder = new ServerErrorObject.Builder();
                    builder.buildErrorCode("2010204");
                    builder.buildServerCode("-1");
                    builder.buildErrorMessage(AppContext.getContext().getString(R.string.lib_baseView_server_data_error));

                    if (result != null) {
                        builder.buildResponse(result.getResponseBody());
                        builder.buildTraceId(result.getTraceId());
                        builder.buildRequestUrl(result.getRequestUrl());
                        builder.buildRequestMethod(result.getRequestMethod());
                    }

                    if (view != null) {
                        view.onServerError(builder.build());
                    }
                }
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                Logger.error("PiankuModule", "loadTagList failure!msg:" + msg);
                if (view != null) {
                    view.onRequestFailed(error);
                    view.onRequestFailedWithMessage(error, msg);
                }
            }
        }, new ChannelIdParams(channelId).combineParams());
        piankuTagListRequest.execute();
    }

    /**
     * Null or empty params make this a no-op: no request is sent, no loading view is shown and the
     * view gets no callback.
     */
    public void loadFilterData(HashMap<String, String> params, final int page) {
        if (null != params && params.size() > 0) {
            if (view != null && page == 1) {
                view.showLoading();
            }
            // The caller's map is changed in place: with page 3, the map sent holds pn=3 next to
            // the filter keys and keeps it afterwards.
            params.put("pn", String.valueOf(page));
            PiankuFilterDataRequest piankuFilterListRequest = new PiankuFilterDataRequest(new TaskCallback<PiankuDataBean>() {
                @Override
                public void onSuccess(NetworkResult<PiankuDataBean> result) {
                    Logger.d("PiankuPresenter", "loadFilterData result:" + result.getData());
                    if (view != null) {
                        view.hideLoading();
                        view.onDataLoaded(result.getData(), 1, page);
                    }
                }

                @Override
                public void onFailure(RequestError error, String msg) {
                    Logger.d("PiankuPresenter", "loadFilterData failure");
                    // Follows the same page rule as loadTagData, so only failures on the first
                    // page reach the view.
                    if (view != null && page <= 1) {
                        view.hideLoading();
                        view.onRequestFailed(error);
                        view.onRequestFailedWithMessage(error, msg);
                    }
                }
            }, new CustomParams(params).combineParams());
            piankuFilterListRequest.execute();
        }
    }

    /**
     * 应用筛选
     *
     * @param filterBean 筛选条件
     */
    public void applyFilter(FilterBean filterBean) {
        if (null == filterBean) {
            return;
        }
        // Nothing happens unless the first-level item has a non-empty fstlvlId and the filter list
        // is non-empty; otherwise title, description, params and data stay unchanged.
        FilterBean.FilterFirstItem firstItem = filterBean.getFirstItem();
        HashMap<String, String> params = new HashMap<>();
        if (firstItem != null && firstItem.getFLayerItem() != null && !StringUtils.isStringEmpty(firstItem.getFLayerItem().getFstlvlId())) {
            params.put("fstlvlId", firstItem.getFLayerItem().getFstlvlId());
            List<FilterItem> filterItemList = filterBean.getFilterItemList();
            if (filterItemList != null && filterItemList.size() > 0) {
                // Every applied filter restarts at page 1 with pc fixed at 60; loadFilterData then
                // writes pn again with the same value.
                params.put("pn", String.valueOf(1));
                params.put("pc", String.valueOf(60));
                StringBuffer buffer = new StringBuffer();
                // The description starts with the selected channel's name when it is present and
                // non-empty.
                ChannelTagBean channelTagBean = view.getSelectedChannelTag();
                if (channelTagBean != null && !StringUtils.isStringEmpty(channelTagBean.getChannelName())) {
                    buffer.append(channelTagBean.getChannelName());
                }
                // Tags named with this all-tag string still add their id to params but stay out of
                // the description.
                String allTagName = AppContext.getContext().getString(R.string.pianku_tag_all);
                for (int i = 0; i < filterItemList.size(); i++) {
                    FilterItem filterItem = filterItemList.get(i);
                    if (null == filterItem) {
                        continue;
                    }
                    TLayerItem item = filterItem.getItem();
                    if (item == null || item.getParentEName() == null) {
                        continue;
                    }
                    if (StringUtils.isStringEmpty(item.getParentEName())) {
                        continue;
                    }
                    // The parent name becomes the query key, so two items with the same parent
                    // name leave only the later tag id in params.
                    params.put(item.getParentEName(),
                            item.getTagId());
                    // Example: channel name A and tags X, the all tag, then Y give the description
                    // "A | X | Y".
                    if (!allTagName.equals(item.getTagName())) {
                        buffer.append(" | ");
                        buffer.append(item.getTagName());
                    }
                }
                //设置播单标题
                view.setFilterTitle(AppContext.getContext().getString(R.string.filter_title_name));
                view.setFilterDesc(buffer.toString());
                // Title and description are set even when the selection is unchanged, but only a
                // changed selection replaces filterParams, loads page 1 and refreshes the
                // snapshot.
                if (isFilterChanged(filterItemList)) {
                    this.filterParams = params;
                    loadFilterData(params, 1);

                    // The snapshot is its own list holding the same FilterItem objects, so later
                    // adds or removals on filterItemList do not change it.
                    filterItems.clear();
                    filterItems.addAll(filterItemList);
                }
            }
        }
    }

    /**
     * A null or empty new list gives false. An empty snapshot or a different size gives true. With
     * equal sizes, only a new item whose parent name matches an old item with another tag id gives
     * true. New items with no match, or null or nameless ones, are skipped. Example: old [genre=1,
     * year=2] and new [genre=1, area=5] gives false.
     */
    private boolean isFilterChanged(List<FilterItem> filterItemList) {
        boolean isFilterChanged = false;
        if (filterItemList != null && filterItemList.size() > 0) {
            if (filterItems != null && filterItems.size() > 0) {
                if (filterItems.size() != filterItemList.size()) {
                    isFilterChanged = true;
                } else {
                    for (int j = 0; j < filterItemList.size(); j++) {
                        FilterItem filterItem = filterItemList.get(j);
                        if (filterItem == null) {
                            continue;
                        }
                        TLayerItem item = filterItem.getItem();
                        if (item == null || StringUtils.isStringEmpty(item.getParentEName())) {
                            continue;
                        }
                        String parentEname = item.getParentEName();
                        String tagId = item.getTagId();
                        for (int i = 0; i < filterItems.size(); i++) {
                            FilterItem oldFilterItem = filterItems.get(i);
                            if (oldFilterItem == null || oldFilterItem.getItem() == null) {
                                continue;
                            }
                            if (parentEname.equals(oldFilterItem.getItem().getParentEName())) {
                                if (!tagId.equals(oldFilterItem.getItem().getTagId())) {
                                    isFilterChanged = true;
                                    return isFilterChanged;
                                }
                                // Only the first old item with a matching parent name is compared.
                                break;
                            }

                        }
                    }
                }
            } else {
                isFilterChanged = true;
            }
        }

        return isFilterChanged;
    }

    /**
     * Null until the first changed filter is applied.
     */
    public HashMap<String, String> getFilterParams() {
        return filterParams;
    }

    public int getChannelId() {
        return channelId;
    }

    /**
     * After this, the next applyFilter that reaches the comparison reloads, since an empty
     * snapshot counts as changed.
     */
    public void clearFilterItems() {
        filterItems.clear();
    }
}
