/*
 * Shifts tint and colour temperature, mixed by fade. RenderScript runs when the size check allows
 * it, and otherwise one native call works on the pixel buffers. Both factors are scaled into
 * fractions before either path runs, so both paths get the same values.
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

class TintsAndTemperature extends MipmapEffect
{
    TintsAndTemperature (EffectsContext context)
    {
        super(context);
    }

    protected TintsAndTemperature (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int varfade             = ((NumberParameter) params.get("fade")).       getValue().intValue();
        // Temperature and tint are divided by 100, so 25 becomes 0.25.
        final float varevenTempFactor = ((NumberParameter) params.get("temperature")).getValue().floatValue() / 100;
        final float vartintsFactor    = ((NumberParameter) params.get("tint")).       getValue().floatValue() / 100;
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            // Tint goes before temperature in both calls, the reverse of the order they are read
            // in.
            applyTintAndTemperatureOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    vartintsFactor, varevenTempFactor, varfade, token
            );

            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            EffectsWrapper.tintandtemperature4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), vartintsFactor,
                    varevenTempFactor, varfade, true, taskIDProvider.start()
            );
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }

    /**
     * Parameter order is tint, temperature, fade, matching the script call below.
     */
    public void applyTintAndTemperatureOnAllocation (
        final Allocation input,
        final Allocation output,
        final float tintsFactor,
        final float evenTempFactor,
        final int fade,
        final CancellationToken token)
    {
        final int imgWidth = input.getType().getX();
        final int imgHeight = input.getType().getY();

        // A fade of 100 skips the tint-and-temperature script and makes the single call below.
        if(fade == 100)
        {
            output.a(imgWidth, imgHeight, input);
        }
        else
        {
            getRsFactory().mScriptTintAndTemperatureinvoke_set_params_tint_and_temperature_foreach(input, output, tintsFactor, evenTempFactor, fade, token);
        }
    }
}
