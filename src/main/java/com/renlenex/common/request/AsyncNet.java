package com.renlenex.common.request;

import com.renlenex.common.util.ModernAsyncTask;
import com.renlenex.common.util.ThreadPoolAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * This class is a convinient class for performing simple network operations
 * without worrying about cancelation or dependencies between different network
 * tasks. User can execute whatever request he wants and cancel it whenever he
 * wants.
 * 
 */
public class AsyncNet {
	/**
	 * Maximum alloved number of current modern asynctasks.
	 */
	private static final int TASK_LIMIT = 50;

	private static AsyncNet instance = null;

	/**
	 * Holds every request, running or pending, so tasks.size() minus pendingRequests.size() is the
	 * number running.
	 */
	private Map<Request<?>, AsyncNetTask<?>> tasks = new HashMap<Request<?>, AsyncNetTask<?>>();
	private Map<String, Set<Request<?>>> requestsByTag = new HashMap<String, Set<Request<?>>>();

	/**
	 * This contains all current requests that were not executed due to number
	 * of tasks being greater than {@code #TASK_LIMIT}. They are executed once
	 * allowed number of current tasks is smaller than {@code #TASK_LIMIT}
	 */
	private LinkedList<Request<?>> pendingRequests = new LinkedList<Request<?>>();

	private AsyncNet() {
		// This process-wide setting lets HttpURLConnection send restricted headers; it is set
		// once, when the singleton is built.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
	}

	private synchronized void executeTask(Request<?> request) {
		AsyncNetTask<?> task = tasks.get(request);
		// Marked before submission so cancelRequest cancels the task instead of looking for it in
		// the pending queue.
		task.running = true;
		try {
			task.executeOnExecutor(ModernAsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			task.error = e;
			task.onPostExecute(null);
		}
	}

	private synchronized void enqueue(Request<?> r) {
		pendingRequests.add(r);
	}

	private synchronized Request<?> dequeue() {
		return pendingRequests.removeFirst();
	}

	private synchronized void onTaskFinished(Request<?> request,
			AsyncNetTask<?> task) {
		// Removing the request from its tag set is what lets the loop in cancelByTag end.
		tasks.remove(request);
		requestsByTag.get(task.tag).remove(request);

		// Starts at most one pending request per finished task, which keeps the running count at
		// or below TASK_LIMIT.
		if (tasks.size() - pendingRequests.size() < TASK_LIMIT
				&& pendingRequests.size() > 0) {
			executeTask(dequeue());
		}
	}

	public static synchronized AsyncNet getInstance() {
		if (instance == null)
			instance = new AsyncNet();
		return instance;
	}

	public final synchronized <T> Request<T> execute(Request<T> r, String tag,
			IAsyncNetTaskListener<T> listener) {
		// A null request is reported with a null request argument and is not tracked, so the
		// listener must be non-null here.
		if (r == null) {
			listener.onFailure(new NullPointerException(), null);
			return null;
		}

		/*
		 * 1. for this request to which all triggered actions will be attached
		 * later on
		 */
		AsyncNetTask<T> task = new AsyncNetTask<T>(tag, r, listener);

		/* 2. To call on cancel for particular request */
		tasks.put(r, task);

		/* 3. To call on cancel for all requests attached to tag */
		Set<Request<?>> taggedRequests = requestsByTag.get(tag);
		if (taggedRequests == null) {
			requestsByTag.put(tag, taggedRequests = new HashSet<Request<?>>());
		}
		taggedRequests.add(r);

		/* 4. Run request or enqueue to pending requests if the limit is reached */
		if (tasks.size() - pendingRequests.size() <= TASK_LIMIT) {
			// This must come after tasks.put, because executeTask looks the task up by request.
			// Submitting the same request object again replaces its earlier entry.
			executeTask(r);
		} else {
			enqueue(r);
		}

		return r;
	}

	private synchronized void cancelRequest(Request<?> r) {
		AsyncNetTask<?> task = tasks.get(r);
		if (task != null) {
			// Either way, onTaskFinished then clears the request from both maps.
			if (!task.running)
				pendingRequests.remove(r);
			else
				task.cancel();
			onTaskFinished(r, task);
		}
	}

	/**
	 * Cancel every request with the given id
	 * 
	 * @param networkRequestId
	 *            id of the requests which will be cancelled
	 */
	public final synchronized void cancelRequestById(int networkRequestId) {
		for (Request<?> r : new ArrayList<Request<?>>(tasks.keySet())) {
			if (r.getRequestId() == networkRequestId) {
				AsyncNetTask<?> task = tasks.get(r);
				pendingRequests.remove(r);
				if (task.running)
					task.cancel();
				else
					onTaskFinished(r, task);
			}
		}
	}

	/**
	 * Cancel all requests thrown by tasks with the given tag
	 * 
	 * @param tag
	 *            tag of the tasks
	 */
	public final synchronized void cancelByTag(String tag) {
		Set<Request<?>> requests = requestsByTag.get(tag);

		if (requests != null)
			while (!requests.isEmpty()) {
				// Takes a fresh iterator on each pass; the request is removed here, since
				// cancelRequest clears it only from the tag of its latest submission.
				Request<?> r = requests.iterator().next();
				requests.remove(r);
				cancelRequest(r);
			}
	}

	public class AsyncNetTask<T> extends
			ThreadPoolAsyncTask<Void, Integer, T> {
		final String tag;
		public boolean running = false;
		private final Request<T> request;
		private final IAsyncNetTaskListener<T> listener;
		private Exception error = null;
		private AsyncNet owner = AsyncNet.this;

		public AsyncNetTask(String tag, Request<T> request,
				IAsyncNetTaskListener<T> listener) {
			this.tag = tag;
			this.request = request;
			this.listener = listener;
		}

		private T runRequest() {
			try {
				// Exceptions are stored rather than thrown, so onPostExecute can route them to
				// onFailure.
				return request.doRequest(this);
			} catch (Exception e) {
				error = e;
			}

			return null;
		}

		@Override
		protected final void onCancelled(T result) {
			owner.onTaskFinished(request, this);

			if (listener != null) {
				listener.onCancelRequest(result, request);
			}
		}

		@Override
		protected final void onPostExecute(T result) {
			owner.onTaskFinished(request, this);

			// A cancelled task gets no success or failure callback; only onCancelled reports it.
			if (!future.isCancelled()) {
				if (listener != null) {
					if (error != null) {
						listener.onFailure(error, request);
					} else {
						listener.onSuccess(result, request);
					}
				}
			}
		}

		@Override
		protected final Object doInBackground() {
			return runRequest();
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			// Progress values must arrive as an Integer array, or this cast throws.
			Integer[] progress = (Integer[]) values;
			if (listener != null) {
				listener.onProgressUpdate(progress);
			}

			super.onProgressUpdate(values);
		}

	}
}
