/*
 * Recolors an image by drawing the input bitmap into the output bitmap through a
 * ColorMatrixColorFilter. The kind of matrix is read from the effect's default JSON under
 * colorEffectAlgorithm, not from the parameters. The amount parameter, truncated to int, sets the
 * matrix strength through getColorMatrix.
 */
package com.renlenex.effects.effect;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;

import java.util.Map;

/**
 * Applies a color matrix effect: saturation, brightness, contrast or black and white.
 */
class ColorEffect extends MipmapEffect {

	ColorEffect(EffectsContext context) {
		super(context);
	}

	protected ColorEffect(Parcel parcel) {
		super(parcel);
	}

	@Override
	public boolean hasRenderScript(){
		return false;
	}

	@Override
	protected void apply(ImageData in, ImageData out,
						 Map<String, Parameter<?>> parameters,
						 CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		float amount = ((NumberParameter) parameters.get("amount")).getValue().floatValue();

		String colorEffectAlgorithmName = (String) getDefaultJsonObject().get("colorEffectAlgorithm");
		paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix(colorEffectAlgorithmName, (int) amount)));
		final Canvas canvas = new Canvas(out.getBitmap());
		canvas.drawBitmap(in.getBitmap(), 0, 0, paint);
	}

	public static ColorMatrix getColorMatrix(String algorithm, int value) {
		ColorMatrix colorMatrix = new ColorMatrix();
		switch (algorithm) {
			case "brightness":
				// The amount is centered on 100: a value of 150 adds 50 to each of red, green and
				// blue, and 100 leaves them unchanged.
				float brightnessValue = value - 100.0f;
				colorMatrix.set(new float[] {
								1, 0, 0, 0, brightnessValue,
								0, 1, 0, 0, brightnessValue,
								0, 0, 1, 0, brightnessValue,
								0, 0, 0, 1, 0
				});
				break;
			case "contrast":
				// A value of 50 gives the identity scale 1.0; 100 doubles every color channel and
				// 25 halves it.
				float contrastValue = value / 50.0f;
				colorMatrix.set(new float[] {
								contrastValue, 0, 0, 0, 0,
								0, contrastValue, 0, 0, 0,
								0, 0, contrastValue, 0, 0,
								0, 0, 0, 1, 0
				});
				break;
			case "saturation":
				// Uses the same centering as contrast: 50 keeps the saturation and 0 removes all
				// color.
				colorMatrix.setSaturation(value / 50.0f);
				break;
			case "black_and_white":
				float blackAndWhiteFactor = value;
				// All three output channels get the same sum of the inputs times the factor, minus
				// the same offset, so the result is gray.
				colorMatrix.set(new float[] {
								blackAndWhiteFactor, blackAndWhiteFactor, blackAndWhiteFactor, 0, -30720,
								blackAndWhiteFactor, blackAndWhiteFactor, blackAndWhiteFactor, 0, -30720,
								blackAndWhiteFactor, blackAndWhiteFactor, blackAndWhiteFactor, 0, -30720,
								0, 0, 0, 1, 0
				});
				break;
			default:
				// Any name other than the four cases above throws, which aborts apply.
				throw new IllegalArgumentException();
		}
		return colorMatrix;
	}
}
