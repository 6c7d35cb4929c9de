// Stand-in for the app's Volley fork (com.android.volley): the answer cache of a queue.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void remove(String key);

    void clear();

    class Entry {
        public byte[] data;
        /** Local time the answer arrived, ms. */
        public long serverDate;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
