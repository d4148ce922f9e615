/*
 * Removes blemishes at a list of spots through native code only: source is copied into dest, each
 * spot's percentage coordinates are turned into pixels, and blemishfix4buf then edits dest in
 * place.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ArrayParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class BlemishFixEffect extends MipmapEffect {

    BlemishFixEffect(EffectsContext context) {
        super(context);
    }

    protected BlemishFixEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {
        final int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        final ArrayParameter xs = ((ArrayParameter) params.get("x"));
        final ArrayParameter ys = ((ArrayParameter) params.get("y"));
        final ArrayParameter rs = ((ArrayParameter) params.get("radius"));
        final ArrayParameter os = ((ArrayParameter) params.get("amount"));
        // ys, rs and os are indexed with the same i as xs, so each must hold at least xs.size()
        // entries; a count of 0 still reaches the native call, with empty arrays.
        final int count = xs.size();
        final int[] x = new int[count];
        final int[] y = new int[count];
        final int[] r = new int[count];
        final int[] o = new int[count];

        source.copyTo(dest);

        for (int i = 0; i < xs.size(); i++) {
            // Positions are percentages of the image: x of 25 on an 800-pixel-wide dest gives 25 *
            // 800 / 100 = 200, with the cast truncating toward zero.
            x[i] = (int) (((Number) xs.get(i)).floatValue() * dest.getWidth() / 100.0f);
            y[i] = (int) (((Number) ys.get(i)).floatValue() * dest.getHeight() / 100.0f);
            // Radius is a percentage of the diagonal: on 800x600 the hypotenuse is 1000, so a
            // radius of 5 becomes 50 pixels.
            r[i] = (int) (((Number) rs.get(i)).floatValue() * Math.hypot(dest.getWidth(), dest.getHeight()) / 100.0f);
            o[i] = ((Number) os.get(i)).intValue();
        }

        EffectsWrapper.blemishfix4buf(dest.getByteBuffer(), dest.getByteBuffer(), dest.getWidth(), dest.getHeight(),
                dest.getWidth(), dest.getHeight(), x, y, r, o, count, fade, true, providerID.start());
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
