// Stand-in for the vendor player SDK (com.rallerel.media): a data source with an identity and an info hook.
package com.rallerel.media.player.libnative;

public interface IMGTVMediaDataSource extends IMediaDataSource {

    interface IInfoListener {
        void onInfo(int what, String extra);
    }

    void setInfoListener(IInfoListener listener);

    void release();

    String getDataSourceUrl();

    int getVideoSourceType();

    void setLogTag(String tag);
}
