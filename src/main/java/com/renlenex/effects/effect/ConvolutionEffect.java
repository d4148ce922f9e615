/*
 * Runs a native convolution from the source into dest using the fade, bias and scale factor
 * parameters. There is no RenderScript path, so hasRenderScript returns false.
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

class ConvolutionEffect extends MipmapEffect {

    ConvolutionEffect(EffectsContext context) {
        super(context);
    }

    protected ConvolutionEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> parameters, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        int amount = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        int bias = ((NumberParameter) parameters.get("bias")).getValue().intValue();
        // scaleFactor is read as a float, while fade and bias go through intValue, which drops any
        // fraction.
        float scaleFactor = ((NumberParameter) parameters.get("scaleFactor")).getValue().floatValue();

        EffectsWrapper.convolution4buf(source.getByteBuffer(), dest.getByteBuffer(),
                source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                bias, amount, scaleFactor);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
