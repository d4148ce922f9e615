/*
 * Runs the vintage filter, driven by amount, mode and fade. apply scales amount from a
 * whole-number parameter into a fraction. It then sends everything either to the RenderScript
 * kernel through applyVintageOnAllocation or to the native vintage4buf routine, choosing by
 * isRenderScriptEnabled for the image size.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class VintageEffect extends MipmapEffect {

    VintageEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected VintageEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        // amount is divided by 100 as a float, so a parameter value of 35 becomes 0.35f.
        final float amount = ((NumberParameter) parameters.get("amount")).getValue().floatValue() / 100;
        // The enum index is increased by one, so index 0 reaches both paths as mode 1.
        final int mode = ((EnumParameter) parameters.get("mode")).getIndex() + 1;

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyVintageOnAllocation(in, out, amount, mode, fade, cancellationToken);

            // This blocks until the kernel finishes, so output is filled when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            EffectsWrapper.vintage4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    amount, mode, fade,
                    true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    /**
     * amount is declared as double but is narrowed back to float for the script. The value from
     * apply is already a float, so 0.35f passes through unchanged.
     */
    public void applyVintageOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                         double amount, int mode, int fade,
                                         CancellationToken cancellationToken) {
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        // At a fade of exactly 100 the kernel is skipped, and only a is called with the input size
        // and allocation.
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            getRsFactory().mScriptVintageinvoke_set_params_vintage_foreach(inputAllocation, outputAllocation,
                    (float) amount,
                    mode,
                    fade,
                    cancellationToken
            );
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
