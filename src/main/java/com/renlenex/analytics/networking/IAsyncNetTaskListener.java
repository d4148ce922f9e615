/*
 * Callbacks an AsyncNetTask makes for one request: progress, success with the parsed result,
 * failure and cancellation.
 */
package com.renlenex.analytics.networking;

public interface IAsyncNetTaskListener<T> {
    public void onProgressUpdate(Integer... values);
    public void onSuccess(T result, Request<T> request);
    public void onFailure(Exception e, Request<T> request);
    public void onCancelRequest(T result, Request<T> request);
}
