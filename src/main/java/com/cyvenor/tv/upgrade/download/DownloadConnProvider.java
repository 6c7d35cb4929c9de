/*
 * Opens the HTTP connection for one download attempt and prepares the file writer for its body.
 * start() clears earlier state, takes the download record and connects, following up to five
 * redirects. On a 2xx reply it derives the APK path, picks a plain or resumable writer and opens
 * the response stream. When a Range request was sent, it also checks the re-fetched overlap bytes.
 * The getters throw DownloadException while their field is still null. The caller's record is
 * changed in place: it receives the local path and the expected total size.
 */
package com.cyvenor.tv.upgrade.download;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.upgrade.core.DownloadFileAccess;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;
import com.cyvenor.tv.upgrade.model.DownloadRecord;
import com.cyvenor.tv.upgrade.report.UpgradeEvent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 管理下载的连接过程，以及文件写入对象
 */
public class DownloadConnProvider {
    private final String TAG = "DownloadConnProvider";
    private String filePath;

    // 是否支持续传
    private boolean resumeEnabled = true;
    // 续传时向前回退、用于校验的已下载长度
    private int skipSize = 0;
    // 本次需要下载的长度
    private int contentLength = 0;

    // 响应码
    private int responseCode;
    private InputStream inputStream;
    /**
     * The same object the caller passed in; setLocalPath and setTotalSize change it for the caller
     * too.
     */
    private DownloadRecord record;
    private DownloadFileAccess accessFile;

    /**
     * 获取响应输入流
     *
     * @return 当前输入流
     */
    public InputStream getInputStream() throws DownloadException {
        if (inputStream == null) {
            throw new DownloadException(DownloadError.IO_ERROR, "getInputStream null");
        }
        return inputStream;
    }

    /**
     * 获取访问本地文件的读写流，
     */
    public DownloadFileAccess getAccessFile() throws DownloadException {
        if (accessFile == null) {
            throw new DownloadException(DownloadError.IO_ERROR, "getAccessFile null");
        }
        return accessFile;
    }

    /**
     * 下载记录信息
     */
    DownloadRecord getRecord() throws DownloadException {
        if (record == null) {
            throw new DownloadException(DownloadError.NO_RECORD_ERROR, "getRecord null");
        }
        return record;
    }

    /**
     * response 响应码
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 文件内容长度
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * 开始下载，及建立连接，获取输入流
     *
     * @param downloadUrl 要下载的URL地址
     * @param lastRecord  上次下载的记录
     */
    public void start(String downloadUrl, DownloadRecord lastRecord) throws IOException, DownloadException {
        // reset runs first so that no stream or writer from an earlier attempt survives. The
        // record is assigned after reset, because reset sets it to null.
        reset();
        record = lastRecord;
        connect(downloadUrl);
    }

    /**
     * 重置断点续传类下载标记，在新线程开始下载或重连时使用
     */
    private void reset() {
        inputStream = null;
        accessFile = null;
        filePath = null;
        record = null;
        resumeEnabled = true;
        skipSize = 0;
        contentLength = 0;
    }

