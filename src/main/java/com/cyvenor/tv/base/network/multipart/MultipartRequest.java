/*
 * POST request whose body is the given multipart parts serialized into memory, sent with a
 * form-data content type that carries the boundary from Part.
 */
package com.cyvenor.tv.base.network.multipart;

import com.android.internal.http.multipart.Part;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cyvenor.tv.base.core.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MultipartRequest extends StringRequest {
    private Part[] parts;

    public MultipartRequest(String url, Part[] parts, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.parts = parts;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + Part.getBoundary();

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] body = null;
        try {
            // The whole body is buffered in memory. An IOException is rethrown as AuthFailureError
            // because that is the only checked exception getBody may declare.
            Part.sendParts(bos, parts);
            body = bos.toByteArray();
        } catch (IOException e) {
            throw new AuthFailureError(e);
        } finally {
            IoUtils.closeQuietly(bos);
        }
        return body;
    }
}
