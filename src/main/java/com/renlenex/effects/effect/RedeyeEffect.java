/*
 * Removes red eye at a list of points. The source is copied into the result, then the native
 * removal runs in place on the result once for each point, with positions given as percentages of
 * the image size.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ArrayParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class RedeyeEffect extends MipmapEffect {

    RedeyeEffect(EffectsContext context) {
        super(context);
    }

    protected RedeyeEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final ArrayParameter x = (ArrayParameter) values.get("x");
        final ArrayParameter y = (ArrayParameter) values.get("y");
        final ArrayParameter radius = (ArrayParameter) values.get("radius");

        src.copyTo(res);

        // The loop also stops early once EffectsWrapper.isInterrupted reports true for the task
        // ID; "y" and "radius" need at least as many entries as "x".
        for (int i = 0; i < x.size() && !EffectsWrapper.isInterrupted(taskID.start()); ++i) {
            final float x2 = ((Number) x.get(i)).floatValue() * src.getWidth() / 100f;
            final float y2 = ((Number) y.get(i)).floatValue() * src.getHeight() / 100f;
            // The radius is a percentage of the diagonal: on a 1000x750 image the diagonal is
            // 1250, so 2 gives 25 pixels, while x = 50 gives column 500.
            final float radius2 = ((Number) radius.get(i)).floatValue() * (float) Math.hypot(src.getWidth(), src.getHeight()) / 100f;

            EffectsWrapper.redeyeremoval4buf(res.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), (int) x2, (int) y2, radius2);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
