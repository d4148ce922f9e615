/*
 * Applies an HDR-style tone pass through native code only, then runs a second saturate4buf pass
 * over the result; hasRenderScript reports false, and apply has no RenderScript branch and does
 * not pass the token on.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

class BWHDREffect extends MipmapEffect {

    BWHDREffect(EffectsContext context) {
        super(context);
    }

    protected BWHDREffect(Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData source, ImageData dest, Map<String, Parameter<?>> params,
                         CancellationToken token,
                         EffectsWrapper.NativeTaskIDProvider providerID) {

        int fade = ((NumberParameter) params.get("fade")).getValue().intValue();
        int radius = ((NumberParameter) params.get("blur")).getValue().intValue();
        // The unsharp and saturation values are percentages divided by 100, so 80 becomes 0.8f;
        // the unsharp value is passed in the gamma position of hdr4buf.
        float gamma = (((NumberParameter) params.get("unsharp")).getValue().floatValue()) / 100f;
        float saturation = (((NumberParameter) params.get("saturation")).getValue().floatValue()) / 100f;
        // The native call receives the enum's index plus one, so the first option arrives as 1.
        int mode = ((EnumParameter) params.get("mode")).getIndex() + 1;

        EffectsWrapper.hdr4buf(source.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                source.getWidth(), source.getHeight(), radius, gamma, saturation, mode, fade, true, providerID.start());
        // Runs in place on dest after hdr4buf with a fixed last argument of 0; it takes neither
        // the saturation parameter nor a task id.
        EffectsWrapper.saturate4buf(dest.getByteBuffer(), dest.getByteBuffer(), source.getWidth(), source.getHeight(),
                source.getWidth(), source.getHeight(), 0);

    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }

}
