/*
 * Applies a halftone dot effect. apply reads fade, point size and contrast, then runs either
 * applyHalftoneDotsOnAllocation followed by RenderScript finish, or the native halftonedots4buf
 * routine. The RenderScript path builds a gray luminance copy of the input and processes it in
 * place. It then passes that copy, with contrast and fade, to a second script that writes the
 * output.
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

class HalftoneDotsEffect extends MipmapEffect {
    HalftoneDotsEffect(EffectsContext context) {
        super(context);
    }

    protected HalftoneDotsEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int pointSize = ((NumberParameter) params.get("pointSize")).getValue().intValue();
        int contrast = ((NumberParameter) params.get("contrast")).getValue().intValue();

        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            applyHalftoneDotsOnAllocation(sourceImage.getAllocation(getRenderScript()),
                    destinationImage.getAllocation(getRenderScript()), pointSize, contrast, fade, token);
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.halftonedots4buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(),
                    sourceImage.getWidth(), sourceImage.getHeight(),
                    pointSize, contrast, fade, true, nativeTaskIDProvider.start());
        }
    }

    public void applyHalftoneDotsOnAllocation(Allocation inAllocation, Allocation outAllocation, int pointSize,
                                              int contrast, int fade, CancellationToken token) {
        RSEffectFactory rsFactory = this.getRsFactory();

        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        if (fade == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        Allocation luminanceAllocation = rsFactory.getAllocationElementU8(width, height);

        rsFactory.mScriptUtilsConvertToGrayforEach_root(inAllocation, luminanceAllocation, token);

        // The filter size is (pointSize * shorter side) / 2000 in integer math: pointSize 10 on a
        // 600-pixel side gives 3, while pointSize 1 gives 0.
        int boxBlurFilterSize = (pointSize * Math.min(width, height)) / 2000;

        // A filter size of 0 skips the first halftone pass.
        if (boxBlurFilterSize > 0) {
            rsFactory.mScriptHalftonedots_1invoke_set_params_halftonedots_1_foreach(luminanceAllocation,
                    boxBlurFilterSize, token);
        }

        // The convolution reads and writes the same allocation. The |1 keeps the size odd, so 0
        // becomes 1 and 3 stays 3.
        rsFactory.multiBoxConvolveGray(luminanceAllocation, luminanceAllocation, boxBlurFilterSize | 1, 1, token);

        rsFactory.mScriptHalftonedots_2invoke_set_params_halftonedots_2_foreach(inAllocation, outAllocation,
                contrast, fade, luminanceAllocation, token);

        // The luminance copy is destroyed only after the final script has read it.
        luminanceAllocation.destroy();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
