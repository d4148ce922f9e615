/*
 * Passes user parameters to the native fattal4buf routine on the raw byte buffers; there is no
 * RenderScript path. apply divides four numeric parameters by 100, shifts the chosen mode index up
 * by one, and starts a native task id for the call. fade and mode stay integers.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class FattalEffect extends MipmapEffect {

    FattalEffect(final EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected FattalEffect(final Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        // Float division keeps fractions, so an alpha of 35 is passed as 0.35, and the same
        // scaling applies to beta, saturation and noise.
        final float alpha = ((NumberParameter) parameters.get("alpha")).getValue().floatValue() / 100;
        final float beta = ((NumberParameter) parameters.get("beta")).getValue().floatValue() / 100;
        final float saturation = ((NumberParameter) parameters.get("saturation")).getValue().floatValue() / 100;
        final float noise = ((NumberParameter) parameters.get("noise")).getValue().floatValue() / 100;
        // The +1 shifts the selected index by one, so index 0 is passed as mode 1 and index 2 as
        // mode 3.
        final int mode = ((EnumParameter) parameters.get("mode")).getIndex() + 1;
        // The two zeros after mode and the true flag are fixed arguments. taskIDProvider.start()
        // runs once per apply.
        EffectsWrapper.fattal4buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                                  inputData.getWidth(), inputData.getHeight(), alpha, beta, saturation, noise, mode, 0, 0, fade, true,
                                  taskIDProvider.start());
    }
}
