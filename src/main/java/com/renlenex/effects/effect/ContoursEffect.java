/*
 * Applies a contours pass driven by lines, brightness, contrast and fade, through RenderScript
 * when that is enabled for the image size, or else through the native contours4buf call. When fade
 * is exactly 100, the RenderScript path calls dest.a with the source. Any other value converts the
 * source to a one-byte gray allocation, runs the contours script on source and gray into dest, and
 * destroys the gray allocation. Unlike the comic effect, no overlay is used.
 */
package com.renlenex.effects.effect;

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

class ContoursEffect extends MipmapEffect {

    ContoursEffect(EffectsContext context) {
        super(context);
    }

    protected ContoursEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> parameters, CancellationToken cancellationToken, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        // amount holds the fade parameter, and that value decides the shortcut at 100 in the
        // RenderScript path.
        int amount = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        int lines = ((NumberParameter) parameters.get("lines")).getValue().intValue();
        int brightness = ((NumberParameter) parameters.get("brightness")).getValue().intValue();
        int contrast = ((NumberParameter) parameters.get("contrast")).getValue().intValue();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyContoursOnAllocation(source.getAllocation(getRenderScript()),
                    dest.getAllocation(getRenderScript()),
                    lines, brightness, contrast, amount, cancellationToken);
            // finish waits for the queued RenderScript work, so dest is complete when apply
            // returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // Only this branch takes a task id from taskIDProvider.
            EffectsWrapper.contours4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    lines, brightness, contrast, amount,
                    true, taskIDProvider.start());
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    public void applyContoursOnAllocation(Allocation source, Allocation dest, int lines,
                                           int brightness, int contrast, int amount,
                                           CancellationToken cancellationToken) {
        RSEffectFactory factory = getRsFactory();
        int width = source.getType().getX();
        int height = source.getType().getY();

        if (amount == 100) {
            dest.a(width, height, source);
        } else {
            Allocation grayImage = factory.getAllocationElementU8(width, height);
            factory.mScriptUtilsConvertToGrayforEach_root(source, grayImage, cancellationToken);
            factory.mScriptContoursinvoke_set_params_contours_foreach(source, dest,
                    lines, brightness, contrast, amount, grayImage, cancellationToken);
            grayImage.destroy();
        }
    }
}
