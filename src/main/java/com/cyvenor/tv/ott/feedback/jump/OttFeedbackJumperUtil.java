/*
 * Opens the feedback pages through the shared ClassRouter by route path. Every path is the
 * "ottfeedback" prefix plus a page suffix, and each method passes the caller's Context and jump
 * parameters straight to the router.
 */
package com.cyvenor.tv.ott.feedback.jump;

import android.content.Context;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;

public class OttFeedbackJumperUtil {

    public static final String PAGE_OTT_FEEDBACK_PRE = "ottfeedback";
    public static final String PAGE_OTT_FEEDBACK_S1_PAGE = PAGE_OTT_FEEDBACK_PRE + "/feedback_s1";
    public static final String PAGE_OTT_FEEDBACK_S2_PAGE = PAGE_OTT_FEEDBACK_PRE + "/feedback_s2";
    public static final String PAGE_OTT_FEEDBACK_RESULT_PAGE = PAGE_OTT_FEEDBACK_PRE + "/feedback_result";
    public static final String PAGE_OTT_FEEDBACK_RESULT2_PAGE = PAGE_OTT_FEEDBACK_PRE + "/feedback_result2";
    public static void gotoOttFeedbackResultPage(PageJumpParams mInfo, Context context) {
        ClassRouter.getInstance().open(PAGE_OTT_FEEDBACK_RESULT_PAGE, mInfo, context);
    }

    /**
     * The first page needs no input, so it gets a fresh, empty PageJumpParams.
     */
    public static void gotoOttFeedBackS1Page(Context context) {
        ClassRouter.getInstance().open(PAGE_OTT_FEEDBACK_S1_PAGE, new PageJumpParams(), context);
    }

    /**
     * The second page receives the chosen category together with its question list, which is the
     * list type produced by OttFeedbackUtil.toQuestionDetails.
     */
    public static void gotoOttFeedbackS2Page(OttFeedbackS2JumpParams jumpParams, Context context) {
        ClassRouter.getInstance().open(PAGE_OTT_FEEDBACK_S2_PAGE, jumpParams, context);
    }
}
