/*
 * Runs a preset filter whose single input is fade. It uses either one RenderScript kernel in
 * applyVintageIvoryOnAllocation or the native vintageivory4buf routine on byte buffers, choosing
 * by isRenderScriptEnabled for the image size.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class VintageIvoryEffect extends MipmapEffect {

    VintageIvoryEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected VintageIvoryEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // fade is the single parameter read, and both paths receive it unchanged.
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyVintageIvoryOnAllocation(in, out, fade, cancellationToken);

            // finish waits for the kernel, so the result is in output before apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            // The native call gets the width and height twice and a task id from
            // nativeTaskIDProvider.start(). The cancellation token is not passed here.
            EffectsWrapper.vintageivory4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    fade,
                    true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    public void applyVintageIvoryOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                              int fade, CancellationToken cancellationToken) {
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        // A fade of exactly 100 bypasses the kernel and calls only a with the input size and
        // allocation. Any other value, including values above 100, runs the kernel.
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            getRsFactory().mScriptVintageIvoryinvoke_set_params_vintage_ivory_foreach(inputAllocation, outputAllocation,
                    fade, cancellationToken
            );
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
