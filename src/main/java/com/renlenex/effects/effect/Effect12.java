/*
 * Fade-controlled effect that processes each image either through RenderScript allocations or
 * through a native buffer call, choosing per image size with isRenderScriptEnabled.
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

class Effect12 extends MipmapEffect {
    Effect12(EffectsContext context) {
        super(context);
    }
    protected Effect12(Parcel in) {
        super(in);
    }

    /**
     * The "fade" parameter must be a NumberParameter; its value is truncated to int, so 99.7
     * becomes 99. On the RenderScript path, finish blocks until all queued work completes, so the
     * destination is filled on return. The buffer call receives the source width and height twice.
     */
    @Override
    protected void apply(ImageData source, ImageData destination, Map<String, Parameter<?>> parameters, CancellationToken ct, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter)parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyEffect12OnAllocation(source.getAllocation(getRenderScript()), destination.getAllocation(getRenderScript()), fade, ct);
            getRsFactory().getRenderScript().finish();
        }
        else {
            EffectsWrapper.effect124buf(source.getByteBuffer(), destination.getByteBuffer(),
                    source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(),
                    fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Dimensions come from the input's type. Only alpha exactly 100 takes the single-call branch;
     * any other value runs three factory passes in order. The second pass reads and writes
     * outAllocation in place, and the last combines the original input with that intermediate
     * result.
     */
    public void applyEffect12OnAllocation(Allocation inAllocation, Allocation outAllocation, int alpha, CancellationToken ct) {
        RSEffectFactory factory = getRsFactory();
        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        if(alpha == 100){
            outAllocation.a(width, height, inAllocation);
        }
        else {
            factory.unsharpMask(inAllocation, outAllocation, 77, 0.09f, ct);
            factory.pstShadowsAndHighlights(outAllocation, outAllocation, 2.69f, 8.11f, 1.98f, 4.94f, 30, 10, ct);
            factory.mScriptEffect12invoke_set_params_effect_12_foreach(inAllocation, outAllocation, alpha, ct);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
