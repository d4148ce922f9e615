/*
 * Applies the yestercolor effect, with optional filled shapes painted into the four corners of the
 * image. On the RenderScript path, applyYesterColorOnAllocation makes a grayscale alpha-only copy
 * of the input and a second copy scaled to at most 640 pixels per side. It feeds both to the
 * yestercolor kernel with the input and fade, then paints the corners by round-tripping the output
 * through a Bitmap in drawRoundCorners. Otherwise the native yestercolor4buf routine handles
 * everything, including the roundCorner value.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ColorParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class YesterColorEffect extends MipmapEffect {

    YesterColorEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected YesterColorEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {

        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        final int color = ((ColorParameter) parameters.get("color")).getValue();
        // roundCorner is a number. The RenderScript path only checks it against zero, while the
        // native path receives the raw value.
        final int roundCorner = ((NumberParameter) parameters.get("roundCorner")).getValue().intValue();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyYesterColorOnAllocation(in, out, color, roundCorner != 0, fade, cancellationToken);

            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            EffectsWrapper.yestercolor4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    color, roundCorner, fade, true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    private void applyYesterColorOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                              int outlineColor, boolean outlineFlag, int fade,
                                              CancellationToken cancellationToken) {
        RSEffectFactory rsEffectFactory = getRsFactory();
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        // At fade 100 the kernel is skipped and a is called, but the corners are still painted
        // when the flag is set.
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
            if (outlineFlag) {
                // This forces full alpha on the colour, so 0x00ff0000 becomes 0xffff0000. The
                // corner radius is the shorter side divided by 14, for example 50 for a 1400 by
                // 700 image.
                outlineColor = 0xff000000 | outlineColor;
                drawRoundCorners(outputAllocation, Math.min(inputWidth, inputHeight) / 14f, outlineColor);
            }
        } else {
            // Grayscale copy of the input as an alpha-only allocation
            Allocation resizedToAlphaAllocation = rsEffectFactory.getAllocationElementUnsigned_8Pixel_A(inputWidth, inputHeight);
            rsEffectFactory.mScriptUtilsConvertToGrayforEach_root(inputAllocation, resizedToAlphaAllocation,
                    cancellationToken
            );


            Bitmap resizedToAlphaBitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ALPHA_8);
            resizedToAlphaAllocation.copyTo(resizedToAlphaBitmap);
            // Each side is capped at 640 on its own, so a 1280 by 480 input becomes 640 by 480 and
            // the aspect ratio can change. Passing false turns off bilinear filtering.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(resizedToAlphaBitmap,
                    Math.min(inputWidth, 640),
                    Math.min(inputHeight, 640),
                    false
            );
            // Each Bitmap is recycled as soon as its pixels are in an allocation, so only the two
            // allocations remain for the kernel call.
            resizedToAlphaBitmap.recycle();
            Allocation resizedAllocation = rsEffectFactory.getAllocationFromBitmap(resizedBitmap);
            resizedBitmap.recycle();

            rsEffectFactory.mScriptYestercolorinvoke_set_params_yestercolor_foreach(inputAllocation,
                    outputAllocation,
                    fade,
                    resizedToAlphaAllocation,
                    resizedAllocation,
                    cancellationToken
            );

            // Both helper allocations are created in this method and destroyed after the kernel
            // call; the caller's allocations are left alone.
            resizedToAlphaAllocation.destroy();
            resizedAllocation.destroy();

            if (outlineFlag) {
                outlineColor = 0xff000000 | outlineColor;
                drawRoundCorners(outputAllocation, Math.min(inputWidth, inputHeight) / 14f, outlineColor);
            }
        }
    }

    /**
     * Paints into the allocation in place. It copies the allocation to an ARGB_8888 Bitmap, draws
     * the corner shapes with an anti-aliased fill, then copies the Bitmap back.
     */
    private void drawRoundCorners(Allocation originalAllocation, float radius, int color) {
        int originalW = originalAllocation.getType().getX();
        int originalH = originalAllocation.getType().getY();
        Bitmap originalBitmap = Bitmap.createBitmap(originalW, originalH, Bitmap.Config.ARGB_8888);
        originalAllocation.copyTo(originalBitmap);
        Canvas canvas = new Canvas(originalBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        // Each corner is a separate closed subpath. With even-odd fill, a point is painted if it
        // lies inside an odd number of them.
        path.setFillType(Path.FillType.EVEN_ODD);
        float diameter = radius * 2;

        // Top-left corner: the path goes from the image corner along the top edge to x = radius. A
        // quarter arc then runs from the top of the oval at -90 degrees, sweeping -90, to its left
        // point (0, radius). Closing back to the corner means the filled piece is the area outside
        // the rounded edge.
        path.moveTo(0, 0);
        path.lineTo(radius, 0);
        path.arcTo(new RectF(0, 0, diameter, diameter), -90, -90);
        path.close();

        // The other three corners mirror this, with arc start and sweep signs set so each arc runs
        // from its edge point to the neighbouring edge.
        path.moveTo(originalW, 0);
        path.lineTo(originalW - radius, 0);
        path.arcTo(new RectF(originalW - diameter, 0, originalW, diameter), -90, 90);
        path.close();

        path.moveTo(0, originalH);
        path.lineTo(radius, originalH);
        path.arcTo(new RectF(0, originalH - diameter, diameter, originalH), 90, 90);
        path.close();

        path.moveTo(originalW, originalH);
        path.lineTo(originalW - radius, originalH);
        path.arcTo(new RectF(originalW - diameter, originalH - diameter, originalW, originalH), 90, -90);
        path.close();

        canvas.drawPath(path, paint);
        originalAllocation.copyFrom(originalBitmap);
        originalBitmap.recycle();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
