/*
 * Applies a lomo look with contrast, amount, vignette and mode, through a RenderScript kernel when
 * isRenderScriptEnabled accepts the image size or the native lomo4buf otherwise. apply converts
 * the percentage parameters to fractions and turns the vignette into an aperture value. It also
 * maps the mode index through a fixed table, then passes the same values to either path. Fade is
 * handled inside the kernel or native call, with fade 100 short-circuiting the RenderScript path.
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

class LomoEffect extends MipmapEffect {

    /**
     * Indexed by the "mode" enum index; an index outside 0–4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int [] LOMO_MODE_VALUES = {552, 255, 252, 11, 101};
    /* package */LomoEffect(EffectsContext context) {
        super(context);
    }

    protected LomoEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    protected void apply(final ImageData source, final ImageData dest,
                            final Map<String, Parameter<?>> params,
                            final CancellationToken cancellationToken,
                            final EffectsWrapper.NativeTaskIDProvider taskId) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // Contrast, amount and vignette arrive as percentages and are scaled to fractions, e.g. 50
        // becomes 0.5.
        float contrast = ((NumberParameter) params.get("contrast")).getValue().floatValue() / 100f;
        float amount = ((NumberParameter) params.get("amount")).getValue().floatValue() / 100f;
        float vignette = ((NumberParameter) params.get("vignette")).getValue().floatValue() / 100f;
        int mode = ((EnumParameter) params.get("mode")).getIndex();
        int mode_intensivities = LOMO_MODE_VALUES[mode];
        // Stronger vignette means a smaller value: vignette 100 gives 0.06, 50 gives 0.185, 0
        // gives 0.31; the 1.0 cap matters only for raw values below -276.
        vignette = 0.06f + 0.25f * (1f - vignette);
        if (vignette > 1.0f) vignette = 1.0f;

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            // The transformed vignette is passed as the aperture argument.
            applyLomoOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()), vignette, contrast, amount, mode_intensivities, fade, cancellationToken);
            // RenderScript.finish blocks until the kernel has run, so dest holds the result when
            // apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.lomo4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(), vignette,  contrast,
                    amount, mode_intensivities, fade, true, taskId.start());
        }
    }

    public void applyLomoOnAllocation(Allocation inAlloc, Allocation outAlloc,
                                      double aperture, double contrast,
                                      double amount, int mode, int fade, CancellationToken cancellationToken) {


        RSEffectFactory factory = getRsFactory();

        int width = inAlloc.getType().getX();
        int height = inAlloc.getType().getY();

        // Fade 100 skips the script.
        if (fade == 100) {
            // The input goes straight to outAlloc.a without running the kernel.
            outAlloc.a(width, height, inAlloc);
            return;
        }

        // Fade and the image size go to the kernel itself; there is no separate blend pass
        // afterwards.
        factory.mScriptLomoinvoke_set_params_lomo_foreach(inAlloc, outAlloc,
                (float) aperture,  (float) contrast,  (float) amount,  mode, fade, width, height, cancellationToken);
    }
}
