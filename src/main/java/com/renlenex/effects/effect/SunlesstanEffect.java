/*
 * Applies a sunless-tan colour effect picked by mode and mixed by fade. RenderScript handles
 * images the size check accepts; other images go to one native call over the pixel buffers.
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

class SunlesstanEffect extends MipmapEffect
{
    SunlesstanEffect (EffectsContext context)
    {
        super(context);
    }

    protected SunlesstanEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int fade = ((NumberParameter) params. get("fade")).getValue().intValue();
        // The enum index is shifted by one, so the first option reaches both paths as mode 1.
        final int mode = (((EnumParameter) params. get("mode")). getIndex()) + 1;
        // Both branches receive the same mode and fade; only the RenderScript branch receives the
        // cancellation token.
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            applySunlessTanOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    mode, fade, token
            );

            // Blocks until the queued script finishes so output is complete when apply returns.
            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            EffectsWrapper.sunlesstan4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), mode, fade, true, taskIDProvider.start()
            );
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }

    /**
     * Image size is read from the input's type and used only for the fade-100 call below.
     */
    public void applySunlessTanOnAllocation(
        final Allocation input,
        final Allocation output,
        final int mode,
        final int fade,
        final CancellationToken token)
    {
        final int width = input.getType().getX();
        final int height = input.getType().getY();

        // A fade of 100 takes the call below and never runs the tan script.
        if(fade == 100)
        {
            output.a(width, height, input);
        }
        else
        {
            // pass to RenderScript.
            getRsFactory().mScriptSunlesstaninvoke_set_params_sunlesstan_foreach(input, output, mode, fade, token);
        }
    }
}
