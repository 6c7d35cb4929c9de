/*
 * Opens the login and pay pages through PageJumper. The pay jump combines the caller's part ID and
 * quality with fixed product, location and type values.
 */
package com.cyvenor.tv.shortvideo.utils;

import android.content.Context;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;

public class JumpUtils {

    public static void jumpToLogin(UserLoginJumpParams params, Context context){
        PageJumper.openUserLogin(params);
    }

    public static void jumpToPay(Context context,String partId,String quality) {

        Logger.debug("JumpUtils", "jump to pay page, partId :" + partId + " quality :" + quality);

        PayJumperParams.PayJumperParamsBuilder builder = new PayJumperParams.PayJumperParamsBuilder();
        // productType, clocation and ftype are fixed literals, and only partId and quality vary
        // per call.
        builder.partId(partId).quality(quality).productType("2").clocation("10301").ftype("3");
        PageJumper.openPay(builder.build());
    }
}
