/*
 * Plain holder for a ticket, user id and session id, passed to PayCallback.onTicketReceived and
 * onPayError. Each field stays null until its setter is called.
 */
package com.cyvenor.tv.adapter.userpay.route.model;

public class PayTicketInfo {
    private String ticket;
    private String userId;
    private String sessionId;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
