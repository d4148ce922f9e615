/*
 * Produces a bleached look by combining the image with a texture loaded from the app's assets,
 * either through RenderScript allocations when isRenderScriptEnabled accepts the image size or
 * through the native bleaching4buf routine. apply owns the texture's ImageData and disposes it on
 * both paths; the RenderScript path first scales the texture into a new allocation-backed image
 * the size of dest. applyBleachingOnAllocation then builds single-channel gray versions of the
 * texture and the input and gives both to the bleaching kernel.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class BleachingEffect extends MipmapEffect {

    private static final String OVERLAY_FILE_NAME = "texture_2_2048.jpg";

    BleachingEffect(EffectsContext context) {
        super(context);
    }

    protected BleachingEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {
        final int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        final int lines = ((NumberParameter) params.get("lines")).getValue().intValue();
        final int brightness = ((NumberParameter) params.get("brightness")).getValue().intValue();
        final int contrast = ((NumberParameter) params.get("contrast")).getValue().intValue();
        // The asset path is the 2048 folder plus OVERLAY_FILE_NAME, requested with the source's
        // width and height.
        Bitmap overlayBitmap = getContext().getBitmapFromAssets("2048/" + OVERLAY_FILE_NAME,
                source.getWidth(), source.getHeight());

        final ImageData overlay = new ImageData(overlayBitmap);

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            final ImageData resizedOverlay = new ImageData(dest.getWidth(), dest.getHeight(), 4,
                    Image.DataType.RS, getRenderScript());
            // The original overlay can be disposed right after scaleTo because only resizedOverlay
            // is used from here on.
            overlay.scaleTo(resizedOverlay);
            overlay.dispose();

            applyBleachingOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()),
                    resizedOverlay.getAllocation(getRenderScript()), lines, brightness, contrast, fade, token);
            resizedOverlay.dispose();
            getRsFactory().getRenderScript().finish();
        } else {
            // The native routine receives the overlay with its own width and height rather than a
            // resized copy, and overlay is disposed once the call returns.
            EffectsWrapper.bleaching4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(), overlay.getByteBuffer(), overlay.getWidth(), overlay.getHeight(),
                    lines, brightness, contrast, fade, true, providerID.start());
            overlay.dispose();
        }
    }

    public void applyBleachingOnAllocation(Allocation input, Allocation output, Allocation overlay,
                                           int lines, int brightness, int contrast, int fade, CancellationToken token) {
        final RSEffectFactory rsFactory = getRsFactory();
        final int allocWidth = input.getType().getX();
        final int allocHeight = input.getType().getY();

        // Checking fade first means a fade of exactly 100 creates no gray allocations and runs no
        // kernels.
        if (fade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }

        // temp1 uses the overlay's own dimensions and temp2 uses the input's, so the two gray
        // buffers may differ in size; both are destroyed once the bleaching kernel has been
        // queued.
        final Allocation temp1 = rsFactory.getAllocationElementU8(overlay.getType().getX(), overlay.getType().getY());
        rsFactory.mScriptUtilsConvertToGrayforEach_root(overlay, temp1, token);

        final Allocation temp2 = rsFactory.getAllocationElementU8(allocWidth, allocHeight);
        rsFactory.mScriptUtilsConvertToGrayforEach_root(input, temp2, token);
        rsFactory.mScriptBleachinginvoke_set_params_bleaching_foreach(input, output, lines,
                brightness, contrast, fade, temp1, temp2, token);

        temp1.destroy();
        temp2.destroy();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
