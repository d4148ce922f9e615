/*
 * Whitens teeth through one native call on the CPU; fade is the only parameter, and RenderScript
 * is reported as unavailable.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.nio.ByteBuffer;
import java.util.Map;

class TeethWhitenEffect extends MipmapEffect
{
    TeethWhitenEffect (EffectsContext context)
    {
        super(context);
    }

    protected TeethWhitenEffect (Parcel parcel)
    {
        super(parcel);
    }

    @Override
    protected void apply (ImageData input, ImageData output,
                          Map<String, Parameter<?>> params, CancellationToken token,
                          EffectsWrapper.NativeTaskIDProvider taskIDProvider)
    {
        final int varfade = ((NumberParameter) params. get("fade")).  getValue().intValue();

        final ByteBuffer inputBytes  = input. getByteBuffer ();
        final ByteBuffer outputBytes = output.getByteBuffer ();

        // Unlike the other native calls here, width and height are passed only once, followed by
        // fade, the true flag and a new task id.
        EffectsWrapper.teethwhiten(
            inputBytes, outputBytes, input.getWidth(), input.getHeight(),
            varfade, true, taskIDProvider.start()
        );
    }

    @Override
    public boolean hasRenderScript ()
    {
        return false;
    }
}
