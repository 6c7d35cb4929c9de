/*
 * Carries the chosen feedback category to the second feedback page: its type, its id and a list of
 * question entries. All are plain fields with getters and setters and no checks.
 */
package com.cyvenor.tv.ott.feedback.jump;

import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

import java.util.List;

/**
 * OttFeedback跳转S2页面所携带的参数
 */
public class OttFeedbackS2JumpParams extends PageJumpParams {

    private String mFeedbackType;
    private String mFeedbackId;

    /**
     * Can be null, because OttFeedbackUtil.toQuestionDetails returns null rather than an empty
     * list when a category has no questions.
     */
    private List<QuestionDetail> mQuestionDetailList;

    public String getFeedbackType() {
        return mFeedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.mFeedbackType = feedbackType;
    }

    public String getFeedbackId() {
        return mFeedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.mFeedbackId = feedbackId;
    }

    public List<QuestionDetail> getQuestionDetailList() {
        return mQuestionDetailList;
    }

    public void setQuestionDetailList(List<QuestionDetail> questionDetailList) {
        this.mQuestionDetailList = questionDetailList;
    }

    /**
     * One selectable question. toQuestionDetails puts the question name in subType and the
     * question's feedback id in subId.
     */
    public static class QuestionDetail {
        private String subType;
        private String subId;

        public String getSubType() {
            return subType;
        }

        public void setSubType(String subType) {
            this.subType = subType;
        }

        public String getSubId() {
            return subId;
        }

        public void setSubId(String subId) {
            this.subId = subId;
        }
    }
}
