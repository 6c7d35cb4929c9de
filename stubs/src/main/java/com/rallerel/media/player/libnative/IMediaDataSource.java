// Stand-in for the vendor player SDK (com.rallerel.media): a media source the native player reads from.
package com.rallerel.media.player.libnative;

import java.io.IOException;

public interface IMediaDataSource {

    long getSize(String file) throws IOException;

    long readAt(String file, byte[] buffer, long position, long size) throws IOException;

    void close(String file) throws IOException;
}
