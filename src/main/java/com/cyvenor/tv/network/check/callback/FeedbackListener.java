package com.cyvenor.tv.network.check.callback;

/**
 * 网络诊断反馈监听器
 */
public interface FeedbackListener {

    /**
     * 显示或隐藏加载动画
     *
     * @param show true：显示，false：隐藏
     */
    void showLoading(boolean show);

    /**
     * 反馈结果回调
     *
     * @param success    true，反馈成功，false，反馈失败
     * @param feedbackId 反馈id，用于打开反馈结果页
     */
    void onFeedbackResult(boolean success, String feedbackId);

}
