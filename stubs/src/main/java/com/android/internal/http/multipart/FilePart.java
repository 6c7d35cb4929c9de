// Stand-in for the hidden Android class com.android.internal.http.multipart.FilePart: a file field.
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {
    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        super(name);
        // Checks only isFile; the library's FilePart also refuses an unreadable file here.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.file = file;
    }

    @Override
    protected String getContentType() {
        return "application/octet-stream";
    }

    @Override
    protected String getDispositionExtra() {
        return "; filename=\"" + file.getName() + "\"";
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
