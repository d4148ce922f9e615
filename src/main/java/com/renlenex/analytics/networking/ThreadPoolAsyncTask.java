/*
 * Task base that runs its work on THREAD_POOL_EXECUTOR and adds status checks plus a capacity
 * probe.
 */
package com.renlenex.analytics.networking;

import java.util.concurrent.RejectedExecutionException;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends
        ModernAsyncTask<Params, Progress, Result> {

	public int tryesToRunCount = 0;
	public void runAsyncTask(Params... params) {
		try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    public boolean canExecute() {
        // Counts every call, and reports room while fewer than 128 pool threads are active.
        tryesToRunCount++;
        return THREAD_POOL_EXECUTOR.getActiveCount() < 128;
    }

	public boolean isRunning() {
		return getStatus().equals(Status.RUNNING);
	}

	public boolean isFinished() {
		return getStatus().equals(Status.FINISHED);
	}

}
