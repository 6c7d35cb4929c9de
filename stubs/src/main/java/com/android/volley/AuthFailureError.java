// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
