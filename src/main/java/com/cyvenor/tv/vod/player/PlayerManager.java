/*
 * PlayerManager is a process-wide singleton that holds two lazily created VodPlayerDataManager
 * sessions, a primary and a secondary one, and sends almost every call to the one chosen by the
 * mode field. setMode picks the secondary session when isFloat is true and the primary otherwise.
 * getCurrentSession then creates that session on demand, so callers never get a null session.
 * release resets and drops a session, so the next access builds a fresh one; releasing the
 * secondary one also clears the VodEpgDataHelper page cache. User, token and app IDs come from
 * DeviceInfo rather than from a session.
 */
package com.cyvenor.tv.vod.player;

import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.vod.data.model.EPG.BaseEpgModel;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.controllers.VodEpgDataHelper;

/**
 * manager of player
 */
public class PlayerManager {
    /**
     * Created once under the class lock in getInstance and never cleared here.
     */
    private static PlayerManager instance;
    /**
     * Mode values compared in getVideoInfo, release and getCurrentSession; any value other than
     * MODE_SECONDARY is treated as the primary session.
     */
    public static int MODE_PRIMARY = 0;
    public static int MODE_SECONDARY = 1;
    /**
     * Null until first requested and again after release(MODE_PRIMARY); the getters recreate it.
     */
    private VodPlayerDataManager firstSession;
    private VodPlayerDataManager secondSession;
    private int mode = MODE_PRIMARY;
    /**
     * Only stored and returned here; nothing in this class reads it to choose a session.
     */
    private boolean switched;
    private String playerType;
    private String decodeType;
    private String renderType;

    private PlayerManager(){

    }

    public static PlayerManager getInstance(){
        // Check and creation happen under the same lock, so two threads making the first call
        // still end up with a single instance.
        synchronized (PlayerManager.class){
            if(instance == null){
                instance = new PlayerManager();
            }
        }

        return instance;
    }

    public VodPlayerDataManager getFirstSession(){
        if(firstSession == null){
            firstSession = new VodPlayerDataManager();
        }

        return firstSession;
    }

    public VodPlayerDataManager getSecondSession(){
        if(secondSession == null){
                secondSession = new VodPlayerDataManager();
        }

        return secondSession;
    }

    /**
     * Changing mode does not touch either session; it only redirects every later call that goes
     * through getCurrentSession.
     */
    public void setMode(boolean isFloat){
        if(isFloat){
            mode = MODE_SECONDARY;
        }

        else{
            mode = MODE_PRIMARY;
        }
    }

    public VideoInfoModel getCurrentVideoInfo(){
        return getVideoInfo(mode);
    }

    /**
     * The parameter shadows the mode field, so getVideoInfo(1) reads the secondary session even
     * while the current mode is primary. Asking for a session that does not exist yet creates an
     * empty one.
     */
    public VideoInfoModel getVideoInfo(int mode){
        VodPlayerDataManager sessionData = mode == MODE_SECONDARY ? getSecondSession() : getFirstSession();
        return sessionData.getCurrentVideoInfo();
    }

    /**
     * Any mode other than MODE_SECONDARY releases the primary session, so release(5) resets
     * firstSession. Releasing an already null session does nothing.
     */
    public void release(int mode){
        if(mode == MODE_SECONDARY){
            if(secondSession != null) {
                secondSession.reset();
                secondSession = null;
                // The page cache is cleared only when a secondary session actually existed.
                VodEpgDataHelper.INSTANCE.clearPageCache();
            }
        }

        else {
            if(firstSession != null) {
                firstSession.reset();
                firstSession = null;
            }
        }
    }

    /**
     * Only asks the current session to refresh its session id; the same session's getSessionId
     * backs getCurrentPlayId.
     */
    public void pauseCurrent(){
        getCurrentSession().refreshSessionId();
    }

    public String getCurrentPlayId(){
        return getCurrentSession().getSessionId();
    }

    public void cacheCurrentVideoInfo(VideoInfoModel videoInfo){
        getCurrentSession().cacheCurrentVideoInfo(videoInfo);
    }

    public void clearCardModels(){
        getCurrentSession().clearCardModels();
    }

    public void setEpgModel(BaseEpgModel model){
        getCurrentSession().cacheCardData(model);
    }

