/*
 * Applies noise reduction through one native buffer routine only, since hasRenderScript returns
 * false; apply reads five integer parameters and rescales four of them before the call.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

/**
 * Effect for noise reduction
 */
class NoiseReductionEffect extends MipmapEffect {

    NoiseReductionEffect(EffectsContext context) {
        super(context);
    }

    protected NoiseReductionEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int denoising = ((NumberParameter) parameters.get("denoising")).getValue().intValue();
        final int details = ((NumberParameter) parameters.get("details")).getValue().intValue();
        final int saturation = ((NumberParameter) parameters.get("saturation")).getValue().intValue();
        final int contrast = ((NumberParameter) parameters.get("contrast")).getValue().intValue();
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        // Denoising is divided by 10000 and passed twice, while details, contrast and saturation
        // are divided by 100, so denoising 500 becomes 0.05 and contrast 150 becomes 1.5; fade
        // goes through unscaled, and contrast comes before saturation in the argument order.
        EffectsWrapper.pyramidnoisereduction4buf(input.getByteBuffer(), output.getByteBuffer(),
                input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                denoising / 10000f, denoising / 10000f, details / 100f, contrast / 100f,
                saturation / 100f, fade, true, taskIDProvider.start()
        );
    }
}
