/*
 * Combines the source with a texture image loaded from assets, under "lines", "brightness",
 * "contrast" and "fade". apply loads the texture at the source size, then either scales it into a
 * RenderScript image and runs the kernel, or hands the loaded texture to the native routine. In
 * both paths apply disposes the loaded texture.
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

class SketchUp extends MipmapEffect {

    /**
     * Texture files under the "2048/" asset folder; the "texture" enum index selects one, so with
     * this single entry only index 0 is valid.
     */
    private static final String[] FILE_NAMES = new String[]{
            "texture_3_2048.jpg"
    };

    SketchUp(EffectsContext context) {
        super(context);
    }

    protected SketchUp(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int lines = ((NumberParameter) values.get("lines")).getValue().intValue();
        final int brightness = ((NumberParameter) values.get("brightness")).getValue().intValue();
        final int contrast = ((NumberParameter) values.get("contrast")).getValue().intValue();
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue();
        final int texture = ((EnumParameter) values.get("texture")).getIndex();

        Bitmap bitmap = getContext().getBitmapFromAssets("2048/" + FILE_NAMES[texture], src.getWidth(), src.getHeight());
        ImageData dirtyTexture = new ImageData(bitmap);

        if (isRenderScriptEnabled(src.getWidth(), src.getHeight())) {
            // The texture is scaled to the result's size into a four-channel RenderScript image so
            // the kernel can read it alongside the source; the loaded copy is released right
            // after.
            ImageData texture1 = new ImageData(res.getWidth(), res.getHeight(), 4, Image.DataType.RS, getRenderScript()) ;
            dirtyTexture.scaleTo(texture1) ;
            dirtyTexture.dispose() ;

            applySketchUpOnAllocation(src.getAllocation(getRenderScript()), res.getAllocation(getRenderScript()), texture1.getAllocation(getRenderScript()),
                    lines, brightness, contrast, fade, frameToken);

            texture1.dispose();
            getRsFactory().getRenderScript().finish();
        } else {
            // The native path takes the loaded texture at its own width and height, so no rescale
            // happens here.
            EffectsWrapper.sketchup4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(),
                    src.getWidth(), src.getHeight(), dirtyTexture.getByteBuffer(), dirtyTexture.getWidth(), dirtyTexture.getHeight(),
                    lines, brightness, contrast, fade, true, taskID.start());

            dirtyTexture.dispose() ;
        }
    }

    public void applySketchUpOnAllocation(Allocation src, Allocation dest, Allocation texture, int lines, int brightness, int contrast, int fade, CancellationToken frameToken) {
        RSEffectFactory rsEffectFactory = getRsFactory();
        int width = src.getType().getX();
        int height = src.getType().getY();

        if (fade == 100) {
            dest.copyFrom(width, height, src);
            return;
        }

        // The texture and the source are each reduced to a one-byte-per-pixel grayscale
        // allocation, the texture at its own size and the source at the image size, and the kernel
        // gets both next to the color source.
        Allocation texallo = rsEffectFactory.getAllocationElementU8(texture.getType().getX(), texture.getType().getY());
        rsEffectFactory.mScriptUtilsConvertToGrayforEach_root(texture, texallo, frameToken);
        Allocation inp = rsEffectFactory.getAllocationElementU8(width, height);
        rsEffectFactory.mScriptUtilsConvertToGrayforEach_root(src, inp, frameToken);

        rsEffectFactory.mScriptSketchupinvoke_set_params_sketchup_foreach(src, dest, lines, brightness, contrast, fade, texallo, inp, frameToken);

        // These temporary allocations are created on every call and destroyed here after the
        // kernel.
        texallo.destroy();
        inp.destroy();
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
