package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

/**
 * Empty effect. Doing nothing.
 */
public class NoneEffect extends Effect {
    NoneEffect(EffectsContext context) {
        super(context);
    }

    protected NoneEffect(Parcel in) {
        super(in);
    }
    /**
     * Asynchronous application of "None" effect that will apply effect.<br>
     * Default implementation will copy <code>input</code> to <code>output</code>.
     *
     * @param input
     * @param output
     * @param parameters
     * @param cancellationToken
     * @return Task of ImageData (usually output) that can be handled in Bolts way
     */
    @Override
    public Task<ImageData> applyAsync(final ImageData input, final ImageData output, final Map<String, Parameter<?>> parameters, final CancellationToken cancellationToken) {
        // A token that is already cancelled gets Task.cancelled() back and no copy is scheduled; a null
        // token counts as not cancelled.
        if(cancellationToken != null && cancellationToken.isCancellationRequested()) {
            return Task.cancelled();
        } else {
            // The copy runs on the effect executor, and the same token is also handed to Task.call.
            return Task.call(new Callable<ImageData>() {
                @Override
                public ImageData call() {
                    input.copyTo(output);
                    return output;
                }
            }, getContext().getEffectExecutor(), cancellationToken);
        }
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    public Task<Number> updateRenderInstruction(ImageData input, CancellationToken cancellationToken) {
        // The prepareForEffect result is ignored; once it completes, the continuation always
        // yields 100.
        return getContext().getRenderer().prepareForEffect(this).onSuccess(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) {
                return 100;
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every update marks this effect changed and notifies its observers, whatever the
        // observable or data.
        setChanged();
        notifyObservers();
    }

    @Override
    protected boolean free() {
        // This effect holds nothing to release, so freeing always succeeds.
        return true;
    }
}
