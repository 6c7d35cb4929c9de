/*
 * Declares the lifecycle calls (start, pause, resume, stop) and an applyOptions hook for a barrage
 * controller.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;

public interface BarrageControl {
    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void applyOptions(LiveOptsModel options, BarrageListener barrageListener, BarrageConfigManager barrageConfigManager);
}
