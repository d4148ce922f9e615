/*
 * Applies an oil painting filter through a native routine that keeps its own context handle,
 * created with each instance and released by free. Changing the "amount" parameter rewrites the
 * sigma, angle and radius parameters in update before the base update runs. applyAsync reads those
 * parameters on the caller's thread and runs the native call on the effect executor, so apply is
 * bypassed.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.utils.Debug;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

/**
 * Effect for oil painting.
 */
class OilPainting extends MipmapEffect {

    /**
     * New cleared context wrapper for effects native code
     */
    private long effectContext = EffectsWrapper.oilpaintingContextCreate();

    OilPainting(EffectsContext context) {
        super(context);
    }

    protected OilPainting(Parcel in) {
        super(in);
    }

    /**
     * updating with the max parameters value when "amount" changes
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        if (getParameter("amount") == observable) {
            // Amount is taken as a percentage, so amount 50 gives 0.5, and a sigma_d maximum of 20
            // then sets sigma_d to 10.
            final float modifiedAmount = ((NumberParameter) observable).getValue().floatValue() / 100;
            getParameter("sigma_d").setValue(modifiedAmount * ((NumberParameter) getParameter("sigma_d")).getMaxValue().floatValue());
            getParameter("sigma_t").setValue(modifiedAmount * ((NumberParameter) getParameter("sigma_t")).getMaxValue().floatValue());
            // sigma_g does not follow amount; it is always half of sigma_d's maximum, for example
            // 10 for a maximum of 20.
            getParameter("sigma_g").setValue(((NumberParameter) getParameter("sigma_d")).getMaxValue().floatValue() / 2);
            getParameter("max_angle").setValue(modifiedAmount * ((NumberParameter) getParameter("max_angle")).getMaxValue().floatValue());
            getParameter("radius").setValue(modifiedAmount * ((NumberParameter) getParameter("radius")).getMaxValue().floatValue());
        }
        // The base update runs for any observable, and only after the derived values have been
        // written.
        super.update(observable, data);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    /**
     * applyAsync below does the work itself and never calls this method.
     */
    @Override
    protected void apply(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) { } //ignoring super implementation

    /**
     * Asynchronous application of oil painting effect on the effect executor.
     *
     * @param input
     * @param output
     * @param parameters
     * @param cancellationToken
     * @return Task of ImageData (usually output) that can be handled in Bolts way
     */
    @Override
    public Task<ImageData> applyAsync(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, final CancellationToken cancellationToken) {
        // Values are captured before scheduling, so edits made while the task waits in the
        // executor do not affect this run.
        final float sigmaD = ((NumberParameter) parameters.get("sigma_d")).getValue().floatValue();
        final float sigmaT = ((NumberParameter) parameters.get("sigma_t")).getValue().floatValue();
        final float sigmaG = ((NumberParameter) parameters.get("sigma_g")).getValue().floatValue();
        final int maxAngle = ((NumberParameter) parameters.get("max_angle")).getValue().intValue();
        final float radius = ((NumberParameter) parameters.get("radius")).getValue().floatValue();

        return Task.call(new Callable<ImageData>() {
            @Override
            public ImageData call() {
                // The cancellation token reaches the native routine only through this provider;
                // Task.call itself receives no token.
                EffectsWrapper.NativeTaskIDProvider taskIDProvider = new EffectsWrapper.NativeTaskIDProvider(cancellationToken);
                EffectsWrapper.oilpainting(input.getByteBuffer(), output.getByteBuffer(),
                        input.getWidth(), input.getHeight(), input.getWidth(), input.getHeight(),
                        sigmaD, sigmaT, maxAngle, sigmaG, radius, effectContext, true, taskIDProvider.start()
                );
                // stop is reached only when the native call returns normally; an exception thrown
                // by it skips this line.
                taskIDProvider.stop();
                return output;
            }
        }, getContext().getEffectExecutor());
    }

    @Override
    public boolean free() {
        // On successful deletion the handle is zeroed; on failure the handle is kept, a warning is
        // logged and false is returned.
        if (EffectsWrapper.oilpaintingContextDelete(effectContext)) {
            effectContext = 0;
            return true;
        }
        Debug.Warning("cannot release context");
        return false;
    }
}
