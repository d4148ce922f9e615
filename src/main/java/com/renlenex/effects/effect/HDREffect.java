/*
 * Applies an HDR-style effect. apply turns saturation and unsharp from percentages into fractions
 * and maps the mode index to a type starting at 1, then runs either applyHdrOnAllocation followed
 * by RenderScript finish, or the native hdr4buf routine. The RenderScript path blurs the input
 * into a temporary allocation of the output's type and combines input and blur through one of two
 * HDR scripts. It then optionally raises saturation with a colour matrix on the output and finally
 * blends back toward the input by fade.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class HDREffect extends MipmapEffect {

    HDREffect(EffectsContext context) {
        super(context);
    }

    protected HDREffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int blur = ((NumberParameter) params.get("blur")).getValue().intValue();
        float saturation = ((NumberParameter) params.get("saturation")).getValue().floatValue() / 100f;
        float unsharpCoeff = ((NumberParameter) params.get("unsharp")).getValue().floatValue() / 100f;
        // Mode index 0 gives type 1 and selects the first HDR script; any other index selects the
        // second.
        int type = ((EnumParameter) params.get("mode")).getIndex() + 1;

        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            applyHdrOnAllocation(sourceImage.getAllocation(getRenderScript()), destinationImage.getAllocation(getRenderScript()),
                    blur, unsharpCoeff, saturation, type, fade, token);
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.hdr4buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                    blur, unsharpCoeff, saturation, type, fade, true, nativeTaskIDProvider.start());
        }
    }

    protected void applyHdrOnAllocation(Allocation inAllocation, Allocation outAllocation, int blur, double unsharpCoeff,
                                        double saturationCoeff, int type, int fade, CancellationToken token) {
        RSEffectFactory rsFactory = this.getRsFactory();

        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        if (fade == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        // blur kernel size derived from a gaussian-like sigma for the given blur percentage
        int size = Math.min(width, height);
        // Worked example for a 600-pixel shorter side and blur 10: l = 30|1 = 31, sigma =
        // ((31-1)*0.5-1)*0.3+0.8 = 5.0, kernelSize = round(10.0)|1 = 11; the |1 keeps l and
        // kernelSize odd.
        int l = (size * blur / 200) | 1;
        float sigma = ((l - 1) * 0.5f - 1) * 0.3f + .8f;
        int kernelSize = Math.round(sigma * 2) | 1;

        Allocation blurryImage = rsFactory.getAllocationOfType(outAllocation);

        // The blurred copy must exist before either HDR script runs, because both read it; it is
        // destroyed right after.
        rsFactory.multiBoxConvolve(inAllocation, blurryImage, kernelSize, 3, token);

        if (type == 1) {
            rsFactory.mScriptHDR_1invoke_set_params_hdr_1_foreach(inAllocation, outAllocation, (float) unsharpCoeff, blurryImage, token);
        } else {
            rsFactory.mScriptHDR_2invoke_set_params_hdr_2_foreach(inAllocation, outAllocation, (float) unsharpCoeff, blurryImage, token);
        }

        blurryImage.destroy();

        // apply divides the saturation parameter by 100, so parameter values below 1 skip the
        // matrix step.
        if (saturationCoeff >= .01) {
            // The matrix entries are scaled by 255 and truncated to int. Each row repeats the same
            // per-channel weights, with S added on the diagonal: for saturation 50, S = 1.5, rr =
            // (int)(-39.35) = -39, and the red diagonal is (int)(255*1.3457) = 343.
            float S = (float) (1 + saturationCoeff);
            int rr = (int) (255.0 * (1.0 - S) * 0.3086f);
            int gr = (int) (255.0 * (1.0 - S) * 0.6094f);
            int br = (int) (255.0 * (1.0 - S) * 0.0820f);

            rsFactory.mScriptUtilsApplyColorMatrixinvoke_set_params_utils_apply_color_matrix_foreach(outAllocation,
                    (int) (255.0 * ((1.0 - S) * 0.3086f + S)), gr, br,
                    rr, (int) (255.0 * ((1.0 - S) * 0.6094f + S)), br,
                    rr, gr, (int) (255.0 * ((1.0 - S) * 0.0820f + S)), token);
        }

        if (fade != 0) {
            // The weight (100 - fade) * 255 / 100 gives 191 for fade 25; fade 0 skips the pass.
            rsFactory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(inAllocation, outAllocation, (100 - fade) * 255 / 100, token);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
