/*
 * Inverts an image's colours and blends the result with the original, through a native buffer path
 * or a GL path. applyAsync runs the native invert into dest on the effect executor and then blends
 * source with that dest into dest under one native task id. updateRenderInstruction draws a
 * colorize-invert GL instruction from the renderer's source texture into its dest texture. After
 * prepareForEffect completes, it sets up the active blend instruction with both textures and the
 * fade. The GL instruction is created lazily and is unloaded and cleared by resetState.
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

class InvertEffect extends Effect {

    /**
     * Created on the first updateRenderInstruction and reset to null by resetState.
     */
    private GLColorizeInvertInstructions glColorizeInstructions;

    InvertEffect(EffectsContext context) {
        super(context);
    }

    protected InvertEffect(Parcel in) {
        super(in);
    }

    @Override
    protected boolean free() {
        return false;
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest, final Map<String, Parameter<?>> parameters, final CancellationToken cancellationToken) {
        // An already cancelled token short-circuits to a cancelled task without scheduling any
        // work.
        if (cancellationToken != null && cancellationToken.isCancellationRequested()) {
            return Task.cancelled();
        }

        return Task.call(new Callable<ImageData>() {
            @Override
            public ImageData call() {
                // The id is taken only once the run starts. A cancellation interrupts it, and it is
                // released once, at the end of the run.
                final EffectsWrapper.NativeTaskIDProvider idProvider = new EffectsWrapper.NativeTaskIDProvider(cancellationToken);
                final int taskId = idProvider.start();
                // A missing "blendmode" entry means blend index 0.
                Parameter<?> prm = parameters.get("blendmode");
                int blend_mode = prm != null ? ((EnumParameter) prm).getIndex() : 0;

                // The amount is taken from this effect's own parameters, not from the map passed
                // in.
                float amount = ((NumberParameter) getParameters().get("amount")).getValue().floatValue();

                // The inverted pixels go into dest; the blend below then reads source and this
                // dest and overwrites dest with the mix.
                EffectsWrapper.invert4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(), 0, amount, true, true, taskId);

                // Fade is read from the passed map only after the invert pass has already filled
                // dest.
                int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
                EffectsWrapper.blending(source.getByteBuffer(), dest.getByteBuffer(), null, dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                        true, true, true, blend_mode, fade, true, taskId);

                // Releases the id shared by the invert and blend calls, once both have returned.
                idProvider.stop();
                return dest;
            }
        }, getContext().getEffectExecutor(), cancellationToken);
    }

    @Override
    public Task<Number> updateRenderInstruction(ImageData imageData, CancellationToken token) {

        float amount = ((NumberParameter) getParameters().get("amount")).getValue().floatValue();
        // Held in a final local so the continuation below can reach the same renderer.
        final GLRenderer renderer = getRenderer();
        if (glColorizeInstructions == null) {
            // Built once with the renderer's executor and reused until resetState clears it.
            glColorizeInstructions = new GLColorizeInvertInstructions(getRenderer().getExecutor());
        }
        if (!glColorizeInstructions.isLoaded()) {
            glColorizeInstructions.load();
        }

        final GLTexture sourceTexture = getRenderer().getSource();
        final GLTexture destTexture = getRenderer().getDest();

        // Coordinates are reset before the source texture is bound, so each draw starts from the
        // same mapping.
        glColorizeInstructions.resetTexCoords();
        // Initialize the instruction
        glColorizeInstructions.quadTextureAtIndex(0).setTexture(sourceTexture);

        // The amount parameter is passed to setHue; the same colorize instruction is used with the
        // invert flag set to 1 and a fixed replace-delta-saturation of 50.
        glColorizeInstructions.setHue(amount);
        glColorizeInstructions.setReplaceDeltaSaturation(50);
        glColorizeInstructions.setInvert(1);

        getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(glColorizeInstructions, destTexture);

        return renderer.prepareForEffect(this).continueWith(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) throws Exception {
                // Only a GLBlendInstruction is configured; any other active instruction gives 0, a
                // configured blend gives 100.
                if (renderer.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                    GLBlendInstruction finalInstruction = (GLBlendInstruction) renderer.getActiveRenderInstructions();
                    finalInstruction.resetTexCoords();

                    NumberParameter transparencyParameter = (NumberParameter) getParameter("fade");
                    if (transparencyParameter != null) {
                        // Fade percent to blend factor: fade 40 gives blendFade 0.4.
                        finalInstruction.blendFade = (transparencyParameter).getValue().floatValue() / 100.0f;
                    }

                    finalInstruction.setPremultiplyDest(true);
                    finalInstruction.setPremultiplySource(true);
                    finalInstruction.setCopySourceAlpha(true);
                    // Slot 0 gets the untouched source and slot 1 the inverted dest, so the blend
                    // mixes the original with the effect output.
                    finalInstruction.quadTextureAtIndex(0).setTexture(sourceTexture);
                    finalInstruction.quadTextureAtIndex(1).setTexture(destTexture);

                    return 100;
                }
                return 0;
            }
        });
    }

    @Override
    public void resetState() {
        super.resetState();
        // Unloads only an instruction that exists; the field is cleared either way so the next
        // render recreates it.
        if (glColorizeInstructions != null) {
            glColorizeInstructions.unload();
        }
        glColorizeInstructions = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // setChanged must precede notifyObservers or java.util.Observable sends nothing; observers
        // receive the changed observable as the argument.
        setChanged();
        notifyObservers(observable);
    }
}
