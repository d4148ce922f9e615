/*
 * Maps "blur" into the range 1..20 and runs the native radial blur around the point given by
 * "centerX" and "centerY", from the source buffer into the result.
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

class RadialBlurEffect extends MipmapEffect {
    RadialBlurEffect(EffectsContext context) {
        super(context);
    }

    protected RadialBlurEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        // Blur is rescaled from the parameter's own min..max onto 1..20, and the same bounds 1 and
        // 20 go to the native call beside it.
        final float blur = mapValue(((NumberParameter) values.get("blur")).getValue().floatValue(), ((NumberParameter) values.get("blur")).getMinValue().floatValue(), ((NumberParameter) values.get("blur")).getMaxValue().floatValue(), 1, 20 ) ;
        final int centerX = ((NumberParameter) values.get("centerX")).getValue().intValue() ;
        final int centerY = ((NumberParameter) values.get("centerY")).getValue().intValue() ;
        EffectsWrapper.radialblur4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(), blur, 1, 20, centerX, centerY, true, taskID.start());
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    private float mapValue(float value, float oldRangeMin, float oldRangeMax, float newRangeMin, float newRangeMax) {
        // Linear remap: with an old range of 0..100 and a new range of 1..20, the value 50 gives
        // 0.5*19 + 1 = 10.5.
        return (value - oldRangeMin) / (oldRangeMax - oldRangeMin) * (newRangeMax - newRangeMin) + newRangeMin;
    }

}
