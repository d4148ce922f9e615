/*
 * Runs a vignette filter set by a colour, a size, a mode and a fade read from the parameters.
 * apply resolves them once and passes them either to applyVignetteOnAllocation, which drives a
 * RenderScript kernel, or to the native vignette4buf routine. The choice is made by
 * isRenderScriptEnabled for the image size.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ColorParameter;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class VignetteEffect extends MipmapEffect {

    VignetteEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected VignetteEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        // color is read from a ColorParameter as a packed int and is passed through untouched on
        // both paths.
        final int color = ((ColorParameter) parameters.get("color")).getValue();

        final int size = ((NumberParameter) parameters.get("size")).getValue().intValue();
        // The enum index is shifted by one, so the first mode option reaches both paths as 1, not
        // 0.
        final int mode = ((EnumParameter) parameters.get("mode")).getIndex() + 1;

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyVignetteOnAllocation(in, out, color, size, mode, fade, cancellationToken);

            // This waits for the queued RenderScript work, so the output allocation is complete
            // before apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            EffectsWrapper.vignette4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    color, size, mode, fade, true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    public void applyVignetteOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                          int color, int size, int mode, int fade,
                                          CancellationToken cancellationToken) {
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        // A fade of exactly 100 skips the kernel: only a is called, with the input's width, height
        // and allocation.
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            // This kernel also receives the input width and height, read from the allocation's
            // Type, along with colour, size, mode and fade.
            getRsFactory().mScriptVignetteinvoke_set_params_vignette_foreach(inputAllocation,
                    outputAllocation,
                    color, size, mode,
                    fade,
                    inputWidth, inputHeight,
                    cancellationToken
            );
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
