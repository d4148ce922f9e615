/*
 * Swirls pixels around a centre point by a rotation angle, always through one native call over the
 * pixel buffers. RenderScript is reported as unavailable, and the token goes unused.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class SwirledEffect extends MipmapEffect
{
    SwirledEffect (EffectsContext context)
    {
        super(context);
    }

    protected SwirledEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int swirleffectCentreX = ((NumberParameter) params. get("x")).     getValue().intValue();
        final int swirleffectCentreY = ((NumberParameter) params. get("y")).     getValue().intValue();
        final int swirleffectRadius  = ((NumberParameter) params. get("radius")). getValue().intValue();
        // Rotation is truncated to whole degrees, then turned into radians: 90 gives 90/180*π,
        // about 1.571.
        final float swirleffectAngle = (float) (((NumberParameter) params. get("rotation")).getValue().intValue() / 180.f * Math.PI);

        final ByteBuffer inputBytes  = input. getByteBuffer ();
        final ByteBuffer outputBytes = output.getByteBuffer ();

        // Centre and radius are passed as whole numbers, exactly as read from the parameters.
        EffectsWrapper.swirled4buf(
                inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                input.getWidth(), input.getHeight(), swirleffectCentreX, swirleffectCentreY,
                swirleffectRadius, swirleffectAngle, true, taskIDProvider.start()
        );
    }

    @Override
    public boolean hasRenderScript ()
    {
        return false;
    }
}
