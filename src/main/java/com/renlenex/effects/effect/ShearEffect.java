/*
 * Passes the "Angle", "Size" and "ScaleFactor" values and the "Shape" choice to the native shear
 * routine, which writes from the source buffer into the result.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class ShearEffect extends MipmapEffect {
    ShearEffect(EffectsContext context) {
        super(context);
    }

    protected ShearEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        // These keys are capitalised, unlike those of the other effects, so the parameter map must
        // use these exact names.
        float angle = ((NumberParameter) values.get("Angle")).getValue().floatValue() ;
        float size = ((NumberParameter) values.get("Size")).getValue().floatValue() ;
        float scaleFactor = ((NumberParameter) values.get("ScaleFactor")).getValue().floatValue() ;
        int shape = ((EnumParameter) values.get("Shape")).getIndex() ;
        // Unlike the *4buf calls, this one takes a single width and height pair, the source's.
        EffectsWrapper.shear(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), angle, size, scaleFactor , shape, true, taskID.start()) ;
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
