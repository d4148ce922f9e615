/*
 * Applies a fisheye warp through the native buffer routine only, since hasRenderScript reports
 * false. apply reads the x, y and radius parameters, truncates each to int and hands the source
 * and destination byte buffers to EffectsWrapper.fisheye4buf, together with a task id taken from
 * the provider.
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

class FishEyeEffect extends MipmapEffect {
    FishEyeEffect(EffectsContext context) {
        super(context);
    }

    protected FishEyeEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int newCentreX = ((NumberParameter) params.get("x")).getValue().intValue();
        int newCentreY = ((NumberParameter) params.get("y")).getValue().intValue();
        int radius = ((NumberParameter) params.get("radius")).getValue().intValue();

        // No destination size is passed: both size argument pairs come from the source image, so
        // the destination is expected to have the same dimensions.
        EffectsWrapper.fisheye4buf(sourceImage.getByteBuffer(),
                destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                newCentreX, newCentreY, radius, true, nativeTaskIDProvider.start());
    }
}
