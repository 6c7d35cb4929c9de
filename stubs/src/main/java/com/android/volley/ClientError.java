// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class ClientError extends ServerError {
    public ClientError() {
    }

    public ClientError(NetworkResponse response) {
        super(response);
    }

    public ClientError(Throwable cause) {
        super(cause);
    }
}
