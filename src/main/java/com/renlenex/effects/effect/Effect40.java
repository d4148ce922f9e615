/*
 * Effect40 colours the image with nine fixed photo-filter coefficients, raises saturation, and
 * ends with a combined curve and fade stage. It has a native fallback for sizes that
 * isRenderScriptEnabled rejects. apply reads "fade" and runs either the RenderScript chain,
 * waiting for it to finish, or effect404buf on the byte buffers. The chain needs no temporary
 * allocation: the photo filter writes in into out, saturation changes out in place, and the last
 * stage reads in again together with fade and the image size.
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

class Effect40 extends MipmapEffect
{
    Effect40(final EffectsContext effectsContext)
    {
        super(effectsContext);
    }

    protected Effect40(final Parcel in)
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
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(inputData.getWidth(), inputData.getHeight())) {
            applyEffect40OnAllocation(inputData.getAllocation(getRenderScript()), outputData.getAllocation(getRenderScript()), fade, token);
            // Blocks until the queued kernels finish, so outputData is complete on return.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.effect404buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                    inputData.getWidth(), inputData.getHeight(), fade, true,
                    taskIDProvider.start());
        }
    }

    private void applyEffect40OnAllocation(Allocation in, Allocation out, int fade, CancellationToken token)
    {
        // fade 100 means return in image
        RSEffectFactory rsFactory = getRsFactory();
        final int width = in.getType().getX();
        final int height = in.getType().getY();

        // Only exactly 100 skips all three stages. Every other value, including one outside
        // 0..100, runs the full chain without a range check.
        if (fade == 100) {
            out.a(width, height, in);
            return;
        }

        // Photofilter
        rsFactory.mScriptUtilsPSTPhotoFilterinvoke_set_params_utils_pst_photo_filter_foreach(in, out,
                0.859434395f, 0.076001555f, 0.086131945f,
                -0.031341106f,  0.948999000f, -0.020672958f,
                -0.010291035f, -0.033200335f,  0.902759200f,
                token
        );

        // Saturation is corrected in place on out with factor 1.05, between the photo filter and
        // the final curve stage.
        final float saturationFactor = 1.05f;
        rsFactory.mScriptUtilsCorrectSaturationinvoke_set_params_utils_correct_saturation_foreach(out, saturationFactor, token);

        // Curve(Multiply)
        rsFactory.mScriptEffect40invoke_set_params_effect_40_foreach(in, out, fade, width, height, token);
    }
}
