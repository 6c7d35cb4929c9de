// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class TimeoutError extends VolleyError {
    public TimeoutError() {
    }

    public TimeoutError(NetworkResponse response) {
        super(response);
    }

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
