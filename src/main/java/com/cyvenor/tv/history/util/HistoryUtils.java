/*
 * Helpers for the history screen: one turns a playback position into a whole-number percent
 * string, the other hands image loading to ViewHelper.
 */
package com.cyvenor.tv.history.util;

import android.content.Context;

import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.text.NumberFormat;

public class HistoryUtils {

    public static String formatProgressPercent(long progress, long duration) {
        String result = "";
        // Zero, negative and finished positions give an empty string rather than "0%" or "100%".
        if (progress <= 0 || duration <= 0 || progress >= duration) {
            return result;
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);

        // The division is done on longs before the float conversion, so the fraction is already
        // dropped. For example, 1 of 3 gives 33 and shows "33%", while 1 of 300 gives 0, which is
        // turned into an empty string below.
        float percent = progress * 100 / duration;
        if (percent <= 0) {
            return result;
        }
        result = numberFormat.format(percent) + "%";

        return result;
    }

    public static void loadBackgroundImage(Context context, SimpleView simpleView, String imageUrl) {
        ViewHelper.loadBackgroundImage(context, simpleView, imageUrl);

    }
}
