/*
 * Downloads one file for a DownloadRequest through HttpUtil.downloadFile, builds its local path,
 * optionally checks its md5, and reports the outcome to each registered callback in the order the
 * callbacks were added. The file name comes from the URL's last path segment. It is computed once
 * and passed both to the downloader and into the path built here, so the two agree. onExecute runs
 * synchronously on whichever thread runs the task, so the callbacks fire on that thread too.
 */
package com.cyvenor.nunai.hotfix.download;

import android.content.Context;
import android.net.Uri;

import com.cyvenor.nunai.hotfix.network.HttpUtil;
import com.cyvenor.nunai.hotfix.task.Task;
import com.cyvenor.nunai.hotfix.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 把请求的文件下载到 downloadType 对应目录（补丁放在以补丁id命名的子目录），需要时校验md5，结果交给回调
 */
public class DownloadTask extends Task {

    private final Context mContext;
    private final DownloadRequest mRequest;
    private final List<DownloadCallback> mCallbacks = new ArrayList<>();

    public DownloadTask(Context context, DownloadRequest request) {
        this.mContext = context;
        this.mRequest = request;
    }

    public void addDownloadCallback(DownloadCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    /**
     * 地址路径的最后一段
     */
    public String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    @Override
    protected void onExecute() throws Exception {
        String fileName = getFileName(mRequest.downloadUrl);
        ResultInfo resultInfo = HttpUtil.downloadFile(mContext, mRequest.downloadUrl, mRequest.downloadType,
                mRequest.patchId, mRequest.size, fileName);
        DownloadResponse response = new DownloadResponse();
        response.downloadUrl = mRequest.downloadUrl;
        response.patchId = mRequest.patchId;
        response.filePath = new File(FileUtil.getFileStorePath(mContext, mRequest.downloadType, mRequest.patchId),
                fileName).getAbsolutePath();
        response.resultInfo = resultInfo;
        // Only the downloader statuses 8880041 (downloaded) and 8880042 (already present) count as
        // success. Any other status, or a null result, is a failure.
        boolean success = resultInfo != null && (resultInfo.status == 8880041 || resultInfo.status == 8880042);
        if (success && mRequest.verifyMd5) {
            resultInfo.fileMd5 = Md5Util.getFileMD5(new File(response.filePath));
            // A null expected md5 always fails, and so does a null computed md5 (an unreadable
            // file), because equalsIgnoreCase(null) is false. A caller with no md5 must therefore
            // turn verifyMd5 off.
            if (mRequest.md5 == null || !mRequest.md5.equalsIgnoreCase(resultInfo.fileMd5)) {
                resultInfo.add(8880043, "md5 verify failed");
                // The rejected file is removed so it is not left at the store path.
                new File(response.filePath).delete();
                success = false;
            }
        }
        // For example, a success with status 8880042 still reports 200, while an md5 mismatch
        // reports 8880043.
        response.downloadCode = success ? 200 : (resultInfo == null ? 0 : resultInfo.status);
        // The callbacks run synchronously. An exception thrown by one of them skips the remaining
        // callbacks and ends in Task.run's catch.
        for (DownloadCallback callback : mCallbacks) {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onFail(response);
            }
        }
    }
}
