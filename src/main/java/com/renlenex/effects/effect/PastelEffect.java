/*
 * Applies the pastel effect by combining the image with a texture loaded from assets, through
 * RenderScript or a native buffer routine depending on image size. apply loads the texture; the
 * RenderScript path then scales it into an allocation the size of the output before calling
 * applyPastelPerfectOnAllocation. The native path passes the texture buffer with its own
 * dimensions. Each branch disposes the loaded texture exactly once.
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

/**
 * Effect for pastel
 */
class PastelEffect extends MipmapEffect {
    private static final String OVERLAY_FILE_NAME = "texture_3_2048.jpg";

    PastelEffect(EffectsContext context) {
        super(context);
    }

    protected PastelEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter)parameters.get("fade")).getValue().intValue();
        final int lines = ((NumberParameter)parameters.get("lines")).getValue().intValue();
        final int brightness = ((NumberParameter)parameters.get("brightness")).getValue().intValue();
        final int contrast = ((NumberParameter)parameters.get("contrast")).getValue().intValue();
        // The asset is read from the "2048/" folder and requested at the input's size; the native
        // path reads the texture dimensions back from bitmapData rather than reusing the input's.
        Bitmap bitmap = getContext().getBitmapFromAssets("2048/"+OVERLAY_FILE_NAME, input.getWidth(), input.getHeight());
        ImageData bitmapData = new ImageData(bitmap);

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            // A 4-channel RenderScript image matching the output size receives the scaled texture,
            // so the kernel sees a texture as large as the output; the unscaled texture is
            // disposed right after scaling.
            ImageData scaledOverlay = new ImageData(output.getWidth(), output.getHeight(), 4, Image.DataType.RS, getRenderScript());
            bitmapData.scaleTo(scaledOverlay);
            bitmapData.dispose();
            applyPastelPerfectOnAllocation(input.getAllocation(getRenderScript()), output.getAllocation(getRenderScript()),
                    scaledOverlay.getAllocation(getRenderScript()),
                    lines, brightness, contrast, fade, token);
            scaledOverlay.dispose();
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.pastelperfect4buf(input.getByteBuffer(), output.getByteBuffer(),
                    input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                    bitmapData.getByteBuffer(), bitmapData.getWidth(), bitmapData.getHeight(),
                    lines, brightness, contrast, fade, true, taskIDProvider.start()
            );
            bitmapData.dispose();
        }
    }

    public void applyPastelPerfectOnAllocation(final Allocation srcInAlloc, final Allocation dstOutAlloc,
                                               final Allocation overlayAlloc, final int lines, final int brightness, final int contrast,
                                               final int fade, final CancellationToken token) {
        RSEffectFactory factory = getRsFactory();
        int ox = srcInAlloc.getType().getX();
        int oy = srcInAlloc.getType().getY();

        // At fade 100 the overlay allocation is never read and no gray buffers are created.
        if (fade == 100) {
            dstOutAlloc.a(ox, oy, srcInAlloc);
        } else {
            int sx = overlayAlloc.getType().getX();
            int sy = overlayAlloc.getType().getY();
            // The texture and the source each get their own 8-bit gray buffer, sized from their
            // own allocations, because the two need not match; both buffers are destroyed after
            // the pastel kernel call.
            final Allocation overlayAdjustAlloc = factory.getAllocationElementU8(sx, sy);
            factory.mScriptUtilsConvertToGrayforEach_root(overlayAlloc, overlayAdjustAlloc, token);
            final Allocation adjustAlloc = factory.getAllocationElementU8(ox, oy);
            factory.mScriptUtilsConvertToGrayforEach_root(srcInAlloc, adjustAlloc, token);
            factory.mScriptPastelperfectinvoke_set_params_pastelperfect_foreach(srcInAlloc, dstOutAlloc,
                    lines, brightness, contrast, fade, overlayAdjustAlloc, adjustAlloc, token);
            overlayAdjustAlloc.destroy();
            adjustAlloc.destroy();
        }
    }
}
