/*
 * Motion blur for the mipmap pipeline that reads eight parameters and runs either a RenderScript
 * path on allocations or a native path on byte buffers, chosen by isRenderScriptEnabled for the
 * source size. The RenderScript path can first colorize into a temporary allocation and then
 * blurs.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.RSEffectFactory;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class MotionBlurEffect extends MipmapEffect {
    MotionBlurEffect(EffectsContext context) {
        super(context);
    }

    protected MotionBlurEffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source,
                         ImageData dest,
                         Map<String, Parameter<?>> parameters,
                         CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {

        // Every parameter must be present, since each is cast and read without a null check;
        // colorize is read as a boolean.
        int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
        int distance = ((NumberParameter) parameters.get("distance")).getValue().intValue();
        int angle = ((NumberParameter) parameters.get("angle")).getValue().intValue();
        int noise = ((NumberParameter) parameters.get("noise")).getValue().intValue();
        boolean colorize = ((NumberParameter) parameters.get("colorize")).getBooleanValue();
        int hue = ((NumberParameter) parameters.get("hue")).getValue().intValue();
        int saturation = ((NumberParameter) parameters.get("saturation")).getValue().intValue();
        int value = ((NumberParameter) parameters.get("value")).getValue().intValue();

        // The native call takes saturation before value, while applyMotionBlurOnAllocation takes
        // value before saturation, so keep each order when editing.
        if (isRenderScriptEnabled(source.getWidth(), source.getHeight())) {
            // Effect RenderScript Code
            applyMotionBlurOnAllocation(source.getAllocation(getRenderScript()), dest.getAllocation(getRenderScript()),
                    distance, angle, colorize, hue, value, saturation, noise, fade, token);
            // Blocks until the queued scripts finish, so dest holds the result when apply returns.
            getRsFactory().getRenderScript().finish();
        } else {
            // Effect C code
            EffectsWrapper.motionblur4buf(source.getByteBuffer(), dest.getByteBuffer(),
                    source.getWidth(), source.getHeight(), source.getWidth(), source.getHeight(),
                    distance, angle, colorize, hue, saturation, value, noise, fade, true, providerID.start());
        }
    }

    /**
     * Width and height come from the source allocation's type. At fade 100 no script runs; dest.a
     * is called with the size and the source instead. Otherwise the second script writes dest from
     * source, distance, angle, noise and fade, plus one extra input: the colorized temporary when
     * colorize is set, or source itself.
     */
    public void applyMotionBlurOnAllocation(Allocation source, Allocation dest, int distance, int angle, boolean colorize, int hue, int value, int saturation, int noise, int fade, CancellationToken token) {
        RSEffectFactory rsEffectFactory = getRsFactory();
        int width = source.getType().getX();
        int height = source.getType().getY();

        if (fade == 100) {
            dest.a(width, height, source);
        } else {
            if (colorize) {
                // The temporary has dest's type and is destroyed as soon as the second script has
                // used it.
                Allocation tempAllocation = rsEffectFactory.getAllocationOfType(dest);
                rsEffectFactory.mScriptMotionblur_1invoke_set_params_motionblur_1_foreach(source, hue, value, saturation, tempAllocation, token);
                rsEffectFactory.mScriptMotionblur_2invoke_set_params_motionblur_2_foreach(source, dest, distance, angle, noise, fade, tempAllocation, token);
                tempAllocation.destroy();
            } else {
                rsEffectFactory.mScriptMotionblur_2invoke_set_params_motionblur_2_foreach(source, dest, distance, angle, noise, fade, source, token);
            }
        }
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }
}
