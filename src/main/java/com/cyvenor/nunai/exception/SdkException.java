/*
 * Unchecked exception with a message, thrown by HistoryManager when init values are missing.
 */
package com.cyvenor.nunai.exception;

public class SdkException extends RuntimeException {

    public SdkException(String errorInfo) {
        super(errorInfo);
    }
}
