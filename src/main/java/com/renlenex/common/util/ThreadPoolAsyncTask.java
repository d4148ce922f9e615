/*
 * Subclass that adds nothing to ModernAsyncTask's behaviour.
 */
package com.renlenex.common.util;

public abstract class ThreadPoolAsyncTask<Params, Progress, Result> extends
        ModernAsyncTask<Params, Progress, Result> {
}
