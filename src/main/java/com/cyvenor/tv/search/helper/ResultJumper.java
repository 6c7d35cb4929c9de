/*
 * Opens the player page for a search result. Data type 5 goes to the live carousel by live id, and
 * every other type goes to the on-demand page built from the part, playlist and clip ids. Both
 * paths tag the jump with the same fixed source values and return silently when the ids they need
 * are missing.
 */
package com.cyvenor.tv.search.helper;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.search.bean.result.ResultBean;
import com.cyvenor.tv.search.SearchUtils;

/**
 * Bean -> 面板跳转
 */
public class ResultJumper {

    /**
     * 跳转播放
     */
    public static void jumpTo(ResultBean result) {

        if (null != result) {

            // Any data type other than 5, including unknown ones, falls through to on-demand.
            switch (result.getDataType()) {

                case 5:
                    // 直播
                    jumpToLive(result);
                    break;

                default:
                    // 点播(专辑、视频)
                    jumpToVod(result);
                    break;
            }
        }
    }

    /**
     * 点播
     */
    private static void jumpToVod(ResultBean result) {
        if (null == result || !canJumpVod(result)) {
            return;
        }

        int itemType = SearchUtils.resolveItemType(result);

        VodJumpParams params = new VodJumpParams();
        params.setFpn("D");
        params.setFpid("1");

        String pid = null;
        String plid = null;
        String clipid = null;

        pid = result.getPartId();
        plid = result.getPlId();
        clipid = result.getClipId();

        // Each id is set only when isNumeric accepts it; a rejected id is left unset on the params
        // rather than stopping the jump.
        if (StringUtils.isNumeric(pid)) {
            params.setPartId(Integer.valueOf(pid));
        }

        if (StringUtils.isNumeric(plid)) {
            params.setPllid(Integer.valueOf(plid));
        }

        if (StringUtils.isNumeric(clipid)) {
            params.setClipId(Integer.valueOf(clipid));
        }

        // Item type 1 becomes data type 2 and item type 2 becomes data type 1; any other item type
        // leaves the data type unset.
        if (itemType == 1) {
            // 当为专辑时
            params.setDataType(2);
        } else if (itemType == 2) {
            // 当为单视频时
            params.setDataType(1);
        }

        params.setTitile(result.getName());

        PageJumper.playVodPage(params);

    }

    /**
     * 能否正确跳转点播
     */
    private static boolean canJumpVod(ResultBean result) {
        boolean flag = false;
        if (null == result) return flag;

        // One non-empty id out of the three is enough to allow the jump; numeric checks come later
        // in jumpToVod.
        if (!StringUtils.isEmpty(result.getClipId())
                || !StringUtils.isEmpty(result.getPlId())
                || !StringUtils.isEmpty(result.getPartId())) {
            flag = true;
        }

        return flag;
    }

    /**
     * 直播
     */
    private static void jumpToLive(ResultBean result) {
        // Without a live id there is nothing to open, so the jump is dropped.
        if (null == result || StringUtils.isEmpty(result.getLiveId())) return;

        LiveJumpParams params = new LiveJumpParams();
        params.setId(result.getLiveId());
        params.setActivityLive(true);
        params.setFpn("D");
        params.setFpid("1");
        PageJumper.openLiveCarousel(params);
    }
}
