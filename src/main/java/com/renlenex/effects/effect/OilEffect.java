/*
 * Applies the oil effect with a native buffer routine only, reporting no RenderScript support.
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

/**
 * Effect for oil.
 */
class OilEffect extends MipmapEffect {

    OilEffect(EffectsContext context) {
        super(context);
    }

    protected OilEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        final int scale = ((NumberParameter) parameters.get("scale")).getValue().intValue();
        // Fade and scale are truncated to int and passed unscaled; both the source and destination
        // dimensions are the input's width and height, and the output's own size is never read.
        EffectsWrapper.oil4buf(input.getByteBuffer(), output.getByteBuffer(),
                input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                fade, scale, true, taskIDProvider.start()
        );
    }
}
