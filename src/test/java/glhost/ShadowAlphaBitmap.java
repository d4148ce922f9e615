/*
 * Stand-in: the device's copy of an alpha-only (ALPHA_8) bitmap into a buffer, which Robolectric's
 * legacy graphics lacks (it copies 4-byte pixels only). The editor's mask is such a bitmap. One byte
 * a pixel, its alpha; other bitmaps are copied as before.
 */
package glhost;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(Bitmap.class)
public class ShadowAlphaBitmap extends ShadowLegacyBitmap {

    @Implementation
    @Override
    protected void copyPixelsToBuffer(Buffer dst) {
        // Only ALPHA_8 takes the one-byte path. Every other config goes to the legacy four-byte
        // copy unchanged.
        if (getConfig() != Bitmap.Config.ALPHA_8) {
            super.copyPixelsToBuffer(dst);
            return;
        }
        // Rows are outer and columns inner, so the bytes run row by row from the top left. A 4 by
        // 3 mask writes 12 bytes, and dst must be a ByteBuffer with that much room, or the cast or
        // put throws.
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                ((ByteBuffer) dst).put((byte) Color.alpha(getPixel(x, y)));
            }
        }
    }
}
