/*
 * Runs a native-only transform driven by a point and a radius read from the parameter map;
 * hasRenderScript reports false and the token is not used.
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

class Bathroom2Effect extends MipmapEffect {

    Bathroom2Effect(EffectsContext context) {
        super(context);
    }

    protected Bathroom2Effect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // x, y and radius are truncated to ints with intValue and handed to bathroom24buf
        // unscaled, with no conversion against the image size and no task id.
        final int x = ((NumberParameter) params.get("x")).getValue().intValue();
        final int y = ((NumberParameter) params.get("y")).getValue().intValue();
        final int radius = ((NumberParameter) params.get("radius")).getValue().intValue();

        EffectsWrapper.bathroom24buf(source.getByteBuffer(), dest.getByteBuffer(),
                source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                x, y, radius);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
