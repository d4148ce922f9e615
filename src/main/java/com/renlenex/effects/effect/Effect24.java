/*
 * Effect24 builds a fixed multi-stage colour filter and blends it with the source according to an
 * integer "fade" value. apply reads "fade" and takes one of two paths. On the RenderScript path it
 * runs applyEffect24OnAllocation on the input and output allocations and then waits for the
 * context to finish. When isRenderScriptEnabled rejects the image size, it instead hands the raw
 * byte buffers to the native effect244buf routine. In the chain, the first stage reads in, the
 * middle stages rework out in place, and the final fade reads in again, so the stages only work in
 * the order shown.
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

import java.util.Map;

class Effect24 extends MipmapEffect
{
    Effect24(final EffectsContext effectsContext)
    {
        super(effectsContext);
    }

    protected Effect24(final Parcel in)
    {
        super(in);
    }

    @Override
    public boolean hasRenderScript()
    {
        return true;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        // The "fade" entry must be a NumberParameter, or the cast or the getValue call throws. The
        // value is truncated, so 99.9 becomes 99 and does not reach the fade 100 shortcut.
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(inputData.getWidth(), inputData.getHeight())) {
            applyEffect24OnAllocation(inputData.getAllocation(getRenderScript()), outputData.getAllocation(getRenderScript()), fade, token);
            // finish blocks until the queued kernels are done, so outputData holds the finished
            // image when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // taskIDProvider.start() is called only on this native branch, never on the
            // RenderScript path.
            EffectsWrapper.effect244buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                    inputData.getWidth(), inputData.getHeight(), fade, true,
                    taskIDProvider.start());
        }
    }

    private void applyEffect24OnAllocation(Allocation in, Allocation out, int fade, CancellationToken token)
    {
        // fade 100 means return in image
        RSEffectFactory rsFactory = getRsFactory();
        final int width = in.getType().getX();
        final int height = in.getType().getY();

        if (fade == 100) {
            out.a(width, height, in);
            return;
        }

        // Flol Filter
        rsFactory.mScriptEffect24_1invoke_set_params_effect_24_1_foreach(in, out,
                width, height, token);
        // temp allocation of the same type as out
        final Allocation temp = rsFactory.getAllocationOfType(out);

        // out is filtered into temp with the constants as given, and the blend that follows folds
        // temp back into out. temp is destroyed right after because no later stage reads it.
        rsFactory.mScriptUtilsPSTSelectiveColorRelativeinvoke_set_params_utils_pst_selective_color_relative_foreach(
                out,
                temp,
                7, 13, 17, 0,
                -8, 25, -5, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, -3,
                0, 11, -5, 10,
                0, 0, 0, 0,
                1,
                token);

        rsFactory.mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(out, temp, token);

        temp.destroy();

        // Chemistry
        rsFactory.mScriptEffect24_2forEach_root(out, token);

        // Here out is both source and destination, so no temporary allocation is needed. The flag
        // before the token is 0, where the earlier selective colour call passes 1.
        rsFactory.mScriptUtilsPSTSelectiveColorRelativeinvoke_set_params_utils_pst_selective_color_relative_foreach(
                out,
                out,
                25, 3, 4, 0,
                -22, 7, 4, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 14, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0,
                token
        );

        // Fade
        rsFactory.mScriptEffect24_3invoke_set_params_effect_24_3_foreach(in, out, fade, token);
    }

}
