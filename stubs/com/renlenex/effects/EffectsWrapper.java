/*
 * Stand-in for the effects library's native code (the JNI library behind EffectsWrapper), which is
 * not here. Plain Java: buffers, premultiply/unpremultiply, resize, blending by mode and fade,
 * alpha and instance ids/interrupts do their work; the effect kernels copy the source to the
 * destination, except polygonize4buf, which draws a flat-shaded triangle mosaic.
 * Buffers hold RGBA bytes with straight alpha, 4 bytes a pixel (1 for alpha-only masks).
 */
package com.renlenex.effects;

import android.graphics.Bitmap;

import bolts.CancellationToken;
import bolts.CancellationTokenRegistration;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class EffectsWrapper {
    private static final AtomicInteger sLastInstanceId = new AtomicInteger();
    private static final Set<Integer> sInterrupted = Collections.synchronizedSet(new HashSet<Integer>());
    private static final AtomicInteger sLastOilpaintingContext = new AtomicInteger();

    private EffectsWrapper() {
    }

    /**
     * Hands out an instance id for start() and, once started, interrupts that instance when the
     * token is cancelled. start() may be called repeatedly and returns the same id; stop()
     * unregisters and releases it.
     */
    public static class NativeTaskIDProvider {
        private final CancellationToken mToken;
        private CancellationTokenRegistration mRegistration;
        private int mId = -1;

        public NativeTaskIDProvider(CancellationToken token) {
            mToken = token;
        }

        public synchronized int start() {
            if (mId < 0) {
                mId = obtainEffectInstanceID();
                if (mToken != null) {
                    final int id = mId;
                    mRegistration = mToken.register(new Runnable() {
                        @Override
                        public void run() {
                            interruptEffectInstance(id);
                        }
                    });
                }
            }
            return mId;
        }

        public synchronized void stop() {
            if (mId >= 0) {
                if (mRegistration != null) mRegistration.close();
                releaseEffectInstanceID(mId);
                mRegistration = null;
                mId = -1;
            }
        }
    }

    // ---- buffers, ids ----

    public static ByteBuffer allocNativeBuffer(int size) {
        return ByteBuffer.allocateDirect(size);
    }

    public static void freeNativeBuffer(ByteBuffer buffer) {
        // the garbage collector frees it
    }

    public static int obtainEffectInstanceID() {
        return sLastInstanceId.incrementAndGet();
    }

    /**
     * An interrupted id stays marked until releaseEffectInstanceID. In this stub only blending and
     * polygonize4buf read the mark, and only between rows, so the copying kernels always run to
     * their end.
     */
    public static void interruptEffectInstance(int id) {
        sInterrupted.add(id);
    }

    public static void releaseEffectInstanceID(int id) {
        sInterrupted.remove(id);
    }

    public static boolean isInterrupted(int id) {
        return sInterrupted.contains(id);
    }

    public static long oilpaintingContextCreate() {
        return sLastOilpaintingContext.incrementAndGet();
    }

    public static boolean oilpaintingContextDelete(long context) {
        // Any nonzero context counts as deleted, whether or not oilpaintingContextCreate handed it
        // out, because nothing is held for a context in this stub.
        return context != 0;
    }

    // ---- conversions ----

    /**
     * Straight RGBA bytes into the bitmap, which keeps them premultiplied.
     */
    public static void premultiplyBufferToBitmap(ByteBuffer buffer, Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (at(buffer, 4 * i + 3) << 24) | (at(buffer, 4 * i) << 16) | (at(buffer, 4 * i + 1) << 8) | at(buffer, 4 * i + 2);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * The bitmap's pixels as straight RGBA bytes.
     */
    public static void unpremultiplyBitmapToBuffer(Bitmap bitmap, ByteBuffer buffer) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            buffer.put(4 * i, (byte) (p >> 16)).put(4 * i + 1, (byte) (p >> 8)).put(4 * i + 2, (byte) p).put(4 * i + 3, (byte) (p >>> 24));
        }
    }

    /**
     * Nearest-pixel scaling; the mode is not used.
     */
    public static void resize(ByteBuffer src, int srcWidth, int srcHeight, ByteBuffer dst, int dstWidth, int dstHeight, int mode) {
        int channels = src.capacity() / (srcWidth * srcHeight);
        for (int y = 0; y < dstHeight; y++) {
            int sy = (int) ((y + 0.5f) * srcHeight / dstHeight);
            for (int x = 0; x < dstWidth; x++) {
                int sx = (int) ((x + 0.5f) * srcWidth / dstWidth);
                for (int c = 0; c < channels; c++) {
                    dst.put((y * dstWidth + x) * channels + c, src.get((sy * srcWidth + sx) * channels + c));
                }
            }
        }
    }

    /**
     * The source copied to the destination, scaled when the sizes differ. Stands for the kernels.
     */
    private static void copy(ByteBuffer src, ByteBuffer dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // When source and destination are the same buffer, every copying kernel here leaves it
        // exactly as passed.
        if (src == dst) return;
        if (srcWidth == dstWidth && srcHeight == dstHeight) {
            ByteBuffer from = src.duplicate();
            from.clear();
            ByteBuffer to = dst.duplicate();
            to.clear();
            to.put(from);
        } else {
            resize(src, srcWidth, srcHeight, dst, dstWidth, dstHeight, 0);
        }
    }

    private static int at(ByteBuffer buffer, int index) {
        return buffer.get(index) & 0xFF;
    }

    public static void changeAlpha(ByteBuffer buffer, int pixelCount, int alpha) {
        for (int i = 0; i < pixelCount; i++) {
            buffer.put(4 * i + 3, (byte) alpha);
        }
    }

    // ---- blending ----

    /**
     * out = the effect blended over the source by the BlendMode of that ordinal, then faded back
     * towards the source by fade percent (100 gives the source) and weighted by the mask (255 is
     * the full effect). Alpha is the source's when copySourceAlpha, else the effect's. With the
     * premultiply flags the colors are blended premultiplied by their alpha.
     */
    public static void blending(ByteBuffer src, ByteBuffer fx, ByteBuffer mask, ByteBuffer out, int width, int height,
                                boolean premultiplySource, boolean copySourceAlpha, boolean premultiplyDest,
                                int blendMode, int fade, boolean async, int taskId) {
        // The async flag is ignored, so blending finishes on the calling thread. An interrupt
        // stops it between rows and leaves the later rows of out unwritten.
        int maskChannels = mask == null ? 0 : mask.capacity() / (width * height);
        float keep = fade / 100f;
        for (int y = 0; y < height && !isInterrupted(taskId); y++) {
            for (int i = y * width; i < (y + 1) * width; i++) {
                float sa = at(src, 4 * i + 3) / 255f;
                float da = at(fx, 4 * i + 3) / 255f;
                float m = mask == null ? 1f : at(mask, maskChannels * i + maskChannels - 1) / 255f;
                float a = copySourceAlpha ? sa : da;
                for (int c = 0; c < 3; c++) {
                    float s = at(src, 4 * i + c) / 255f * (premultiplySource ? sa : 1f);
                    float b = blend(blendMode, s, at(fx, 4 * i + c) / 255f * (premultiplyDest ? da : 1f));
                    float v = s + (b + (s - b) * keep - s) * m;
                    if (premultiplySource || premultiplyDest) v = a > 0 ? v / a : 0f;
                    out.put(4 * i + c, (byte) Math.round(Math.max(0f, Math.min(1f, v)) * 255));
                }
                out.put(4 * i + 3, (byte) Math.round(a * 255));
            }
        }
    }

    /**
     * One channel of the effect color d blended over the source color s, both 0..1.
     */
    private static float blend(int mode, float s, float d) {
        switch (mode) {
            case 1: // multiply
                return s * d;
            case 2: // screen
                return s + d - s * d;
            case 3: // overlay
                return s < 0.5f ? 2 * s * d : 1 - 2 * (1 - s) * (1 - d);
            case 4: // darken
                return Math.min(s, d);
            case 5: // lighten
                return Math.max(s, d);
            case 6: // color dodge
                return d >= 1 ? 1 : Math.min(1, s / (1 - d));
            case 7: // color burn
                return d <= 0 ? 0 : 1 - Math.min(1, (1 - s) / d);
            case 8: // soft light
                return d < 0.5f ? s - (1 - 2 * d) * s * (1 - s)
                        : s + (2 * d - 1) * ((s <= 0.25f ? ((16 * s - 12) * s + 4) * s : (float) Math.sqrt(s)) - s);
            case 9: // hard light
                return d < 0.5f ? 2 * s * d : 1 - 2 * (1 - s) * (1 - d);
            case 10: // difference
                return Math.abs(s - d);
            case 11: // exclusion
                return s + d - 2 * s * d;
            default: // normal
                return d;
        }
    }

    // ---- polygonize ----

    /**
     * Flat-shaded triangle mosaic: the image is cut into square cells of side d% of its longer
     * side (at least 2 px), each split along a diagonal into two triangles filled with their mean
     * color. d 0 copies the image. fade is left to blending.
     */
    public static void polygonize4buf(ByteBuffer src, ByteBuffer dst, int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                      float d, int fade, boolean async, int taskId) {
        // async is ignored here too, and so is the interrupt mark until the first row of cells
        // starts, so the plain copy always completes.
        copy(src, dst, srcWidth, srcHeight, dstWidth, dstHeight);
        if (d <= 0) return;
        int w = dstWidth, h = dstHeight;
        ByteBuffer in = src == dst || srcWidth != w || srcHeight != h ? copyOf(dst) : src;
        int cell = Math.max(2, Math.round(d * Math.max(w, h) / 100f));
        for (int y0 = 0; y0 < h && !isInterrupted(taskId); y0 += cell) {
            for (int x0 = 0; x0 < w; x0 += cell) {
                int cw = Math.min(cell, w - x0), ch = Math.min(cell, h - y0);
                long[][] sum = new long[2][5];
                for (int pass = 0; pass < 2; pass++) {
                    for (int y = y0; y < y0 + ch; y++) {
                        for (int x = x0; x < x0 + cw; x++) {
                            long[] t = sum[(x - x0) * ch + (y - y0) * cw < cw * ch ? 0 : 1];
                            int p = 4 * (y * w + x);
                            if (pass == 0) {
                                for (int c = 0; c < 4; c++) t[c] += at(in, p + c);
                                t[4]++;
                            } else {
                                for (int c = 0; c < 4; c++) {
                                    dst.put(p + c, (byte) Math.round(t[c] / (float) t[4]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static ByteBuffer copyOf(ByteBuffer buffer) {
        ByteBuffer from = buffer.duplicate();
        from.clear();
        ByteBuffer copy = ByteBuffer.allocate(buffer.capacity());
        copy.put(from);
        return copy;
    }

    // ---- kernels (the source copied to the destination) ----

    public static void seafoamlightcross4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect44buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect74buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect124buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect134buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect144buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect244buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void effect404buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void cinerama4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void sharpendodger4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void vignetteorchid4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void vintageivory4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void warmingamber4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void pixelize4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void bw4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void crossprocess4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void sunlesstan4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void soften4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void oil4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void holgaart14buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void halftonedots4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void smartblur4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void tranquil4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void fisheye4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void caricature4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void yestercolor4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void posterize4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void orton4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void acquarello4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void neoncola4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void contours4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void unitedcolors4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void vignette4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void dusk4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, float b, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void vintage4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void tintandtemperature4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void crossprocessing4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void pencil4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, float c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void swirled4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, float e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void hdr4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, float b, float c, int e, int f, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void lomo4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, float c, int e, int f, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void radialblur4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, int b, int c, int e, int f, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void popart4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void popart24buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, float g, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void cartoonizer4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, int g, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void lensblur4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, int g, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void focalzoom4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, int g, int k, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void sketcher4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, int e, int f, int g, int k, int l, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void motionblur4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, boolean c, int e, int f, int g, int k, int l, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void pyramidnoisereduction4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, float c, float e, float f, int g, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void fattal4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, float c, float e, int f, int g, int k, int l, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void coloreye4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, int[] x, int[] y, float[] r, int n, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void blemishfix4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int[] x, int[] y, int[] r, int[] o, int n, int fade, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void oilpainting(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, int c, float e, float f, long context, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void holgaart4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, ByteBuffer t, int tw, int th, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void sketchup4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, ByteBuffer t, int tw, int th, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void bleaching4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, ByteBuffer t, int tw, int th, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void pastelperfect4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, ByteBuffer t, int tw, int th, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void comicboom4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, ByteBuffer t, int tw, int th, int a, int b, int c, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void grannyspaper4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, ByteBuffer t, int tw, int th, ByteBuffer u, int uw, int uh, int a, int b, int c, int e, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void stenciler4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, int b, int c, float e, int f, ByteBuffer t, int tw, int th, int g, boolean async, int id) { copy(s, d, sw, sh, dw, dh); }
    public static void teethwhiten(ByteBuffer s, ByteBuffer d, int w, int h, int a, boolean async, int id) { copy(s, d, w, h, w, h); }
    public static void shear(ByteBuffer s, ByteBuffer d, int w, int h, float a, float b, float c, int e, boolean async, int id) { copy(s, d, w, h, w, h); }
    public static void hue4buf(ByteBuffer s, ByteBuffer d, int w, int h, float a, boolean async, int id) { copy(s, d, w, h, w, h); }
    public static void invert4buf(ByteBuffer s, ByteBuffer d, int w, int h, float a, float b, boolean c, boolean async, int id) { copy(s, d, w, h, w, h); }
    public static void sepia4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a) { copy(s, d, sw, sh, dw, dh); }
    public static void saturate4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a) { copy(s, d, sw, sh, dw, dh); }
    public static void convolution4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, float c) { copy(s, d, sw, sh, dw, dh); }
    public static void emboss4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, float c) { copy(s, d, sw, sh, dw, dh); }
    public static void mirrors4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c) { copy(s, d, sw, sh, dw, dh); }
    public static void bathroom24buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c) { copy(s, d, sw, sh, dw, dh); }
    public static void bathroom14buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh) { copy(s, d, sw, sh, dw, dh); }
    public static void cylindermirror4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh) { copy(s, d, sw, sh, dw, dh); }
    public static void water4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a, int b, int c, float e, int f) { copy(s, d, sw, sh, dw, dh); }
    public static void film4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, float a, float b, float c, float e, float f, int g, int k) { copy(s, d, sw, sh, dw, dh); }
    public static void popartunitedcolors4buf(ByteBuffer s, ByteBuffer d, int sw, int sh, int dw, int dh, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13) { copy(s, d, sw, sh, dw, dh); }
    public static void redeyeremoval4buf(ByteBuffer s, ByteBuffer d, int w, int h, int x, int y, float r) { copy(s, d, w, h, w, h); }
    public static void solarizationFilter(ByteBuffer s, ByteBuffer d, int w, int h) { copy(s, d, w, h, w, h); }
    /**
     * negativeFilter, drawOrientations4array and medianblur4buf have empty bodies, unlike the
     * kernels above: their buffers and the out array are left as passed, not even copied.
     */
    public static void negativeFilter(ByteBuffer buffer, int w, int h) { }
    public static void drawOrientations4array(byte[] out, float[] gx, float[] gy, int w, int h, float a, float b, float c) { }
    public static void medianblur4buf(ByteBuffer buffer, int w, int h, int radius, int iterations) { }
}
