/*
 * Applies a Holga-style effect that loads one of four texture images, chosen by the textureIndex
 * enum, and combines it with the source. The RenderScript path scales the texture to the
 * destination size and runs two script passes through applyHolgaArtOnAllocation. It then applies a
 * vignette in place on the destination, and only this vignette step receives fade. The native path
 * passes the unscaled texture and the vignette value to holgaart4buf.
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
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class HolgaOneEffect extends MipmapEffect {
    /**
     * Indexed by the textureIndex enum position; an index above 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] FILE_NAMES = {"texture_1_2048.jpg",
            "texture_2_2048.jpg",
            "texture_3_2048.jpg",
            "texture_4_2048.jpg"};

    HolgaOneEffect(EffectsContext context) {
        super(context);
    }

    protected HolgaOneEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData sourceImage, ImageData destinationImage, Map<String, Parameter<?>> params, CancellationToken token, EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int left = ((NumberParameter) params.get("left")).getValue().intValue();
        int right = ((NumberParameter) params.get("right")).getValue().intValue();
        int vignette = ((NumberParameter) params.get("vignette")).getValue().intValue();
        int textureIndex = ((EnumParameter) params.get("textureIndex")).getIndex();

        // The texture is loaded before the branch because both paths need it, and each branch
        // disposes it.
        Bitmap image1 = this.getContext().getBitmapFromAssets("2048/" + FILE_NAMES[textureIndex],
                sourceImage.getWidth(), sourceImage.getHeight());
        ImageData imageData1 = new ImageData(image1);
        if (isRenderScriptEnabled(sourceImage.getWidth(), sourceImage.getHeight())) {
            ImageData imageData1RS = new ImageData(destinationImage.getWidth(), destinationImage.getHeight(), 4, Image.DataType.RS, getRenderScript());
            imageData1.scaleTo(imageData1RS);
            imageData1.dispose();
            // The scaled texture is passed as vignetteL, and left and right go to separate passes.
            applyHolgaArtOnAllocation(sourceImage.getAllocation(getRenderScript()), destinationImage.getAllocation(getRenderScript()), imageData1RS.getAllocation(getRenderScript()), left, right, token);
            imageData1RS.dispose();
            // The destination is both input and output here, so the vignette works on the holga
            // result; centerX 0 and square 5 are fixed.
            applyVignetteOnAllocation(destinationImage.getAllocation(getRenderScript()), destinationImage.getAllocation(getRenderScript()), 0, vignette, 5, fade, token);
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.holgaart4buf(sourceImage.getByteBuffer(),
                    destinationImage.getByteBuffer(), sourceImage.getWidth(), sourceImage.getHeight(), sourceImage.getWidth(), sourceImage.getHeight(),
                    left, right, vignette,
                    imageData1.getByteBuffer(), imageData1.getWidth(), imageData1.getHeight(),
                    fade, true, nativeTaskIDProvider.start());
            imageData1.dispose();
        }
    }

    public void applyHolgaArtOnAllocation(Allocation inAllocation, Allocation outAllocation, Allocation vignetteL, int left, int right, CancellationToken token) {
        RSEffectFactory rsFactory = this.getRsFactory();

        // temp has the output's type and is shared by both passes: the first gets left and temp,
        // the second right and temp, so their order must be kept.
        Allocation temp = rsFactory.getAllocationOfType(outAllocation);

        rsFactory.mScriptHolgaart4_1invoke_set_params_holgaart4_1_foreach(inAllocation, outAllocation, vignetteL, left, temp, token);
        rsFactory.mScriptHolgaart4_2invoke_set_params_holgaart4_2_foreach(inAllocation, outAllocation, right, temp, token);

        temp.destroy();
    }

    public void applyVignetteOnAllocation(Allocation inAllocation, Allocation outAllocation, int centerX, int size, int square, int fadeEffect, CancellationToken token) {
        int width = inAllocation.getType().getX();
        int height = inAllocation.getType().getY();

        // Fade 100 returns before the vignette script runs.
        if (fadeEffect == 100) {
            outAllocation.a(width, height, inAllocation);
            return;
        }

        this.getRsFactory().mScriptVignetteinvoke_set_params_vignette_foreach(inAllocation, outAllocation, centerX, size, square, fadeEffect, width, height, token);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
