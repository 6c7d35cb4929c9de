// Stand-in for the vendor player SDK (com.rallerel.media): a playback task handed to the P2P downloader.
package com.rallerel.media.p2p;

public interface IP2pTask {

    /** The downloader's id of the task. */
    String getImgoTask();
}
