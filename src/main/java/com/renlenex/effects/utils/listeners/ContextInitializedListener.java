/*
 * Callback interface with one no-argument method that implementers supply.
 */
package com.renlenex.effects.utils.listeners;

public interface ContextInitializedListener {
    void contextInitialized();
}
