/*
 * Runs a cylinder-mirroring effect only through the native wrapper on byte buffers; no parameters
 * are read, and no cancellation token or task ID reaches the native call.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class CylinderMirroring extends MipmapEffect {

    CylinderMirroring(EffectsContext context) {
        super(context);
    }

    protected CylinderMirroring(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData inputImage, ImageData outputImage, Map<String, Parameter<?>> parametersMap, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // The same width and height fill both size pairs, as in the other native calls in this
        // package.
        EffectsWrapper.cylindermirror4buf(inputImage.getByteBuffer(), outputImage.getByteBuffer(),
                inputImage.getWidth(),
                inputImage.getHeight(),
                inputImage.getWidth(),
                inputImage.getHeight()
        );
    }

    @Override
    public boolean hasRenderScript() {
        // Reports no RenderScript support, matching apply, which never branches on
        // isRenderScriptEnabled.
        return false;
    }
}
