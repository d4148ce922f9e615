/*
 * Converts an image to black and white, either with a RenderScript kernel when
 * isRenderScriptEnabled accepts the image size or with the native bw4buf routine on byte buffers.
 * The combined black-and-white effects in this package carry their own copies of
 * applyBwOnAllocation.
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

class BlackAndWhiteEffect extends MipmapEffect {

    BlackAndWhiteEffect(EffectsContext context) {
        super(context);
    }

    protected BlackAndWhiteEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // mode is the enum's zero-based index and is passed unchanged to both paths.
        int mode = ((EnumParameter) params.get("mode")).getIndex();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            // Allocations here are requested with getRsFactory().getRenderScript(), where the
            // combined effects use getRenderScript(); finish then waits for the kernel so dest is
            // complete on return.
            applyBwOnAllocation(source.getAllocation(getRsFactory().getRenderScript()),
                    dest.getAllocation(getRsFactory().getRenderScript()), mode, fade, token);
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.bw4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(), mode, fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Converts the input to black and white; a fade of 100 copies the input unchanged.
     */
    public void applyBwOnAllocation(Allocation input, Allocation output, int mode, int fade,
                                    CancellationToken token) {
        final int allocWidth = input.getType().getX();
        final int allocHeight = input.getType().getY();

        // Only exactly 100 short-circuits; every other fade value, including values above 100,
        // reaches the kernel.
        if (fade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        getRsFactory().mScriptBlackandwhiteinvoke_set_params_blackandwhite_foreach(input, output,
                mode, fade, token);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
