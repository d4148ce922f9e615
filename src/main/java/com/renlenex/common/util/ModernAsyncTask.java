/*
 * Wraps doInBackground in one FutureTask per instance and runs it on the executor. When the task
 * ends, whether it finishes, throws or is cancelled, it posts finish to the main thread. finish
 * picks onCancelled or onPostExecute from the future's cancelled state, so one of them runs once
 * the future is done.
 */
package com.renlenex.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs doInBackground on an executor and delivers onPostExecute, or onCancelled once cancelled,
 * on the main thread.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> {

    /**
     * No core threads and a hand-off queue: each task needs an idle or new thread, up to 128 at
     * once, after which execute rejects it.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0, 128, 1,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A FutureTask runs only once, so executing the same instance again does not repeat
     * doInBackground.
     */
    protected final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
        @Override
        public Result call() {
            return (Result) doInBackground();
        }
    }) {
        @Override
        protected void done() {
            Result result = null;
            try {
                // get throws CancellationException after cancel and ExecutionException if
                // doInBackground threw; both leave result null.
                result = get();
            } catch (Exception e) {
                // cancelled: the result stays null
            }
            final Result r = result;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(r);
                }
            });
        }
    };

    protected abstract Object doInBackground();

    protected void onProgressUpdate(Object[] values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    public final ModernAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        exec.execute(future);
        return this;
    }

    public final boolean cancel() {
        return future.cancel(true);
    }

    public final boolean isCancelled() {
        return future.isCancelled();
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
    }
}
