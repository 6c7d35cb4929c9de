/*
 * Downloads an HLS playlist from a local stub server through DownloadManager, waits for its
 * listener to report a result, then plays the cached copy through the local proxy. The checks are
 * that the playlist and its relative segment come back over loopback, and that a file outside the
 * cache directory gets a 404. Each test starts the stub server in setUp, and tearDown stops the
 * proxy and then the server.
 */
package com.cyvenor.tv.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.videocache.proxy.LocalProxyServer;
import com.cyvenor.tv.videocache.task.DownloadResult;
import com.cyvenor.tv.videocache.task.DownloadTask;
import com.cyvenor.tv.videocache.utils.CacheKeyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * A boot ad video cached the way BootAdPresenter does it (HLS playlist and segment from the ad
 * server) and played back through the local proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCacheTest {

    private StubServer server;
    private final LocalProxyServer proxy = new LocalProxyServer();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed so the test takes its address from baseUrl rather than from a fixed
        // port.
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        proxy.stop();
        server.stop();
    }

    @Test
    public void aCachedPlaylistIsServedLocallyWithItsSegment() throws Exception {
        File cacheDir = new File(AppContext.getContext().getCacheDir(), "m3u8Downloader");
        // This is set before the task is added, since isCached and getCachePath are checked
        // against this location.
        VideoCacheConfig.get(AppContext.getContext()).setCacheDir(cacheDir.getPath());
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // record the result.
        final DownloadResult[] done = new DownloadResult[1];
        DownloadManager.getInstance().addDownloadListener(result -> done[0] = result);

        String url = server.baseUrl() + "ad/media/front1.m3u8";
        DownloadTask task = new DownloadTask();
        task.setKey(CacheKeyUtils.getCacheKey(url));
        task.setUrl(url);
        assertFalse(DownloadManager.getInstance().isCached(task));
        DownloadManager.getInstance().addTask(task);
        // Polls up to 500 times at 10 ms, about 5 s, and stops as soon as the listener has fired.
        for (int i = 0; i < 500 && done[0] == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(done[0]);
        assertTrue(DownloadManager.getInstance().isCached(task));
        assertEquals(DownloadManager.getInstance().getCachePath(task), done[0].getFile().getPath());

        proxy.start();
        String local = proxy.getProxyUrl(DownloadManager.getInstance().getCachePath(task));
        assertTrue(local, local.startsWith("http://127.0.0.1:"));
        String playlist = read(local);
        // The segment must appear on its own line as a relative name, so it resolves beside the
        // playlist.
        assertTrue(playlist, playlist.contains("\nfront1.ts\n"));
        // The segment resolves beside the playlist, inside the cache.
        assertEquals(188 * 8, read(new URL(new URL(local), "front1.ts").toString()).getBytes(StandardCharsets.ISO_8859_1).length);
        // Nothing outside the cache directory is served.
        File outside = new File(AppContext.getContext().getFilesDir(), "secret.txt");
        // The file is made to exist so that the 404 reflects the proxy refusing the path, not a
        // missing file.
        outside.getParentFile().mkdirs();
        assertTrue(outside.createNewFile() || outside.exists());
        HttpURLConnection c = (HttpURLConnection) new URL(proxy.getProxyUrl(outside.getPath())).openConnection();
        assertEquals(404, c.getResponseCode());
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream();
             Scanner s = new Scanner(in, "ISO-8859-1").useDelimiter("\\A")) {
            // The delimiter "\\A" makes next() return the whole stream; an empty body has no
            // token, so "" is returned.
            return s.hasNext() ? s.next() : "";
        }
    }
}
