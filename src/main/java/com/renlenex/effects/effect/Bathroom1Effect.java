/*
 * Applies a fixed native image transform that takes no settings: apply ignores the parameter map
 * and the cancellation token, makes no nativeTaskIDProvider call, and hasRenderScript reports
 * false.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class Bathroom1Effect extends MipmapEffect {

    Bathroom1Effect(EffectsContext context) {
        super(context);
    }

    protected Bathroom1Effect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {

        // The source width and height are passed for both size pairs, and the result is written
        // straight into dest.
        EffectsWrapper.bathroom14buf(source.getByteBuffer(), dest.getByteBuffer(),
                source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight());
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
