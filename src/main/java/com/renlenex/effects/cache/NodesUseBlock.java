/*
 * Callback that receives a whole list of inputs at once and returns an asynchronous result under a
 * cancellation token.
 */
package com.renlenex.effects.cache;

import bolts.CancellationToken;
import bolts.Task;

import java.util.List;

public interface NodesUseBlock<T, TResult> {
    public Task<TResult> useBlock(List<T> input, CancellationToken token);
}
