/*
 * Applies a parameterless solarization through native code on the CPU only, ignoring the
 * parameters and the cancellation token, then runs a second native pass on the output's alpha.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.Parameter;

import java.nio.Buffer;
import java.util.Map;

class SolarizationEffect extends MipmapEffect
{
    SolarizationEffect (EffectsContext context)
    {
        super(context);
    }

    protected SolarizationEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        // The filter writes the output buffer; its position is reset to zero so the next pass that
        // uses the buffer starts from the first pixel.
        EffectsWrapper.solarizationFilter(
            input. getByteBuffer (), output.getByteBuffer (), input.getWidth(), input.getHeight()
        ); ((Buffer) output. getByteBuffer ()). position(0);

        // The pixel count is width times height of the input, so output must hold at least that
        // many pixels.
        EffectsWrapper.changeAlpha(output. getByteBuffer (), input.getWidth() * input.getHeight(), 255);
    }

    @Override
    public boolean hasRenderScript ()
    {
        return false;
    }
}
