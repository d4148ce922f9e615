/*
 * Mirror filter for the mipmap pipeline: apply reads the offset, mirror mode and flip mode and
 * passes both buffers to the native mirrors4buf call. It has no RenderScript path.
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

class MirrorEffect extends MipmapEffect {
    MirrorEffect(EffectsContext context) {
        super(context);
    }

    protected MirrorEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source,
                         ImageData dest,
                         Map<String, Parameter<?>> parameters,
                         CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {

        // All three parameters must be present, since each is cast and read without a null check;
        // the enum parameters pass their indices.
        int offset = ((NumberParameter) parameters.get("offset")).getValue().intValue();
        int mirrorMode = ((EnumParameter) parameters.get("mode")).getIndex();
        int flipMode = ((EnumParameter) parameters.get("flipMode")).getIndex();

        EffectsWrapper.mirrors4buf(source.getByteBuffer(), dest.getByteBuffer(),
                source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                flipMode, mirrorMode, offset);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
