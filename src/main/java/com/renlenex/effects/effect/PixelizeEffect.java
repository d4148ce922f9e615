/*
 * Pixelizes the image through a native buffer routine only, turning the "amount" parameter into a
 * block size relative to the longer image side.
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
 * Effect for pixelize
 */
class PixelizeEffect extends MipmapEffect {
    private static final int MAX_PIXELIZE = 20;
    private static final int MAX_PERCENT_SIZE = 5;

    PixelizeEffect(EffectsContext context) {
        super(context);
    }

    protected PixelizeEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int sx = input.getWidth();
        final int sy = input.getHeight();

        int pixelize = ((NumberParameter) parameters.get("amount")).getValue().intValue();
        // amount/20 scales a maximum of 5 percent of the longer side, and the *100/100 leaves the
        // value unchanged, so amount 10 on a 2000x1000 image gives 0.5 * 100 = 50.
        int size = (int) ((float)pixelize / MAX_PIXELIZE * 100 / 100 * (Math.max(sx, sy) * MAX_PERCENT_SIZE / 100f));
        size = (size == 0) ? 1 : size;
        // A zero size becomes 1, and the value passed is then doubled with a floor of 4: size 50
        // sends 100, and amount 0 sends 4.
        pixelize = Math.max(size * 2, 4);

        EffectsWrapper.pixelize4buf(input.getByteBuffer(), output.getByteBuffer(),
                input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                pixelize, true, taskIDProvider.start()
        );
    }
}
