package com.evnovik.opera.eventbus.core;

/**
 * Describes in which thread a subscriber gets called.
 *
 * Immutable.
 */
public enum ThreadMode {
    /**
     * Subscriber will be called in the same thread, which is posting the event. This is the default. Event delivery
     * implies the least overhead because it avoids thread switching completely. Thus this is the recommended mode for
     * simple tasks that are known to complete in a very short time without requiring the main thread. Event handlers
     * using this mode should return quickly to avoid blocking the posting thread, which may be the main thread.
     */
    PostThread,

    /**
     * Subscriber will be called in Android's main thread (sometimes referred to as UI thread). If the posting thread is
     * the main thread, subscriber methods will be called directly, blocking the posting thread. Otherwise the event is
     * queued for delivery (non-blocking). Subscribers using this mode must return quickly to avoid blocking the main
     * thread.
     */
    MainThread,

    /**
     * On Android, subscriber will be called in a background thread. If posting thread is not the main thread, subscriber methods
     * will be called directly in the posting thread. If the posting thread is the main thread, EventBus uses a single background
     * thread, that will deliver all its events sequentially. Use this mode if subscriber require background
     * execution but the posting thread should remain unaffected.
     */
    BackgroundThread,

    /** Event handler methods in this mode will always be called in a separate thread. This is always independent from the
     * posting thread and the main thread. Use this mode for subscriber that pay a significant amount of time
     * (e.g. accessing the network). */
    Async
}
