/*
 * Applies a comic-style pass driven by lines, brightness and fade, with an overlay image from the
 * assets scaled to the source size. It runs through RenderScript when that is enabled for the
 * image size, and through a native call otherwise. With RenderScript, a fade of exactly 100 hands
 * the source to dest.a and skips the gray conversion. Any other value converts the source to a
 * one-byte gray allocation, runs the comic script with source, overlay and gray, and then destroys
 * the gray allocation.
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

class ComicBoomEffect extends MipmapEffect {

    /**
     * Loaded from the 2048 folder of the assets.
     */
    private static final String OVERLAY_FILE_NAME = "texture_1_2048.jpg";

    ComicBoomEffect(EffectsContext context) {
        super(context);
    }

    protected ComicBoomEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> parameters, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        // amount holds the fade parameter, and that value decides the shortcut at 100 in the
        // RenderScript path.
        int amount = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        int lines = ((NumberParameter) parameters.get("lines")).getValue().intValue();
        int brightness = ((NumberParameter) parameters.get("brightness")).getValue().intValue();

        // The overlay is requested at source width and height, and it is disposed in both branches
        // once used.
        Bitmap bitmap = getContext().getBitmapFromAssets("2048/" + OVERLAY_FILE_NAME, source.getWidth(), source.getHeight());
        ImageData overlay = new ImageData(bitmap);

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyComicBoomOnAllocation(source.getAllocation(getRenderScript()),
                    dest.getAllocation(getRenderScript()),
                    overlay.getAllocation(getRenderScript()),
                    lines, brightness, amount, cancellationToken);

            overlay.dispose();
            // finish blocks until the queued RenderScript work is done, so dest holds the result
            // when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // The source dimensions are passed twice, and a task id is taken from taskIDProvider
            // only in this branch.
            EffectsWrapper.comicboom4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    overlay.getByteBuffer(), overlay.getWidth(), overlay.getHeight(),
                    lines, brightness, amount,
                    true, taskIDProvider.start());

            overlay.dispose();
        }

    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    public void applyComicBoomOnAllocation(Allocation source, Allocation dest, Allocation overlay,
                                            int lines,int brightness, int amount, CancellationToken cancellationToken) {
        RSEffectFactory factory = getRsFactory();
        int width = source.getType().getX();
        int height = source.getType().getY();

        if (amount == 100) {
            dest.a(width, height, source);
        } else {
            Allocation grayImage = factory.getAllocationElementU8(width, height);
            factory.mScriptUtilsConvertToGrayforEach_root(source, grayImage, cancellationToken);
            factory.mScriptComicboominvoke_set_params_comicboom_foreach(source, dest, overlay,
                    lines, brightness, amount, grayImage, cancellationToken);
            grayImage.destroy();
        }
    }
}
