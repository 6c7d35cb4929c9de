package com.cyvenor.tv.upgrade.core;

import com.cyvenor.tv.upgrade.download.DownloadException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载文件写入器
 */
public interface DownloadFileAccess {
    /**
     * Writes length bytes of buffer starting at index offset; a DownloadException or IOException
     * from here ends the write.
     */
    void write(byte[] buffer, int offset, int length) throws DownloadException, IOException;

    /**
     * Declares no checked exception, so callers can release the file without a try block.
     */
    void close();

    /**
     * 校验是否可以支持断点续传
     *
     * @param conn         httpUrlConn
     * @param offset       偏移量
     * @param totalSize    内容总长度
     * @param ins          输入流
     * @param readDropSize 继续读取的字节长度
     * @return 是否支持断点续传
     */
    boolean checkResume(HttpURLConnection conn, long offset, long totalSize, InputStream ins,
                        int readDropSize) throws DownloadException, IOException;
}
