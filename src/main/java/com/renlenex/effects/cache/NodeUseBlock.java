/*
 * Callback that turns one input into an asynchronous result under a cancellation token.
 */
package com.renlenex.effects.cache;

import bolts.CancellationToken;
import bolts.Task;

public interface NodeUseBlock<T, TResult> {
    public Task<TResult> useBlock(T input, CancellationToken token);
}
