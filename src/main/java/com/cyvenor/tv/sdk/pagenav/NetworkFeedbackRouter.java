/*
 * Opens the network-check route and the first feedback-step route through ClassRouter, using the
 * caller's Context instead of the application context that PageJumper uses. The route strings
 * match PageJumper's openNetworkCheck and openFeedbackS1, so a change to either route has to be
 * made in both classes.
 */
package com.cyvenor.tv.sdk.pagenav;

import android.content.Context;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;

/**
 * Opens the network check and feedback pages with a given context.
 */
public class NetworkFeedbackRouter {

    public static void openNetworkCheck(PageJumpParams pageJumpParams, Context context) {
        ClassRouter.getInstance().open("networkcheck/network_check", pageJumpParams, context);
    }

    public static void openFeedback(PageJumpParams pageJumpParams, Context context) {
        ClassRouter.getInstance().open("ottfeedback/feedback_s1", pageJumpParams, context);
    }
}
