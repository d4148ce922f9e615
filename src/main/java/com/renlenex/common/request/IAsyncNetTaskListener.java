package com.renlenex.common.request;

/**
 * A listener that a user needs to implement if it wants to receive results of
 * network task, or listen to task progress.
 * 
 */
public interface IAsyncNetTaskListener<T> {
	/**
	 * Progress of the network task is reported through this callback.
	 * 
	 * @param values
	 *            This is an array of values that are related to the
	 *            performed network request.
	 */
	void onProgressUpdate(Integer... values);

	/**
	 * Called when the task of the request was cancelled.
	 * 
	 */
	public void onCancelRequest(T result, Request<T> networkRequest);

	/**
	 * Main callback. It gets the resulting value of the network request.
	 * This is called if the request did not fail and the task was not
	 * cancelled.
	 * 
	 * @param result
	 *            return value of the network request.
	 * @param networkRequest
	 *            request that was done in order to get the {@code result}
	 */
	public void onSuccess(T result, Request<T> networkRequest);

	/**
	 * When request failed while executing, this method is invoked.
	 * 
	 * @param error
	 *            the reason of the failure.
	 * @param networkRequest
	 *            the network request that caused the failure.
	 */
	public void onFailure(Exception error, Request<T> networkRequest);
}
