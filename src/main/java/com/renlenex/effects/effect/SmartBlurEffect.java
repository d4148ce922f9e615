/*
 * Blurs an image while keeping detail controlled by a hardness value, on RenderScript when the
 * size allows it or otherwise through one native ByteBuffer call. On the RenderScript path it
 * builds a box-blurred copy and a gray copy of the input. One script then mixes input, blurred
 * copy and gray copy under hardness and fade. Both temporaries are destroyed after that script is
 * queued.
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

class SmartBlurEffect extends MipmapEffect
{
    SmartBlurEffect (EffectsContext context)
    {
        super(context);
    }

    protected SmartBlurEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int varfade      = ((NumberParameter) params. get("fade")).getValue().intValue();
        final int varMaxBlur   = ((NumberParameter) params. get("maxBlur")).getValue().intValue();
        // Hardness is inverted before use, so a parameter of 30 reaches both paths as 70.
        final int varHardness  = 100 - ((NumberParameter) params. get("hardness")).getValue().intValue();
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            applySmartBlurOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    varMaxBlur, varHardness, varfade, token
            );

            // Waits for the queued blur, gray and blend scripts so output is ready on return.
            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            EffectsWrapper.smartblur4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), varMaxBlur,
                    varHardness, varfade, true, taskIDProvider.start()
            );
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }

    public void applySmartBlurOnAllocation(
        final Allocation input,
        final Allocation output,
        final int maxBlur, final int hardness, final int fade,
        final CancellationToken token)
    {
        final RSEffectFactory factory = getRsFactory();

        final int width = input.getType().getX();
        final int height = input.getType().getY();

        // A fade of 100 skips both temporaries and all three scripts.
        if(fade == 100)
        {
            output.a(width, height, input);
        }
        else
        {
            // now blur the whole image depending on maxBlur.
            Allocation blurOutput = factory.getAllocationOfType(output);
            // The radius argument is forced odd: maxBlur 10 becomes 11, and 0 becomes 1.
            factory.multiBoxConvolve(input, blurOutput,   // blurred copy of the entire image
                maxBlur  |1, 2, // blur with the highest radius.
                token);
            // convert the whole image to gray-scale.
            Allocation alphaOutput = factory.getAllocationElementU8(width, height);
            factory.mScriptUtilsConvertToGrayforEach_root(input, alphaOutput, token);
            // blend the input and the blurred image.
            factory.mScriptSmartblureinvoke_set_params_smartblur_foreach(input, output, hardness , fade, blurOutput, alphaOutput,  token);
            // Destroying the temporaries right after queuing relies on RenderScript ordering; the
            // finish call in apply is what waits for completion.
            blurOutput.destroy();
            alphaOutput.destroy();
        }

    }

}
