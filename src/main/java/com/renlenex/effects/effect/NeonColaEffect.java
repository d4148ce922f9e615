/*
 * Renders the neon cola look either through RenderScript kernels or through a native buffer
 * routine, choosing per image size via isRenderScriptEnabled. apply reads four integer parameters.
 * On the RenderScript path it passes the input and output allocations to
 * applyNeonColaOnAllocation, which turns the source into an 8-bit gray buffer and feeds both into
 * the neon cola kernel.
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

import java.util.Map;

/**
 * Effect for neon cola
 */
class NeonColaEffect extends MipmapEffect {

    NeonColaEffect(EffectsContext context) {
        super(context);
    }

    protected NeonColaEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        // All four values come from NumberParameter entries and are truncated to int; a missing
        // key makes getValue fail with a NullPointerException, and a non-number parameter fails
        // the cast.
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        final int lines = ((NumberParameter) parameters.get("lines")).getValue().intValue();
        final int brightness = ((NumberParameter) parameters.get("brightness")).getValue().intValue();
        final int contrast = ((NumberParameter) parameters.get("contrast")).getValue().intValue();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            applyNeonColaOnAllocation(input.getAllocation(getRenderScript()), output.getAllocation(getRenderScript()), lines, brightness, contrast, fade, token);
            // RenderScript.finish blocks until the queued kernels have completed, so output holds
            // the result when apply returns.
            getRsFactory().getRenderScript().finish();
        } else
            EffectsWrapper.neoncola4buf(input.getByteBuffer(), output.getByteBuffer(),
                    input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                    lines, brightness, contrast, fade, true, taskIDProvider.start()
            );
    }

    public void applyNeonColaOnAllocation(final Allocation srcInAlloc, final Allocation dstOutAlloc, final int lines, final int brightness, final int contrast, final int fade, final CancellationToken token) {
        RSEffectFactory factory = getRsFactory();
        int sx = srcInAlloc.getType().getX();
        int sy = srcInAlloc.getType().getY();
        // A fade of exactly 100 runs no kernel and allocates no gray buffer; only the call on
        // dstOutAlloc is made.
        if (fade == 100) {
            dstOutAlloc.a(sx, sy, srcInAlloc);
        } else {
            final Allocation adjustAlloc = factory.getAllocationElementU8(sx, sy);
            factory.mScriptUtilsConvertToGrayforEach_root(srcInAlloc, adjustAlloc, token);
            factory.mScriptNeoncolainvoke_set_params_neoncola_foreach(srcInAlloc, dstOutAlloc, lines, brightness, contrast, fade, adjustAlloc, token);
            // The gray buffer is created on every call and destroyed here after the kernel call
            // that reads it.
            adjustAlloc.destroy();
        }
    }
}
