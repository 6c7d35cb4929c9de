/*
 * Writes a download into a file from its first byte through a buffered stream, for downloads that
 * are not resumed. Opening the file replaces any earlier content, and the resume check always
 * passes.
 */
package com.cyvenor.tv.upgrade.download;

import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.upgrade.core.DownloadFileAccess;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import static com.cyvenor.tv.upgrade.download.DownloadError.IO_ERROR;

public class FileDownloadWriter implements DownloadFileAccess {

    private FileOutputStream fileOutputStream;
    private BufferedOutputStream bos;
    
    FileDownloadWriter (String filePath) throws DownloadException {
        super();
        try {
            // Opening without append truncates an existing file, so none of its earlier bytes
            // survive.
            fileOutputStream = new FileOutputStream(filePath);
            bos = new BufferedOutputStream(fileOutputStream);
        } catch (IOException e) {
            // Closes whatever was opened before the failure, then reports IO_ERROR with the path
            // and whether the file exists.
            close();
            e.printStackTrace();
            String msg = "init," + UpgradeUtils.getErrorMessage(e)
                    + ",mFilePath:" + filePath + ",exist:" + FileUtils.exists(filePath);
            
            throw new DownloadException(IO_ERROR, msg);
        }
    }
    
    @Override
    public void write(byte[] buffer, int off, int len)
            throws DownloadException, IOException {
        // After close() the stream is null, so a late write fails with IO_ERROR.
        if (bos == null) {
            throw new DownloadException(IO_ERROR, "write bos is null.");
        }
        bos.write(buffer, off, len);
    }
    
    @Override
    public boolean checkResume(HttpURLConnection connection, long downloadedSize, long
            sizeToDownload, InputStream is, int checkLength)
            throws DownloadException {
        // Nothing is resumed by this writer, so the check always passes.
        return true;
    }
    
    @Override
    public void close() {
        // Closing the buffered stream first flushes its last bytes to the file; both fields are
        // set to null so that writes after close fail.
        IoUtils.close(bos);
        bos = null;
        IoUtils.close(fileOutputStream);
        fileOutputStream = null;
    }
}
