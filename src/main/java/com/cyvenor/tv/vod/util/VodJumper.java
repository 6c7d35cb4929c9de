/*
 * Builds VodJumpParams from a template ItemData or an EPG episode item and routes them to the
 * player. A jump either opens a new VOD page, opens dynamically when a player session is active,
 * or goes back to the current player through a PlayerUiListener. Both builders compare the target
 * clip and playlist ids with what PlayerManager plays now and store the result as a change type.
 * Episode navigation by index, previous or next asks PlayerManager for the EPG item and then goes
 * through playEpgItem. A static pending-params slot lets one caller hand params to a later
 * consumer.
 */
package com.cyvenor.tv.vod.util;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.vod.data.VodPlayerData;
import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerUiListener;

/**
 * 点播跳转
 */
public class VodJumper {

    /**
     * Static slot shared by all callers; it holds at most one set of params, and a later
     * setPendingParams replaces an earlier one.
     */
    private static VodJumpParams pendingParams;

    /**
     * Hand-off read: returns the stored params and clears the slot, so a second call returns null
     * until setPendingParams is called again.
     */
    public static VodJumpParams takePendingParams() {
        VodJumpParams params = pendingParams;
        pendingParams = null;
        return params;
    }

    public static void setPendingParams(VodJumpParams p) {
        pendingParams = p;
    }

    /**
     * True when any of part, clip or playlist id is positive. For example, partId 0, clipId 0 and
     * plid 12 passes, while all three at 0 or below, or null params, fail.
     */
    public static boolean hasValidIds(VodJumpParams params) {
        if (params != null) {
            int partId = params.getPartId();
            int clipId = params.getClipId();
            int plid = params.getPllid();
            return (partId > 0 || clipId > 0 || plid > 0);
        }
        return false;
    }

    /**
     * Copies ids, title and ordering from the item, turning string ids into ints with
     * VodPlayUtils.toInt. It then works out the change type against the video PlayerManager holds
     * now and sets fpa from the data type. The item must be non-null, since it is read without a
     * check.
     */
    public static VodJumpParams createParamsFromItem(ItemData itemData) {
        Logger.d("VodPlayerPresenter", "createVideoFromItemData ");
        VodJumpParams mVideo = new VodJumpParams();
        mVideo.setDataType(itemData.getDataType());

        int clipId = VodPlayUtils.toInt(itemData.getClipId());
        int plId = VodPlayUtils.toInt(itemData.getmPlId());
        mVideo.setClipId(clipId);
        mVideo.setType(itemData.getType());
        mVideo.setTitile(itemData.getTitle());
        mVideo.setPartId(VodPlayUtils.toInt(itemData.getVideoId()));
        mVideo.setPllid(plId);
        mVideo.setPlayerOrder(itemData.getPlayerOrder());
        // For data type 1 the index comes from getPlayerIndex, otherwise from getIndex, the same
        // choice createParamsFromEpg makes.
        if (itemData.getDataType() == 1) {
            mVideo.setIndex(itemData.getPlayerIndex());
        } else {
            mVideo.setIndex(itemData.getIndex());
        }
        mVideo.setDataType(itemData.getDataType());
        // -1 stands for nothing playing when there is no current video or it has no data, and
        // computeChangeType treats it as a negative id.
        VideoInfoModel currentVideo = PlayerManager.getInstance().getCurrentVideoInfo();
        int curentClipId = -1;
        int curentPlId = -1;
        if (null != currentVideo && null != currentVideo.getData()) {
            curentClipId = VodPlayUtils.toInt(currentVideo.getData().getClipId());
            curentPlId = VodPlayUtils.toInt(currentVideo.getData().getPlId());
        }
        int change = computeChangeType(curentClipId, curentPlId, clipId, plId);
        Logger.d("VodPlayerPresenter",
                "getChange change = " + change + ", curentClipId = " + curentClipId
                        + ", curentPlId = " + curentPlId + ", clipId = " + clipId
                        + ", plId = " + plId + ", dataypte = " + itemData.getDataType());
        mVideo.setChange(change);
        mVideo.setFpa(CdnPenetrateUtils.mapDataType(itemData.getDataType()));
        return mVideo;
    }



