/*
 * Applies the native "Color eye" filter around a set of circles given as percentages of the image.
 * apply copies the input into the output and converts each circle's center and radius to pixels.
 * It then passes them, with hue and saturation, to one native call.
 */
package com.renlenex.effects.effect;

import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ArrayParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

/**
 * Implementation of "Color eye" filter.
 */
class ColorEyeEffect extends MipmapEffect {
	ColorEyeEffect(EffectsContext context) {
		super(context);
	}

	protected ColorEyeEffect(Parcel parcel) {
		super(parcel);
	}

	@Override
	public boolean hasRenderScript() {
		return false;
	}

	@Override
	protected void apply(ImageData in, ImageData out,
						 Map<String, Parameter<?>> parameters,
						 CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {

		final float hue = ((NumberParameter) parameters.get("hue")).getValue().floatValue();
		// Subtracting 50 centers saturation on zero, so a parameter of 50 arrives as 0.
		final float saturation = ((NumberParameter) parameters.get("saturation")).getValue().floatValue() - 50.0f;
		final ArrayParameter xArray = (ArrayParameter) parameters.get("x");
		final ArrayParameter yArray = (ArrayParameter) parameters.get("y");
		final ArrayParameter radiusArray = (ArrayParameter) parameters.get("radius");

		in.copyTo(out);

		//converting params from %
		final int[] x = new int[xArray.size()];
		final int[] y = new int[yArray.size()];
		final float[] radius = new float[radiusArray.size()];

		// The loop runs over the radius count, so x and y need at least that many entries. Centers
		// are percentages of width and height, and the radius is a percentage of the diagonal: for
		// a 300x400 image, a radius of 10 gives 500*10/100 = 50 pixels.
		for (int i = 0; i < radiusArray.size(); i++) {
			x[i] = (int) (out.getWidth() * ((Number) xArray.get(i)).floatValue() / 100.0f);
			y[i] = (int) (out.getHeight() * ((Number) yArray.get(i)).floatValue() / 100.0f);
			radius[i] = (float) (Math.hypot(out.getWidth(), out.getHeight()) * ((Number) radiusArray.get(i)).floatValue() / 100.0f);
		}

		//jni
		EffectsWrapper.coloreye4buf(in.getByteBuffer(), out.getByteBuffer(), in.getWidth(), in.getHeight(),
				out.getWidth(), out.getHeight(), hue, saturation, x, y, radius, radiusArray.size(), true, taskIDProvider.start());
	}

}
