// Stand-in for the DRM runtime (com.intertrust.wasabi): the error its calls throw.
package com.intertrust.wasabi;

public class ErrorCodeException extends Exception {

    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
