/*
 * Produces a preset look whose only adjustable input is fade. The RenderScript path in
 * applyWarmingAmberOnAllocation runs six passes. They are a colour-matrix filter from input to
 * output, a per-pixel script, an unsharp mask, a second per-pixel script, another colour-matrix
 * filter applied in place, and a last script that takes the original input, the processed output
 * and fade. Otherwise the native warmingamber4buf routine handles the byte buffers.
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

class WarmingAmberEffect extends MipmapEffect {

    WarmingAmberEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected WarmingAmberEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyWarmingAmberOnAllocation(in, out, fade, cancellationToken);

            // Waits for all six queued passes to finish before apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            EffectsWrapper.warmingamber4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    fade,
                    true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    public void applyWarmingAmberOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                              int fade, CancellationToken cancellationToken) {
        // Kept in a local because all six passes below go through it.
        RSEffectFactory rsEffectFactory = getRsFactory();

        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            // Only this first pass reads from the input. Every later pass, up to the last, works
            // on output in place, so their order matters.
            rsEffectFactory.mScriptUtilsPSTPhotoFilterinvoke_set_params_utils_pst_photo_filter_foreach(inputAllocation,
                    outputAllocation, 0.6902736f, 0.31083983f, 0.18178019f, 0.12752865f, 0.81724995f, 0.0023838521f, 0.16134284f, 0.13271363f, 0.49147716f,
                    cancellationToken
            );

            rsEffectFactory.mScriptWarmingAmber_1forEach_root(outputAllocation,
                    cancellationToken
            );

            // Sharpens in place with the fixed arguments 3 and 0.25, between the two per-pixel
            // scripts.
            rsEffectFactory.unsharpMask(outputAllocation, outputAllocation,
                    3, 0.25f,
                    cancellationToken
            );

            rsEffectFactory.mScriptWarmingAmber_2forEach_root(outputAllocation,
                    cancellationToken
            );

            // A second matrix filter with its own nine fixed coefficients, this time reading from
            // and writing to the output.
            rsEffectFactory.mScriptUtilsPSTPhotoFilterinvoke_set_params_utils_pst_photo_filter_foreach(outputAllocation,
                    outputAllocation, 0.89789546f, 0.05072874f, 0.1292816f, 0.04905615f, 0.9839892f, -0.03334523f, 0.015641356f, -0.05293298f, 0.8270896f,
                    cancellationToken
            );

            // The final pass is the only one after the first to receive the untouched input,
            // together with output and fade.
            rsEffectFactory.mScriptWarmingAmber_3invoke_set_params_warming_amber_3_foreach(inputAllocation, outputAllocation,
                    fade, cancellationToken
            );
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
