/*
 * Applies the Orton effect by mapping the "blur" parameter to a blur percentage and then using
 * either RenderScript or a native buffer routine, depending on image size. The RenderScript path
 * runs a first kernel into a temporary allocation and box-blurs that into the output. A second
 * kernel then combines the source, the output and the temporary buffer with the amount, upper
 * intensity and fade values.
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

/**
 * Effect for orton
 */
class OrtonEffect extends MipmapEffect {

    OrtonEffect(EffectsContext context) {
        super(context);
    }

    protected OrtonEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        final int blurSize = ((NumberParameter) parameters.get("blur")).getValue().intValue();
        final int darkenOrLightnessPixels = ((NumberParameter) parameters.get("amount")).getValue().intValue();
        final int upperIntensityPixels = ((NumberParameter) parameters.get("upperIntensity")).getValue().intValue();
        final int minValue = ((NumberParameter) parameters.get("blur")).getMinValue().intValue();
        final int maxValue = ((NumberParameter) parameters.get("blur")).getMaxValue().intValue();

        // A higher blur gives a smaller percentage: with min 0, max 100 and blur 20 this is 45 -
        // 900/100 = 36. Max and min must differ, or the integer division throws
        // ArithmeticException.
        final int blurInPercent = 45 - blurSize * 45 / (maxValue - minValue);
        // Percentages of 0 or below are clamped to 1, so the kernel size computed later starts
        // from at least one percent.
        final int blurValue = (blurInPercent <= 0) ? 1 : blurInPercent;


        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            applyOrtonOnAllocation(input.getAllocation(getRenderScript()), output.getAllocation(getRenderScript()), blurValue, darkenOrLightnessPixels, upperIntensityPixels, fade, token);
            getRsFactory().getRenderScript().finish();
        } else
            EffectsWrapper.orton4buf(input.getByteBuffer(), output.getByteBuffer(),
                    input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                    blurValue, darkenOrLightnessPixels, upperIntensityPixels, fade, true, taskIDProvider.start()
            );
    }

    protected void applyOrtonOnAllocation(final Allocation srcInAlloc, final Allocation dstOutAlloc,
                                          final int blurValue, final int darkenOrLightnessPixels, final int upperIntensityPixels,
                                          final int fade, final CancellationToken token) {
        RSEffectFactory factory = getRsFactory();
        int sx = srcInAlloc.getType().getX();
        int sy = srcInAlloc.getType().getY();

        if (fade == 100) {
            dstOutAlloc.a(sx, sy, srcInAlloc);
        } else {
            // The temporary buffer takes the output allocation's type and is destroyed once the
            // second kernel has been called.
            Allocation adjustAlloc = factory.getAllocationOfType(dstOutAlloc);
            factory.mScriptOrton_1forEach_root(srcInAlloc, adjustAlloc, token);
            // The kernel size is blurValue percent of the shorter side: 1000x800 at 36 gives 288,
            // and OR with 1 makes it 289, an odd width that has a center pixel.
            int size = Math.min(sx, sy) * blurValue / 100;
            //make it odd
            factory.multiBoxConvolve(adjustAlloc, dstOutAlloc, size | 1, 1, token);
            factory.mScriptOrton_2invoke_set_params_orton_2_foreach(srcInAlloc, dstOutAlloc, darkenOrLightnessPixels, upperIntensityPixels, fade, adjustAlloc, token);
            adjustAlloc.destroy();
        }
    }
}
