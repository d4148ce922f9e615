/*
 * Replaces up to three hue ranges with target hues on the GPU, while the CPU path applyAsync only
 * copies source to dest. updateRenderInstruction creates and loads one GLColorReplaceInstruction
 * when needed, reads twelve number parameters, and turns each selected hue and its min and max
 * offsets into wrapped bounds. It then draws the instruction from the renderer's source texture
 * into its dest texture. After prepareForEffect completes, the active blend instruction, if there
 * is one, is pointed at those two textures, and resetState unloads the instruction so the next
 * update builds a new one.
 */
package com.renlenex.effects.effect;

import android.graphics.Point;
import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.CacheNode;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.effectinstructions.GLColorReplaceInstruction;

import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;

class ColorReplaceEffect extends Effect {

    /**
     * Created on the first updateRenderInstruction and reused after that; resetState unloads it
     * and sets it back to null.
     */
    private GLColorReplaceInstruction colorReplaceInstruction;

    ColorReplaceEffect(EffectsContext context) {
        super(context);
    }

    protected ColorReplaceEffect(Parcel in) {
        super(in);
    }

    /**
     * Returns false and releases nothing; the instruction is released only by resetState.
     */
    @Override
    protected boolean free() {
        return false;
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // java.util.Observable ignores notifyObservers unless setChanged was called first, so the
        // effect is marked changed and the observable that changed, not data, is forwarded to this
        // effect's observers.
        setChanged();
        notifyObservers(observable);
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest, final Map<String, Parameter<?>> parameters, CancellationToken cancellationToken) {
        // When a token is given and its isCancellationRequested() is already true, the copy is never scheduled.
        // Otherwise source is copied into dest on the effect executor with no hue change.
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
    public Task<Number> updateRenderInstruction(final ImageData source, CancellationToken cancellationToken) {
        if(colorReplaceInstruction == null) {
            colorReplaceInstruction = new GLColorReplaceInstruction(getRenderer().getExecutor());
        }

        // The load check runs on every call, so an instance created just now, or one left
        // unloaded, is loaded before its params are set.
        if (!colorReplaceInstruction.isLoaded()) {
            colorReplaceInstruction.load();
        }
        CacheNode.nodeForGLTexture(source, getContext().getObjectCache(), "Source", getRenderer().getExecutor());
        CacheNode.nodeForGLTexture(new Point(source.getWidth(), source.getHeight()),
                getContext().getObjectCache(), "Destination", getRenderer().getExecutor());

        int minHue1, maxHue1, selectedHue1, replaceHue1;
        int minHue2, maxHue2, selectedHue2, replaceHue2;
        int minHue3, maxHue3, selectedHue3, replaceHue3;

        // Each slot has a selected hue, offsets below and above it, and a replacement hue; the
        // casts assume each name maps to a NumberParameter.
        minHue1 = ((NumberParameter)getParameter("minHue1")).getValue().intValue();
        maxHue1 = ((NumberParameter)getParameter("maxHue1")).getValue().intValue();
        selectedHue1 = ((NumberParameter)getParameter("selectedHue1")).getValue().intValue();
        replaceHue1 = ((NumberParameter)getParameter("replaceHue1")).getValue().intValue();
        minHue2 = ((NumberParameter)getParameter("minHue2")).getValue().intValue();
        maxHue2 = ((NumberParameter)getParameter("maxHue2")).getValue().intValue();
        selectedHue2 = ((NumberParameter)getParameter("selectedHue2")).getValue().intValue();
        replaceHue2 = ((NumberParameter)getParameter("replaceHue2")).getValue().intValue();
        minHue3 = ((NumberParameter)getParameter("minHue3")).getValue().intValue();
        maxHue3 = ((NumberParameter)getParameter("maxHue3")).getValue().intValue();
        selectedHue3 = ((NumberParameter)getParameter("selectedHue3")).getValue().intValue();
        replaceHue3= ((NumberParameter)getParameter("replaceHue3")).getValue().intValue();

        // A negative selected hue sets both bounds of that slot to -1 and skips the wrap.
        // Otherwise selectedHue1 10 with minHue1 30 gives -20, wrapped to 340, and maxHue1 30
        // gives 40, so the range runs from 340 across 0 to 40.
        final int selectedMinHue1 = selectedHue1 < 0 ? -1 : processSelectedHue(selectedHue1 - minHue1);
        final int selectedMinHue2 = selectedHue2 < 0 ? -1 : processSelectedHue(selectedHue2 - minHue2);
        final int selectedMinHue3 = selectedHue3 < 0 ? -1 : processSelectedHue(selectedHue3 - minHue3);
        final int selectedMaxHue1 = selectedHue1 < 0 ? -1 : processSelectedHue(selectedHue1 + maxHue1);
        final int selectedMaxHue2 = selectedHue2 < 0 ? -1 : processSelectedHue(selectedHue2 + maxHue2);
        final int selectedMaxHue3 = selectedHue3 < 0 ? -1 : processSelectedHue(selectedHue3 + maxHue3);


        final GLTexture sourceTexture = getRenderer().getSource();
        final GLTexture destTexture = getRenderer().getDest();

        colorReplaceInstruction.quadTextureAtIndex(0).setTexture(sourceTexture);
        colorReplaceInstruction.setParams(selectedMinHue1, selectedMaxHue1, replaceHue1, selectedHue1,
                selectedMinHue2, selectedMaxHue2, replaceHue2, selectedHue2,
                selectedMinHue3, selectedMaxHue3, replaceHue3, selectedHue3);
        colorReplaceInstruction.resetTexCoords();

        // The replaced image is drawn into destTexture here, before prepareForEffect, so the blend
        // set up below reads the finished result.
        getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(colorReplaceInstruction, destTexture);

        // The result is 100 when the renderer's active instruction is a GLBlendInstruction and 0
        // otherwise, and in that case no blend setting is touched.
        return getRenderer().prepareForEffect(this).continueWith(new Continuation<Object, Number>() {
            @Override
            public Number then(Task<Object> task) throws Exception {
                Number progress = 0;
                if (getRenderer().getActiveRenderInstructions() instanceof GLBlendInstruction) {
                    GLBlendInstruction instruction = (GLBlendInstruction) getRenderer().getActiveRenderInstructions();
                    instruction.resetTexCoords();
                    // Slot 0 gets the unchanged source and slot 1 the replaced image; both are
                    // premultiplied and the source alpha is copied through.
                    instruction.quadTextureAtIndex(0).setTexture(sourceTexture);
                    instruction.quadTextureAtIndex(1).setTexture(destTexture);
                    instruction.setCopySourceAlpha(true);
                    instruction.setPremultiplyDest(true);
                    instruction.setPremultiplySource(true);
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
        // update create and load a new instruction.
        if(colorReplaceInstruction != null) {
            colorReplaceInstruction.unload();
        }
        colorReplaceInstruction = null;
    }

    /**
     * Applies at most one shift of 360: -20 becomes 340 and 380 becomes 20, while 360 itself stays
     * 360 because only values above it are shifted.
     */
    private int processSelectedHue(int selectedHue) {
        if(selectedHue < 0) {
            selectedHue += 360;
        } else if(selectedHue > 360) {
            selectedHue -= 360;
        }
        return selectedHue;
    }
}
