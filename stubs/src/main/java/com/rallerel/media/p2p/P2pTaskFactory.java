// Stand-in for the vendor player SDK (com.rallerel.media): whether the P2P downloader is present.
package com.rallerel.media.p2p;

public class P2pTaskFactory {

    /** The stand-in downloader (com.cyvenor.downloader.p2p) is always on the class path. */
    public static boolean sP2pClassExist = true;
}
