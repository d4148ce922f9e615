/*
 * Applies an effect whose only control is "fade", through a RenderScript kernel when the base
 * class enables it for the image size and through the native routine otherwise. The allocation
 * method turns full fade into a plain copy.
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

class SeafoamLightCrossEffect extends MipmapEffect {
    SeafoamLightCrossEffect(EffectsContext context) {
        super(context);
    }

    protected SeafoamLightCrossEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue() ;

        if (isRenderScriptEnabled(src.getWidth(), src.getHeight())) {
            applySeaFoamLightCrossOnAllocation(src.getAllocation(getRenderScript()), res.getAllocation(getRenderScript()), fade, frameToken);
            // Waits for the queued kernel to complete, so the result allocation holds the output
            // when apply returns.
            getRenderScript().finish();
        } else {
            EffectsWrapper.seafoamlightcross4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                    fade, true, taskID.start()) ;
        }
    }

    public void applySeaFoamLightCrossOnAllocation(Allocation src, Allocation dest, int fade, CancellationToken frameToken) {
        int width = src.getType().getX();
        int height = src.getType().getY();

        // At fade 100 the output equals the source, so the kernel is skipped; every other value, 0
        // included, goes to the kernel unchanged.
        if(fade == 100) {
            dest.copyFrom(width, height, src);
            return;
        }

        getRsFactory().mScriptSeafoamLightCrossinvoke_set_params_seafoam_light_cross_foreach(src, dest, fade, frameToken);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
