// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class ServerError extends VolleyError {
    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
