/*
 * Returns a new map from the four feedback jump keys to their activity class names; classes are
 * stored as strings, so a renamed activity needs its entry changed too.
 */
package com.cyvenor.tv.jumper.ottfeedback;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public final class ActionNames$$JUMPER {

    public final Map<String/*Jump-Uri*/, String /* Class Name*/> getJUriNames() {
        Map<String, String> map = new HashMap<>();
        map.put("ottfeedback/feedback_result2", "com.cyvenor.tv.ott.feedback.activity.OttFeedbackResult2Activity");
        map.put("ottfeedback/feedback_result", "com.cyvenor.tv.ott.feedback.activity.OttFeedbackResultActivity");
        map.put("ottfeedback/feedback_s2", "com.cyvenor.tv.ott.feedback.activity.OttFeedbackS2Activity");
        map.put("ottfeedback/feedback_s1", "com.cyvenor.tv.ott.feedback.activity.OttFeedbackS1Activity");

        return map;
    }
}
