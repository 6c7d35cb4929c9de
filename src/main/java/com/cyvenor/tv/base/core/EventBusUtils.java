/*
 * Wraps the default EventBus instance so callers can register, post and clear sticky events with
 * the null and double-registration guards applied.
 */
package com.cyvenor.tv.base.core;

import com.cyvenor.tv.base.core.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus工具类
 */
public class EventBusUtils {

    public static void register(Object object) {
        // EventBus throws when an object registers twice, so a repeat call only logs; the second
        // message means the object was already registered.
        if (!EventBus.getDefault().isRegistered(object)) {
            Logger.d("EventBusUtils", "register: 注册成功");
            EventBus.getDefault().register(object);
        } else {
            Logger.d("EventBusUtils", "register: 注册失败");
        }
    }

    public static void post(Object event) {
        // Null events are dropped without posting.
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    public static void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }

    public static void postSticky(Object object) {
        EventBus.getDefault().postSticky(object);
    }

    public static <T> void removeStickyEvent(Class<T> object) {
        // Looks up the sticky event stored for that class and removes that exact instance; nothing
        // happens when none is stored.
        T event = EventBus.getDefault().getStickyEvent(object);

        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 清空sticky事件
     */
    public static void removeAllStickyEvents(){
        EventBus.getDefault().removeAllStickyEvents();
    }
}
