/*
 * Shifts an image's hue and blends the result with the original, either on CPU buffers or on the
 * GPU. applyAsync runs two native calls on the effect executor: the hue shift writes into dest,
 * then a blend combines source with that dest. updateRenderInstruction draws a GL hue instruction
 * from the renderer's source texture into its dest texture, then sets up whatever blend
 * instruction the renderer has active once prepareForEffect finishes. The GL instruction is
 * created and loaded on first use; resetState unloads and drops it so the next render builds a
 * fresh one.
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
import com.renlenex.effects.renderer.effectinstructions.GLHueInstruction;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

public class HueEffect extends Effect{

    /**
     * Null until the first updateRenderInstruction, and null again after resetState.
     */
    private GLHueInstruction hueInstruction;

    public HueEffect(EffectsContext context) {
        super(context);
    }

    @Override
    protected boolean free() {
        return false;
    }

    protected HueEffect(Parcel in) {
        super(in);
    }

    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest, final Map<String, Parameter<?>> parameters, final CancellationToken cancellationToken) {
        // A token that is already cancelled yields a cancelled task at once, before any native id
        // is taken or any buffer is touched.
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
                // "fade" is cast straight from the passed map, so it must be present; "blendmode"
                // is optional and falls back to index 0.
                int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
                Parameter<?> prm = parameters.get("blendmode");
                int blend_mode = prm != null ? ((EnumParameter) prm).getIndex() : 0;

                // Unlike fade and blend mode, the hue amount comes from the effect's own
                // parameters, not from the map passed in.
                float hue = ((NumberParameter) getParameters().get("amount")).getValue().floatValue();

                // Order matters: the hue pass fills dest first, and the blend below reads source
                // and that hue-shifted dest and writes the mix back into dest.
                EffectsWrapper.hue4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(), hue, true, taskId);

                EffectsWrapper.blending(source.getByteBuffer(), dest.getByteBuffer(), null, dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                        true, true, true, blend_mode, fade, true, taskId);

                // Both native calls ran under the same id, so it is released only after the blend.
                idProvider.stop();
                return dest;
            }
        }, getContext().getEffectExecutor(), cancellationToken);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    public Task<Number> updateRenderInstruction(ImageData imageData, CancellationToken token) {
        final float hueAmount = ((NumberParameter)getParameters().get("amount")).getValue().floatValue();
        final GLRenderer renderer = getContext().getRenderer();

        // Built once and kept across renders, bound to the renderer's executor.
        if(hueInstruction == null) {
            hueInstruction = new GLHueInstruction(getRenderer().getExecutor());
        }

        if (!hueInstruction.isLoaded()) {
            hueInstruction.load();
        }

        GLTexture source = getRenderer().getSource();
        GLTexture dest = getRenderer().getDest();

        // Coordinates are reset before the source texture is bound, so settings left from an
        // earlier draw do not carry over.
        hueInstruction.resetTexCoords();

        hueInstruction.quadTextureAtIndex(0).setTexture(source);
        hueInstruction.setHueAdjustValue(hueAmount);

        getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(hueInstruction, dest);

        // continueWith runs whether or not the prepare task failed. It returns 100 when the active
        // instruction is a blend instruction and was configured, and 0 otherwise.
        return renderer.prepareForEffect(this).continueWith(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) throws Exception {
                if (renderer.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                    GLBlendInstruction finalInstruction = (GLBlendInstruction) renderer.getActiveRenderInstructions();
                    finalInstruction.resetTexCoords();

                    NumberParameter transparencyParameter = (NumberParameter)getParameter("fade");

                    if (transparencyParameter != null) {
                        // Fade is a percentage mapped to a 0–1 factor, e.g. fade 25 gives
                        // blendFade 0.25; without a fade parameter the previous blendFade stays.
                        finalInstruction.blendFade = (transparencyParameter).getValue().floatValue() / 100.0f;
                    }

                    finalInstruction.setCopySourceAlpha(true);
                    finalInstruction.setPremultiplyDest(true);
                    finalInstruction.setPremultiplySource(true);

                    return 100;
                }
                return 0;
            }
        });
    }

    @Override
    public void resetState() {
        super.resetState();
        // Unloads only an instruction that exists; clearing the field afterwards makes the next
        // render build and load a new one.
        if (hueInstruction != null) {
            hueInstruction.unload();
        }
        hueInstruction = null;
    }

    @Override
    public void update(Observable observable, Object data) {
        // java.util.Observable ignores notifyObservers unless setChanged was called first. The
        // argument passed on is the observable that changed, not data.
        setChanged();
        notifyObservers(observable);
    }

}
