// Stand-in for the app's Volley fork (com.android.volley): the fork adds connect and read timeouts.
package com.android.volley;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getConnectTimeoutMs();

    int getReadTimeoutMs();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
