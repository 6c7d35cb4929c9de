/*
 * Serves a local file to the native player through the data-source interface. getSize opens the
 * path read-only and reports its byte length or a negative status code, readAt reads from the file
 * opened there, and close releases it. The open RandomAccessFile is shared state, so getSize has
 * to run before readAt, and readAt returns -1 while nothing is open.
 */
package com.rallerel.media.player.datasource;

import com.rallerel.media.player.libnative.IMGTVMediaDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements IMGTVMediaDataSource {

    private RandomAccessFile file;
    private long length;
    private String url;
    private int videoSourceType;

    public FileDataSource(String url, int type) {
        this.url = url;
        this.videoSourceType = type;
    }

    @Override
    public void setInfoListener(IInfoListener listener) {

    }

    /**
     * Negative results are status codes, not sizes: -13 if building the File throws, -21 when the
     * path cannot be opened for reading, and -22, -23 or -11 for other failures while opening.
     */
    @Override
    public long getSize(String file) throws IOException {
        File aFile;
        try {
            aFile = new File(file);
            if (aFile == null) {
                return -12;
            }
        } catch (Exception e) {
            return -13;
        }
        try {
            this.file = new RandomAccessFile(aFile, "r");
        } catch (FileNotFoundException e) {
            return -21;
        } catch (IllegalArgumentException e) {
            return -22;
        } catch (NullPointerException e) {
            return -23;
        } catch (Exception e) {
            return -11;
        }
        this.length = this.file.length();
        return this.length;
    }

    @Override
    public long readAt(String file, byte[] buffer, long position, long size) throws IOException {
        long n = -1;
        if (this.file != null) {
            // Seeking only when the pointer differs lets sequential reads skip the seek. The
            // position is absolute from the start of the file.
            if (this.file.getFilePointer() != position) {
                this.file.seek(position);
            }
            if (size == 0) {
                n = 0;
            } else {
                // size is cast to int, so one request has to fit in the buffer, and read may
                // return fewer bytes than asked. End of file is reported as the fixed negative
                // value below rather than -1, because -1 already means that no file is open.
                n = this.file.read(buffer, 0, (int) size);
                if (n == -1) {
                    return -2018102641;
                }
            }
        }
        return n;
    }

    @Override
    public void close(String file) throws IOException {
        // The cached length is reset even when nothing is open. Nulling the field afterwards makes
        // readAt return -1 until getSize reopens the file.
        this.length = 0;

        if (this.file != null) {
            this.file.close();
            this.file = null;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public String getDataSourceUrl() {
        return url;
    }

    @Override
    public int getVideoSourceType() {
        return videoSourceType;
    }

    @Override
    public void setLogTag(String tag) {
    }
}
