/*
 * Applies a Holga-style effect without a texture. apply reads fade, left and right, then either
 * runs applyHolgaArt1OnAllocation and waits on RenderScript finish, or calls the native
 * holgaart14buf routine with the source size. The RenderScript path is a single script pass that
 * takes all three values and is skipped entirely when fade is 100.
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

class HolgaTwoEffect extends MipmapEffect {
    HolgaTwoEffect(EffectsContext context) {
        super(context);
    }

    protected HolgaTwoEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int left = ((NumberParameter) params.get("left")).getValue().intValue();
        // Each value is truncated to int by intValue, and a missing key throws
        // NullPointerException.
        int right = ((NumberParameter) params.get("right")).getValue().intValue();

        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            applyHolgaArt1OnAllocation(sourceImage.getAllocation(getRenderScript()), destinationImage.getAllocation(getRenderScript()), left, right, fade, token);
            this.getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.holgaart14buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                    left, right, fade, true, nativeTaskIDProvider.start());
        }
    }

    public void applyHolgaArt1OnAllocation(Allocation inAllocation, Allocation outAllocation, int leftEffect, int rightEffect, int fadeEffect, CancellationToken token) {
        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        if (fadeEffect == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        // Here fade is given to the script rather than applied afterwards by a separate blend
        // pass.
        this.getRsFactory().mScriptHolgaart1invoke_set_params_holgaart1_foreach(inAllocation, outAllocation, leftEffect, rightEffect, fadeEffect, token);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
