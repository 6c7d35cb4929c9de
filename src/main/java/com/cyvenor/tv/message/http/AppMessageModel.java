/*
 * Holds the list of messages and the refresh interval. toString prints both, including each
 * message's own toString.
 */
package com.cyvenor.tv.message.http;

import java.util.List;

/**
 * inott/message/getAppOutsideMessage 的返回：消息列表和刷新间隔（秒）。
 */
public class AppMessageModel {
    private List<AppMessageInfo> messageList;
    /**
     * Stays 0 when the response leaves it unset.
     */
    private int updateSecond;

    public List<AppMessageInfo> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<AppMessageInfo> messageList) {
        this.messageList = messageList;
    }

    public int getUpdateSecond() {
        return updateSecond;
    }

    public void setUpdateSecond(int updateSecond) {
        this.updateSecond = updateSecond;
    }

    @Override
    public String toString() {
        // An unset list prints as null.
        return "AppMessageModel{messageList=" + messageList + ", updateSecond=" + updateSecond + "}";
    }
}
