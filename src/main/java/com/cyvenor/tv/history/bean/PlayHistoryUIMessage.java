/*
 * An event type with no fields or methods of its own, extending BaseEvent.
 */
package com.cyvenor.tv.history.bean;

import com.cyvenor.tv.base.core.info.BaseEvent;

public class PlayHistoryUIMessage extends BaseEvent {
}
