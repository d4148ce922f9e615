/*
 * Minimal background runner: executeOnExecutor marks the task RUNNING, runs doInBackground on the
 * given executor, then posts onPostExecute to the main looper and marks it FINISHED there.
 * publishProgress likewise hops to the main looper, so both callbacks run on the main thread
 * whatever the worker thread is.
 */
package com.renlenex.analytics.networking;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A background task in the manner of AsyncTask: doInBackground runs on the given executor;
 * progress and the result are delivered on the main looper.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Daemon threads numbered from 1, named "ModernAsyncTask #1", "#2" and so on, so they do not
     * keep the process alive.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            final Thread thread = new Thread(r, "ModernAsyncTask #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * Keeps up to 5 threads, then queues up to 10 tasks, and only when the queue is full grows
     * toward 128 threads; a task beyond that is rejected with RejectedExecutionException. Extra
     * idle threads end after 1 second.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), THREAD_FACTORY);

    /**
     * Volatile because it is written on the calling thread and on the main thread and may be read
     * from any thread.
     */
    private volatile Status status = Status.PENDING;

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Nothing in this library cancels a task, so this is always false and onCancelled is not called.
     */
    public final boolean isCancelled() {
        return false;
    }

    protected final void publishProgress(final Progress... values) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public final ModernAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        status = Status.RUNNING;
        exec.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        // Set after onPostExecute returns, so getStatus still reports RUNNING
                        // inside onPostExecute.
                        status = Status.FINISHED;
                    }
                });
            }
        });
        return this;
    }
}
