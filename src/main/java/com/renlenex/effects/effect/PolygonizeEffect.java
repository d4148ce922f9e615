/*
 * Turns the "density" and "fade" values into arguments for the native polygonize routine and runs
 * it from the source buffer into the result buffer; there is no RenderScript path.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class PolygonizeEffect extends MipmapEffect {

    PolygonizeEffect(EffectsContext context) {
        super(context);
    }

    protected PolygonizeEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue() ;
        // The value is truncated to an int before the division, so 37.8 becomes 0.37 and the
        // density always lies on a 1/100 step.
        final float density = ((NumberParameter) values.get("density")).getValue().intValue() / ((float) 100) ;
        float s = (float)Math.pow(density, 5);
        float t = (float)(1 - Math.pow(1 - density, 1 / (float) 5));
        // The cell size is the larger of a steep power curve and a root curve, scaled to 0..30:
        // density 0.5 gives s = 0.031 and t = 1 - 0.5^0.2 ≈ 0.129, so d ≈ 3.9, while density 1
        // gives 30.
        float d = Math.max(s, t) * 30;
        EffectsWrapper.polygonize4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                d, fade, true, taskID.start());
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
