// Stand-in for the app's Volley fork (com.android.volley): an error kind, in stock Volley's hierarchy.
package com.android.volley;

public class ParseError extends VolleyError {
    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
