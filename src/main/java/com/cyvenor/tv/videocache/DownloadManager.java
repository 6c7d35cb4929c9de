/*
 * Takes tasks from any thread, runs them one at a time on a single pool thread, and tells each
 * registered listener on that thread once the task's file exists. download picks downloadPlaylist
 * or downloadFile by the .m3u8 suffix; both open connections through open and finish with rename.
 * A playlist fetches its entries first and writes its own rewritten text last, so the playlist
 * file appears only after all its entries were fetched.
 */
package com.cyvenor.tv.videocache;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.videocache.task.DownloadResult;
import com.cyvenor.tv.videocache.task.DownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Caches videos on one background thread, highest priority first. A task's file lives at
 * cacheDir/key/name, name being the last path segment of its URL. An HLS playlist (.m3u8) is cached
 * with its segments beside it and rewritten to name them locally, so the whole directory can be
 * served by LocalProxyServer. Files are written under a temporary name and renamed when complete,
 * so a cached file is always whole.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static DownloadManager sInstance;

    /**
     * Copy-on-write so listeners can be added from any thread while the download thread iterates
     * over them.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One core and one maximum thread with an unbounded PriorityBlockingQueue: execute never
     * rejects, waiting tasks leave the queue in TaskRunnable order, and a running task is not
     * interrupted by a higher one. Equal priorities have no set order.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    public void addDownloadListener(DownloadListener listener) {
        // Duplicates are found by equals and skipped, so each listener hears a result once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A cached task that is not forced only reports its file again.
     */
    public void addTask(DownloadTask task) {
        if (task == null || task.getKey() == null || task.getUrl() == null) {
            return;
        }
        executor.execute(new TaskRunnable(task));
    }

    public boolean isCached(DownloadTask task) {
        return getCacheFile(task).exists();
    }

    public String getCachePath(DownloadTask task) {
        return getCacheFile(task).getAbsolutePath();
    }

    private File getCacheFile(DownloadTask task) {
        File dir = new File(VideoCacheConfig.get(AppContext.getContext()).getCacheDir(), task.getKey());
        return new File(dir, fileName(task.getUrl()));
    }

    private static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private void download(DownloadTask task) {
        File file = getCacheFile(task);
        try {
            if (task.isForce() || !file.exists()) {
                file.getParentFile().mkdirs();
                if (file.getName().toLowerCase().endsWith(".m3u8")) {
                    downloadPlaylist(task.getUrl(), file);
                } else {
                    downloadFile(task.getUrl(), file);
                }
            }
        } catch (IOException e) {
            // A failure is only logged: listeners hear nothing and the task is not queued again.
            Logger.e(TAG, "download failed: " + task + ", " + e);
            return;
        }
        DownloadResult result = new DownloadResult(task, file);
        // Runs on the single download thread, so a slow listener delays every queued task.
        for (DownloadListener listener : listeners) {
            listener.onDownloadSuccess(result);
        }
    }

    private void downloadPlaylist(String url, File file) throws IOException {
        StringBuilder playlist = new StringBuilder();
        HttpURLConnection connection = open(url);
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), Charset.forName("UTF-8")));
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Lines starting with '#' are tags and are copied unchanged; any other non-blank
                // line is an entry URL.
                if (!trimmed.isEmpty() && !trimmed.startsWith("#")) {
                    String segmentUrl = new URL(new URL(url), trimmed).toString();
                    String segmentName = fileName(segmentUrl);
                    File target = new File(file.getParentFile(), segmentName);
                    if (segmentName.toLowerCase().endsWith(".m3u8")) {
                        downloadPlaylist(segmentUrl, target);
                    } else {
                        downloadFile(segmentUrl, target);
                    }
                    line = segmentName;
                }
                playlist.append(line).append('\n');
            }
        } finally {
            // Entries are fetched while this connection is still open; it is closed only after the
            // last line is read.
            connection.disconnect();
        }
        // Reached only when every entry succeeded; any IOException above skips this write, so an
        // unforced task later finds no playlist and fetches everything again.
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(playlist.toString().getBytes(Charset.forName("UTF-8")));
        } finally {
            out.close();
        }
        rename(tmp, file);
    }

    private void downloadFile(String url, File file) throws IOException {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = open(url);
        try {
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        rename(tmp, file);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Connect and read timeouts are 15 s each; getResponseCode sends the request, and any
        // status other than 200 becomes an IOException naming the code and url.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("http " + connection.getResponseCode() + " " + url);
        }
        return connection;
    }

    private static void rename(File tmp, File file) throws IOException {
        // Reads as (exists and delete fails) or rename fails: an old file is deleted first because
        // File.renameTo does not reliably replace an existing target, and either failure becomes
        // an IOException.
        if (file.exists() && !file.delete() || !tmp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }

    private class TaskRunnable implements Runnable, Comparable<TaskRunnable> {
        private final DownloadTask task;

        TaskRunnable(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            download(task);
        }

        @Override
        public int compareTo(TaskRunnable other) {
            // Reversed subtraction puts higher priority first in the queue's min-heap: with
            // priorities 5 and 1, the task with 5 compares as 1 - 5 = -4 and runs first.
            return other.task.getPriority() - task.getPriority();
        }
    }
}
