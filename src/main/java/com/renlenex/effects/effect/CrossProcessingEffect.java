/*
 * Applies a cross-processing effect through one of two paths, RenderScript on allocations or
 * native code on byte buffers. apply reads four parameters and scales contrast and amount from
 * percentages to fractions. It then runs either applyCrossProcessingOnAllocation followed by
 * finish, or the native crossprocessing4buf call with a task ID from the provider.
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

class CrossProcessingEffect extends MipmapEffect {
    CrossProcessingEffect(EffectsContext context) {
        super(context);
    }

    protected CrossProcessingEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData inputImage, ImageData outputImage, Map<String, Parameter<?>> parametersMap, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) parametersMap.get("fade")).getValue().intValue();
        // Percent values become fractions here, so a contrast of 50 is passed on as 0.5f, and both
        // paths get the scaled value.
        float contrast = ((NumberParameter) parametersMap.get("contrast")).getValue().floatValue() / 100.f;
        float amount = ((NumberParameter) parametersMap.get("amount")).getValue().floatValue() / 100.f;
        // The zero-based enum index is shifted to a one-based mode, so index 0 becomes mode 1.
        int mode = ((EnumParameter) parametersMap.get("mode")).getIndex() + 1;
        if (isRenderScriptEnabled(inputImage.getWidth(), inputImage.getHeight())) {
            applyCrossProcessingOnAllocation(inputImage.getAllocation(getRenderScript()), outputImage.getAllocation(getRenderScript()), contrast, amount, mode, fade, cancellationToken);
            // Waits for all queued RenderScript commands, including the foreach launched above,
            // before the output is used.
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.crossprocessing4buf(inputImage.getByteBuffer(), outputImage.getByteBuffer(),
                    inputImage.getWidth(), inputImage.getHeight(),
                    inputImage.getWidth(), inputImage.getHeight(),
                    contrast, amount, mode, fade, true, nativeTaskIDProvider.start());
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    /**
     * Contrast and amount arrive as doubles and are cast back to float for the script; apply
     * passes floats, so the round trip loses nothing.
     */
    public void applyCrossProcessingOnAllocation(Allocation inputAllocationData, Allocation outputAllocationData, double contrast, double amount, int mode, int fade, CancellationToken cancellationToken) {
        int w = inputAllocationData.getType().getX();
        int h = inputAllocationData.getType().getY();
        // Fade 100 bypasses the script entirely, handing width, height and the input allocation to
        // the output's a routine.
        if (fade == 100) {
            outputAllocationData.a(w, h, inputAllocationData);
        } else {
            this.getRsFactory().mScriptCrossprocessinginvoke_set_params_crossprocessing_foreach(
                    inputAllocationData, outputAllocationData,
                    (float) contrast, (float) amount,
                    mode, fade, cancellationToken);
        }
    }
}
