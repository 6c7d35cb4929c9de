/*
 * Single entry point that decides, by login state, whether play history is fetched from the server
 * or from the local store, and keeps the two in step. Reads go straight to the local store.
 * Fetches go to the requester, and their results come back as event-bus messages that the local
 * store consumes. Saves always go to the local store, and a heartbeat is also sent to the server
 * when a full login is present. A user-info listener tracks the last seen uuid: it uploads local
 * history when a new account appears and clears local history on logout.
 */
package com.cyvenor.tv.sdk.history.manager;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.callback.UserInfoCallback;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.history.bean.EventMessageBean.PlayHistoryDataMessage;
import com.cyvenor.tv.sdk.history.bean.HistoryItem;
import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryManager {
    /**
     * Created lazily with a double null check under the class lock. getInstance is also
     * synchronized, so one instance is shared per process.
     */
    private static volatile PlayHistoryManager instance;
    private PlayHistoryLocalStore localHistory;
    private PlayHistoryRequester requester;
    /**
     * Last known user uuid, used to detect account switches and logouts.
     */
    private String uuid;

    public static synchronized PlayHistoryManager getInstance() {
        if (instance == null) {
            synchronized (PlayHistoryManager.class) {
                if (instance == null) {
                    instance = new PlayHistoryManager();
                }
            }
        }
        return instance;
    }

    private PlayHistoryManager() {
        uuid = AdapterUserPayManager.getInstance().getUuid();
        localHistory = new PlayHistoryLocalStore();
        requester = new PlayHistoryRequester();
        AdapterUserPayManager.getInstance().addUserInfoListener(new UserInfoCallback() {
            @Override
            public void onUserInfoChanged(UserInfo userInfo) {
                if (userInfo == null) {
                    // Logout clears local history only if a user was recorded, so repeated null
                    // updates do nothing.
                    if (uuid != null) {
                        clearLocalHistory();
                        uuid = null;
                    }
                } else {
                    // Upload happens only for a non-empty uuid that differs from the stored one.
                    // For example, null to "A" uploads, while "A" to "A" does not. The stored uuid
                    // is updated in both cases.
                    if (!StringUtils.isEmpty(userInfo.getUuid()) && !userInfo.getUuid().equals(uuid)) {
                        uploadLocalHistory();
                    }
                    uuid = userInfo.getUuid();
                }
            }
        });
    }

    public void refreshHistory() {
        // Full refresh with isPush set to 1; the two-argument form passes 0.
        fetchHistory(0, false, 1);
    }

    public void refreshHistory(int lastTime, boolean loadMore) {
        fetchHistory(lastTime, loadMore, 0);
    }

    public void fetchHistory(int lastTime, boolean loadMore, int isPush) {
        if (AdapterUserPayManager.getInstance().isLoggedIn()) {
            // Requests page 0 with a page size of 30. This method's isPush argument lands in the
            // requester's filter slot, while the requester's own isPush slot gets 0.
            requester.requestHistory(30, 0, lastTime, 0, isPush, loadMore);
        } else {
            List<PlayHistoryModel> pendingList = localHistory.getPendingList();
            if (pendingList != null && pendingList.size() > 0) {
                // Logged-out users send only the compact item form of their pending list to fetch
                // details.
                String param = toJson(pendingList, true);
                requester.getHistoryInfo(param, isPush);
            } else {
                // With nothing pending, an empty reply is posted under the info tag. The local
                // store treats this as a clear and then notifies its listeners.
                PlayHistoryDataMessage message = new PlayHistoryDataMessage();
                message.setTag("getHistoryInfoCallback");
                EventBusUtils.post(message);
            }
        }
    }

    public List<PlayHistoryModel> getLocalHistory() {
        return localHistory != null ? localHistory.getHistoryList() : null;
    }

    public PlayHistoryModel getLocalHistoryAt(int id) {
        return localHistory.getHistoryAt(id);
    }

    public PlayHistoryModel getLocalHistoryById(final int id) {
        return localHistory.getHistoryById(id);
    }

    public void removeHistory(List<PlayHistoryModel> list) {
        // Login state is read once, before the loop. Local rows are deleted whether or not the
        // server delete runs, and entries without a play id are removed only locally.
        boolean isLoggedIn = AdapterUserPayManager.getInstance().isLoggedIn();
        List<String> playId = new ArrayList<>();
        for (PlayHistoryModel his : list) {
            localHistory.remove(his.getVid());
            if (!StringUtils.isEmpty(his.getPlayId())) {
                playId.add(his.getPlayId());
            }
        }
        if (isLoggedIn) {
            requester.deleteHistory(playId);
        }
    }

    public void saveHistory(PlayHistoryModel history, boolean immediately) {
        // The heartbeat needs a login plus a non-empty uuid and ticket. The local save below
        // happens in every case.
        if (AdapterUserPayManager.getInstance().isLoggedIn()
                && !StringUtils.isEmpty(AdapterUserPayManager.getInstance().getUuid())
                && !StringUtils.isEmpty(AdapterUserPayManager.getInstance().getTicket())) {
            requester.sendHeartbeat(history);
        }
        localHistory.save(history, immediately);
    }

    public void uploadLocalHistory() {
        List<PlayHistoryModel> list = localHistory.getHistoryList();
        if (list != null && list.size() > 0) {
            String param = toJson(list, false);
            // The add callback refreshes page zero on both success and failure. Every path of this
            // method therefore ends in refreshHistory(0, false).
            requester.addHistory(param, null);
        } else {
            refreshHistory(0, false);
        }
    }

    public void clearLocalHistory() {
        localHistory.clear();
    }

    public void closeStore() {
        localHistory.close();
    }

    // 列表简单转JSON字符串
    private String toJson(List<PlayHistoryModel> list, boolean simple) {
        if (list == null) {
            return null;
        }
        List<HistoryItem> historyItemList = new ArrayList<>();
        for (PlayHistoryModel history : list) {
            if (history != null) {
                HistoryItem item = new HistoryItem();
                item.setVid(history.getVid());
                item.setIsEnd(history.getIsEnd());
                item.setUpdateTime(history.getUpdateTime());
                item.setWatchTime(history.getWatchTime());
                // pType 2 fills pid, and pType 3 puts the same pid into cid. Any other type sends
                // neither field.
                if (2 == history.getPType()) {
                    item.setPid(history.getPid());
                } else if (3 == history.getPType()) {
                    item.setCid(history.getPid());
                }
                // Simple mode, used for logged-out info lookups, omits duration, video type and
                // first-level type.
                if (!simple) {
                    item.setDuration(history.getDuration());
                    item.setVideoType(history.getVideoType());
                    item.setFstlvlType(history.getFstlvlType());
                }
                historyItemList.add(item);
            }
        }
        return JSON.toJSONString(historyItemList);
    }
}