    /**
     * Returns null for a null epg. Unlike createParamsFromItem, it never sets fpa, so callers set
     * fpa themselves.
     */
    public static VodJumpParams createParamsFromEpg(IVodEpgBaseItem epg) {
        VodJumpParams mVideo = null;
        if (epg == null) {
            Logger.e("VodPlayerPresenter", "createVideoFromEpg data is null");
        } else {
            Logger.d("VodPlayerPresenter", "createVideoFromItemData ");
            mVideo = new VodJumpParams();
            mVideo.setDataType(epg.getDataType());

            int clipId = VodPlayUtils.toInt(epg.getClipId());
            int plId = VodPlayUtils.toInt(epg.getPlId());
            mVideo.setClipId(clipId);
            mVideo.setType(epg.getType());
            mVideo.setTitile(epg.getTitle());
            mVideo.setPartId(VodPlayUtils.toInt(epg.getVideoId()));
            mVideo.setPllid(plId);
            mVideo.setPlayerOrder(epg.getPlayerOrder());
            // As createParamsFromItem: an episode's index is its place in the list, which
            // getNextVideo/getLastVideo look up, not the episode number shown.
            mVideo.setIndex(epg.getDataType() == 1 ? epg.getPlayIndex() : epg.getIndex());
            mVideo.setDataType(epg.getDataType());
            VideoInfoModel currentVideo = PlayerManager.getInstance().getCurrentVideoInfo();
            int curentClipId = -1;
            int curentPlId = -1;
            if (null != currentVideo && null != currentVideo.getData()) {
                curentClipId = VodPlayUtils.toInt(currentVideo.getData().getClipId());
                curentPlId = VodPlayUtils.toInt(currentVideo.getData().getPlId());
            }
            int change = computeChangeType(curentClipId, curentPlId, clipId, plId);
            Logger.d("VodPlayerPresenter",
                    "getChange change = " + change + ", curentClipId = " + curentClipId
                            + ", curentPlId = " + curentPlId + ", clipId = " + clipId
                            + ", plId = " + plId + ", dataypte = " + epg.getDataType());
            mVideo.setChange(change);
        }
        return mVideo;
    }

    /**
     * Returns quietly on a null item. With an active player session the VOD opens dynamically with
     * full play; otherwise the play page opens full screen.
     */
    public static void jumpToVodPlayer(Context context, ItemData item) {
        if (item == null) {
            Logger.e("VodPlayerPresenter", "JumpVodPlayer data is null");
            return;
        }
        VodJumpParams params = VodJumper.createParamsFromItem(item);
        params.setClearCache(false);
        if (params != null) {
            Logger.d("VodPlayerPresenter", "JumpVodPlayer data : " + params.toString());
            params.setFpa(CdnPenetrateUtils.mapDataType(item.getDataType()));
            if (PlayerManager.getInstance().isSessionActive()) {
                params.setFullPlay(true);
                PageJumper.openVodDynamic(params);
            } else {
                params.setFullScreen(true);
                PageJumper.playVodPage(params);
            }
        } else {
            Logger.e("VodPlayerPresenter", " vodPlayerData is null");
        }

    }

    /**
     * Classifies a jump by comparing current and target ids. If either playlist id is positive,
     * equal playlist ids give 1 and different ones give 6. If both playlist ids are at or below
     * zero, the clip ids decide. Both at or below zero gives 5 when all four ids are negative,
     * else 0. Both at zero or more gives 3 for equal clips and 7 otherwise, and one negative with
     * one positive gives 4. Example: nothing playing (-1, -1) and target clip 200 with playlist 0
     * gives 4; clip 5 to clip 5 with both playlists 0 gives 3.
     */
    private static int computeChangeType(int curentClipId, int curentPlId, int clipId, int plId) {
        int ret = 0;

        if (0 >= curentPlId && 0 >= plId) {
            if (0 >= curentClipId && 0 >= clipId) {
                if (0 > curentClipId && 0 > clipId && 0 > curentPlId && 0 > plId) {
                    ret = 5;
                } else {
                    ret = 0;
                }
            } else {
                if (0 <= curentClipId && 0 <= clipId) {
                    if (curentClipId == clipId) {
                        ret = 3;
                    } else {
                        ret = 7;
                    }
                } else {
                    ret = 4;
                }
            }
        } else {
            if (curentPlId == plId) {
                ret = 1;
            } else {
                ret = 6;
            }
        }
        return ret;
    }

