/*
 * Runs a two-pass GPU colour adjustment and hands the result to the renderer's blend step.
 * updateRenderInstruction maps seven slider parameters into shader values, lazily creates and
 * loads two GL instructions, then with cached source, temp and destination textures draws
 * brightness, contrast, saturation and hue from the source into temp, and shadow, highlight and
 * temperature from temp into the destination. If the renderer's active instruction is a blend,
 * source and result are wired into it with the fade parameter. resetState unloads both
 * instructions so the next update rebuilds them.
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
import com.renlenex.effects.cache.Node;
import com.renlenex.effects.cache.NodesUseBlock;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.renderer.effectinstructions.GLBrightConSatHueInstruction;
import com.renlenex.effects.renderer.effectinstructions.GLShadowHighlightInstruction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class AdjustToolEffect extends Effect{

    /**
     * Created and loaded on first update, unloaded and nulled by resetState.
     */
    private GLBrightConSatHueInstruction brightConSatHueInstruction;
    private GLShadowHighlightInstruction shadowHighlightInstruction;

    AdjustToolEffect(EffectsContext context) {
        super(context);
    }
    protected AdjustToolEffect(Parcel in) {
        super(in);
    }

    /**
     * Returns null rather than a task; this effect does its work in updateRenderInstruction on the
     * GL path.
     */
    @Override
    public Task<ImageData> applyAsync(ImageData source, ImageData dest, Map<String, Parameter<?>> parameters, CancellationToken token) {
        return null;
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
    public ImplementationType activeImplementation() {
        return ImplementationType.GL;
    }



    @Override
    public Task<Number> updateRenderInstruction(final ImageData source, CancellationToken token) {
        final NumberParameter<?> brightnessParameter = (NumberParameter<?>) getParameters().get("brightness");
        // Each slider value passes through valueInNewRange with the parameter's own minimum and
        // maximum plus four fixed constants per slider; hue alone is used as read.
        float brightness = valueInNewRange(brightnessParameter.getValue().floatValue(),
                brightnessParameter.getMinValue().floatValue(),
                brightnessParameter.getMaxValue().floatValue(),
                0f, 0.2f, 3.2f, 1.f);

        final NumberParameter<?> contrastParameter = (NumberParameter<?>)getParameters().get("contrast");
        float contrast = valueInNewRange(contrastParameter.getValue().floatValue(),
                contrastParameter.getMinValue().floatValue(),
                contrastParameter.getMaxValue().floatValue(),
                0f, -0.175f, 0.245f, 0f);

        float hue = ((NumberParameter<?>)getParameters().get("hue")).getValue().floatValue();

        final NumberParameter<?> saturationParameter = (NumberParameter<?>)getParameters().get("saturation");
        float saturation = valueInNewRange(saturationParameter.getValue().floatValue(),
                saturationParameter.getMinValue().floatValue(),
                saturationParameter.getMaxValue().floatValue(),
                0f, 0f, 1.5f, 1f);


        final NumberParameter<?> shadowParameter = (NumberParameter<?>)getParameters().get("shadow");
        float shadowAmount = valueInNewRange(shadowParameter.getValue().floatValue(),
                shadowParameter.getMinValue().floatValue(),
                shadowParameter.getMaxValue().floatValue(),
                0f, -100.f, 62.5f, 0f);

        final NumberParameter<?> highlightParameter = (NumberParameter<?>)getParameters().get("highlight");
        float highlightAmount = valueInNewRange(highlightParameter.getValue().floatValue(),
                highlightParameter.getMinValue().floatValue(),
                highlightParameter.getMaxValue().floatValue(),
                0f, -75.f, 125.f, 0f);

        final NumberParameter<?> temperatureParameter = (NumberParameter<?>)getParameters().get("temperature");
        // The mapped temperature is divided by 200, so a mapped 25 gives mTe 0.125, hence signMte
        // -1 and kTe 0.125.
        float mTe = valueInNewRange(temperatureParameter.getValue().floatValue(),
                temperatureParameter.getMinValue().floatValue(),
                temperatureParameter.getMaxValue().floatValue(),
                0f, -25.f, 25.f, 0f) / 200.0f;

        float kTi = Math.abs(0.0f);
        float signMte = (mTe > 0.0) ? -1.0f : 1.0f;
        float kTe = Math.abs(mTe);

        // The sign is +1 only for strictly positive amounts and strength grows from 1: a highlight
        // of -75 gives sgnH -1 and kh 2.5; shadow works the same, so 0 gives sgns -1 and ksh 1.
        float sgnH = (highlightAmount > 0.0) ? 1.0f : -1.0f;
        float kh = 1.0f +  2.0f * Math.abs(highlightAmount) / 100.0f;

        float sgns = (shadowAmount > 0.0) ? 1.0f : -1.0f;
        float ksh = 1.0f +  2.0f * Math.abs(shadowAmount) / 100.0f;

        GLRenderer renderer = getContext().getRenderer();

        // Both instructions are built on the renderer's executor and loaded only when not yet
        // loaded, so repeated updates reuse them until resetState.
        if( brightConSatHueInstruction == null ){
            brightConSatHueInstruction = new GLBrightConSatHueInstruction(getRenderer().getExecutor());
        }

        if( shadowHighlightInstruction == null ){
            shadowHighlightInstruction = new GLShadowHighlightInstruction(getRenderer().getExecutor());
        }

        if( !brightConSatHueInstruction.isLoaded() ) {
            brightConSatHueInstruction.load();
        }

        if( !shadowHighlightInstruction.isLoaded() ) {
            shadowHighlightInstruction.load();
        }

        // Final copies let the anonymous callbacks below capture these values.
        final GLRenderer finalRenderer = renderer;
        final float signMteFinal = signMte;
        final float finalKh = kh;
        final float finalKsh = ksh;

        // The source texture comes from the ImageData; destination and temp are requested by size
        // only, each with the source's dimensions and a distinct name.
        final CacheNode sourceNode = CacheNode.nodeForGLTexture(source, getContext().getObjectCache(), "Source", renderer.getExecutor());
        final CacheNode destNode =  CacheNode.nodeForGLTexture(new Point(source.getWidth(), source.getHeight()), getContext().getObjectCache(), "Destination", renderer.getExecutor());
        final CacheNode tempNode =  CacheNode.nodeForGLTexture(new Point(source.getWidth(), source.getHeight()), getContext().getObjectCache(), "temp", renderer.getExecutor());
        // The callback relies on the textures arriving in the order added here: 0 source, 1
        // destination, 2 temp.
        return CacheNode.useNodes(new ArrayList<Node<?>>() {{
            add(sourceNode);
            add(destNode);
            add(tempNode);
        }}, new NodesUseBlock<GLTexture, Number>() {
            @Override
            public Task<Number> useBlock(List<GLTexture> input, CancellationToken token) {
                GLTexture source = input.get(0);
                GLTexture dest = input.get(1);
                GLTexture bcsh = input.get(2);

                brightConSatHueInstruction.resetTexCoords();
                shadowHighlightInstruction.resetTexCoords();

                brightConSatHueInstruction.quadTextureAtIndex(0).setTexture(source);
                brightConSatHueInstruction.setValues(brightness, contrast, saturation, hue);
                // First pass writes the brightness, contrast, saturation and hue result into the
                // temp texture.
                getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(brightConSatHueInstruction, bcsh);

                shadowHighlightInstruction.quadTextureAtIndex(0).setTexture(bcsh);
                shadowHighlightInstruction.setValues(finalKsh, sgns, finalKh, sgnH, 1.0f, signMteFinal, kTi, kTe);
                // Second pass reads temp and writes into dest, so it must follow the first pass.
                getRenderer().getInstructionRenderer().drawInstructionOnGLTexture(shadowHighlightInstruction, dest);


                 // The Number result reports whether blending was set up: 100 when the active
                 // instruction is a GLBlendInstruction, otherwise 0 with nothing wired.
                 return finalRenderer.prepareForEffect(AdjustToolEffect.this)
                    .continueWith(new Continuation< Object, Number>() {
                        @Override
                        public Number then(Task<Object> task) {
                            if (finalRenderer.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                                GLBlendInstruction blend = (GLBlendInstruction) finalRenderer.getActiveRenderInstructions();
                                blend.resetTexCoords();
                                final NumberParameter<?> fadeParameter = (NumberParameter<?>) getParameter("fade");
                                if (fadeParameter != null) {
                                    // Fade is optional; a fade of 50 gives blendFade 0.5, and
                                    // without the parameter blendFade keeps its earlier value.
                                    blend.blendFade = fadeParameter.getValue().floatValue() / 100.0f;
                                }

                                blend.setPremultiplySource(true);
                                blend.setPremultiplyDest(true);
                                blend.setCopySourceAlpha(true);

                                // Slot 0 takes the untouched source and slot 1 the adjusted dest,
                                // so the blend receives both images.
                                blend.quadTextureAtIndex(0).setTexture(source);
                                blend.quadTextureAtIndex(1).setTexture(dest);
                                return 100;
                            }
                            return 0;
                        }
                    });
            }
        }, token);
    }

    /**
     * Unloads each instruction only if it exists and is not disposed, then drops the reference so
     * the next update creates and loads a fresh one.
     */
    @Override
    public void resetState() {
        super.resetState();

        if( shadowHighlightInstruction != null && !shadowHighlightInstruction.isDisposed() ){
            shadowHighlightInstruction.unload();
        }
        shadowHighlightInstruction = null;

        if( brightConSatHueInstruction != null && !brightConSatHueInstruction.isDisposed() ){
            brightConSatHueInstruction.unload();
        }
        brightConSatHueInstruction = null;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Observable ignores notifyObservers unless setChanged was called first; the originating
        // observable is forwarded as the data argument.
        setChanged();
        notifyObservers(observable);
    }
}
