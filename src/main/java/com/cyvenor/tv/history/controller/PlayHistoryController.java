/*
 * Loads watch history into a PlayHistoryLayout and applies deletions, exchanging
 * PlayHistoryDataMessage events through the event bus. reloadHistory shows the loading view and
 * asks PlayHistoryManager for history after a short delay; results come back as messages on the
 * main thread and either replace or extend the layout's data. Delete messages from the list are
 * deleted from HistoryManager at once when they carry a positive pid and are also queued, and
 * release hands the queue to PlayHistoryManager in one batch. The constructor registers with the
 * event bus, so each instance is paired with one release call.
 */
package com.cyvenor.tv.history.controller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.nunai.sdk.history.HistoryManager;
import com.cyvenor.nunai.history.model.HistoryItemBuilder;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.HandlerUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.history.R;
import com.cyvenor.tv.history.view.PlayHistoryLayout;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.sdk.history.PlayHistoryReporter;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryDataModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryResponseModel;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 观看历史控制器
 */

public class PlayHistoryController {
    private MgtvLoadingView loadingView;
    private PlayHistoryManager historyManager;
    private PlayHistoryLayout historyLayout;

    /**
     * Deleted entries gathered while the page is open; PlayHistoryManager removes them only in
     * release.
     */
    private List<PlayHistoryModel> deletedItems = new ArrayList<>();

    private Context context;
    private View rootView;

    public PlayHistoryController(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        historyManager = PlayHistoryManager.getInstance();
        // Initialized here because delete handling uses HistoryManager.getInstance().
        HistoryManager.init(context, "0");
        bindViews();
        EventBusUtils.register(this);
    }

    private void bindViews() {
        // The loading view is taken from the layout, so it stays null when the layout is not
        // found.
        historyLayout = (PlayHistoryLayout) rootView.findViewById(R.id.ott_history_content);
        if (historyLayout != null) {
            loadingView = historyLayout.getLoadingView();
        }
    }

    public void reloadHistory() {
        if (loadingView != null) {
            loadingView.show();
        }
        // The fetch runs 100 ms later; each call posts the runnable again, and release removes any
        // still pending.
        HandlerUtils.getInstance().postDelayed(loadRunnable, 100);
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
                public void run() {
                    historyManager.fetchHistory(0, false, 1);
                }
            };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayHistoryEvent(PlayHistoryDataMessage message) {
        // The loading view is hidden on every message, including delete messages, before the tag
        // is checked.
        if (loadingView != null) {
            loadingView.hide();
        }

        if (message == null || message.getTag() == null) {
            return;
        }

        switch (message.getTag()) {
            case "getPlayHistoryCallback":
            // Both callback tags carry a PlayHistoryResponseModel and are handled alike.
            case "getHistoryInfoCallback":
                PlayHistoryResponseModel responseModel = (PlayHistoryResponseModel) message.getData();

                if (historyLayout != null) {
                    historyLayout.registerObserver();
                }

                // A null response clears the layout by passing null, while a response without data
                // leaves the current list untouched.
                if (responseModel == null) {
                    if (historyLayout != null) {
                        historyLayout.setHistoryData(null);
                    }
                    return;
                }

                if (responseModel.getData() == null) {
                    return;
                }

                PlayHistoryDataModel dataModel = responseModel.getData();
                if (historyLayout != null) {
                    // A load-more response is appended and any other replaces the list; both pass
                    // along the response's filter flag.
                    if (responseModel.isLoadMore()) {
                        historyLayout.appendHistoryData(dataModel, responseModel.getIsFilter());
                    } else {
                        historyLayout.applyHistoryData(dataModel, responseModel.getIsFilter());
                    }
                }
                break;

            case "deletePlayHistory":
                if (message.getData() != null) {
                    PlayHistoryModel model = (PlayHistoryModel) message.getData();
                    PlayHistoryReporter.reportDelete(model);
                    HistoryItemBuilder builder = new HistoryItemBuilder();

                    int id = model.getPid();
                    // Only a positive pid is deleted from HistoryManager, as a clip id; the entry
                    // is queued for the batch removal either way.
                    if (id > 0) {
                        Logger.i("PlayHistoryUIController", "delete OS history : id " + id);
                        builder.setClipId("" + id);
                        HistoryManager.getInstance().delete(builder.build());
                    }
                    deletedItems.add(model);
                }
                break;
        }
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back on key-down only leaves delete mode and is consumed; outside delete
                    // mode it is left to the activity.
                    if (historyLayout.getDeleteStatus()) {
                        historyLayout.setDeleteStatus(false);
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    public void release() {
        // The batch removal runs only when something was deleted; pending loads are cancelled at
        // the end so no fetch starts after release.
        if (deletedItems.size() > 0 && historyManager != null) {
            historyManager.removeHistory(deletedItems);
        }
        EventBusUtils.unregister(this);
        if (historyLayout != null) {
            historyLayout.unregisterObserver();
        }
        HandlerUtils.getInstance().removeCallbacks(loadRunnable);
    }
}
