/*
 * Applies a focal zoom. apply reads seven parameters and, when isRenderScriptEnabled accepts the
 * source size, runs applyFocalZoomOnAllocation and then waits on RenderScript finish; otherwise it
 * calls the native focalzoom4buf routine with the same values. The RenderScript path runs the
 * focal zoom script from input to output, draws a circular gradient mask around the centre and
 * alpha-blends input and output through it. It then optionally applies a blend mode and finally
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

class FocalZoomEffect extends MipmapEffect {
    FocalZoomEffect(EffectsContext context) {
        super(context);
    }

    protected FocalZoomEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // The mode is read by its enum index, and index 0 later skips the blend-mode pass.
        int blendingModeId = ((EnumParameter) params.get("mode")).getIndex();
        int blur = ((NumberParameter) params.get("blur")).getValue().intValue();
        int centreX = ((NumberParameter) params.get("centerX")).getValue().intValue();
        int centreY = ((NumberParameter) params.get("centerY")).getValue().intValue();
        int size = ((NumberParameter) params.get("size")).getValue().intValue();
        // A missing key makes getValue or getIndex throw NullPointerException, and a parameter of
        // the other kind throws ClassCastException.
        int hardness = ((NumberParameter) params.get("hardness")).getValue().intValue();

        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            applyFocalZoomOnAllocation(sourceImage.getAllocation(getRenderScript()),
                    destinationImage.getAllocation(getRenderScript()),
                    blur, centreX, centreY, size, hardness, blendingModeId, fade, token);
            // finish blocks until the queued scripts complete, so the destination is ready when
            // apply returns.
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.focalzoom4buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                    blur, centreX, centreY, size, hardness, blendingModeId, fade, true, nativeTaskIDProvider.start());
        }
    }

    public void applyFocalZoomOnAllocation(Allocation inAllocation, Allocation outAllocation,
                                           int blur, int centreX, int centreY, int size, int hardness,
                                           int blendingModeId, int fade, CancellationToken token) {

        RSEffectFactory rsFactory = this.getRsFactory();

        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        // At full fade, the method returns after the a call on the input, and no script pass or
        // temporary allocation is made.
        if (fade == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        rsFactory.mScriptFocalZoominvoke_set_params_focalzoom_foreach(inAllocation,
                outAllocation, blur, centreX, centreY, token);

        Allocation alphaMaskAllocation = rsFactory.getAllocationElementU8(width, height);

        // The base mask radius v is size percent of half the shorter side, at least 1: for 800x600
        // with size 50, v = 600*50/200 = 150.
        int v = Math.min(width, height);
        v = Math.max(1, v * size / 200);

        // The inner and outer radii come from hardness: with v 150 and hardness 50 they are
        // (int)(150*50/101f) = 74 and (int)(150*(2-50/101f)) = 225, so raising hardness moves them
        // toward each other until they would meet at 101.
        rsFactory.mScriptUtilsDrawCircularGradientMaskinvoke_set_params_utils_draw_circular_gradient_mask_foreach(centreX, centreY, alphaMaskAllocation,
                (int) (v * ((float) hardness) / 101),
                (int) (v * (2f - ((float) hardness) / 101)), token);

        rsFactory.mScriptUtilsMaskAlphaBlendinvoke_set_params_utils_mask_alpha_blend_foreach(inAllocation, outAllocation, alphaMaskAllocation, token);
        // The mask is used only by the alpha blend, so it is destroyed right after that pass.
        alphaMaskAllocation.destroy();

        if (blendingModeId != 0) {
            rsFactory.mScriptUtilsBlendWithModeinvoke_set_params_utils_blend_with_mode_foreach(inAllocation,
                    outAllocation, blendingModeId, token);
        }

        if (fade != 0) {
            // The blend weight is (100 - fade) * 255 / 100 in integer math, e.g. fade 40 gives
            // 153; fade 0 skips the pass.
            rsFactory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(inAllocation, outAllocation, (100 - fade) * 255 / 100, token);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
