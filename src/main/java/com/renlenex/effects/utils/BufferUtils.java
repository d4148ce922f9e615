/*
 * Allocates direct float buffers for GL vertex data.
 */
package com.renlenex.effects.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtils {
    private BufferUtils() {
    }

    /**
     * Direct buffer in native order, as GL vertex attributes need.
     */
    public static FloatBuffer newFloatBuffer(int count) {
        // Each float takes four bytes: a count of 8 gives a 32-byte buffer with float capacity 8
        // and position 0.
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
