/*
 * Adjusts contrast and brightness with a fade mix. It runs one RenderScript script when the size
 * check allows it, or one native call over the pixel buffers otherwise. Both paths receive the
 * same truncated integer values.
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

class TranquilEffect extends MipmapEffect
{
    TranquilEffect (EffectsContext context)
    {
        super(context);
    }

    protected TranquilEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        // All three values are truncated to int before either path uses them.
        final int varoverallModeFade = ((NumberParameter) params. get("fade")).      getValue().intValue();
        final int varBrightness      = ((NumberParameter) params. get("brightness")). getValue().intValue();
        final int varContrast        = ((NumberParameter) params. get("contrast")).   getValue().intValue();
        // Contrast goes before brightness in both calls, the reverse of the order they are read
        // in.
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            applyTranquilOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    varContrast, varBrightness, varoverallModeFade, token
            );

            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();

            EffectsWrapper.tranquil4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), varContrast, varBrightness,
                    varoverallModeFade, true, taskIDProvider.start()
            );
        }
    }

    @Override
    public boolean hasRenderScript()
    {
        return true;
    }

    /**
     * The image size comes from the input's type and is used only in the fade-100 call.
     */
    public void applyTranquilOnAllocation (
        final Allocation input,
        final Allocation output,
        int varContrast,
        int varBrightness,
        final int varfade,
        final CancellationToken token)
    {
        final int width = input.getType().getX();
        final int height = input.getType().getY();

        // A fade of 100 makes the single call below instead of running the script.
        if (varfade == 100)
        {
            output.a(width, height, input);
        }
        else
        {
            // The contrast, brightness and fade values are passed on unchanged.
            getRsFactory().mScriptTranquilinvoke_set_params_tranquil_foreach(input, output, varContrast, varBrightness, varfade, token);
        }
    }
}