    /**
     * 跳转点播详情页
     */
    public static void jumpToVodDetail(Activity activity) {

        // Opens the detail page for whatever PlayerManager plays now; with nothing playing it logs
        // and returns without navigating.
        VideoInfoModel model = PlayerManager.getInstance().getCurrentVideoInfo();
        if (model == null) {
            Logger.e("VodPlayerPresenter", "jumpVodPlayerDetail error\uff0c model is null");
            return;
        } else {
            Logger.d("VodPlayerPresenter", "jumpVodPlayerDetail model : " + model.toString());
        }
        PageJumpParams param = new PageJumpParams();
        param.setObj(model);
        ClassRouter.getInstance().open("vod/player/detail", param, 200, activity);
    }

    /**
     * 跳转到某集
     *
     * @param index     剧集索引
     * @param context   context
     */
    public static boolean jumpToIndex(VodPlayerData mVodPlayerData, int index, Context context) {
        // Only a negative index is rejected here. Any other index goes to getEpgItem, and a null
        // result makes playEpgItem return false.
        if (mVodPlayerData == null || index < 0) {
            Logger.e("VodPlayerPresenter", "jumpToVideoByIndex Data faild playerData is null !!!");
            return false;
        }

        // Assumes getVodJumpParams is non-null; the lookup is keyed by the data type of the params
        // now playing plus the index.
        IVodEpgBaseItem epg = PlayerManager.getInstance().getEpgItem(mVodPlayerData.getVodJumpParams().getDataType(), index);
        return playEpgItem(epg,context,true);
    }


    /**
     * 跳转到上一集
     */
    public static boolean jumpToLast(VodPlayerData mVodPlayerData, Context context) {
        if (mVodPlayerData == null) {
            Logger.e("VodPlayerPresenter", "jumpLastVideo Data faild playerData is null !!!");
            return false;
        }
        // The previous episode is looked up from the current params' data type, player order and
        // index. If getLastVideo returns null, playEpgItem returns false.
        IVodEpgBaseItem epg = PlayerManager.getInstance().getLastVideo(mVodPlayerData.getVodJumpParams().getDataType(),
                mVodPlayerData.getVodJumpParams().getPlayerOrder(),
                mVodPlayerData.getVodJumpParams().getIndex());

        return playEpgItem(epg,context,true);
    }

    /**
     * 加载下一集
     */
    public static boolean jumpToNext(VodPlayerData mVodPlayerData, Context context) {
        if (mVodPlayerData == null) {
            Logger.e("VodPlayerPresenter", "jumpNext Data faild playerData is null !!!");
            return false;
        }

        // Same as jumpToLast but forward through getNextVideo; a null result again makes the
        // method return false.
        IVodEpgBaseItem epg = PlayerManager.getInstance().getNextVideo(mVodPlayerData.getVodJumpParams().getDataType(),
                mVodPlayerData.getVodJumpParams().getPlayerOrder(),
                mVodPlayerData.getVodJumpParams().getIndex());

        return playEpgItem(epg,context,true);
    }

    /**
     * Trigger to jump to next video
     *
     * @param item      Video information
     * @param context   Context
     * @param isAutoPay true for automatic playing
     * @param listener  Callback for jumps handled by the current player
     */
    public static void jumpToNextVideo(ItemData item, Context context, boolean isFullPlay, boolean isAutoPay, PlayerUiListener listener) {
        // Returns on a null item or context. If the item is the one already playing, or its data
        // type is 2, the params go back through listener.onJumpRequested and no page opens, so a
        // null listener drops the jump. Any other item opens the play page.
        if (item == null || context == null) {
            Logger.e("VodPlayerPresenter", "jumpToVideo failed item is null ");
            return;
        }

        VodJumpParams data = createParamsFromItem(item);
        if (data == null) {
            Logger.e("VodPlayerPresenter", "jumpNextVideo fail !!! vodJumpParams is null !");
            return;
        }

        data.setAutoPlay(isAutoPay);
        data.setFpa(CdnPenetrateUtils.mapDataType(data.getDataType()));
        data.setClearCache(false);
        if (isCurrentItem(item, item.getDataType()) || 2 == item.getDataType()) {
            data.setFullPlay(isFullPlay);
            if (listener != null) {
                listener.onJumpRequested(data);
            }
        } else {
            PageJumper.playVodPage(data);
        }
    }

