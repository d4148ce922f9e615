/*
 * Implements a sketch-style filter with two paths chosen per image size: a RenderScript chain over
 * Allocations, or one native call over the raw pixel ByteBuffers. apply reads every parameter
 * first, so both paths get the same integer values. The RenderScript chain makes a gray copy of
 * the input and runs a diff blur over it. It then runs the first sketcher script, then one of two
 * colouring scripts picked by mode, and can finish with a constant-alpha blend against the input.
 * Every temporary Allocation is destroyed inside the chain, so nothing outlives one call.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ColorParameter;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class SketcherEffect extends MipmapEffect
{
    SketcherEffect (EffectsContext context)
    {
        super(context);
    }

    protected SketcherEffect(Parcel parcel)
    {
        super(parcel);
    }

    /**
     * The cancellation token reaches only the RenderScript path, and taskIDProvider.start() is
     * called only on the native path, so each call starts at most one native task.
     */
    @Override
    protected void apply (ImageData input, ImageData output, Map<String, Parameter<?>> params,
                          CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        // Each lookup casts the map entry straight to its parameter type, so every key must be
        // present with the matching parameter class. Numeric values are truncated by intValue
        // before use.
        final int varf32ScalingKoef1 = ((NumberParameter) params. get("mask1")). getValue(). intValue();
        final int varf32ScalingKoef2 = ((NumberParameter) params. get("mask2")). getValue(). intValue();
        final int grayDivider1       = ((NumberParameter) params. get("magic1")). getValue(). intValue();
        final int grayDivider2       = ((NumberParameter) params. get("magic2")). getValue(). intValue();
        final int varmodeFade        = ((NumberParameter) params. get("fade")).    getValue(). intValue();
        final int varactiveColorA    = ((ColorParameter)  params. get("color1")). getValue();
        final int varactiveColorB    = ((ColorParameter)  params. get("color2")). getValue();
        final int varMode            = ((EnumParameter)   params. get("mode")).    getIndex();
        // The size check decides the path; both branches must end with output fully written.
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            applySketcherOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    varf32ScalingKoef1, varf32ScalingKoef2, grayDivider1, grayDivider2,
                    varactiveColorA, varactiveColorB,
                    varMode, varmodeFade, token);

        // finish blocks until every script queued above has run, so output is complete when apply
        // returns.
        getRsFactory().getRenderScript().finish();

        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            // Width and height are passed twice, and the flag is true; the native side receives
            // the unscaled mask values and does its own scaling.
            EffectsWrapper.sketcher4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), varf32ScalingKoef1,
                    varf32ScalingKoef2, grayDivider1, grayDivider2, varactiveColorA,
                    varactiveColorB, varMode, varmodeFade, true, taskIDProvider.start());
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }

    public void applySketcherOnAllocation(
        final Allocation input,
        final Allocation output,
        int varf32ScalingKoef1,
        int varf32ScalingKoef2,
        final int grayDivider1,
        final int grayDivider2,
        int varactiveColorA, final int varactiveColorB,
        final int varMode,
        final int varmodeFade,
        final CancellationToken token)
    {
        RSEffectFactory factory = getRsFactory();

        final int varimWidth = input.getType().getX();
        final int varimHeight = input.getType().getY();

        // A fade of 100 takes the single call below and skips the whole script chain, including
        // the final blend.
        if (varmodeFade == 100)
        {
            output.a(varimWidth, varimHeight, input);
        }
        else
        {
            // The mask values are rescaled against the shorter side, e.g. 1000x800 with mask1 = 10
            // gives 800*10/500 = 16.
            varf32ScalingKoef1 = ((Math.min(varimWidth, varimHeight)) * varf32ScalingKoef1) / 500;
            varf32ScalingKoef2 = ((Math.min(varimWidth, varimHeight)) * varf32ScalingKoef2) / 500;

            Allocation varU8Gray = factory.getAllocationElementU8(varimWidth, varimHeight);

            // convert the input to gray-scale first.
            factory.mScriptUtilsConvertToGrayforEach_root(input, varU8Gray,  token);

            Allocation varU8DiffBlurGray = factory.getAllocationElementI32(varimWidth, varimHeight);

            Allocation varU8DiffBlurStandard = factory.getAllocationElementU8(varimWidth, varimHeight);

            // OR-ing with 1 forces both sizes odd, so 16 from the example above becomes 17, and 0
            // becomes 1.
            factory.mScriptUtilsDiffBlurGrayinvoke_set_params_utils_diff_blur_gray_foreach(varf32ScalingKoef1|1,
                    varf32ScalingKoef2|1, varU8Gray, varU8DiffBlurGray, varU8DiffBlurStandard, token);

            // don't need this allocation anymore.
            varU8DiffBlurGray.destroy();

            // Only the standard U8 allocation is handed over, so the script reads and rewrites it
            // in place before the colouring step uses it.
            factory.mScriptSketcher_1invoke_set_params_sketcher_1_foreach(grayDivider1, grayDivider2, varU8DiffBlurStandard, token);
            // Only mode index 1 picks the two-colour script; every other index uses the third
            // script, which also reads the gray copy and the fade.
            if(varMode==1)
            {
                factory.mScriptSketcher_2invoke_set_params_sketcher_2_foreach(output, varactiveColorA, varactiveColorB, varU8DiffBlurStandard, token);
            }
            else
            {
                factory.mScriptSketcher_3invoke_set_params_sketcher_3_foreach(output, varactiveColorA, varactiveColorB, varmodeFade, varU8Gray, varU8DiffBlurStandard, token);
            }

            // these allocations are no longer needed.
            varU8Gray.destroy();
            varU8DiffBlurStandard.destroy();

            // The blend runs for any fade other than 0; its alpha is ((100 - fade) * 255) / 100,
            // so fade 40 gives 60*255/100 = 153.
            if(varmodeFade != 0)
            {
                // blend the result with the input according to the fade value.
                factory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(input, output, ((100-varmodeFade) * 255) / 100, token);
            }
        }
    }
}
