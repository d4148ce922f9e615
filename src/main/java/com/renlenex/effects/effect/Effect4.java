/*
 * Effect4 runs a fixed chain of image stages and fades the result against the source by the
 * integer "fade" parameter. When isRenderScriptEnabled rejects the image size, it falls back to
 * the native effect44buf routine instead. applyEffect4OnAllocation covers high-pass with
 * soft-light blending, a script stage, sharpening, saturation, a black-and-white pass with
 * constant alpha blend, and the final fade. The output allocation carries the image from stage to
 * stage. One temporary allocation holds intermediate results until it is destroyed just before the
 * fade.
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

class Effect4 extends MipmapEffect {
    /**
     * Mode index handed to the blend-with-mode script for the soft-light step. Its meaning follows
     * that script's own numbering.
     */
    private static final int BLEND_MODE_SOFTLIGHT = 8;


    Effect4(final EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected Effect4(final Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        // Truncated to int, so only a value that is exactly 100 after truncation takes the early
        // return in applyEffect4OnAllocation.
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(inputData.getWidth(), inputData.getHeight())) {
            applyEffect4OnAllocation(inputData.getAllocation(getRenderScript()), outputData.getAllocation(getRenderScript()), fade, token);
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.effect44buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                                       inputData.getWidth(), inputData.getHeight(), fade, true, taskIDProvider.start());
        }
    }

    public void applyEffect4OnAllocation(final Allocation in, final Allocation out, final int fade, final CancellationToken token) {
        // fade 100 means return in image
        RSEffectFactory rsFactory = getRsFactory();
        final int width = in.getType().getX();
        final int height = in.getType().getY();

        if (fade == 100) {
            out.a(width, height, in);
            return;
        }

        // Softlight
        rsFactory.pstHighPassFilter(in, out, 5, 2, token);
        rsFactory.mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(in, out, BLEND_MODE_SOFTLIGHT, token);

        // LCHIEF
        rsFactory.mScriptEffect4_1forEach_root(out, token);

        // tmp shares out's type. It is reused by the sharpen, black-and-white and constant-alpha
        // steps, so it has to live until the constant alpha blend is done.
        final Allocation tmp = rsFactory.getAllocationOfType(out);

        // Sharpen
        rsFactory.pstHighPassFilter(out, tmp, 16, 3, token);
        rsFactory.mScriptEffect4_2forEach_root(out, tmp, token);

        final float saturationFactor = 1.12f;
        rsFactory.mScriptUtilsCorrectSaturationinvoke_set_params_utils_correct_saturation_foreach(out, saturationFactor, token);

        // tmp is overwritten with a black-and-white version of out and then blended back at a
        // constant alpha. Its earlier high-pass content is no longer needed at this point.
        rsFactory.mScriptUtilsPSTBlackAndWhiteinvoke_set_params_utils_pst_black_and_white_foreach(out, tmp, token);
        rsFactory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(out, tmp, token);
                
        tmp.destroy();

        // Fade.
        rsFactory.mScriptEffect4_3invoke_set_params_effect_4_3_foreach(in, out, fade, token);
    }

}
