/*
 * Helpers for VIP display. They load a background image onto a template view and derive a VIP
 * state number and tag type codes from duration and promotion strings. They also decide whether a
 * rate counts as VIP quality.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.content.Context;

import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.shortvideo.data.model.VipInfoOttModel;

import java.util.List;

public class VipViewUtils {

    public static void renderView(Context context, SimpleView view, String url) {
        // Uses a scale of 1, so the image is loaded without extra scaling.
        renderViewWithScale(context, view, url, 1);
    }

    public static void renderViewWithScale(Context context, SimpleView view, String url, float scale) {
        ViewHelper.loadBackgroundImageScaled(context, view, url, scale);
    }

    /**
     * Only emptiness is checked, not the value. A paid duration wins and gives 3, otherwise a VIP
     * duration gives 2, and neither gives 1. For example, "0" as paid duration still gives 3.
     */
    public static int getVipState(String vipDuration, String paiduration) {
        int result = 1;
        if (!StringUtils.isEmpty(paiduration)) {
            result = 3;
        } else if (!StringUtils.isEmpty(vipDuration)) {
            result = 2;
        }
        return result;
    }

    public static String resolveTagType(String duration, String vipDuration, String vipPromotion) {
        // Promotion is checked before VIP duration, and only parsed values above 0 count. For
        // example, promotion "0" with VIP duration "30" gives "2".
        if (StringParser.parseInt(vipPromotion) > 0) {
            return "1";
        } else if (StringParser.parseInt(vipDuration) > 0) {
            return "2";
        } else {
            return "3";
        }
    }

    public static String resolveSubTagType(String description, String vipDuration,
            String vipPromotion) {
        // Uses the same order as resolveTagType, but the fallback is "4" instead of "3".
        if (StringParser.parseInt(vipPromotion) > 0) {
            return "1";
        } else if (StringParser.parseInt(vipDuration) > 0) {
            return "2";
        } else {
            return "4";
        }
    }

    public static boolean isVipQuality(int rate, VipInfoOttModel vipInfoOttModel) {
        if (vipInfoOttModel == null) {
            return false;
        }
        // A positive mark makes any rate VIP quality, without looking at the list.
        int mark = vipInfoOttModel.getMark();
        if (mark > 0) {
            return true;
        }

        List<Integer> videoDefs = vipInfoOttModel.getVip_defs();

        // rate is boxed to an Integer for contains. For example, with defs [4, 5], rate 5 gives
        // true and rate 3 gives false.
        return videoDefs != null && videoDefs.size() > 0 && videoDefs.contains(rate);
    }

}
