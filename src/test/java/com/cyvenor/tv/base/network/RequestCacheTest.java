/*
 * Checks SysTimeRequest's caching against the stub server. Each answer's time goes into one list,
 * and the server's own log of received requests shows whether the server was actually asked.
 */
package com.cyvenor.tv.base.network;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.lib.network.model.SystemTimeModel;
import com.cyvenor.tv.lib.network.request.SysTimeRequest;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    /** execute(true) answers from the cache within the cache period; execute(false) asks the server again. */
    @Test
    public void aCachedRequestIsAnsweredWithoutTheServer() throws Exception {
        // Stores one entry per answer: the server time, or -1 on failure. Equal first two entries
        // show the second answer was the cached one.
        final List<Long> times = new ArrayList<>();
        TaskCallback<SystemTimeModel> callback = new TaskCallback<SystemTimeModel>() {
            @Override
            public void onSuccess(NetworkResult<SystemTimeModel> result) {
                times.add(result.getData().getTime());
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                times.add(-1L);
            }
        };
        // The first cached request has nothing stored yet, so it reaches the server.
        new SysTimeRequest(callback, new MgtvParameterWrapper()).execute(true);
        await(() -> times.size() == 1);
        // Made within the cache period, so it is answered from the cache and the hit count stays
        // at 1.
        new SysTimeRequest(callback, new MgtvParameterWrapper()).execute(true);
        await(() -> times.size() == 2);
        assertEquals(times.get(0), times.get(1));
        assertEquals(1, count("/inott/start/getSysTime"));

        // execute(false) skips the cache, which brings the server's count for the path to 2.
        new SysTimeRequest(callback, new MgtvParameterWrapper()).execute(false);
        await(() -> times.size() == 3);
        assertEquals(2, count("/inott/start/getSysTime"));
    }

    /**
     * Counts the received requests whose path equals the given one exactly; query strings are not
     * part of path.
     */
    private int count(String path) {
        int n = 0;
        for (stubserver.Request r : rule.server.received()) {
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }
}
