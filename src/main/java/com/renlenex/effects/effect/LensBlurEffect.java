/*
 * Applies a lens blur with a selectable shape, using RenderScript when isRenderScriptEnabled
 * accepts the image size and the native lensblur4buf otherwise. The RenderScript route derives a
 * blur radius, sample step and disk size from the parameters and image size. It then runs three
 * factory scripts in sequence: RGBA into a three-channel I32 allocation, that into an
 * integral-image U32 allocation, and both back into the output. A non-zero fade finally blends the
 * input over the result with a constant alpha.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class LensBlurEffect extends MipmapEffect {

    /* package */ LensBlurEffect(EffectsContext context) {
        super(context);
    }

    protected LensBlurEffect(Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    protected void apply(final ImageData source, final ImageData dest,
                         final Map<String, Parameter<?>> params,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider taskId) {
        // Every parameter is cast straight from the map without null checks, so all six must be
        // present.
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int lightness = ((NumberParameter) params.get("lightness")).getValue().intValue();
        int thresholdRm = ((NumberParameter) params.get("threshold_rm")).getValue().intValue();
        int radius = ((NumberParameter) params.get("radius")).getValue().intValue();
        int shape = ((EnumParameter) params.get("shape")).getIndex();
        int multi = ((NumberParameter) params.get("multi")).getValue().intValue();

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyLensBlurOnAllocation(source.getAllocation(getRenderScript()),
                    dest.getAllocation(getRenderScript()), fade,  lightness,  thresholdRm,  radius,  shape, multi, cancellationToken);
            // RenderScript.finish blocks until the queued scripts complete, so dest is filled when
            // apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // The native path takes its task id here; the RenderScript path passes only the
            // cancellation token.
            EffectsWrapper.lensblur4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                    source.getWidth(), source.getHeight(), fade, lightness, thresholdRm, radius, shape, multi, true, taskId.start());
        }
    }

    public void applyLensBlurOnAllocation(Allocation inAlloc, Allocation outAlloc,
                                      int fade,
                                      int lightness, int threshold_rm, int radius, int shape, int multi, CancellationToken cancellationToken) {

        RSEffectFactory factory = getRsFactory();

        int width = inAlloc.getType().getX();
        int height = inAlloc.getType().getY();

        // Example: radius 40 gives blurRadius 20.
        int blurRadius = (radius / 2);


        int pixels = width * height;
        // Integer division by 2^20, e.g. 3000×2000 = 6,000,000 pixels gives 5.
        int megapixels = pixels / 1048576;
        // Tracing blurRadius 20 with 5 megapixels: sqrt gives 4, the large-image rule adds
        // (int)sqrt(5) = 2 for 6, and the cap below sees 6 > 20/5 = 4 and sets 5.
        int sampleSize = (int) Math.sqrt(blurRadius);
        if (sampleSize == 0) sampleSize = 1;
        if (blurRadius > 16 && megapixels >= 4) sampleSize += (int) Math.sqrt(megapixels);
        // The cap keeps sampleSize at least 1 even when blurRadius / 5 is 0, e.g. blurRadius 3
        // ends with sampleSize 1.
        if (sampleSize > blurRadius / 5) sampleSize = blurRadius / 5 + 1;
        int diskRadius = 0;
        // Fade 100 or blurRadius 0 (radius 0 or 1) skips the scripts and hands the input to
        // outAlloc.a.
        if (fade == 100 || blurRadius == 0 || sampleSize == 0) {
            outAlloc.a(width, height, inAlloc);
            return;
        } else {
            // A blurRadius of exactly 12 on images of at most 65,536 pixels is replaced by radius
            // 4 and sample step 1.
            if (blurRadius == 12 && pixels <= 256 * 256) {
                blurRadius = 4;
                sampleSize = 1;
            }

            // With blurRadius 20 and sampleSize 5: shape 0 gives (int)(20 × 0.6436) = 12, then
            // (12/5)×2+1 = 5; shape 1 gives (20/5)×2+1 = 9; shape 2 gives (int)(20 × 0.866) = 17,
            // then (17/5)×2+1 = 7.
            switch (shape) {
                case 0:
                    diskRadius = (int) (blurRadius * Math.sqrt(Math.sqrt(2.0) - 1.0));
                    diskRadius = (diskRadius / sampleSize) * 2 + 1;
                    break;
                case 1:
                    diskRadius = (blurRadius / sampleSize) * 2 + 1;
                    break;
                case 2:
                    diskRadius = (int) (blurRadius * Math.sqrt(3.0) / 2.0);
                    diskRadius = (diskRadius / sampleSize) * 2 + 1;
                    break;
            }

            // Shapes 0–2 always produce an odd value of at least 1, so only other shape indices,
            // which leave diskRadius 0, reach this return.
            if (diskRadius == 0) {
                outAlloc.a(width, height, inAlloc);
                return;
            }
        }

        Allocation yuv = factory.getAllocationElementI32_3(width, height),
                integralImage = factory.getAllocationElementU32_3(width, height); //integral

        factory.mScriptUtilsConvertRGBAToYUVinvoke_set_params_RGBA_to_YUV_foreach(inAlloc,
                lightness, threshold_rm, multi, yuv, cancellationToken);

        factory.mScriptUtilsCreateIntegralImageinvoke_set_params_utils_image_integral(yuv,
                integralImage, cancellationToken);

        factory.scriptfieldScriptUtilsConvertYUVToRGBAforEach_root(outAlloc, blurRadius, shape,
                sampleSize, diskRadius, yuv, integralImage, cancellationToken);

        // Both intermediate allocations are needed until the final conversion has used them, so
        // they are destroyed only after it.
        yuv.destroy();
        integralImage.destroy();

        if (fade != 0) {
            // The input's weight grows with fade: fade 30 gives alpha (70 × 255) / 100 = 178, and
            // fade 0 skips this pass.
            int alpha = (100 - fade) * 255 / 100;
            factory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(inAlloc, outAlloc, alpha, cancellationToken);
        }
    }
}
