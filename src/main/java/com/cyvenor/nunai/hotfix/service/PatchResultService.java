/*
 * Receives the outcome of a patch apply attempt and posts it to HotfixSdkManager on the main
 * thread, calling onApplySuccess when result.a is true and onApplyFailure otherwise. When result.a
 * is true, it also deletes the raw patch file at result.b. It then ends the process if
 * checkIfNeedKill agrees: immediately when Utils reports the app is in the background, otherwise
 * from a Utils.ScreenState screen-off callback.
 */
package com.cyvenor.nunai.hotfix.service;

import android.os.Handler;
import android.os.Looper;

import com.cyvenor.nunai.hotfix.HotfixSdkManager;
import com.cyvenor.nunai.hotfix.util.Utils;
import com.tencent.tinker.lib.f.b;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.a;

import java.io.File;

public class PatchResultService extends DefaultTinkerResultService {

    private static final String TAG = "Tinker.PatchResultService";

    @Override
    public void onPatchResult(final a result) {
        if (result == null) {
            com.tencent.tinker.lib.f.a.b(TAG, "PatchResultService received null result!!!!");
            return;
        }
        com.tencent.tinker.lib.f.a.d(TAG, "PatchResultService receive result: %s", result.toString());
        b.a(getApplicationContext());
        // Manager callbacks run on the main looper, separately from the deletion and restart steps
        // below, which continue on the calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.a) {
                    HotfixSdkManager.getInstance().onApplySuccess(result);
                } else {
                    HotfixSdkManager.getInstance().onApplyFailure(result.toString());
                }
            }
        });

        // Deletion happens before the kill decision, so the raw file is removed even when no
        // process restart follows.
        if (result.a) {
            //is success and newPatch, it is nice to delete the raw file, and restart at once
            //for old patch, you can't delete the patch file
            deleteRawPatchFile(new File(result.b));
            if (checkIfNeedKill(result)) {
                if (Utils.isBackground()) {
                    com.tencent.tinker.lib.f.a.d(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    com.tencent.tinker.lib.f.a.d(TAG, "tinker wait screen to restart process");

                    // In the foreground, the kill is deferred until the screen-off callback fires,
                    // rather than happening while the app is on screen.
                    new Utils.ScreenState(getApplicationContext(), new Utils.ScreenState.IOnScreenOff() {
                        @Override
                        public void onScreenOff() {
                            restartProcess();
                        }
                    });
                }
            } else {
                com.tencent.tinker.lib.f.a.d(TAG, "I have already install the newly patch version!");
            }
        }
    }

    /**
     * kills the current process
     */
    private void restartProcess() {
        com.tencent.tinker.lib.f.a.d(TAG, "app is background now, i can kill quietly");
        // This only ends the current process; nothing here schedules a relaunch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
