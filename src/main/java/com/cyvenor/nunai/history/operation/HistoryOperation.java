/*
 * Contract for adding and removing play history records, implemented by HistoryManager and
 * HistoryOperationImpl.
 */
package com.cyvenor.nunai.history.operation;

import com.cyvenor.nunai.history.model.HistoryItem2;

public interface HistoryOperation {
    /**
     * CP 往播放记录库中插入数据
     */
    void insert(HistoryItem2 data);

    /**
     * CP 从播放记录库中删除数据
     */
    void delete(HistoryItem2 data);

}
