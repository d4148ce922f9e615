/*
 * Turns an image black and white and then applies cross processing to that result, reading both
 * stages' settings from the parameter map. apply picks one of two paths: when
 * isRenderScriptEnabled accepts the image size, it runs both stages on RenderScript allocations;
 * otherwise it calls the native EffectsWrapper routines on byte buffers. In both paths the first
 * stage writes source into dest and the second stage then rewrites dest in place, so the two calls
 * must stay in this order.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class BWCrossEffect extends MipmapEffect {

    BWCrossEffect(EffectsContext context) {
        super(context);
    }

    protected BWCrossEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // bwFade and bwMode drive the black-and-white stage, while fade, contrast, amount and mode
        // drive cross processing.
        int bwFade = ((NumberParameter) params.get("bwFade")).getValue().intValue();
        int bwMode = ((EnumParameter) params.get("bwMode")).getIndex();
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // contrast and amount arrive as percentages and are divided by 100, so a value of 150
        // becomes 1.5f; the enum modes pass their zero-based index unchanged.
        final float contrast = (((NumberParameter) params.get("contrast")).getValue().floatValue()) / 100f;
        final float amount = (((NumberParameter) params.get("amount")).getValue().floatValue()) / 100f;
        final int mode = ((EnumParameter) params.get("mode")).getIndex();
        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyBwOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()), bwMode,
                    bwFade, token);
            applyCrossProcessingOnAllocation(dest.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()),
                    contrast, amount, mode, fade, token);
            // finish blocks until every queued RenderScript kernel has completed, so dest holds
            // the final pixels when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // Each native call asks nativeTaskIDProvider.start() for its own value, and the source
            // dimensions are passed for both size pairs.
            EffectsWrapper.bw4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(), bwMode, bwFade, true, nativeTaskIDProvider.start());
            EffectsWrapper.crossprocessing4buf(dest.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(), contrast, amount, mode, fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Same as {@link BlackAndWhiteEffect#applyBwOnAllocation}.
     */
    public void applyBwOnAllocation(Allocation input, Allocation output, int bwMode, int bwFade, CancellationToken token) {
        int allocWidth = input.getType().getX();
        int allocHeight = input.getType().getY();

        // Only a bwFade of exactly 100 skips the script: input goes to output.a with its width and
        // height, and the method returns.
        if (bwFade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        getRsFactory().mScriptBlackandwhiteinvoke_set_params_blackandwhite_foreach(input, output,
                bwMode, bwFade, token);
    }

    public void applyCrossProcessingOnAllocation(Allocation input, Allocation output, double contrast, double amount,
                                                 int mode, int fade, CancellationToken token) {
        int allocWidth = input.getType().getX();
        int allocHeight = input.getType().getY();

        if (fade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        // contrast and amount were widened from float to double by the signature and are narrowed
        // back here; that round trip loses no precision.
        getRsFactory().mScriptCrossprocessinginvoke_set_params_crossprocessing_foreach(input, output,
                (float) contrast, (float) amount, mode, fade, token);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
