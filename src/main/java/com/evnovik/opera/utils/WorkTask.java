/*
 * WorkTask wraps one AsyncTask. Its doInBackground calls the subclass's workInBackground on the
 * thread pool and saves any TaskException thrown. onPostExecute then calls onSuccess or onFailure
 * on the main thread, depending on whether an exception was saved.
 */
package com.evnovik.opera.utils;

import android.os.AsyncTask;

import com.evnovik.opera.exception.TaskException;

/**
 * 后台任务：workInBackground 在线程池中执行，结果或异常回到主线程的 onSuccess / onFailure
 */
public abstract class WorkTask<Params, Progress, Result> {

    /**
     * This is written on the worker thread and read in onPostExecute, after the work has finished.
     */
    private TaskException exception;

    /**
     * Each instance owns one AsyncTask, so execute can be called only once per instance.
     */
    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

        @Override
        protected Result doInBackground(Params... params) {
            try {
                // Only TaskException is captured. Any other exception escapes the worker and is
                // not passed to onFailure.
                return workInBackground(params);
            } catch (TaskException e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            // A null result with no exception still goes to onSuccess.
            if (exception == null) {
                onSuccess(result);
            } else {
                onFailure(exception);
            }
        }
    };

    public abstract Result workInBackground(Params... params) throws TaskException;

    /** 成功回调（主线程），子类按需重写 */
    protected void onSuccess(Result result) {
    }

    /** 失败回调（主线程），子类按需重写 */
    protected void onFailure(TaskException exception) {
    }

    @SafeVarargs
    public final void execute(Params... params) {
        // The thread pool executor lets several WorkTasks run in parallel instead of queuing one
        // after another on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
