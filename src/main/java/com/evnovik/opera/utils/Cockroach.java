/*
 * Keeps the app running after uncaught exceptions. install posts a task that calls Looper.loop()
 * again inside the main thread's own loop. A throw on the main thread is then caught there, passed
 * to the ExceptionHandler, and the loop is entered again. Other threads go through a new default
 * handler, which tells the same ExceptionHandler and then the previous default handler. uninstall
 * puts that previous handler back and posts a QuitCockroachException, which the nested loop takes
 * as its signal to return. Both methods share the static fields and are synchronized, so they
 * cannot interleave.
 */
package com.evnovik.opera.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 崩溃拦截：主线程在自己的 Looper.loop() 里接住异常继续运行，其他线程交给默认处理器，
 * 都先通知 ExceptionHandler。uninstall 时抛出 QuitCockroachException 退出接管的循环。
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handlerException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler sExceptionHandler;
    private static Thread.UncaughtExceptionHandler sUncaughtExceptionHandler;
    /**
     * Makes a repeated install or uninstall return at once, so each takes effect only once per
     * change of state.
     */
    private static boolean sInstalled = false;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        if (sInstalled) {
            return;
        }
        sInstalled = true;
        sExceptionHandler = exceptionHandler;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Each time the nested loop ends with anything but the quit signal, the handler is
                // told and loop() is entered again.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (e instanceof QuitCockroachException) {
                            return;
                        }
                        if (sExceptionHandler != null) {
                            sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });

        sUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (sExceptionHandler != null) {
                    sExceptionHandler.handlerException(t, e);
                }
                if (sUncaughtExceptionHandler != null) {
                    sUncaughtExceptionHandler.uncaughtException(t, e);
                }
            }
        });
    }

    public static synchronized void uninstall() {
        if (!sInstalled) {
            return;
        }
        sInstalled = false;
        sExceptionHandler = null;
        // 恢复默认的异常处理，并让主线程退出接管的循环
        Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                throw new QuitCockroachException("Quit Cockroach.....");
            }
        });
    }
}
