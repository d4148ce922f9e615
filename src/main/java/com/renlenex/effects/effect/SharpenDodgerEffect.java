/*
 * Applies an effect controlled only by "fade", through a RenderScript kernel when the base class
 * enables it for the image size and through the native routine otherwise. The kernel also receives
 * the image width and height, read from the source allocation's type.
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

class SharpenDodgerEffect extends MipmapEffect {
    SharpenDodgerEffect(EffectsContext context) {
        super(context);
    }

    protected SharpenDodgerEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue() ;
        if (isRenderScriptEnabled(src.getWidth(), src.getHeight())) {
            applySharpenDodgerOnAllocation(src.getAllocation(getRenderScript()), res.getAllocation(getRenderScript()), fade, frameToken);
            // Blocks until the kernel finishes, so the result is complete when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.sharpendodger4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                    fade, true, taskID.start()) ;
        }
    }

    public void applySharpenDodgerOnAllocation(Allocation src, Allocation dest, int fade, CancellationToken frameToken) {
        // Dimensions come from the source allocation, and both the copy and the kernel use them
        // for the destination too.
        int width = src.getType().getX();
        int height = src.getType().getY();

        // Full fade means an unchanged image, so a straight copy replaces the kernel.
        if (fade == 100) {
            dest.copyFrom(width, height, src);
            return;
        }

        getRsFactory().mScriptSharpenDodgerinvoke_set_params_sharpen_dodger_foreach(src, dest, fade, width, height, frameToken);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
