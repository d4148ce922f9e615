/*
 * Applies a four-hue pop-art effect natively and picks between two native routines by the effect's
 * name. "Popart1" gets the plain four-hue version, and any other name gets the variant that also
 * takes an angle derived from "position". All five shared values are read first, so every name
 * needs the four hue keys and "saturation" in the map.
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

class PopartEffect extends MipmapEffect {

    private static float DELTA = 0.005f;

    PopartEffect(EffectsContext context) {
        super(context);
    }

    protected PopartEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int hue1 = ((NumberParameter) values.get("hue1")).getValue().intValue();
        final int hue2 = ((NumberParameter) values.get("hue2")).getValue().intValue();
        final int hue3 = ((NumberParameter) values.get("hue3")).getValue().intValue();
        final int hue4 = ((NumberParameter) values.get("hue4")).getValue().intValue();
        final int saturation = ((NumberParameter) values.get("saturation")).getValue().intValue();
        if ("Popart1".equals(getName())) {
            // Saturation is shifted down by 50 before the call, so 80 becomes 30; the other branch
            // passes it unshifted.
            EffectsWrapper.popart4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                    hue1, hue2, hue3, hue4, saturation - 50, true, taskID.start());
        } else {
            // Only this branch reads "position", so a "Popart1" parameter map may leave it out.
            final float position = ((NumberParameter ) values.get("position")).getValue().floatValue() ;
            final float angle = valueInNewRange(position, 0, 100, 0, 0, 75, 0);
            // Here the result buffer's width and height form the second size pair, where the
            // "Popart1" branch passes the source's.
            EffectsWrapper.popart24buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), res.getWidth(), res.getHeight(),
                    hue1, hue2, hue3, hue4, saturation, angle, true, taskID.start());
        }
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    private float radiansToDegrees(float angle) {
        return (float) (180.0f * angle / Math.PI);
    }
}
