/*
 * Supplies channel tab titles and top titles to one registered callback, loading them from the
 * server with a local cache file and built-in defaults as fallbacks. addCallback or refreshTitles
 * starts a request. A good server answer is delivered first and then written to the cache file.
 * Any failure reads the cache on a background executor, falls back to PageBuildTool's default
 * tabs, and posts the result to the main handler. onTitlesLoaded is the only place that stores the
 * list, marks END, assigns view ids and notifies the callback. reset lets the next addCallback
 * load again.
 */
package com.cyvenor.tv.channel.data.provider;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.MainHandler;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.common.PageBuildTool;
import com.cyvenor.tv.channel.controller.ChannelCallbacks.TitleDataCallback;
import com.cyvenor.tv.channel.data.bean.ChannelTitleBean;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.bean.TopTitleModel;
import com.cyvenor.tv.channel.data.params.ChannelTitleParams;
import com.cyvenor.tv.channel.data.request.ChannelTitleRequest;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.lib.network.ServerErrorObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道标题提供
 */
public class ChannelTitleProvider {
    /**
     * IDLE means no request has started and LOADING means one is running. END is set by
     * onTitlesLoaded.
     */
    enum LoadState {
        IDLE,
        LOADING,
        END
    }

    private static ChannelTitleProvider instance;
    /**
     * Path of the file that holds the last list delivered from the server, resolved once when the
     * singleton is created.
     */
    private String cacheFilePath;
    private LoadState loadState;
    /**
     * Only one callback is held, so a later addCallback during a load replaces the earlier
     * callback, which then never hears the result.
     */
    private TitleDataCallback titleCallback;
    private List<TitleDataModel> titleList;
    private List<TopTitleModel> topTitles;
    /**
     * Set after the first delivery and cleared only by reset; while it is true, refreshTitles does
     * nothing.
     */
    private boolean titlesLoaded;

    private ChannelTitleProvider() {
        titleList = new ArrayList<>();
        cacheFilePath = FileUtils.getFile(AppContext.getContext(), "channel_title_file")
                .getAbsolutePath();
        loadState = LoadState.IDLE;
    }

    public synchronized static ChannelTitleProvider getInstance() {
        if (instance == null) {
            instance = new ChannelTitleProvider();
        }
        return instance;
    }

    public void refreshTitles() {
        if (!titlesLoaded) {
            loadState = LoadState.IDLE;
            loadTitlesFromServer();
        }
    }

    /**
     * titleList is replaced by a new empty list; the list last handed to callbacks is left as it
     * was. topTitles keep their last value.
     */
    public void reset() {
        titleList = new ArrayList<>();
        titlesLoaded = false;
        loadState = LoadState.IDLE;
        titleCallback = null;
    }

    private void loadTitlesFromServer() {
        // Set before the request so that addCallback calls made while the request runs only store
        // their callback instead of starting a second request.
        loadState = LoadState.LOADING;
        new ChannelTitleRequest(new TaskCallback<ChannelTitleBean>() {
            @Override
            public void onSuccess(NetworkResult<ChannelTitleBean> result) {
                if (result == null || result.getData() == null) {
                    // The state stays LOADING until the cache read completes, so an addCallback in
                    // that window is stored and answered by onTitlesLoaded.
                    loadState = LoadState.LOADING;
                    Logger.w("ChannelModule",
                            "loadDataFromServer onSuccess,but result is null !loadDataFromCacheFile");
                    loadTitlesFromCache();
                    return;
                }
                ChannelTitleBean titleBean = result.getData();
                if (titleBean == null || titleBean.getCode() != 0) {
                    if (titleBean != null) {
                        Logger.w("ChannelModule", "loadDataFromServer onSuccess code = "
                                + titleBean.getCode() + ",loadDataFromCacheFile");
                        ServerErrorObject serverErrorObject = ServerErrorFactory
                                .createErrorObjectFromResponse(String.valueOf(titleBean.getCode()),
                                        titleBean.getMsg(), result, "2010204");
                        ErrorReporter.getInstance().reportServerError("A", null,
                                        serverErrorObject);
                    }
                    loadTitlesFromCache();
                    return;
                }
                // topTitles is taken before the tab check, so it keeps this response's value even
                // when the tabs turn out empty and the cache supplies them.
                topTitles = titleBean.getTopTitleData();
                final List<TitleDataModel> data = filterTitles(titleBean.getTabTitleData());
                if (ChannelDataUtils.isEmptyList(data)) {
                    Logger.w("ChannelModule",
                            "loadDataFromServer onSuccess titleBean.getData() is Empty, loadDataFromCacheFile");
                    loadTitlesFromCache();
                    return;
                }
                // The callback is notified before the save is queued, so delivery does not wait on
                // file writing.
                onTitlesLoaded(data);
                saveTitles(data);
            }

            @Override
            public void onFailure(RequestError networkError,
                                  String msg) {
                Logger.w("ChannelModule",
                        "loadDataFromServer onFailure errorObject StatusCode = "
                                + (networkError == null ? "NUll" : networkError
                                .getStatusCode()) + ", msg = " + msg);
                loadTitlesFromCache();
                ErrorReporter.getInstance().reportServerError("A", networkError,
                                null);
            }
        }, new ChannelTitleParams()).execute();
    }

