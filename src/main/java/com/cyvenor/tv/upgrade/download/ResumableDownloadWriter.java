/*
 * Opens a partly downloaded file for reading and writing, moves to the resume offset and writes
 * further bytes from there, after checking that the server response fits the saved data. The
 * constructor fails with IO_ERROR when opening, seeking or measuring the file fails. It fails with
 * RESUME_CHECK_ERROR when a known earlier size differs from the file length, and it closes the
 * file before throwing in each case. checkResume() then compares the Content-Range header against
 * the offset and the expected size, and a sample of saved bytes against the first bytes of the
 * response.
 */
package com.cyvenor.tv.upgrade.download;

import com.cyvenor.tv.base.core.FileUtils;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.upgrade.core.DownloadFileAccess;
import com.cyvenor.tv.upgrade.helper.UpgradeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cyvenor.tv.upgrade.download.DownloadError.IO_ERROR;
import static com.cyvenor.tv.upgrade.download.DownloadError.RESUME_CHECK_ERROR;

public class ResumableDownloadWriter implements DownloadFileAccess {
    private final String TAG = "DownloadWriterContinue";
    
    private RandomAccessFile accessFile;
    
    ResumableDownloadWriter(String filePath, long downloadedSize, long lastSize) throws DownloadException {
        super();
        try {
            // "rw" creates the file when it is missing and keeps its existing bytes.
            accessFile = new RandomAccessFile(filePath, "rw");
        } catch (IOException e) {
            e.printStackTrace();
            String msg = UpgradeUtils.getErrorMessage(e) + ",new,mFilePath:" + filePath
                    + ",exist:" + FileUtils.exists(filePath) + ",offset:" + downloadedSize + ",lastSize:" +
                    lastSize;
            close();
            throw new DownloadException(IO_ERROR, msg);
        }
        
        try {
            // Later writes start at downloadedSize; seeking past the end is allowed and leaves the
            // length unchanged until something is written.
            accessFile.seek(downloadedSize);
        } catch (IOException e) {
            e.printStackTrace();
            // Stays -2 in the message when the length cannot be read either.
            long accessLen = -2;
            try {
                accessLen = accessFile.length();
            } catch (IOException le) {
                le.printStackTrace();
            }
            String msg = UpgradeUtils.getErrorMessage(e) + ",seek,mFilePath:" + filePath
                    + ",exist:" + FileUtils.exists(filePath) + ",offset:" + downloadedSize + ",accessLen:" +
                    accessLen + ",lastSize:" + lastSize;
            close();
            throw new DownloadException(IO_ERROR, msg);
        }
        
        long accessLen;
        try {
            accessLen = accessFile.length();
        } catch (IOException e) {
            e.printStackTrace();
            String msg = UpgradeUtils.getErrorMessage(e) + ",length,mFilePath:" + filePath
                    + ",exist:" + FileUtils.exists(filePath) + ",offset:" + downloadedSize + ",lastSize:" +
                    lastSize;
            close();
            throw new DownloadException(IO_ERROR, msg);
        }
        String msg = "dealAccessFile, lastSize:" + lastSize + ",mAccessFile.length():" + accessLen;
        // A lastSize of 0 or less skips this check; for example, lastSize 5000 with a 4096-byte
        // file fails with RESUME_CHECK_ERROR.
        if (lastSize > 0 && accessLen != lastSize) {
            close();
            throw new DownloadException(RESUME_CHECK_ERROR, msg);
        }
    }
    
    @Override
    public void write(byte[] buffer, int off, int len)
            throws DownloadException, IOException {
        // close() sets the file to null, so writes afterwards fail with IO_ERROR.
        if (accessFile == null) {
            throw new DownloadException(IO_ERROR, "write mAccessFile is null.");
        }
        accessFile.write(buffer, off, len);
    }
    
    @Override
    public boolean checkResume(
            HttpURLConnection conn, long from, long to, InputStream is, int verifySize)
            throws DownloadException, IOException {
        if (accessFile == null) {
            throw new DownloadException(IO_ERROR,
                    "checkContinueDownLoad， mAccessFile is null.");
        }
        // The saved bytes are read before the header check; an IOException from this file read is
        // outside the try below and reaches the caller unchanged.
        byte[] buffer = getVerifyBuffer(verifySize);
        String contentRangeVal = conn.getHeaderField("Content-Range");
        // Matches a header such as "bytes 1000-4999/5000": group 1 is the first byte sent and
        // group 3 is the full length; the end position is not used.
        Pattern p = Pattern.compile("^bytes\\s+(\\d+)-(\\d*)/(\\d+)$",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(contentRangeVal);
        if (!m.matches()) {
            throw new DownloadException(RESUME_CHECK_ERROR, "header not match,contentRangeVal:"
                    + contentRangeVal);
        }
        long beginPos = Long.parseLong(m.group(1));
        long fileLength = Long.parseLong(m.group(3));
        String msg = "checkContinueDownLoad, beginPos: " + beginPos + " ,fileLength: " + fileLength + ",offset: "
                + from + ",contentLength: " + to;
        Logger.d(TAG, msg);
        // from is the offset on disk and to is the number of bytes still expected, so the range
        // must start at from and the full length must equal their sum; with from 1000 and to 4000,
        // "bytes 1000-4999/5000" passes.
        if (beginPos != from || fileLength != to + from) {
            throw new DownloadException(RESUME_CHECK_ERROR, msg);
        }
        // The next verifySize bytes of the file, read from its current position, must equal the
        // first verifySize bytes of the response. The response is read until the buffer is full;
        // a stream that ends first counts as a mismatch, and both reads advance their positions.
        try {
            byte[] readBuffer = new byte[buffer.length];
            int size = 0;
            int n;
            while (size < readBuffer.length
                    && (n = is.read(readBuffer, size, readBuffer.length - size)) > 0) {
                size += n;
            }
            if (size != readBuffer.length || !Arrays.equals(buffer, readBuffer)) {
                msg = "checkContinueDownLoad, size: " + size + " ,readBuffer.length: " +
                        readBuffer.length + ",savedBuffer: " + Arrays.hashCode(buffer) + ",readBuffer: " +
                        Arrays.hashCode(readBuffer);
                Logger.d(TAG, msg);
                throw new DownloadException(RESUME_CHECK_ERROR, msg);
            }
            Logger.d(TAG, "checkContinueDownLoad success.");
            return true;
        } catch (IOException e) {
            // Failures while reading the stream become RESUME_CHECK_ERROR, not IO_ERROR.
            throw new DownloadException(RESUME_CHECK_ERROR, UpgradeUtils.getErrorMessage(e));
        }
    }

    private byte[] getVerifyBuffer(int verifySize) throws IOException, DownloadException{
        byte[] buffer;
        // A verify size of 0 or less is rejected as a resume check failure.
        if (verifySize <= 0) {
            throw new DownloadException(RESUME_CHECK_ERROR, "getVerifyBuffer,size: " + verifySize);
        }
        buffer = new byte[verifySize];
        // Reads from the file's current position and moves that position forward.
        accessFile.read(buffer);
        return buffer;
    }
    
    @Override
    public void close() {
        // Setting the field to null makes later write and checkResume calls throw IO_ERROR instead
        // of using a closed file.
        IoUtils.close(accessFile);
        accessFile = null;
    }
}
