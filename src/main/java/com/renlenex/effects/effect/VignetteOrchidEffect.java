/*
 * Builds a preset look whose only adjustable input is fade. On the RenderScript path,
 * applyVignetteOrchidOnAllocation chains four passes into the output allocation. They are a
 * colour-matrix filter from the input, a per-pixel script, an unsharp mask, and a final script
 * that gets the original input, the processed output and fade. Otherwise the native
 * vignetteorchid4buf routine does the work on byte buffers.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class VignetteOrchidEffect extends MipmapEffect {
    VignetteOrchidEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected VignetteOrchidEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // fade is the only parameter read; every other setting of this effect is fixed in code.
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyVignetteOrchidOnAllocation(in, out, fade, cancellationToken);

            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            EffectsWrapper.vignetteorchid4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    fade, true,
                    nativeTaskIDProvider.start()
            );
        }
    }

	public void applyVignetteOrchidOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                                int fade, CancellationToken cancellationToken) {
        // The factory is fetched once because the four consecutive passes below all use it.
        RSEffectFactory rsEffectFactory = getRsFactory();
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            // The first pass writes into the output. The nine constant floats are fixed filter
            // coefficients passed straight to the script, and the later passes work on this result
            // in place.
            rsEffectFactory.mScriptUtilsPSTPhotoFilterinvoke_set_params_utils_pst_photo_filter_foreach(inputAllocation,
                    outputAllocation, 0.77792674f, 0.28278098f, 0.23230086f, 0.08397989f, 0.8544427f, -0.027820384f, 0.16116436f, 0.00851816f, 0.5157562f,
                    cancellationToken
            );

            rsEffectFactory.mScriptVignetteOrchid_1forEach_root(outputAllocation,
                    cancellationToken
            );

            // Sharpens in place, with the output as both source and destination, using the fixed
            // arguments 3 and 0.25.
            rsEffectFactory.unsharpMask(outputAllocation, outputAllocation,
                    3, 0.25f,
                    cancellationToken
            );

            // The last pass receives the original input next to the processed output, plus fade.
            // It must stay after the in-place passes, since output holds their result at this
            // point.
            rsEffectFactory.mScriptVignetteOrchid_2invoke_set_params_vignette_orchid_2_foreach(inputAllocation, outputAllocation,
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
