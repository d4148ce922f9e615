/*
 * Runs an image filter driven by four integer parameters, choosing between a RenderScript path and
 * a native buffer routine according to isRenderScriptEnabled for the source's width and height.
 * The RenderScript path feeds the input through two script passes that share three byte-per-cell
 * scratch allocations, then frees them.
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

class AcquarellEffect extends MipmapEffect {
    AcquarellEffect(EffectsContext context) {
        super(context);
    }

    protected AcquarellEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(ImageData source, ImageData dest,
                         Map<String, Parameter<?>> parameters,
                         CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // The map must hold fade, lines, brightness and contrast as NumberParameters; a missing
        // key fails with a NullPointerException, and each value is truncated to int.
        final NumberParameter<?> fadeParameter = (NumberParameter<?>) parameters.get("fade");
        final int fade = fadeParameter.getValue().intValue();
        final NumberParameter<?> linesLenghtParameter = (NumberParameter<?>) parameters.get("lines");
        final int linesLenght = linesLenghtParameter.getValue().intValue();
        final NumberParameter<?> brightnessParameter = (NumberParameter<?>) parameters.get("brightness");
        final int brightness = brightnessParameter.getValue().intValue();
        final NumberParameter<?> contrastParameter = (NumberParameter<?>) parameters.get("contrast");
        final int contrast = contrastParameter.getValue().intValue();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyAcquarelloOnAllocation(source.getAllocation(getRenderScript()),
                    dest.getAllocation(getRenderScript()), linesLenght,
                    brightness, contrast, fade, token);
            // finish blocks until queued RenderScript work completes, so dest is filled before
            // apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // Width and height are passed twice, and the native call gets a fresh task id from
            // nativeTaskIDProvider.start().
            EffectsWrapper.acquarello4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    linesLenght, brightness, contrast, fade, true, nativeTaskIDProvider.start());
        }
    }

    private void applyAcquarelloOnAllocation (final Allocation input, final Allocation output,
                                              final int linesLength, final int brightness,
                                              final int contrast, final int fade,
                                              CancellationToken token) {
        final RSEffectFactory factory = this.getRsFactory();

        final int width = input.getType().getX();
        final int height = input.getType().getY();
        // A fade of exactly 100 skips both script passes and the scratch buffers, handing input
        // straight to output.a.
        if (fade == 100) {
            output.a(width, height, input);
        } else {
            // All three scratch buffers share the input's width and height with one unsigned byte
            // per cell; the first pass writes them and the second reads them alongside input.
            Allocation inBuffer = factory.getAllocationElementU8(width, height);
            Allocation lumaBuffer = factory.getAllocationOfType(inBuffer);
            Allocation CrBuffer = factory.getAllocationOfType(inBuffer);

            factory.mScriptUtilsRGBToPlanarYCrCbinvoke_set_params_utils_rgb_to_planar_ycc_foreach(input, inBuffer, lumaBuffer, CrBuffer, token);
            factory.mScriptAcquarelloinvoke_set_params_acquarello_foreach(input, output, linesLength, brightness, contrast, fade, inBuffer, lumaBuffer, CrBuffer, token);

            // Freed after both passes are queued; each call allocates its own set.
            inBuffer.destroy();
            lumaBuffer.destroy();
            CrBuffer.destroy();
        }
    }
}
