/*
 * Applies a dusk effect with vignette and fade parameters, either through three chained
 * RenderScript passes or one native dusk4buf call. apply first scales the vignette percentage to a
 * fraction. On the RenderScript path it runs applyDuskOnAllocation and then finish; otherwise it
 * passes both buffers and a task ID to the native wrapper.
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

class DuskEffect extends MipmapEffect {

    DuskEffect(EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected DuskEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData inputImage, ImageData outputImage, Map<String, Parameter<?>> parametersMap, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) parametersMap.get("fade")).getValue().intValue();
        float vignette = ((NumberParameter) parametersMap.get("vignette")).getValue().floatValue() / 100.f;
        if (isRenderScriptEnabled(inputImage.getWidth(), inputImage.getHeight())) {
            applyDuskOnAllocation(inputImage.getAllocation(getRenderScript()), outputImage.getAllocation(getRenderScript()), vignette, fade, cancellationToken);
            this.getRsFactory().getRenderScript().finish();
        } else {
            // The native call takes fade before vignette, the reverse of the parameter order in
            // applyDuskOnAllocation.
            EffectsWrapper.dusk4buf(inputImage.getByteBuffer(), outputImage.getByteBuffer(), inputImage.getWidth(), inputImage.getHeight(),
                    inputImage.getWidth(), inputImage.getHeight(), fade, vignette, true, nativeTaskIDProvider.start());
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    private void applyDuskOnAllocation(Allocation srcAlloc, Allocation destAlloc, float vignette, int fade, CancellationToken cancellationToken) {
        RSEffectFactory rsEffectFactory = this.getRsFactory();
        int w = srcAlloc.getType().getX();
        int h = srcAlloc.getType().getY();
        // At fade 100 no pass runs, and the output's a routine receives the width, height and
        // source allocation instead.
        if (fade == 100) {
            destAlloc.a(w, h, srcAlloc);
        } else {
            // The first script pass reads srcAlloc and writes destAlloc, using the vignette
            // fraction, the full width and height, and the constant -110.
            rsEffectFactory.mScriptUtilsDrawCircularGradientinvoke_set_params_utils_draw_circular_gradient_foreach(srcAlloc, destAlloc, vignette, w, h, -110, cancellationToken);
            // The second pass works on destAlloc alone with nine fixed integer coefficients, so it
            // must come after the pass that filled destAlloc.
            rsEffectFactory.mScriptUtilsApplyColorMatrixinvoke_set_params_utils_apply_color_matrix_foreach(destAlloc, 193, 55, 7,
                    20, 193, 5, 23,
                    44, 193, cancellationToken);
            // The last pass takes the untouched source, the twice-processed destAlloc and fade;
            // reordering these three calls would feed it different destination contents.
            rsEffectFactory.mScriptDuskinvoke_set_params_dusk_foreach(srcAlloc, destAlloc, fade, cancellationToken);
        }
    }
}
