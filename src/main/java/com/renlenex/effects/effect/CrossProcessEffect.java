/*
 * Applies a cross-process colour effect to an image, choosing per call between a RenderScript path
 * on allocations and a native path on byte buffers. apply reads the fade and mode parameters. It
 * then either runs applyCrossProcessOnAllocation and waits for RenderScript to finish, or hands
 * both buffers and a task ID to the native wrapper.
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

class CrossProcessEffect extends MipmapEffect {

    CrossProcessEffect(EffectsContext context) {
        super(context);
    }

    protected CrossProcessEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData inputImage, ImageData outputImage, Map<String, Parameter<?>> parametersMap, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) parametersMap.get("fade")).getValue().intValue();
        // Enum indices start at 0 but the mode passed on starts at 1, so the second option (index
        // 1) becomes mode 2.
        int mode = ((EnumParameter) parametersMap.get("mode")).getIndex() + 1;
        if (isRenderScriptEnabled(inputImage.getWidth(), inputImage.getHeight())) {
            applyCrossProcessOnAllocation(inputImage.getAllocation(getRenderScript()), outputImage.getAllocation(getRenderScript()), mode, fade, cancellationToken);
            // Blocks until queued RenderScript work finishes, so the output allocation is complete
            // when apply returns.
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.crossprocess4buf(inputImage.getByteBuffer(), outputImage.getByteBuffer(), inputImage.getWidth(), inputImage.getHeight(),
                    inputImage.getWidth(), inputImage.getHeight(), mode, fade, true, nativeTaskIDProvider.start());
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    public void applyCrossProcessOnAllocation(Allocation inputAllocationData, Allocation outputAllocationData, int mode, int fade, CancellationToken cancellationToken) {
        int w = inputAllocationData.getType().getX();
        int h = inputAllocationData.getType().getY();
        // At fade 100 the script is skipped, and the output's a routine gets the input's width,
        // height and allocation instead.
        if (fade == 100) {
            outputAllocationData.a(w, h, inputAllocationData);
        } else {
            this.getRsFactory().mScriptCrossprocessinvoke_set_params_crossprocess_foreach(inputAllocationData, outputAllocationData, mode, fade, cancellationToken);
        }
    }
}
