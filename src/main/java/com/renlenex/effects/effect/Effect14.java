/*
 * Fade-controlled effect that processes each image either through one RenderScript script pass or
 * through a native buffer call, choosing per image size with isRenderScriptEnabled.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class Effect14 extends MipmapEffect {
    Effect14(EffectsContext context) {
        super(context);
    }

    protected Effect14(Parcel in) {
        super(in);
    }

    /**
     * The "fade" parameter must be a NumberParameter; its value is truncated to int, so 99.7
     * becomes 99. On the RenderScript path, finish blocks until the queued work completes, so the
     * destination is filled on return; the buffer call receives the source width and height twice.
     */
    @Override
    protected void apply(ImageData source, ImageData destination, Map<String, Parameter<?>> parameters, CancellationToken ct, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter)parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyEffect14OnAllocation(source.getAllocation(getRenderScript()), destination.getAllocation(getRenderScript()), fade, ct);
            getRsFactory().getRenderScript().finish();
        }
        else {
            EffectsWrapper.effect144buf(source.getByteBuffer(), destination.getByteBuffer(),
                    source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(),
                    fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Dimensions come from the input's type. Only fade exactly 100 takes the single-call branch;
     * any other value runs one factory pass from inAllocation into outAllocation.
     */
    public void applyEffect14OnAllocation(Allocation inAllocation, Allocation outAllocation, int fade, CancellationToken ct) {
        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        if(fade == 100) {
            outAllocation.a(width,height,inAllocation);
        }
        else {
            getRsFactory().mScriptEffect14invoke_set_params_effect_14_foreach(inAllocation, outAllocation, fade, ct);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
