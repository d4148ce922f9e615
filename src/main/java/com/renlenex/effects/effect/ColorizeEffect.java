/*
 * Runs a hue pass with invert set to zero and blends the result with the source, either through
 * two native calls in applyAsync or through GLColorizeInvertInstructions in
 * updateRenderInstruction. The CPU path writes the hue pass into dest, then blends source with
 * dest back into dest using the fade and an optional blend mode. The GPU path draws the hue pass
 * into the renderer's dest texture. After prepareForEffect, it sets the active blend instruction's
 * fade to the fade parameter divided by 100.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.renderer.effectinstructions.GLColorizeInvertInstructions;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

class ColorizeEffect extends Effect {

    /**
     * Created and loaded on the first GPU update; resetState unloads it and sets it to null.
     */
    private GLColorizeInvertInstructions glColorizeInstructions;

    ColorizeEffect(EffectsContext context) {
        super(context);
    }

    protected ColorizeEffect(Parcel in) {
        super(in);
    }

    /**
     * Returns false and releases nothing; the instruction is released by resetState.
     */
    @Override
    protected boolean free() {
        return false;
    }

    @Override
    public void update(final Observable observable, final Object data) {
        setChanged();
        notifyObservers(observable);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest, final Map<String, Parameter<?>> parameters, final CancellationToken cancellationToken) {
        // A cancellation seen here returns a cancelled task, and no native work is scheduled.
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
            return Task.cancelled();
        }
        return Task.call(new Callable<ImageData>() {
            @Override
            public ImageData call() throws Exception {
                // The id is taken only once the run starts. A cancellation interrupts it, and it is
                // released once, at the end of the run.
                final EffectsWrapper.NativeTaskIDProvider idProvider = new EffectsWrapper.NativeTaskIDProvider(cancellationToken);
                final int taskId = idProvider.start();
                // Fade and blend mode come from the map passed in; if there is no blendmode entry,
                // the mode stays 0.
                int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
                int blendMode = 0;
                Parameter param = parameters.get("blendmode");
                if (param != null) {
                    EnumParameter blendModeParam = (EnumParameter) param;
                    blendMode = blendModeParam.getIndex();
                }
                // The hue is read from the effect's own parameters, not from the map passed in, so
                // an amount in that map is not used.
                float hue = ((NumberParameter) getParameters().get("amount")).getValue().floatValue();

                // The first call fills dest from source using the hue. The second reads source and
                // that result and writes the blend back into dest, so the two calls must run in
                // this order.
                EffectsWrapper.invert4buf(source.getByteBuffer(), dest.getByteBuffer(),
                        source.getWidth(), source.getHeight(),
                        0.0f, hue, false, true, taskId);
                EffectsWrapper.blending(source.getByteBuffer(), dest.getByteBuffer(),
                        null, dest.getByteBuffer(),
                        source.getWidth(), source.getHeight(),
                        true, true, true, blendMode, fade, true, taskId);
                idProvider.stop();
                return dest;
            }
        }, getContext().getEffectExecutor(), cancellationToken);
    }

    @Override
    public Task<Number> updateRenderInstruction(final ImageData source, CancellationToken cancellationToken) {
        // amount is the hue and deltaSaturation the saturation change; the CPU path reads no
        // deltaSaturation.
        float hueValue = ((NumberParameter)getParameters().get("amount")).getValue().floatValue();
        float increment = ((NumberParameter)getParameters().get("deltaSaturation")).getValue().floatValue();

        final GLRenderer renderer = getContext().getRenderer();

        if(glColorizeInstructions == null) {
            glColorizeInstructions = new GLColorizeInvertInstructions(getRenderer().getExecutor());
        }

        if (!glColorizeInstructions.isLoaded()) {
            glColorizeInstructions.load();
        }

        final GLTexture sourceTexture = getRenderer().getSource();
        final GLTexture destTexture = getRenderer().getDest();

        glColorizeInstructions.resetTexCoords();
        glColorizeInstructions.quadTextureAtIndex(0).setTexture(sourceTexture);
        glColorizeInstructions.setHue(hueValue);
        glColorizeInstructions.setReplaceDeltaSaturation(increment);
        // Invert is fixed at 0.0f, matching the 0.0f passed ahead of the hue on the CPU path.
        glColorizeInstructions.setInvert(0.0f);

        // Drawn before prepareForEffect, so the blend step sees the finished hue pass.
        getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(glColorizeInstructions, destTexture);

        return renderer.prepareForEffect(this).continueWith(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) throws Exception {
                Number progress = 0;
                if (renderer.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                    GLBlendInstruction instruction = (GLBlendInstruction) renderer.getActiveRenderInstructions();
                    instruction.resetTexCoords();

                    // A fade of 75 gives blendFade 0.75; with no fade parameter, the blend keeps
                    // the blendFade it already had. Unlike the other GPU effects here, no textures
                    // are bound to the blend slots.
                    NumberParameter fadeParam = (NumberParameter) getParameter("fade");
                    if (fadeParam != null) {
                        float fade = fadeParam.getValue().floatValue();
                        instruction.blendFade = (fade / 100f);
                    }
                    instruction.setPremultiplySource(true);
                    instruction.setPremultiplyDest(true);
                    instruction.setCopySourceAlpha(true);

                    progress = 100;
                }
                return progress;
            }
        });
    }

    @Override
    public void resetState() {
        super.resetState();
        // The null check covers a reset before any update; clearing the field makes the next
        // update create a new instruction.
        if(glColorizeInstructions != null) {
            glColorizeInstructions.unload();
        }
        glColorizeInstructions = null;
    }
}
