/*
 * Unchecked exception for network failures whose toString gives priority to the cause.
 */
package com.cyvenor.tv.base.network.error;

@Deprecated
public class NetworkException extends RuntimeException {
    
    public NetworkException(String message) {
        super(message);
    }
    
    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public NetworkException(Throwable cause) {
        super(cause);
    }
    
    @Override
    public String toString() {
        // With a cause, only the cause's toString is returned. Otherwise the result is the class
        // name, followed by ": " and the message when a message exists.
        String result = getClass().getName();
        String message = getLocalizedMessage();
        Throwable cause = getCause();
        if (null != cause) {
            result = cause.toString();
        } else if (null != message) {
            result += ": " + message;
        }
        return result;
    }
    
}
