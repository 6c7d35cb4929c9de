// Stand-in for the app's Volley fork (com.android.volley): holder of the queue for report requests.
package com.android.volley;

public class ReportVolleyWrapper {
    private static final RequestQueue QUEUE = new RequestQueue();

    public static RequestQueue getRequestQueue() {
        return QUEUE;
    }
}
