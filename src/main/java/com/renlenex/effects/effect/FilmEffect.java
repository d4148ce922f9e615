/*
 * Computes input and output level windows and passes them to the native film4buf routine together
 * with gamma, desaturate and fade; there is no RenderScript path. apply slides two fixed-width
 * windows across 0..255 by the inputShift and outputShift values and normalises their ends to 0..1
 * before the call. Neither the cancellation token nor a native task id is used.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class FilmEffect extends MipmapEffect
{
    /**
     * Only the widths derived from these constants are used: 174 - 60 = 114 for input and 245 -
     * 127 = 118 for output. The bounds themselves never reach the native call.
     */
    private static final int FIM_BURN_DEFAULT_INPUT_LOW   = 60;
    private static final int FIM_BURN_DEFAULT_INPUT_HIGH  = 174;
    private static final int FIM_BURN_DEFAULT_OUTPUT_LOW  = 127;
    private static final int FIM_BURN_DEFAULT_OUTPUT_HIGH = 245;

    FilmEffect(final EffectsContext effectsContext)
    {
        super(effectsContext);
    }

    protected FilmEffect(final Parcel in)
    {
        super(in);
    }

    @Override
    public boolean hasRenderScript()
    {
        return false;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        final float inputShift = ((NumberParameter) parameters.get("inputShift")).getValue().floatValue();
        final float outputShift = ((NumberParameter) parameters.get("outputShift")).getValue().floatValue();
        final int desaturate = ((NumberParameter) parameters.get("desaturate")).getValue().intValue();
        // gamma is read in tenths, so a parameter value of 15 yields 1.5.
        final float gamma = ((NumberParameter) parameters.get("gamma")).getValue().floatValue() / 10f;

        // the range keeps its width and is shifted within 0..255
        final int inputRange = FIM_BURN_DEFAULT_INPUT_HIGH - FIM_BURN_DEFAULT_INPUT_LOW;
        final int outputRange = FIM_BURN_DEFAULT_OUTPUT_HIGH - FIM_BURN_DEFAULT_OUTPUT_LOW;

        // The shift picks a fraction of the 255 - 114 = 141 free levels. With inputShift 50,
        // (int)(0.5 * 141) = 70, which is bumped to 71, giving the window 71..185.
        int inputLow = (int) (inputShift / 100 * (255 - inputRange));
        // Any nonzero start moves up by one. A shift of 100 therefore gives 141 + 1 = 142 and a
        // high of 256, which the clamp below turns into 141..255 while keeping the width.
        inputLow += inputLow == 0 ? 0 : 1;
        int inputHigh = inputLow + inputRange;
        if (inputHigh > 255) {
            inputHigh = 255;
            inputLow = 255 - inputRange;
        }
        // Same mapping over 255 - 118 = 137 free output levels: outputShift 50 gives (int)68.5 =
        // 68, bumped to 69, giving 69..187.
        int outputLow = (int) (outputShift / 100 * (255 - outputRange));
        outputLow += outputLow == 0 ? 0 : 1;
        int outputHigh = outputLow + outputRange;
        if (outputHigh > 255) {
            outputHigh = 255;
            outputLow = 255 - outputRange;
        }

        // Division by 255f turns bounds within 0..255 into floats in 0..1, for example 71 / 255 ≈
        // 0.278.
        final float inputLowNormalized = inputLow / 255f;
        final float inputHighNormalized = inputHigh / 255f;
        final float outputLowNormalized = outputLow / 255f;
        final float outputHighNormalized = outputHigh / 255f;

        EffectsWrapper.film4buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                                inputData.getWidth(), inputData.getHeight(),
                                inputLowNormalized, inputHighNormalized, outputLowNormalized, outputHighNormalized, gamma, desaturate, fade);
    }
}
