/* Stand-in for okserver's ExecutorWithListener: the download thread pool, which tells its listeners on the main
 * thread when the last running task has ended and none waits. */
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorWithListener extends ThreadPoolExecutor {

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnAllTaskEndListener> allTaskEndListeners = new CopyOnWriteArrayList<OnAllTaskEndListener>();

    public ExecutorWithListener(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // the task that just ended still counts as active here
        if (getActiveCount() == 1 && getQueue().isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnAllTaskEndListener listener : allTaskEndListeners) {
                        listener.onAllTaskEnd();
                    }
                }
            });
        }
    }
}
