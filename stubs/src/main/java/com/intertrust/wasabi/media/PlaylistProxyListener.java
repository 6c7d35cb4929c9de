// Stand-in for the DRM runtime (com.intertrust.wasabi): proxy error callback.
package com.intertrust.wasabi.media;

public interface PlaylistProxyListener {
    void onErrorNotification(int errorCode, String errorString);
}
