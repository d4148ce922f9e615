/*
 * Chains a black-and-white conversion with an Orton glow, on RenderScript allocations when
 * isRenderScriptEnabled accepts the image size and through native EffectsWrapper buffers
 * otherwise. Before either path runs, apply turns the blur parameter into a radius scaled against
 * that parameter's range. The black-and-white stage writes source into dest and the Orton stage
 * then works on dest in place, so dest must already hold the first stage's output when the second
 * starts.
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

/**
 * Converts the input to black and white and then applies the Orton effect.
 * The params used are:
 * * "bwFade", "bwMode" : see {@link BlackAndWhiteEffect}
 * * "blur", "amount", "upperIntensity", "fade" : Orton params
 */
class BWOrtonEffect extends MipmapEffect {

    BWOrtonEffect(EffectsContext context) {
        super(context);
    }

    protected BWOrtonEffect(Parcel in) {
        super(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params,
                         CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // Params for BW.
        int bwFade = ((NumberParameter) params.get("bwFade")).getValue().intValue();
        int bwMode = ((EnumParameter) params.get("bwMode")).getIndex();
        // Params for Orton.
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // Unlike the sibling effects, the Orton amount and upperIntensity stay raw integers and
        // are not divided by 100.
        int blur = ((NumberParameter) params.get("blur")).getValue().intValue();
        int amount = ((NumberParameter) params.get("amount")).getValue().intValue();
        int upperIntensity = ((NumberParameter) params.get("upperIntensity")).getValue().intValue();

        // Scale the blur radius down relative to the parameter's range.
        int radius = blur;
        int minBlurProgress = ((NumberParameter) params.get("blur")).getMinValue().intValue();
        int maxBlurProgress = ((NumberParameter) params.get("blur")).getMaxValue().intValue();
        // The multiply runs before the divide to keep integer precision: with blur 50 on a 0..100
        // range, 50 * 45 = 2250 and 2250 / 100 = 22, whereas dividing first would give 0.
        radius *= 45;
        radius /= (maxBlurProgress - minBlurProgress);
        // Small blur values can still truncate to 0 (blur 2 on 0..100 gives 90 / 100 = 0), so the
        // radius is raised to 1.
        if (radius <= 0) radius = 1;

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyBwOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()), bwMode,
                    bwFade, token);
            applyOrtonOnAllocation(dest.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()), radius,
                    amount, upperIntensity, fade, token);
            // finish waits for all queued kernels, so dest is complete before apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.bw4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    bwMode, bwFade, true, nativeTaskIDProvider.start());
            // Each native stage gets a separate nativeTaskIDProvider.start() value, and orton4buf
            // reads and writes the same dest buffer.
            EffectsWrapper.orton4buf(dest.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    radius, amount, upperIntensity, fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Same as {@link BlackAndWhiteEffect#applyBwOnAllocation(Allocation, Allocation, int, int, CancellationToken)}.
     */
    public void applyBwOnAllocation(Allocation input, Allocation output, int bwMode, int bwFade, CancellationToken token) {
        final int allocWidth = input.getType().getX();
        final int allocHeight = input.getType().getY();

        // Only a bwFade of exactly 100 bypasses the kernel; the method then returns after handing
        // input and its size to output.a.
        if (bwFade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        getRsFactory().mScriptBlackandwhiteinvoke_set_params_blackandwhite_foreach(input, output,
                bwMode, bwFade, token);
    }

    /**
     * Applies the Orton glow: a blurred copy of the input is blended back over it.
     */
    protected void applyOrtonOnAllocation(Allocation input, Allocation output,
                                          int radius, int amount, int upperIntensity, int fade, CancellationToken token) {
        final RSEffectFactory rsFactory = getRsFactory();
        final int allocWidth = input.getType().getX();
        final int allocHeight = input.getType().getY();

        // The fade check comes before the temporary allocation, so a fade of exactly 100 allocates
        // nothing.
        if (fade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }

        // tempBlur shares output's type and is destroyed at the end of the method, after the last
        // kernel has been queued.
        final Allocation tempBlur = rsFactory.getAllocationOfType(output);
        rsFactory.mScriptOrton_1forEach_root(input, tempBlur, token);
        // The box size is a percentage of the shorter side, forced odd by the | 1 applied after
        // the multiply and divide: on 1000x800 with radius 22, 800 * 22 / 100 = 176 and 176 | 1 =
        // 177.
        rsFactory.multiBoxConvolve(tempBlur, output, Math.min(allocWidth, allocHeight)
                * radius / 100 | 1, 1, token);
        rsFactory.mScriptOrton_2invoke_set_params_orton_2_foreach(input, output,
                amount, upperIntensity, fade, tempBlur, token);

        tempBlur.destroy();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
