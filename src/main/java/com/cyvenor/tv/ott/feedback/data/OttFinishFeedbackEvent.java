package com.cyvenor.tv.ott.feedback.data;

import com.cyvenor.tv.base.core.info.BaseEvent;

/**
 * Ott反馈结束事件
 */
public class OttFinishFeedbackEvent extends BaseEvent {
    // 无值事件
}
