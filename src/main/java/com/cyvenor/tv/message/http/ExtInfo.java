/*
 * Immutable pair of message id and order, set once by the constructor and read only through
 * getters.
 */
package com.cyvenor.tv.message.http;

/**
 * 消息上报的扩展信息：消息id和序号。
 */
public class ExtInfo {
    private String messageId;
    /**
     * The order is kept as a String, not a number.
     */
    private String messageOrder;

    public ExtInfo(String messageId, String messageOrder) {
        this.messageId = messageId;
        this.messageOrder = messageOrder;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageOrder() {
        return messageOrder;
    }
}
