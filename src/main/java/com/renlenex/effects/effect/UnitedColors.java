/*
 * Runs a two-colour effect whose colours come from two fixed palettes, chosen by index, together
 * with a mode and a fade amount. apply resolves the palette indices to RGB ints before it
 * branches, so both paths receive the same colour values. It then uses either a RenderScript
 * kernel through applyUnitedColorsOnAllocation or the native unitedcolors4buf routine. The choice
 * depends on isRenderScriptEnabled for the image size.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class UnitedColors extends MipmapEffect {

    /**
     * First-colour palette, indexed by the color1 parameter. Entries are 24-bit RGB with no alpha
     * byte, and the index is used directly, so it has to fall in 0 to 3.
     */
    private static final int[] MODE_COLOR_1 = new int[]{
            0xfff700,
            0xf3ff00,
            0xbcff6f,
            0xffa1db
    };

    /**
     * Second-colour palette, indexed by color2 in the same way. For example, color2 = 1 resolves
     * to 0x0084ff.
     */
    private static final int[] MODE_COLOR_2 = new int[]{
            0xff0000,
            0x0084ff,
            0xad3232,
            0x1b6826
    };

    UnitedColors(EffectsContext context) {
        super(context);
    }

    protected UnitedColors(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(final ImageData input, ImageData output,
                         final Map<String, Parameter<?>> parameters,
                         final CancellationToken cancellationToken,
                         final EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        final int color1Index = ((NumberParameter) parameters.get("color1")).getValue().intValue();
        final int color2Index = ((NumberParameter) parameters.get("color2")).getValue().intValue();
        // mode is the raw enum index and is passed unchanged to both paths.
        final int mode = ((EnumParameter) parameters.get("mode")).getIndex();

        if (isRenderScriptEnabled(input.getWidth(), input.getHeight())) {
            final Allocation in = input.getAllocation(getRenderScript());
            final Allocation out = output.getAllocation(getRenderScript());

            applyUnitedColorsOnAllocation(in, out, mode,
                    MODE_COLOR_1[color1Index], MODE_COLOR_2[color2Index], fade,
                    cancellationToken
            );

            // finish waits for the queued kernel to run, so output holds the result when apply
            // returns.
            getRsFactory().getRenderScript().finish();
        } else {
            final ByteBuffer inputByteBuffer = input.getByteBuffer();
            final ByteBuffer outputByteBuffer = output.getByteBuffer();
            // The native path gets the width and height twice and a task id from
            // nativeTaskIDProvider.start(). It gets no cancellation token.
            EffectsWrapper.unitedcolors4buf(inputByteBuffer, outputByteBuffer,
                    input.getWidth(), input.getHeight(),
                    input.getWidth(), input.getHeight(),
                    mode,
                    MODE_COLOR_1[color1Index], MODE_COLOR_2[color2Index],
                    fade, true,
                    nativeTaskIDProvider.start()
            );
        }
    }

    public void applyUnitedColorsOnAllocation(Allocation inputAllocation, Allocation outputAllocation,
                                              int mode, int color1, int color2, int fade,
                                              CancellationToken cancellationToken) {
        int inputWidth = inputAllocation.getType().getX();
        int inputHeight = inputAllocation.getType().getY();
        // At a fade of exactly 100 no kernel runs; only a is called with the input's width, height
        // and allocation.
        if (fade == 100) {
            outputAllocation.a(inputWidth, inputHeight, inputAllocation);
        } else {
            getRsFactory().mScriptUnitedcolorsinvoke_set_params_unitedcolors_foreach(inputAllocation,
                    outputAllocation,
                    mode, color1, color2,
                    fade,
                    cancellationToken
            );
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
