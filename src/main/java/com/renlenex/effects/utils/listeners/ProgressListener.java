/*
 * Callback interface that receives rendering progress as an integer percent.
 */
package com.renlenex.effects.utils.listeners;

public interface ProgressListener {
    /**
     * @param percent rendering progress, 0 to 100
     */
    void onChanged(int percent);
}
