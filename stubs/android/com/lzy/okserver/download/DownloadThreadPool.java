/* Stand-in for okserver's DownloadThreadPool: runs at most three downloads at once; the others wait in order. */
package com.lzy.okserver.download;

import com.lzy.okserver.task.ExecutorWithListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    private static final int CORE_POOL_SIZE = 3;

    private final ExecutorWithListener executor = new ExecutorWithListener(CORE_POOL_SIZE, CORE_POOL_SIZE, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public DownloadThreadPool() {
        executor.allowCoreThreadTimeOut(true); // 空闲线程 1 秒后结束
    }

    public ExecutorWithListener getExecutor() {
        return executor;
    }
}
