/*
 * Converts an image to black and white and then applies a vintage pass to the result, on
 * RenderScript allocations when isRenderScriptEnabled accepts the image size and through native
 * EffectsWrapper buffers otherwise. In both paths the first stage fills dest from source and the
 * vintage stage rewrites dest in place, so the two stages must run in this order.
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

import java.util.Map;

class BWVintageEffect extends MipmapEffect {

    BWVintageEffect(EffectsContext context) {
        super(context);
    }

    protected BWVintageEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params, CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider nativeTaskIDProvider) {
        // BW params.
        int bwFade = ((NumberParameter) params.get("bwFade")).getValue().intValue();
        int bwMode = ((EnumParameter) params.get("bwMode")).getIndex();
        // Vintage params.
        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        // The amount parameter is read into radius as a fraction, so an amount of 40 becomes 0.4f,
        // and it is passed under that name to both vintage routines.
        final float radius = (((NumberParameter) params.get("amount")).getValue().floatValue()) / 100f;
        // The vintage mode is sent as the enum index plus one, while bwMode above stays
        // zero-based.
        final int mode = ((EnumParameter) params.get("mode")).getIndex() + 1;

        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            applyBwOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()), bwMode,
                    bwFade, token);
            applyVintageOnAllocation(dest.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()),
                    radius, mode, fade, token);
            // finish blocks until the queued kernels are done, so dest is ready when apply
            // returns.
            getRsFactory().getRenderScript().finish();
        } else {
            EffectsWrapper.bw4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    bwMode, bwFade, true, nativeTaskIDProvider.start());
            // Reads and writes dest, and each native stage requests its own
            // nativeTaskIDProvider.start() value.
            EffectsWrapper.vintage4buf(dest.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    radius, mode, fade, true, nativeTaskIDProvider.start());
        }
    }

    /**
     * Same as {@link BlackAndWhiteEffect#applyBwOnAllocation}.
     */
    public void applyBwOnAllocation(Allocation input, Allocation output, int bwMode, int bwFade, CancellationToken token) {
        int allocWidth = input.getType().getX();
        int allocHeight = input.getType().getY();

        // Only exactly 100 short-circuits; any other bwFade, including values above 100, runs the
        // script.
        if (bwFade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        getRsFactory().mScriptBlackandwhiteinvoke_set_params_blackandwhite_foreach(input, output,
                bwMode, bwFade, token);
    }

    public void applyVintageOnAllocation(Allocation input, Allocation output, double radius, int mode, int fade,
                                         CancellationToken token) {
        int allocWidth = input.getType().getX();
        int allocHeight = input.getType().getY();

        // As in the black-and-white step, a fade of exactly 100 hands input and its dimensions to
        // output.a and skips the vintage script.
        if (fade == 100) {
            output.a(allocWidth, allocHeight, input);
            return;
        }
        // radius is narrowed back to float; it started as a float, so the double round trip is
        // exact.
        getRsFactory().mScriptVintageinvoke_set_params_vintage_foreach(input, output,
                (float) radius, mode, fade, token);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

}
