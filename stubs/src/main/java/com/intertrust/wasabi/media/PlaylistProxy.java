// Stand-in for the DRM runtime (com.intertrust.wasabi): the local playlist proxy. It serves no
// decrypted stream; makeUrl hands back the source URL once the proxy is started.
package com.intertrust.wasabi.media;

import android.os.Handler;

import com.intertrust.wasabi.ErrorCodeException;

import java.util.EnumSet;

public class PlaylistProxy {

    public enum Flags {
        NONE
    }

    public enum MediaSourceType {
        HLS, DASH, SINGLE_FILE
    }

    public static class MediaSourceParams {
        public String sourceContentType;
    }

    private boolean started;

    public PlaylistProxy(EnumSet<Flags> flags, PlaylistProxyListener listener, Handler handler)
            throws ErrorCodeException {
    }

    public void start() throws ErrorCodeException {
        started = true;
    }

    public void stop() throws ErrorCodeException {
        started = false;
    }

    public String makeUrl(String sourceUrl, MediaSourceType type, MediaSourceParams params)
            throws ErrorCodeException {
        if (!started) {
            throw new ErrorCodeException(-100005, "proxy not started");
        }
        return sourceUrl;
    }
}
