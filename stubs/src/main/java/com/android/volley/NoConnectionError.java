// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
