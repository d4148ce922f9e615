/*
 * Package-private no-op Runnable for places that need a Runnable but no action.
 */
package com.renlenex.commonsui.utils;

/**
 * Runnable whose run has an empty body, so running it changes nothing.
 */
final class EmptyRunnable implements Runnable {

   @Override
   public final void run() {
   }
}