    private void loadTitlesFromCache() {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null read, or an object that is not a List (which makes the cast throw
                    // into the catch), ends with the default tabs.
                    final List<TitleDataModel> cachedDatas = (List<TitleDataModel>) FileUtils.readObject(
                            cacheFilePath);
                    if (cachedDatas != null) {
                        Logger.i("ChannelModule", "load channel tab data from local file!");
                        // Posting through MainHandler makes onTitlesLoaded and the callback run
                        // there rather than on the executor thread.
                        MainHandler.getInstance().post(new Runnable(){
                            @Override
                            public void run(){
                                onTitlesLoaded(cachedDatas);
                            }
                        });
                    } else {
                        Logger.i("ChannelModule", "load channel tab data from default data");
                        loadDefaultTitles();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("ChannelModule", "load channel tab data from default data");
                    loadDefaultTitles();
                }
            }
        });
    }

    private void loadDefaultTitles() {
        MainHandler.getInstance().post(new Runnable(){
            @Override
            public void run(){
                onTitlesLoaded(PageBuildTool.getDefaultTabs());
            }
        });
    }

    private void saveTitles(final List<TitleDataModel> data) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the same executor as the cache read; a write failure is only
                    // printed, and the titles already delivered are unaffected.
                    FileUtils.writeObject(data, cacheFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addCallback(TitleDataCallback callback) {
        if (callback == null) {
            return;
        }
        // After a load, a new callback is answered at once with the stored lists. It is not kept,
        // so it will not see later loads.
        if (loadState == LoadState.END) {
            callback.onTitles(titleList);
            callback.onTopTitles(topTitles);
            return;
        }
        // In LOADING the callback is only stored, and onTitlesLoaded answers it.
        if (loadState == LoadState.IDLE) {
            loadTitlesFromServer();
        }
        titleCallback = callback;
    }

    private synchronized void onTitlesLoaded(List<TitleDataModel> data) {
        titleList = data;
        loadState = LoadState.END;
        // Ids are appended for every delivered list, so the generator's list grows with each load
        // while positions keep pointing at the first batch.
        ViewIdGenerator.getInstance().generateIds(data);
        if (titleCallback != null) {
            titleCallback.onTitles(titleList);
            titleCallback.onTopTitles(topTitles);
        }
        titlesLoaded = true;
    }

    private synchronized List<TitleDataModel> filterTitles(final List<TitleDataModel> data) {
        // Reordering applies only to the "YZS" flavor; other flavors, and null or empty lists, get
        // the data back unchanged.
        if (ChannelDataUtils.isEmptyList(data)
                || !"YZS".equalsIgnoreCase(AppUtils.getFlavor())) {
            return data;
        }
        TitleDataModel model1 = null, model2 = null;
        for (int i = 0; i < data.size(); i++) {
            // Until both ids are found, a later match for the same id replaces an earlier one.
            if ("149".equalsIgnoreCase(data.get(i).getVclassId())) {
                model1 = data.get(i);
            } else if ("160".equalsIgnoreCase(data.get(i).getVclassId())) {
                model2 = data.get(i);
            }
            if (model1 != null && model2 != null) {
                break;
            }
        }
        if (model2 != null) {
            data.remove(model2);
            data.add(0, model2);
        }
        // Moving "160" to the front first and "149" second leaves "149" first and "160" second, so
        // [A, 160, B, 149] becomes [149, 160, A, B]. The list passed in is changed in place.
        if (model1 != null) {
            data.remove(model1);
            data.add(0, model1);
        }
        return data;
    }
}
