/*
 * Runs a native four-panel color effect in which each panel gets a mode index and two colors
 * picked from fixed tables. apply reads a mode and two table indices for each panel plus "fade",
 * looks up the colors and hands all twelve values to one native call. The class reports a fade of
 * 0 through getFadeValue, while the parameter's fade goes to the native call.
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

class PopartUnitedColorsEffect extends MipmapEffect {

    /**
     * Colors for the first slot of each panel; "color11", "color21", "color31" and "color41" index
     * into these four entries.
     */
    private static final int[] MODE_COLOR_1 = new int[]{
            0x00FFF700,
            0x00F3FF00,
            0x00BCFF6F,
            0x00FFA1DB
    };

    /**
     * Colors for the second slot, indexed by "color12", "color22", "color32" and "color42".
     */
    private static final int[] MODE_COLOR_2 = new int[]{
            0x00FF0000,
            0x000084FF,
            0x00AD3232,
            0x001B6826
    };

    PopartUnitedColorsEffect(EffectsContext context) {
        super(context);
    }

    protected PopartUnitedColorsEffect(final Parcel in) {
        super(in);
    }

    @Override
    protected void apply(ImageData src, ImageData res, Map<String, Parameter<?>> values, CancellationToken frameToken, EffectsWrapper.NativeTaskIDProvider taskID) {
        final int fade = ((NumberParameter) values.get("fade")).getValue().intValue();

        // Each color value is truncated to an int and used as an array index, so it must lie in
        // 0..3 or the lookup throws ArrayIndexOutOfBoundsException.
        final int color11 = ((NumberParameter) values.get("color11")).getValue().intValue();
        final int color12 = ((NumberParameter) values.get("color12")).getValue().intValue();
        final int mode1 = ((EnumParameter) values.get("mode1")).getIndex();

        final int color21 = ((NumberParameter) values.get("color21")).getValue().intValue();
        final int color22 = ((NumberParameter) values.get("color22")).getValue().intValue();
        final int mode2 = ((EnumParameter) values.get("mode2")).getIndex();

        final int color31 = ((NumberParameter) values.get("color31")).getValue().intValue();
        final int color32 = ((NumberParameter) values.get("color32")).getValue().intValue();
        final int mode3 = ((EnumParameter) values.get("mode3")).getIndex();

        final int color41 = ((NumberParameter) values.get("color41")).getValue().intValue();
        final int color42 = ((NumberParameter) values.get("color42")).getValue().intValue();
        final int mode4 = ((EnumParameter) values.get("mode4")).getIndex();

        EffectsWrapper.popartunitedcolors4buf(src.getByteBuffer(), res.getByteBuffer(), src.getWidth(), src.getHeight(), src.getWidth(), src.getHeight(),
                mode1, MODE_COLOR_1[color11], MODE_COLOR_2[color12],
                mode2, MODE_COLOR_1[color21], MODE_COLOR_2[color22],
                mode3, MODE_COLOR_1[color31], MODE_COLOR_2[color32],
                mode4, MODE_COLOR_1[color41], MODE_COLOR_2[color42],
                fade);
    }

    /**
     * Returns 0 whatever "fade" holds; the fade from the parameter map reaches the effect only
     * through the native call in apply.
     */
    @Override
    protected int getFadeValue() {
        return 0;
    }

    @Override
    public boolean hasRenderScript() {
        return false;
    }
}
