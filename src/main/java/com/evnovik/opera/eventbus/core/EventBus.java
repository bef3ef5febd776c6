/*
 * Lazily creates one app-wide wrapper around the greenrobot default bus and forwards register,
 * unregister and post to it unchanged, so delivery rules are the library's.
 */
package com.evnovik.opera.eventbus.core;

/**
 * 应用内事件总线，交给 greenrobot EventBus 2.x 处理（订阅方法为 onEvent/onEventMainThread 等）
 */
public class EventBus {

    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus bus;

    private EventBus(de.greenrobot.event.EventBus bus) {
        this.bus = bus;
    }

    public static EventBus getDefault() {
        // Double-checked locking: volatile publishes the built wrapper to other threads, and the
        // inner check stops two threads from both creating one.
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
