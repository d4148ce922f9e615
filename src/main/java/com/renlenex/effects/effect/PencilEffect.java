/*
 * Draws a pencil-sketch version of the image through RenderScript or a native buffer routine,
 * depending on image size. The RenderScript path converts the source to gray and computes X and Y
 * gradient allocations with a first kernel. It moves the gradients into per-pixel float arrays for
 * drawOrientations4array, passes the resulting bytes to the gray allocation and runs a second
 * kernel into the output. Fade is then applied as a constant alpha blend with the source.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

/**
 * Effect for pencil.
 */
class PencilEffect extends MipmapEffect {

    PencilEffect(EffectsContext context) {
        super(context);
    }

    protected PencilEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        // Length, amount and details arrive as percentages and become fractions, so 50 becomes
        // 0.5; the calls below take them in the order amount, length, details.
        final float length = (((NumberParameter) parameters.get("length")).getValue().floatValue() / 100);
        final float amount = (((NumberParameter) parameters.get("amount")).getValue().floatValue() / 100);
        final float details = (((NumberParameter) parameters.get("details")).getValue().floatValue() / 100);

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            applyPencilOnAllocation(input.getAllocation(getRenderScript()), output.getAllocation(getRenderScript()), amount, length, details, fade, token);
            getRsFactory().getRenderScript().finish();
        } else
            EffectsWrapper.pencil4buf(input.getByteBuffer(), output.getByteBuffer(),
                    input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                    amount, length, details, fade, true, taskIDProvider.start()
            );
    }

    public void applyPencilOnAllocation(final Allocation srcInAlloc, final Allocation dstOutAlloc,
                                        final double amount, final double length, final double details,
                                        final int fade, final CancellationToken token) {
        RSEffectFactory factory = getRsFactory();
        int sx = srcInAlloc.getType().getX();
        int sy = srcInAlloc.getType().getY();

        // Fade 100 skips every kernel, buffer and blend; only the call on dstOutAlloc is made.
        if (fade == 100) {
            dstOutAlloc.a(sx, sy, srcInAlloc);
        } else {
            final Allocation adjustAlloc = factory.getAllocationElementU8(sx, sy);
            factory.mScriptUtilsConvertToGrayforEach_root(srcInAlloc, adjustAlloc, token);
            // One entry per pixel: a 640x480 allocation needs 307200 floats per gradient array and
            // as many bytes for the line buffer; the int product overflows beyond about 2^31
            // pixels.
            int totalSize = (sx * sy);
            final Allocation allocOfGradientX1 = factory.getAllocationElementF32(sx, sy);
            final Allocation allocOfGradientY1 = factory.getAllocationElementF32(sx, sy);
            factory.mScriptPencil_1invoke_set_params_pencil_1_foreach(adjustAlloc, allocOfGradientX1, allocOfGradientY1, token);

            final Allocation buf = factory.getAllocationElementF32(sx, sy);
            int size = 7; //kernel size

            factory.mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(allocOfGradientX1, buf, token);
            factory.mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(allocOfGradientX1, buf, size, token);

            factory.mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(allocOfGradientY1, buf, token);
            factory.mScriptUtilsTentConvolveGrayFloatinvoke_set_params_utils_tent_convolve_gray_float_foreach(allocOfGradientY1, buf, size, token);
            // buf is a scratch float allocation and is destroyed once the four tent convolution
            // calls have been made.
            buf.destroy();

            float[] gradientX = new float[totalSize];
            allocOfGradientX1.b(gradientX);
            allocOfGradientX1.destroy();
            float[] gradientY = new float[totalSize];
            allocOfGradientY1.b(gradientY);
            allocOfGradientY1.destroy();

            // pencilLinesGradients has one signed byte per pixel, so its full length matches
            // adjustAlloc when it is passed to a with SIGNED_8.
            byte[] pencilLinesGradients = new byte[totalSize];
            EffectsWrapper.drawOrientations4array(pencilLinesGradients, gradientX, gradientY, sx, sy,
                    (float) amount, (float) length, (float) details);
            adjustAlloc.b();
            adjustAlloc.a(pencilLinesGradients, Element.DataType.SIGNED_8, pencilLinesGradients.length);
            factory.mScriptPencil_2_forEach_root(dstOutAlloc, adjustAlloc, token);
            adjustAlloc.destroy();
            // Fade 0 leaves the drawn result unblended; otherwise alpha is (100 - fade) * 255 /
            // 100, so fade 30 gives 70 * 255 / 100 = 178, and a larger fade gives a lower alpha.
            if (fade != 0) {
                factory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(srcInAlloc, dstOutAlloc, (100 - fade) * 255 / 100, token); //alpha blending for fade
            }
        }
    }
}
