/*
 * Softens an image by mixing it with a box-blurred copy of itself. The blur strength scales with
 * image width, and fade controls the mix. Small enough images use two RenderScript steps, blur
 * then blend, through a temporary shaped like the output. Other images go to one native call over
 * the pixel buffers.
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

class SoftenEffect extends MipmapEffect
{
    SoftenEffect (EffectsContext context)
    {
        super(context);
    }

    protected SoftenEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        // Both values are truncated to int; the RenderScript path turns blur into a radius, while
        // the native call gets the raw value.
        final int blur = ((NumberParameter) params. get("blur")). getValue(). intValue();
        final int fade = ((NumberParameter) params. get("fade")). getValue(). intValue();
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            applySoftenOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    blur, fade, token
            );

            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            EffectsWrapper.soften4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), blur, fade, true, taskIDProvider.start()
            );
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }

    public void applySoftenOnAllocation (
        final Allocation input,
        final Allocation output,
        final int blur,
        final int fade,
        final CancellationToken token)
    {
        final RSEffectFactory factory = getRsFactory();

        final int width  = input.getType().getX();
        final int height = input.getType().getY();

        // A fade of 100 skips the blur and blend and makes the single call below.
        if (fade == 100)
        {
            output.a(width, height, input);
        }
        else
        {
            // blur
            int blurRadius = (width * blur * 16 / 10000) | 1;
            // now blur the whole image depending on blur value
            Allocation blurOutput = factory.getAllocationOfType(output);
            // The radius above grows with width only: width 1000 and blur 50 give 1000*50*16/10000
            // = 80, OR 1 makes 81; blur 0 gives radius 1.
            factory.multiBoxConvolve(input, blurOutput, blurRadius, 2, token);

            // blend the blurred image with the original
            factory.mScriptSofteninvoke_set_params_soften_foreach(input, output, fade, blurOutput, token);
            // The blurred copy is needed only by the blend script, so it is released right after
            // that script is queued.
            blurOutput.destroy();
        }
    }

}
