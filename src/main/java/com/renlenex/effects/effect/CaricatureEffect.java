/*
 * Applies a native caricature distortion centred on a point with a radius; there is no
 * RenderScript path, hasRenderScript reports false and the token is not consulted.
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

class CaricatureEffect extends MipmapEffect {

    CaricatureEffect(EffectsContext context) {
        super(context);
    }

    protected CaricatureEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {
        // x, y and radius go to caricature4buf as truncated ints with no scaling against the image
        // size, and one nativeTaskIDProvider.start() value is requested for the call.
        final int x = ((NumberParameter) params.get("x")).getValue().intValue();
        final int y = ((NumberParameter) params.get("y")).getValue().intValue();
        final int r = ((NumberParameter) params.get("radius")).getValue().intValue();

        EffectsWrapper.caricature4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                source.getWidth(), source.getHeight(), x, y, r, true, providerID.start());
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
