/*
 * Process-wide singleton that runs Requests as AsyncNetTasks, at most 50 at once, and queues the
 * rest in FIFO order. Every added request stays in reqs until its task ends, so reqs minus the
 * queue is the running count. A task that finishes or is cancelled calls requestFinished, which
 * may start the oldest queued request, and then reports to its listener.
 */
package com.renlenex.analytics.networking;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AsyncNet  {

    private static final int MAX_CONCURRENT_TASKS = 50;

    /**
     * Maps every request, running or queued, to its task; an entry is removed only in
     * requestFinished.
     */
    private Map<Request<?>, AsyncNetTask<?>> reqs;

    private LinkedList<Request<?>> reqsQueue;

    private static AsyncNet instance = null;

    private AsyncNet() {
        reqs = new HashMap<Request<?>, AsyncNetTask<?>>();
        reqsQueue = new LinkedList<Request<?>>();
        // JVM-wide property, set once when the singleton is first built.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public class AsyncNetTask<T> extends ThreadPoolAsyncTask<Void, Integer, T> {

        private final Request<T> request;

        private final IAsyncNetTaskListener<T> listener;

        private Exception exception = null;

        /**
         * Set to true by startRequest just before the task is run.
         */
        public boolean active = false;

        public AsyncNetTask(Request<T> r, IAsyncNetTaskListener<T> l) {
            request = r;
            listener = l;
        }

        @Override
        protected T doInBackground(Void... params) {
            T result = null;
            try {
                result = request.doRequest(this);
            } catch (Exception e) {
                // The error is kept and null is returned, so onPostExecute can route it to
                // onFailure.
                exception = e;
            }
            return result;
        }

        @Override
        protected void onCancelled(T result) {
            // The slot is freed before the listener hears of it, so a queued request may already
            // be starting.
            requestFinished(request);
            if (listener != null) {
                listener.onCancelRequest(result, request);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                listener.onProgressUpdate(values);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(T result) {
            requestFinished(request);
            // Cancelled tasks report nothing here; a stored exception goes to onFailure, otherwise
            // the parsed result goes to onSuccess.
            if (!isCancelled() && listener != null) {
                if (exception != null) {
                    listener.onFailure(exception, request);
                } else {
                    listener.onSuccess(result, request);
                }
            }
        }

    }

    private synchronized void startRequest(Request<?> r) {
        AsyncNetTask<?> t = reqs.get(r);
        t.active = true;
        t.runAsyncTask();
    }

    private synchronized void enqueueRequest(Request<?> r) {
        reqsQueue.add(r);
    }

    private synchronized Request<?> dequeueRequest() {
        return reqsQueue.removeFirst();
    }

    private synchronized void requestFinished(Request<?> r) {
        reqs.remove(r);
        // Running count is reqs minus queued. For example, with 51 in reqs and 2 queued, removing
        // one leaves 48 running, which is under 50, so the next queued request starts.
        if (reqs.size() - reqsQueue.size() < MAX_CONCURRENT_TASKS && reqsQueue.size() > 0) {
            startRequest(dequeueRequest());
        }
    }


    public static synchronized AsyncNet instance() {
        if (instance == null) {
            instance = new AsyncNet();
        }
        return instance;
    }

    /**
     * Adding a request to AsyncNet wrapper
     *
     * @param r  request
     * @param l  supported listener for the request
     * @param <T> request response type
     * @return the added request, or null if none was given
     */
    public synchronized <T> Request<T> addRequest(Request<T> r, IAsyncNetTaskListener<T> l) {
        if (r == null) {
            l.onFailure(new NullPointerException(), null);
            return null;
        }
        AsyncNetTask<T> task = new AsyncNetTask<T>(r, l);
        reqs.put(r, task);
        // The request is already counted in reqs, so with 49 running the 50th still starts and the
        // 51st is queued.
        if (reqs.size() - reqsQueue.size() <= MAX_CONCURRENT_TASKS) {
            startRequest(r);
        } else {
            enqueueRequest(r);
        }
        return r;
    }
}
