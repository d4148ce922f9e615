/*
 * Runs the native water4buf routine with a centre x and y, a radius, a wave value and a phase;
 * this effect has no RenderScript path. Before the call, waveValue rescales the raw wave parameter
 * from its own range into 2 to 30.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class WaterEffect extends MipmapEffect {

    WaterEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected WaterEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {

        final int x = ((NumberParameter) parameters.get("x")).getValue().intValue();
        final int y = ((NumberParameter) parameters.get("y")).getValue().intValue();
        final int radius = ((NumberParameter) parameters.get("radius")).getValue().intValue();
        final int waveRaw = ((NumberParameter) parameters.get("wave")).getValue().intValue();
        // The wave parameter's own minimum and maximum are read, so the rescaling follows whatever
        // range the parameter is defined with.
        final int waveRawMin = ((NumberParameter) parameters.get("wave")).getMinValue().intValue();
        final int waveRawMax = ((NumberParameter) parameters.get("wave")).getMaxValue().intValue();
        final int phase = ((NumberParameter) parameters.get("phase")).getValue().intValue();
        final float wave = waveValue(waveRaw, waveRawMin, waveRawMax, 2, 30);

        final ByteBuffer inputByteBuffer = input.getByteBuffer();
        final ByteBuffer outputByteBuffer = output.getByteBuffer();
        // Unlike the other effects here, this call passes no fade, cancellation token or native
        // task id.
        EffectsWrapper.water4buf(inputByteBuffer, outputByteBuffer,
                input.getWidth(), input.getHeight(),
                input.getWidth(), input.getHeight(),
                x, y, radius, wave, phase
        );
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    /**
     * A linear map from [min, max] to [newMin, newMax]. With a wave range of 0 to 100 and a raw
     * value of 50, (50 - 0) / 100 * (30 - 2) + 2 gives 16.
     */
    private float waveValue(float value, float min, float max, float newMin, float newMax) {
        return ((value - min) / (max - min)) * (newMax - newMin) + newMin;
    }
}
