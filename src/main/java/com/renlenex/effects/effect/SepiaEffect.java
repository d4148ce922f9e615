/*
 * Applies sepia natively from the source buffer into the result, with "fade" as its only control;
 * there is no RenderScript path.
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

class SepiaEffect extends MipmapEffect {

    SepiaEffect(EffectsContext context) {
        super(context);
    }

    protected SepiaEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue();
        // Unlike most native calls in these effects, this one takes neither the interrupt flag nor
        // a task ID from the provider.
        EffectsWrapper.sepia4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(), fade);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
