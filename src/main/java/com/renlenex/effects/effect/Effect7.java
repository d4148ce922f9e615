/*
 * Effect7 is a single-stage effect. apply reads the integer "fade" parameter and either runs one
 * RenderScript kernel from in to out or, when isRenderScriptEnabled declines the image size, calls
 * the native effect74buf routine on the byte buffers. On the RenderScript path apply waits for the
 * context to finish, so the output is complete on return. A fade of exactly 100 skips the kernel.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;
import android.support.v8.renderscript.Allocation;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class Effect7 extends MipmapEffect {

    Effect7(final EffectsContext effectsContext) {
        super(effectsContext);
    }

    protected Effect7(final Parcel in) {
        super(in);
    }

    @Override
    public boolean hasRenderScript() {
        return true;
    }

    @Override
    protected void apply(final ImageData inputData, final ImageData outputData, final Map<String, Parameter<?>> parameters,
                         CancellationToken token, final EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
        final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();

        if (isRenderScriptEnabled(inputData.getWidth(), inputData.getHeight())) {
            applyEffect7OnAllocation(inputData.getAllocation(getRenderScript()), outputData.getAllocation(getRenderScript()), fade, token);
            getRsFactory().getRenderScript().finish();
        } else {
            // taskIDProvider.start() is called only here, so RenderScript runs never start a
            // native task id.
            EffectsWrapper.effect74buf(inputData.getByteBuffer(), outputData.getByteBuffer(), inputData.getWidth(), inputData.getHeight(),
                                       inputData.getWidth(), inputData.getHeight(), fade, true, taskIDProvider.start());
        }
    }

    /**
     * Width and height are read from in only for the fade 100 shortcut. The kernel call itself
     * gets just in, out and fade.
     */
    public void applyEffect7OnAllocation(final Allocation in, final Allocation out, final int fade, final CancellationToken token) {
        // fade 100 means return in image
        final int width = in.getType().getX();
        final int height = in.getType().getY();

        if (fade == 100) {
            out.a(width, height, in);
            return;
        }
        // Any fade other than 100 goes straight to the kernel without bounds checks.
        getRsFactory().mScriptEffect7invoke_set_params_effect_7_foreach(in, out, fade, token);
    }

}
