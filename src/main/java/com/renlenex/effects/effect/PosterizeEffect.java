/*
 * Posterizes an image to a number of levels derived from "colors", with an optional pre-blur set
 * by "details" and a fade back toward the source. apply takes the RenderScript path when the base
 * class allows it for the image size and otherwise calls the native posterize routine. The
 * RenderScript path blurs, posterizes using a small downscaled copy of the source, then blends
 * with the source by fade.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class PosterizeEffect extends MipmapEffect {

    PosterizeEffect(EffectsContext context) {
        super(context);
    }

    protected PosterizeEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue();
        final int softness = ((NumberParameter) values.get("details")).getValue().intValue();

        float colors = ((NumberParameter) values.get("colors")).getValue().floatValue();
        float min = ((NumberParameter) values.get("colors")).getMinValue().floatValue();
        float max = ((NumberParameter) values.get("colors")).getMaxValue().floatValue();
        // Levels scale linearly from 2 to 255 over the parameter's range: with min 0, max 100 and
        // value 50, percent is 0.5 and levels is (int) 128.5 = 128.
        float percent = (colors - min) / (max - min);
        final int levels = (int) (2f + percent * (255f - 2f));

        if (isRenderScriptEnabled(src.getWidth(), src.getHeight())) {
            applyPosterizeOnAllocation(src.getAllocation(getRenderScript()), res.getAllocation(getRenderScript()), levels, softness, fade, frameToken);

            // Blocks until the queued RenderScript work has finished, so the result allocation is
            // complete when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.posterize4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                    levels, softness, fade, true, taskID.start());
        }
    }

    public void applyPosterizeOnAllocation(Allocation src, Allocation dest, int colors, int softness, int fade, CancellationToken frameToken) {
        RSEffectFactory rsEffectFactory = getRsFactory();
        int width = src.getType().getX();
        int height = src.getType().getY();

        // A fade of 100 shows the source unchanged, so it is copied and no script runs.
        if(fade == 100) {
            dest.copyFrom(width, height, src);
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        src.copyTo(bitmap);

        // The posterize script gets a 50x50 unfiltered thumbnail of the source as its lookup
        // image; the full-size bitmap is recycled once the thumbnail exists.
        Bitmap lut = Bitmap.createScaledBitmap(bitmap, 50, 50, false);
        bitmap.recycle();
        Allocation lutAllocation = rsEffectFactory.getAllocationFromBitmap(lut);
        lut.recycle();

        if(softness < 100) {
            // odd blur radius for the box convolution
            int range = (100 - softness) * Math.min(width, height) / 2000;
            // OR-ing with 1 forces an odd width: softness 0 on a 1000x800 image gives 100*800/2000
            // = 40, which becomes 41, and a result of 0 on a small image becomes 1.
            range |= 1;
            rsEffectFactory.multiBoxConvolve(src, dest, range, 2, frameToken);
        }
        else
            dest.copyFrom(width, height, src);

        rsEffectFactory.mScriptPosterizeinvoke_set_params_posterize_foreach(src, dest, colors, lutAllocation, frameToken);
        lutAllocation.destroy();
        if(fade == 0)
            return;
        // Integer alpha for the blend: fade 40 gives 60*255/100 = 153 and fade 99 gives 2.
        rsEffectFactory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(src, dest, (100 - fade) * 255 / 100, frameToken);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
