/*
 * Applies an emboss filter only through the native emboss4buf routine on the raw byte buffers. It
 * reads integer fade and bias and a float scaleFactor from the parameter map. hasRenderScript
 * reports false, and apply neither checks the cancellation token nor starts a native task id.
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

class EmbossEffect extends MipmapEffect {
    EmbossEffect(final EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected EmbossEffect(final Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        // bias and fade are truncated to int, while scaleFactor keeps its fraction. The native
        // call takes bias before fade, the reverse of the order they are read here.
        final int bias = ((NumberParameter) parameters.get("bias")).getValue().intValue();
        final float scaleFactor = ((NumberParameter) parameters.get("scaleFactor")).getValue().floatValue();

        EffectsWrapper.emboss4buf(inputData.getByteBuffer(), outputData.getByteBuffer(),
                                  inputData.getWidth(), inputData.getHeight(), inputData.getWidth(), inputData.getHeight(),
                                  bias, fade, scaleFactor);
    }
}
