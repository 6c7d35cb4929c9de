/*
 * Runs as a bound service whose binder lets web pages get playback URLs and device details, and
 * send page-view and view reports, navigation events, APK download requests and playback duration
 * reports. Every binder call delegates to one of two fields created with the service or to the
 * DeviceInfo singleton. That state is therefore shared by all clients for the service's lifetime.
 */
package com.cyvenor.tv.h5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.h5.aidl.GetVodPlayUrlCallback;
import com.cyvenor.tv.h5.aidl.RemoteH5Manager;
import com.cyvenor.tv.h5.apkdown.ApkDownManager;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.PlaybackReport;

public class RemoteH5Service extends Service {
    /**
     * One downloader and one presenter exist per service instance and are shared by every bound
     * client.
     */
    private final ApkDownManager apkDownloader = new ApkDownManager();
    private VodH5PlayPresenter h5Controller = new VodH5PlayPresenter();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final RemoteH5Manager.Stub binder = new RemoteH5Manager.Stub() {

        @Override
        public void getVodPlayUrl(int appchannel, int appsource, int vid, GetVodPlayUrlCallback cb) throws RemoteException {
            // The result comes back through the callback that is passed along, since the method
            // itself returns nothing.
            h5Controller.requestPlayUrl(appchannel, appsource, vid, cb);
        }

        @Override
        public void setEnabled(boolean enabled) throws RemoteException {
            // true maps to a load page-view report and false to an exit page-view report.
            if (enabled) {
                h5Controller.reportLoadPV();
            } else {
                h5Controller.reportExitPV();
            }
        }

        @Override
        public void release() throws RemoteException {
            h5Controller.reportVV();
        }

        @Override
        public void setConfig(String key, String value) throws RemoteException {
            // Key and value are wrapped in a navigate request; BaseWebActivity sends its page URL
            // this way on every pause.
            DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
            builder.setKey(key);
            builder.setValue(value);
            DeviceInfo.getInstance().navigate(builder.build());
        }

        @Override
        public String[] getH5Urls() throws RemoteException {
            // The array order is fixed (MAC, device id, model, OS version, brand), so clients must
            // read it by index.
            return new String[]{DeviceInfo.getInstance().getMac(), 
                    DeviceInfo.getInstance().getDeviceId(),
                    DeviceInfo.getInstance().getModel(), 
                    DeviceInfo.getInstance().getOsVersion(),
                    DeviceInfo.getInstance().getBrand()};
        }


        @Override
        public void putConfig(String key, String value) {
            apkDownloader.doRequest(key, value);
        }

        @Override
        public void reportEvent(long time, boolean lot, String cpn, String cpid) throws RemoteException {
            PlaybackReport.Builder builder = new PlaybackReport.Builder();
            builder.setCpn(cpn);
            builder.setCpid(cpid);
            builder.setFpn(DeviceInfo.getInstance().getMac());
            builder.setFpid(DeviceInfo.getInstance().getDeviceId());
            builder.setFpa(DeviceInfo.getInstance().getModel());
            builder.setFpos(DeviceInfo.getInstance().getOsVersion());
            builder.setCid(DeviceInfo.getInstance().getBrand());
            builder.setStaytime(String.valueOf(time));
            // The exit flag becomes "1" when true and "2" when false, and the time is sent as a
            // decimal string. For example, 0 and true give staytime "0" and lot "1".
            builder.setLot(lot?"1":"2");
            // Sends the built report through ReportManager's get call to a fixed report endpoint.
            ReportManager.getInstance().get("http://report.example/dispatcher.do", builder.build());
        }

    };
}
