/*
 * Builds a GPU colour-splash result from up to three hue ranges plus a grayscale copy of the
 * source, while applyAsync, the CPU path, only copies source to dest. updateRenderInstruction
 * renders the source into a cached grayscale texture, which is redone only when the source texture
 * or the mode changes. It then draws the splash instruction from the source into the renderer's
 * dest texture. Once prepareForEffect finishes, the active blend instruction gets the grayscale
 * texture in slot 0. free releases the cached texture, and resetState drops both instructions and
 * the cache key.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.Hash;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.renderer.effectinstructions.GLColorSplashInstruction;
import com.renlenex.effects.renderer.effectinstructions.GLGrayscaleInstruction;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

class ColorSplashEffect extends Effect {

    /**
     * Both instructions are created on the first update and dropped by resetState.
     */
    private GLColorSplashInstruction splashColorInstruction;
    private GLGrayscaleInstruction grayscaleInstruction;
    /**
     * Hashes of the source texture and the mode that grayscaleTexture was last rendered from; null
     * forces a new render.
     */
    private List<Hash> grayscaleHashes;
    /**
     * Sized to the source texture when created, replaced whenever grayscaleHashes no longer match,
     * and released by free.
     */
    private GLTexture grayscaleTexture;

    ColorSplashEffect(EffectsContext context) {
        super(context);
    }

    protected ColorSplashEffect(Parcel in) {
        super(in);
    }

    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest, Map<String, Parameter<?>> parameters, CancellationToken cancellationToken) {
        // No splash is applied here. When a token is given and its isCancellationRequested() is true, no copy is
        // scheduled; otherwise source is copied into dest as is.
        return cancellationToken != null && cancellationToken.isCancellationRequested() ?
                Task.cancelled() : Task.call(new Callable<ImageData>() {
            @Override
            public ImageData call() throws Exception {
                source.copyTo(dest);
                return dest;
            }
        }, getContext().getEffectExecutor(), cancellationToken);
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
    public Task<Number> updateRenderInstruction(final ImageData source, CancellationToken cancellationToken) {
        final GLRenderer renderer = getContext().getRenderer();

        if(splashColorInstruction == null) {
            splashColorInstruction = new GLColorSplashInstruction(getRenderer().getExecutor());
        }
        if(grayscaleInstruction == null) {
            grayscaleInstruction = new GLGrayscaleInstruction(getRenderer().getExecutor());
        }

        // The mode index feeds both the grayscale render and the splash parameters, and it is part
        // of the grayscale cache key.
        final int mode = ((EnumParameter) getParameter("mode")).getIndex();

        int minHue1, maxHue1;
        int minHue2, maxHue2;
        int minHue3, maxHue3;
        int selectedHue1;
        int selectedHue2;
        int selectedHue3;

        // Unlike the replace effect, no replacement hue is read here, only the selected hues and
        // their offsets.
        minHue1 = ((NumberParameter) getParameter("minHue1")).getValue().intValue();
        maxHue1 = ((NumberParameter) getParameter("maxHue1")).getValue().intValue();

        minHue2 = ((NumberParameter) getParameter("minHue2")).getValue().intValue();
        maxHue2 = ((NumberParameter) getParameter("maxHue2")).getValue().intValue();

        minHue3 = ((NumberParameter) getParameter("minHue3")).getValue().intValue();
        maxHue3 = ((NumberParameter) getParameter("maxHue3")).getValue().intValue();

        selectedHue1 = ((NumberParameter) getParameter("selectedHue1")).getValue().intValue();
        selectedHue2 = ((NumberParameter) getParameter("selectedHue2")).getValue().intValue();
        selectedHue3 = ((NumberParameter) getParameter("selectedHue3")).getValue().intValue();

        // A negative selected hue sets both bounds to -1. Otherwise selectedHue2 200 with minHue2
        // 15 and maxHue2 15 gives bounds of 185 and 215.
        final int selectedMinHue1 = selectedHue1 < 0 ? -1 : processSelectedHue(selectedHue1 - minHue1);
        final int selectedMinHue2 = selectedHue2 < 0 ? -1 : processSelectedHue(selectedHue2 - minHue2);
        final int selectedMinHue3 = selectedHue3 < 0 ? -1 : processSelectedHue(selectedHue3 - minHue3);
        final int selectedMaxHue1 = selectedHue1 < 0 ? -1 : processSelectedHue(selectedHue1 + maxHue1);
        final int selectedMaxHue2 = selectedHue2 < 0 ? -1 : processSelectedHue(selectedHue2 + maxHue2);
        final int selectedMaxHue3 = selectedHue3 < 0 ? -1 : processSelectedHue(selectedHue3 + maxHue3);


        final GLTexture sourceTexture = getRenderer().getSource();
        final GLTexture destTexture = getRenderer().getDest();

        /*
         * The grayscale version of the source is rendered into its own texture and later used as
         * the blend source. It is rendered again when the source texture or the mode changes.
         */
        final List<Hash> hashes = Arrays.asList(Hash.with(sourceTexture), Hash.with(mode));
        // List.equals compares the two hashes in order, so a new source texture, a new mode, a
        // null key after resetState, or a texture cleared by free each trigger exactly one new
        // grayscale pass.
        if(grayscaleTexture == null || !hashes.equals(grayscaleHashes)) {
            // The texture takes the source size at creation.
            if (grayscaleTexture != null) {
                // The old texture is released before the field is overwritten; after that it could
                // no longer be reached to release.
                grayscaleTexture.release();
            }
            grayscaleTexture = new GLTexture(getRenderer().getExecutor(),
                    sourceTexture.getWidth(),
                    sourceTexture.getHeight());
            grayscaleHashes = hashes;

            grayscaleInstruction.resetTexCoords();
            grayscaleInstruction.quadTextureAtIndex(0).setTexture(sourceTexture);
            grayscaleInstruction.setSplashModeValue(mode);

            getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(
                    grayscaleInstruction,
                    grayscaleTexture);
        }

        splashColorInstruction.quadTextureAtIndex(0).setTexture(sourceTexture);
        // Unlike setParams in the replace effect, the three lower bounds come first and the three
        // upper bounds after them.
        splashColorInstruction.setParams(mode, selectedMinHue1, selectedMinHue2, selectedMinHue3,
                selectedMaxHue1, selectedMaxHue2, selectedMaxHue3);
        splashColorInstruction.resetTexCoords();

        // The splash result goes into destTexture, while grayscaleTexture stays separate for the
        // blend step.
        getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(splashColorInstruction, destTexture);

        // Returns 100 when the active instruction is a GLBlendInstruction, and otherwise 0 with
        // nothing set. The continuation reads the grayscaleTexture field when it runs, not a value
        // captured at this point.
        return renderer.prepareForEffect(this).continueWith(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) throws Exception {
                Number progress = 0;
                if (renderer.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                    GLBlendInstruction instruction = (GLBlendInstruction) renderer.getActiveRenderInstructions();
                    instruction.resetTexCoords();
                    instruction.quadTextureAtIndex(0).setTexture(grayscaleTexture);
                    instruction.setCopySourceAlpha(true);
                    instruction.setPremultiplyDest(true);
                    instruction.setPremultiplySource(true);

                    progress = 100;
                }
                return progress;
            }
        });
    }

    /**
     * The same single shift of 360 as in the replace effect: 350 + 20 = 370 becomes 10.
     */
    private int processSelectedHue(int selectedHue) {
        if(selectedHue < 0) {
            selectedHue += 360;
        } else if(selectedHue > 360) {
            selectedHue -= 360;
        }
        return selectedHue;
    }

    /**
     * Releases and clears the grayscale texture, so the next update renders a new one, and returns
     * true; the instructions are left to resetState.
     */
    @Override
    protected boolean free() {
        if (grayscaleTexture != null) {
            grayscaleTexture.release();
            grayscaleTexture = null;
        }
        return true;
    }

    @Override
    public void resetState() {
        // Both instructions are unloaded and dropped. grayscaleTexture is left in place and
        // rendered again on the next update.
        super.resetState();
        grayscaleHashes = null;
        if(splashColorInstruction != null) {
            splashColorInstruction.unload();
        }

        if(grayscaleInstruction != null) {
            grayscaleInstruction.unload();
        }
        splashColorInstruction = null;
        grayscaleInstruction = null;
    }
}
