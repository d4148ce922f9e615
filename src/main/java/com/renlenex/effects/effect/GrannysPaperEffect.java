/*
 * Combines the source image with two texture images loaded from assets under 2048/. On the
 * RenderScript path, apply scales both textures to the destination size as four-channel RS images,
 * runs applyGrannysPaperOnAllocation, disposes the scaled copies and waits on finish. On the
 * native path it passes the unscaled texture buffers, each with its own dimensions, to
 * grannyspaper4buf. applyGrannysPaperOnAllocation converts both textures and the input into
 * single-channel gray allocations and feeds them, with line size, brightness, contrast and fade,
 * to one script pass.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class GrannysPaperEffect extends MipmapEffect {
    /**
     * Asset names of the two textures; apply prefixes each with 2048/ when loading.
     */
    private static final String OVERLAY_1_FILE_NAME = "texture_3_2048.jpg";
    private static final String OVERLAY_2_FILE_NAME = "texture_1_2048.jpg";

    GrannysPaperEffect(EffectsContext context) {
        super(context);
    }

    protected GrannysPaperEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int lines = ((NumberParameter) params.get("lines")).getValue().intValue();
        int brightness = ((NumberParameter) params.get("brightness")).getValue().intValue();
        int contrast = ((NumberParameter) params.get("contrast")).getValue().intValue();

        RenderScript rs = this.getRenderScript();
        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            Bitmap image1 = this.getContext().getBitmapFromAssets("2048/" + OVERLAY_1_FILE_NAME, sourceImage.getWidth(), sourceImage.getHeight());
            ImageData imageData1 = new ImageData(image1);
            ImageData resizedImageData1 = new ImageData(destinationImage.getWidth(), destinationImage.getHeight(), 4, Image.DataType.RS, rs);
            // Each texture is scaled into a new four-channel RS image of the destination size, and
            // the unscaled wrapper is disposed at once, before the next texture is loaded.
            imageData1.scaleTo(resizedImageData1);
            imageData1.dispose();
            Bitmap image2 = this.getContext().getBitmapFromAssets("2048/" + OVERLAY_2_FILE_NAME, sourceImage.getWidth(), sourceImage.getHeight());
            ImageData imageData2 = new ImageData(image2);
            ImageData resizedImageData2 = new ImageData(destinationImage.getWidth(), destinationImage.getHeight(), 4, Image.DataType.RS, rs);
            imageData2.scaleTo(resizedImageData2);
            imageData2.dispose();
            // The lines parameter becomes the script's lineSize. The scaled textures are read by
            // this call, so they are disposed only after it.
            applyGrannysPaperOnAllocation(sourceImage.getAllocation(rs), destinationImage.getAllocation(rs),
                    resizedImageData1.getAllocation(rs), resizedImageData2.getAllocation(rs),
                    lines, brightness, contrast, fade, token);
            resizedImageData1.dispose();
            resizedImageData2.dispose();
            // finish waits for the queued RenderScript work before apply returns.
            rs.finish();
        } else {
            // The native path loads the same two textures but does not scale them; each buffer is
            // passed with its own width and height.
            Bitmap image1 = this.getContext().getBitmapFromAssets("2048/" + OVERLAY_1_FILE_NAME, sourceImage.getWidth(), sourceImage.getHeight());
            Bitmap image2 = this.getContext().getBitmapFromAssets("2048/" + OVERLAY_2_FILE_NAME, sourceImage.getWidth(), sourceImage.getHeight());
            ImageData imageData1 = new ImageData(image1);
            ImageData imageData2 = new ImageData(image2);
            EffectsWrapper.grannyspaper4buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                    imageData1.getByteBuffer(), imageData1.getWidth(), imageData1.getHeight(),
                    imageData2.getByteBuffer(), imageData2.getWidth(), imageData2.getHeight(),
                    lines, brightness, contrast, fade, true, nativeTaskIDProvider.start());
            // The textures are disposed only after the native call, because it reads their
            // buffers.
            imageData1.dispose();
            imageData2.dispose();
        }
    }

    public void applyGrannysPaperOnAllocation(Allocation inAllocation, Allocation outAllocation,
                                              Allocation overlay1Allocation, Allocation overlay2Allocation,
                                              int lineSize, int brightness, int contrast, int fade, CancellationToken token) {
        RSEffectFactory rsFactory = this.getRsFactory();

        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        // Fade 100 returns before any gray allocation is created, so that path has nothing to
        // destroy.
        if (fade == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        // Each gray buffer is a U8 allocation sized from its own source, so the overlay and input
        // sizes need not match at this step.
        Allocation alphaOverlay1Allocation = rsFactory.getAllocationElementU8(overlay1Allocation.getType().getX(), overlay1Allocation.getType().getY());
        rsFactory.mScriptUtilsConvertToGrayforEach_root(overlay1Allocation, alphaOverlay1Allocation, token);

        Allocation alphaOverlay2Allocation = rsFactory.getAllocationElementU8(overlay2Allocation.getType().getX(), overlay2Allocation.getType().getY());
        rsFactory.mScriptUtilsConvertToGrayforEach_root(overlay2Allocation, alphaOverlay2Allocation, token);

        Allocation alphaInAllocation = rsFactory.getAllocationElementU8(width, height);
        rsFactory.mScriptUtilsConvertToGrayforEach_root(inAllocation, alphaInAllocation, token);

        // Here fade goes to the script itself rather than to a separate constant-alpha pass.
        rsFactory.mScriptGrannyspaperinvoke_set_params_grannyspaper_foreach(inAllocation, outAllocation,
                lineSize, brightness, contrast, fade, alphaOverlay1Allocation, alphaOverlay2Allocation, alphaInAllocation, token);

        // All three temporary gray allocations are released once the script pass has read them.
        alphaOverlay1Allocation.destroy();
        alphaOverlay2Allocation.destroy();
        alphaInAllocation.destroy();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
