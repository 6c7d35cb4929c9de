/*
 * Checks that two CDN URL helpers append the same crt and cpid parameters.
 */
package com.cyvenor.cdn;

import static org.junit.Assert.assertEquals;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.coreplayer.cdn.CdnAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without the native signing library the player's URLs get the crt=999 mark and the app id. */
@RunWith(RobolectricTestRunner.class)
public class CdnAuthTest {

    @Test
    public void playUrlGetsFallbackMark() {
        // The application context is set before either manager is asked for a URL.
        AppContext.init(RuntimeEnvironment.getApplication());
        // The URL already has a query, so the parameters are joined with & after x=1.
        assertEquals("http://v.example/a.m3u8?x=1&crt=999&cpid=com_cyvenor_tv",
                CdnAuthManager.getInstance().appendCdnAuth("http://v.example/a.m3u8?x=1"));
        // This URL has no query, so the parameters start with ?. The "AABBCC" argument does not
        // appear in the result.
        assertEquals("http://v.example/b.m3u8?crt=999&cpid=com_cyvenor_tv",
                CdnAuth.getInstance().getCdnUrl("AABBCC", "http://v.example/b.m3u8"));
    }
}
