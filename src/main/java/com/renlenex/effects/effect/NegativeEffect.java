/*
 * Negative filter that copies the source into dest, runs native negativeFilter on that copy in
 * place, and then calls changeAlpha with 0xff. It uses neither the parameters nor the token.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class NegativeEffect extends MipmapEffect {
    NegativeEffect(EffectsContext context) {
        super(context);
    }

    protected NegativeEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source,
                         ImageData dest,
                         Map<String, Parameter<?>> parameters,
                         CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {
        source.copyTo(dest);
        EffectsWrapper.negativeFilter(dest.getByteBuffer(), source.getWidth(), source.getHeight());
        // Rewinds dest's buffer before changeAlpha, which then covers width times height pixels
        // from the start.
        dest.getByteBuffer().position(0);
        EffectsWrapper.changeAlpha(dest.getByteBuffer(), source.getWidth() * source.getHeight(), 0xff);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
