/* Stand-in for the TV vendor's voice message (its SDK can't be had here): the command text. */
package com.benq.dui;

public class MessageBean {
    private final String message;

    public MessageBean(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
