/*
 * Reads two device identifiers on TCL hardware: a device number from a system content provider and
 * a client model from a text file under /data. Both methods catch every exception and return "-1"
 * when the value is missing, empty or unreadable.
 */
package com.cyvenor.tv.sdk.paycenter.tcl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.IoUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Tcl相关参数获取类
 */
public class TclDeviceInfo {

    private final static Uri devTokenUri = Uri
            .parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");

    /**
     * Tcl获取设备号
     *
     * @return String
     */
    public static String getTclDnum() {

        // Kept as the result when the query gives no cursor or no rows, or throws.
        String tclDnum = "-1";
        Uri uri = null;
        Cursor c = null;
        try {

            ContentResolver cr = AppContext.getContext().getContentResolver();
            uri = devTokenUri;

            // Only the dum column of the first row is read; any further rows are ignored.
            c = cr.query(uri, new String[] { "dum" }, null, null, null);

            if (null != c && c.moveToFirst()) {
                tclDnum = c.getString(c.getColumnIndex("dum"));
            } else {
                Logger.e("getTclDnum" + " dum is null or moveToFirst is false--" + (c != null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (c != null) {
                c.close();
            }
        }

        Logger.i("getTclDnum dnum=" + tclDnum);

        return StringUtils.isStringEmpty(tclDnum) ? "-1" : tclDnum;

    }

    /**
     * 获取客户端类型，从devinfo.txt文件中读取
     *
     * @return 客户端类型，获取失败时为"-1"
     */
    public static String getTclClientType() {
        String clientType = null;

        String devinfoPath = "/data/devinfo.txt";
        String devmodelFilter = "devmodel";
        File devinfoFile = new File(devinfoPath);
        if (!devinfoFile.exists() || !devinfoFile.canRead()) {
            Logger.e("devinfo.txt File " + devinfoPath + " doesn't exits!");
        } else {
            BufferedReader br = null;
            try {
                FileReader deviceInfoReader = new FileReader(devinfoFile);
                br = new BufferedReader(deviceInfoReader);

                // When ready() is false, as for an empty file, the reading is skipped and the
                // result stays "-1".
                if (br.ready()) {
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        line = line.trim();
                        // The first trimmed line that starts with devmodel and holds = wins. Its
                        // value is everything after the first =, untrimmed, so devmodel=T9 gives
                        // T9, while devmodel = T9 gives T9 with a leading space.
                        if (line.startsWith(devmodelFilter) && line.contains("=")) {
                            int index = line.indexOf("=");
                            clientType = line.substring(index + 1);
                            break;
                        }
                    }
                } else {
                    Logger.e("getTclClientType br is not ready");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeStream(br);
            }
        }

        Logger.i("getTclClientType clientType=" + clientType);

        return StringUtils.isStringEmpty(clientType) ? "-1" : clientType;
    }

}
