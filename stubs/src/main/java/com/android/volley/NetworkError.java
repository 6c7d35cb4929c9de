// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class NetworkError extends VolleyError {
    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