    /**
     * Trigger to jump to next video
     *
     * @param item      Video information
     * @param context   Context
     * @param isAutoPay true for automatic playing
     * @param listener  Callback for jumps handled by the current player
     */
    public static void jumpToEpgVideo(IVodEpgBaseItem item, Context context, boolean isFullPlay, boolean isAutoPay, PlayerUiListener listener) {
        // Unlike jumpToNextVideo, this finishes the current player through listener.onFinish
        // before routing. A jump handed back to the same listener therefore arrives after
        // onFinish.
        if (item == null || context == null) {
            Logger.e("VodPlayerPresenter", "jumpToVideo failed item is null ");
            return;
        }

        VodJumpParams data = createParamsFromEpg(item);
        if (data == null) {
            Logger.e("VodPlayerPresenter", "jumpNextVideo fail !!! vodJumpParams is null !");
            return;
        }
        //在页面跳转前结束当前播放器
        if (listener != null) {
            listener.onFinish();
        }

        data.setAutoPlay(isAutoPay);
        data.setFpa(CdnPenetrateUtils.mapDataType(data.getDataType()));
        data.setClearCache(false);
        // Same routing rule as jumpToNextVideo; only a jump to a new page with data type 13 or 14
        // asks for the cache to be cleared.
        if (isCurrentEpgItem(item, item.getDataType()) || 2 == item.getDataType()) {
            data.setFullPlay(isFullPlay);
            if (listener != null) {
                listener.onJumpRequested(data);
            }
        } else {
            if (item.getDataType() == 13 || item.getDataType() == 14) {
                data.setClearCache(true);
            }
            PageJumper.playVodPage(data);
        }
    }


    /**
     * The item counts as current when its clip id equals PlayerManager's current clip id or its
     * playlist id equals the current playlist id. For data type 1 the ids are compared even when
     * blank.
     */
    private static boolean isCurrentItem(ItemData item, int dataType) {
        if (item != null) {
            boolean isSportRealTime = 1 == dataType;
            String cpid = PlayerManager.getInstance().getCurrentClipId();
            String vid = PlayerManager.getInstance().getCurrentPlId();
            boolean cpidCond = (!StringUtils.isBlank(item.getClipId()) || isSportRealTime) && item.getClipId().equals(cpid);
            boolean vidCond = (!StringUtils.isBlank(item.getmPlId()) || isSportRealTime) && item.getmPlId().equals(vid);
            return cpidCond || vidCond;
        }
        return false;
    }

    /**
     * Same test as isCurrentItem for EPG items, reading the playlist id through getPlId.
     */
    private static boolean isCurrentEpgItem(IVodEpgBaseItem item, int dataType) {
        if (item != null) {
            boolean isSportRealTime = 1 == dataType;
            String cpid = PlayerManager.getInstance().getCurrentClipId();
            String vid = PlayerManager.getInstance().getCurrentPlId();
            boolean cpidCond = (!StringUtils.isBlank(item.getClipId()) || isSportRealTime) && item.getClipId().equals(cpid);
            boolean vidCond = (!StringUtils.isBlank(item.getPlId()) || isSportRealTime) && item.getPlId().equals(vid);
            return cpidCond || vidCond;
        }
        return false;
    }


    /**
     * Returns false for a null item or context, and true once the params are handed to PageJumper.
     * Auto play is always on here. autoPlayer only sets full play when a session is active;
     * without a session the play page opens full screen.
     */
    private static boolean playEpgItem(IVodEpgBaseItem epg,Context context, boolean autoPlayer){
        if (epg == null || context == null) {
            Logger.e("VodPlayerPresenter", "jumpToVideo failed item is null ");
            return false;
        }

        Logger.d("VodPlayerPresenter", "ready to play item: " + epg);

        VodJumpParams params = createParamsFromEpg(epg);
        if (params != null) {
            params.setAutoPlay(true);
            params.setFpa(CdnPenetrateUtils.mapDataType(epg.getDataType()));
            params.setClearCache(false);
            Logger.d("VodPlayerPresenter", "JumpVodPlayer data : " + params.toString());
            if (PlayerManager.getInstance().isSessionActive()) {
                params.setFullPlay(autoPlayer);
                PageJumper.openVodDynamic(params);
            } else {
                params.setFullScreen(true);
                PageJumper.playVodPage(params);
            }

        } else {
            Logger.e("VodPlayerPresenter", " vodPlayerData is null");
            return false;
        }

        return true;
    }

}