    public BaseEpgModel getEpgModel(int dataType){
        return getCurrentSession().getModelByDataType(dataType);
    }

    public IVodEpgBaseItem getEpgItem(int dataType, int index){
        return getCurrentSession().getVideoByIndex(dataType, index);
    }

    public IVodEpgBaseItem getLastVideo(int dataType, int index, int shift){
        return getCurrentSession().getLastVideo(dataType, index, shift);
    }

    public IVodEpgBaseItem getNextVideo(int dataType, int index, int shift){
        return getCurrentSession().getNextVideo(dataType, index, shift);
    }

    /**
     * Shares one flag with setReady(): this reads the session's isReady(), that writes its setReady().
     */
    public boolean isReady(){
        return getCurrentSession().isReady();
    }

    public void setReady(boolean enabled){
        getCurrentSession().setReady(enabled);
    }

    /**
     * The caller's sessionId is passed through so the session's updatePlayingItem can decide
     * whether to accept the item; its boolean result is returned unchanged.
     */
    public boolean applyEpgItem(String sessionId, IVodEpgBaseItem item){
        return getCurrentSession().updatePlayingItem(sessionId , item);
    }

    public int getPlayProgress(){
        return getCurrentSession().getPlayingPosition();
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getUserId(){
        return DeviceInfo.getInstance().getUserId();
    }

    /**
     * 获取用户Token
     *
     * @return 用户Token
     */
    public String getUserToken(){
        return DeviceInfo.getInstance().getUserToken();
    }

    /**
     * 获取当前应用ID
     *
     * @return 当前应用ID
     */
    public String getAppId(){
        return DeviceInfo.getInstance().getAppId();
    }

    /**
     * 获取当前播放片源ID
     *
     * @return 当前播放片源ID
     */
    public String getCurrentClipId(){
        // Returns null when the current session has no cached video info or that info has no data.
        // getCurrentPlId and getCurrentVideoId use the same null-safe walk for their fields.
        VideoInfoModel info = getCurrentSession().getCurrentVideoInfo();
        if(info != null){
            VideoInfoDataModel data = info.getData();
            if(data != null){
                return data.getClipId();
            }
        }

        return null;
    }

    /**
     * 获取当前播放列表ID
     *
     * @return 当前播放列表ID
     */
    public String getCurrentPlId(){
        VideoInfoModel info = getCurrentSession().getCurrentVideoInfo();
        if(info != null){
            VideoInfoDataModel data = info.getData();
            if(data != null){
                return data.getPlId();
            }
        }

        return null;
    }

    /**
     * 获取当前播放ID
     *
     * @return 当前播放ID
     */
    public String getCurrentVideoId(){
        VideoInfoModel info = getCurrentSession().getCurrentVideoInfo();
        if(info != null){
            VideoInfoDataModel data = info.getData();
            if(data != null){
                return data.getVideoId();
            }
        }

        return null;
    }

    /**
     * 设置播放来源
     *
     * @param source 播放来源
     */
    @Deprecated
    public void setPlaySource(String source){
        VodPlayerDataManager sessionData = getCurrentSession();
        sessionData.setSourceTag(source);
    }

    /**
     * The answer comes from the current session's isAdRunning().
     */
    public boolean isSessionActive(){
        return getCurrentSession().isAdRunning();
    }

    /**
     * 设置播放单（标题）
     *
     * @param title 播放单（标题）
     */
    @Deprecated
    public void setPlayTitle(String title){
        getCurrentSession().setChannelTag(title);
    }
    /**
     * 设置额外的信息
     *
     * @param extra 额外的信息
     */
    @Deprecated
    public void setPlayExtra(String extra){
        getCurrentSession().setExtraTag(extra);
    }

    public void setPlayerType(String playerType) {
        this.playerType = playerType;
    }

    public void setDecodeType(String decodeType) {
        this.decodeType = decodeType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Each call re-reads mode, so a setMode between two calls makes them hit different sessions.
     */
    public VodPlayerDataManager getCurrentSession() {
        return mode == MODE_SECONDARY ? getSecondSession() : getFirstSession();
    }

    public boolean isSwitched() {
        return switched;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }
}