    /**
     * 下载主要功能代码,URL重定向处理
     *
     * @param downloadUrl 下载url
     */
    private void connect(String downloadUrl) throws IOException, DownloadException {
        long offset;
        int responseCode = 0;
        String fileUrl = downloadUrl;
        HttpURLConnection conn;
        // 最多重定向5次
        int redirectCount = 0;
        while (redirectCount < 5) {
            if (record == null) {
                throw new DownloadException(DownloadError.NO_RECORD_ERROR);
            }
            // Worked out again on each pass. For example, 300 bytes already downloaded gives 300,
            // and 10000 gives 512.
            skipSize = (int) Math.min(record.getDownloadedSize(), 512);
            try {
                conn = (HttpURLConnection) new URL(fileUrl).openConnection();
                conn.setConnectTimeout(10 * 1000); // 连接超时 10s
                conn.setReadTimeout(10 * 1000); // 读取超时 10s
                // For example, 10000 bytes downloaded gives a request for bytes=9488-. With
                // nothing downloaded, no Range header is sent and the whole file is fetched.
                offset = calcResumeOffset(record.getDownloadedSize());
                if (offset > 0) {
                    conn.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                Logger.d(TAG, "start http, fileUrl:" + fileUrl + ", offset: " + offset);
                responseCode = conn.getResponseCode();
            } catch (IOException ex) {
                ex.printStackTrace();
                // A failure before any reply carries response code 0, or the code of the last
                // redirect if one was followed.
                throw new DownloadException(DownloadError.URL_INVALID, responseCode, UpgradeUtils.getErrorMessage(ex));
            }

            // This is the length of this response only, or -1 when the server does not state it.
            contentLength = conn.getContentLength();
            Logger.d(TAG, "connect http, responseCode: " + responseCode + " ,needDownloadSize: " + contentLength);
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) { // 200-299，表示连接成功
                // The path depends on the final URL after redirects and on the reported length.
                filePath = UpgradeUtils.getDownloadApkPath(fileUrl, contentLength, record.getFileDir());

                if (record.getType() == 0) {//用来判断磁盘空间是否足够
                    UpgradeEvent.onJudgeSpace(UpgradeUtils.getAvailableSize(), null, null);
                }
                //处理文件存储
                dealAccessFile(offset);
                // 获取响应 InputStream
                openStream(conn, responseCode, offset);
                return;
            } else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE
                    && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) { // 300-399，URL重定向
                // Redirects are followed with the same record, so the next pass recomputes the
                // overlap and the Range header for the new URL.
                fileUrl = conn.getHeaderField("Location");
                conn.disconnect();
                redirectCount++;
            } else { // 400及以上或200以下，出错
                conn.disconnect();
                throw new DownloadException(DownloadError.URL_INVALID, responseCode);
            }
        }
        // 重定向次数超限
        throw new DownloadException(DownloadError.URL_INVALID, responseCode);
    }

    /**
     * 断点续传
     *
     * @param offset 偏移量
     * @return 续传请求的起始位置
     */
    private long calcResumeOffset(long offset) {
        // 续传时向前多取skipSize（最多512）字节，用于跟本地文件内容对比
        if (offset > 0 && resumeEnabled) {
            // Steps back so that the first skipSize bytes received overlap data already on disk
            // and can be compared with it.
            offset = offset - skipSize;
        }
        return offset;
    }

    /**
     * 处理访问本地文件
     */
    private void dealAccessFile(long offset) throws DownloadException, IOException {
        String lastPath;
        String info = "dealAccessFile, mFilePath:" + filePath;
        Logger.d(TAG, info);

        if (StringUtils.isStringEmpty(filePath)) {
            //文件路径为空抛异常
            throw new DownloadException(DownloadError.IO_ERROR, info);
        }

        //从上次下载记录中，获取下载路径
        lastPath = record.getLocalPath();

        info = "dealAccessFile, mFilePath:" + filePath + ",lastPath:" + lastPath;
        // A resumed download must keep writing to the same file; a recorded path that differs
        // aborts the attempt.
        if (!StringUtils.isStringEmpty(lastPath) && !lastPath.equals(filePath)) {
            //文件有记录，但和最新的下载路径不一致，抛异常
            throw new DownloadException(DownloadError.RESUME_SAVE_PATH_CHANGED, info);
        }

        record.setLocalPath(filePath);//重新赋值最新的路径到下载记录

        long lastSize = record.getDownloadedSize();
        Logger.d(TAG, "dealAccessFile, offset====" + offset + ",lastSize====" + lastSize);

        // A fresh writer is used only when nothing was downloaded. Otherwise the resumable writer
        // receives both the request start and the size already on disk.
        if (offset == 0 && lastSize == 0) {// 文件下载
            accessFile = new FileDownloadWriter(filePath);
        } else {// 断点续传下载
            accessFile = new ResumableDownloadWriter(filePath, offset, lastSize);
        }
    }

    /**
     * 打开数据流
     *
     * @param conn   连接
     * @param offset 偏移量
     * @return 当前连接
     */
    private HttpURLConnection openStream(HttpURLConnection conn, int responseCode, long offset)
            throws DownloadException, IOException {

        this.responseCode = responseCode;

        inputStream = conn.getInputStream();

        int size = conn.getContentLength();

        // 获取Content-Length, 在chunked传输情况下为-1
        if (resumeEnabled && offset > 0) { // 续传时需要校验一下断点续传为否成功
            // Resuming succeeds only if the reply is 206 and the writer confirms that the overlap
            // bytes match the local file.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL
                    || (accessFile != null && !accessFile.checkResume(conn, offset, size,
                    inputStream, skipSize))) {
                throw new DownloadException(DownloadError.RESUME_CHECK_ERROR, responseCode);
            }
            // Removes the overlap. For example, with 10000 bytes on disk, a request from 9488 and
            // a reply of 5512 bytes, this gives 5000 new bytes and a total of 15000.
            size = size - skipSize;
        }

        record.setTotalSize(record.getDownloadedSize() + size);

        return conn;
    }

}
