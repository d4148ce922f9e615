/*
 * Builds a stencil look over a paper texture picked from eight bundled assets. The bitmap is
 * loaded at the input's size before the path is chosen, so both paths share it. On RenderScript
 * the paper is scaled into an output-sized texture. A first script writes a shadow mask, an
 * optional median pass on the CPU smooths that mask, and a second script composes input, paper and
 * mask. The native path gets the paper pixels and dimensions directly. Each path disposes the
 * paper data itself.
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
import com.renlenex.effects.parameter.ColorParameter;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class StencilerEffect extends MipmapEffect
{
    /**
     * Indexed by the texture enum's index, so that index must stay within 0 to 7.
     */
    private static final String[] FILE_NAMES = new String[]
    {
        "paper_1_2048.jpg",
        "paper_2_2048.jpg",
        "paper_3_2048.jpg",
        "paper_4_2048.jpg",
        "paper_5_2048.jpg",
        "paper_6_2048.jpg",
        "paper_7_2048.jpg",
        "paper_8_2048.jpg"
    };

    StencilerEffect (EffectsContext context)
    {
        super(context);
    }

    protected StencilerEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int varfade       = ((NumberParameter) params. get("fade")).     getValue().intValue();
        final int varIntensity  = ((NumberParameter) params. get("intensity")).getValue().intValue();
        // The gamma parameter is divided by 100 and multiplied by 2.55, so 50 becomes 1.275.
        final float vargamma    = (((NumberParameter) params. get("gamma")).   getValue().floatValue() / 100) * 2.55f;
        final int varmedian     = ((NumberParameter) params. get("median")).   getValue().intValue();
        // Vignette is divided by 100, so 40 becomes 0.4.
        final float varVignette = ((NumberParameter) params. get("vignette")). getValue().floatValue() / 100;
        final int varcolor      = ((ColorParameter)  params. get("color")).    getValue();
        final int vartexindx    = ((EnumParameter)   params. get("texture")).  getIndex();
        // get the paper texture, According to the index and image property
        final Bitmap varPaperBump = getContext(). getBitmapFromAssets("2048/" + FILE_NAMES[vartexindx], input.getWidth(), input.getHeight());
        // wrap the paper bitmap as image data.
        final ImageData varPaperImageData = new ImageData(varPaperBump);
        if (isRenderScriptEnabled(input. getWidth (), input. getHeight ()))
        {
            // The texture takes the output's size with 4 channels, so the paper matches output
            // pixel for pixel.
            ImageData texture = new ImageData(output.getWidth(), output.getHeight(), 4, Image.DataType.RS, getRenderScript());

            varPaperImageData.scaleTo(texture);
            // Once scaled into the texture, the paper data is no longer needed on this path.
            varPaperImageData.dispose();
            applyStencilerOnAllocation(
                    input. getAllocation (getRenderScript()),
                    output.getAllocation (getRenderScript()),
                    texture.getAllocation(getRenderScript()),
                    varVignette, varmedian, varIntensity, vargamma,
                    varcolor, varfade, token
            );

            // The texture is disposed before finish, after its scripts have been queued.
            texture.dispose();

            getRsFactory().getRenderScript().finish();
        }
        else
        {
            final ByteBuffer inputBytes  = input. getByteBuffer ();
            final ByteBuffer outputBytes = output.getByteBuffer ();
            // The paper is passed with its own width and height, and disposed only after the
            // native call returns.
            EffectsWrapper.stenciler4buf(
                    inputBytes, outputBytes, input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(), varVignette,
                    varmedian, varIntensity, vargamma, varcolor, varPaperImageData.getByteBuffer(),
                    varPaperImageData.getWidth(), varPaperImageData.getHeight(),
                    varfade, true, taskIDProvider.start()
            ); varPaperImageData.dispose();
        }
    }

    /**
     * The parameter order differs from apply: vignette, median, intensity as sizeScalingKoef,
     * gamma, colour, fade. Vignette and gamma arrive widened to double and are narrowed back to
     * float for the script.
     */
    private void applyStencilerOnAllocation(
        final Allocation input,
        final Allocation output,
        final Allocation varPaperRed8888,
        final double vignettefactor,
        final int medianfactorSmall,
        final int sizeScalingKoef,
        final double gamma,
        final int color,
        final int fade,
        final CancellationToken token)
    {
        RSEffectFactory factory = getRsFactory();

        int width = input.getType().getX();
        int height = input.getType().getY();

        // A fade of 100 skips mask creation, median and composition.
        if(fade == 100)
        {
            output.a(width, height, input);
        }
        else
        {
            // The mask holds one alpha byte per pixel and is filled by the first script from the
            // input.
            Allocation shadowAlpha = factory.getAllocationElementUnsigned_8Pixel_A(width, height);
            factory.mScriptStenciler_1invoke_set_params_stenciler_1_foreach(input, (float) vignettefactor, sizeScalingKoef, (float) gamma, width, height, shadowAlpha, token);

            int medianfactor;
            // The median size is scaled to the shorter side, e.g. 2000x1500 with median 5 gives
            // 1500*5/1000 = 7, already odd. Median 0 gives 1, and that value skips the block
            // below.
            medianfactor = (((Math.min(width, height)) * medianfactorSmall) / 1000) | 1;
            // the median size is always odd.
            if (medianfactor > 1)
            {
                Bitmap temp;
                temp = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
                shadowAlpha.copyTo(temp); // copy allocation to temp bitmap.

                // apply the median only on the alpha part of the bitmap.
                factory.medianBlur(temp, 1, medianfactor, token);
                shadowAlpha.copyFrom(temp); // copy from bitmap to allocation.

                temp.recycle();
            }

            // The compose step needs the finished mask, so it runs only after any median
            // copy-back.
            factory.mScriptStenciler_2invoke_set_params_stenciler_2_foreach(input, output, varPaperRed8888, color, fade, shadowAlpha, token);
            shadowAlpha.destroy();
        }
    }

    @Override
    public boolean hasRenderScript ()
    {
        return true;
    }
}
