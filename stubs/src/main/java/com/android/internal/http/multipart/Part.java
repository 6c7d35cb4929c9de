// Stand-in for the hidden Android class com.android.internal.http.multipart.Part: one part of a
// multipart/form-data body, and the writer of a whole body.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class Part {
    private static final String BOUNDARY = "----------------314159265358979323846";

    protected final String name;

    protected Part(String name) {
        this.name = name;
    }

    public static String getBoundary() {
        return BOUNDARY;
    }

    /** Content type of this part, or null for none. */
    protected abstract String getContentType();

    /** The extra disposition text after the name (e.g. a file name), or "". */
    protected abstract String getDispositionExtra();

    protected abstract void sendData(OutputStream out) throws IOException;

    public static void sendParts(OutputStream out, Part[] parts) throws IOException {
        for (Part part : parts) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(BOUNDARY).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"')
                    .append(part.getDispositionExtra()).append("\r\n");
            if (part.getContentType() != null) {
                head.append("Content-Type: ").append(part.getContentType()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            part.sendData(out);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
