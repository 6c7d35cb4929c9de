// Stand-in for the hidden Android class com.android.internal.http.multipart.StringPart: a text field.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPart extends Part {
    private final String value;

    public StringPart(String name, String value) {
        super(name);
        this.value = value;
    }

    @Override
    protected String getContentType() {
        // A fixed UTF-8 charset; the library's StringPart defaults to US-ASCII.
        return "text/plain; charset=UTF-8";
    }

    @Override
    protected String getDispositionExtra() {
        return "";
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(value.getBytes(StandardCharsets.UTF_8));
    }
}
