/*
 * Lays a vertical two-color gradient over a desaturated, lightened copy of the image, then blends
 * the original back in and color-grades the result. apply takes the two colors from the color
 * parameters or, when useCustomColors is set, from the fixed palettes. It then copies the bitmap
 * built by applyColorGradientEffect into out. That method layers each step on one canvas, then
 * runs three color passes; each pass draws into a fresh bitmap and recycles the previous one. It
 * returns null when a bitmap cannot be created or overlay blending is unavailable.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;

import bolts.CancellationToken;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.parameter.ColorParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.utils.ColorMatrixUtil;

import java.util.Map;

/**
 * <em>Color gradient</em> effect implementation.
 */
class ColorGradientEffect extends MipmapEffect {

	private static ColorMatrix colorMatrix = new ColorMatrix();

	private static final Integer[] GRADIENT_TOP_COLORS = {
			-1459926921,
			-1462361764,
			-1460434352,
			-1460898759,
			-1464549804
	};

	private static final Integer[] GRADIENT_BOTTOM_COLORS = {
			-1475747871,
			-1461155324,
			-1467724723,
			-1469774434,
			-1464305844
	};

	ColorGradientEffect(EffectsContext context) {
		super(context);
	}

	protected ColorGradientEffect(Parcel parcel) {
		super(parcel);
	}

	@Override
	public boolean hasRenderScript() {
		return false;
	}

	@Override
	protected void apply(ImageData in, ImageData out, Map<String, Parameter<?>> parameters,
						 CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {
		final int fade = ((NumberParameter) parameters.get("fade")).getValue().intValue();
		int color1 = ((ColorParameter) parameters.get("color1")).getValue();
		int color2 = ((ColorParameter) parameters.get("color2")).getValue();
		final int hue = ((NumberParameter) parameters.get("hue")).getValue().intValue();
		final int saturation = ((NumberParameter) parameters.get("saturation")).getValue().intValue();
		final boolean useCustomColors = ((NumberParameter)parameters.get("useCustomColors")).getBooleanValue();
		
		if (useCustomColors) {
			// Both indexes go straight into five-entry palettes, so only 0 to 4 are valid; any
			// other value throws ArrayIndexOutOfBoundsException.
			final int topColorIndex = ((NumberParameter) parameters.get("customTopColors")).getValue().intValue();
			final int bottomColorIndex = ((NumberParameter) parameters.get("customBottomColors")).getValue().intValue();
			color1 = GRADIENT_TOP_COLORS[topColorIndex];
			color2 = GRADIENT_BOTTOM_COLORS[bottomColorIndex];
		}
		Bitmap result = applyColorGradientEffect(in.getBitmap(), color1, color2, hue, saturation, fade);
		out.copyFrom(result);
		result.recycle();
	}

	private static Bitmap applyColorGradientEffect(Bitmap bitmap, int startColor, int endColor, int hue, int saturation, int fade) {
		Bitmap dest;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (dest == null) {
			return null;
		}
		// The black fill sits under the filtered source so transparent input pixels end up black;
		// the white wash at alpha 71 then lightens everything.
		Canvas canvas = new Canvas(dest);
		// make here bitmap totally black
		canvas.drawColor(Color.BLACK);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setColorFilter(ColorMatrixUtil.getColorMatrixFilter(0, 50));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.drawColor(Color.argb(71, 255, 255, 255));
		// making gradient
		{
			canvas.save();
			// Rotating by 90 and translating by -w maps a local point (x, y) to (w - y, x). The
			// gradient's x axis from 0 to h therefore runs down the image, with startColor at the
			// top and endColor at the bottom, and the rectangle (0, 0, h, w) covers the whole
			// bitmap.
			canvas.rotate(90);
			canvas.translate(0, -w);
			Paint p = new Paint();
			p.setFilterBitmap(true);
			int colors[] = new int[]{startColor, endColor};
			if (hue != 0) {
				// The hue filter tints only the gradient, and is skipped when hue is 0.
				p.setColorFilter(ColorMatrixUtil.getColorMatrixFilter(4, hue));
			}
			p.setShader(new LinearGradient(0, 0, h, 0, colors, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, h, w, p);
			p.setShader(null);
			canvas.restore();
		}
		if (isOverlayBlendSupported() == true) {
			paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setColorFilter(ColorMatrixUtil.getColorMatrixFilter(0, 0));
			// The original is drawn again at alpha 122, about half strength, with OVERLAY blending
			// onto the gradient layer.
			paint.setAlpha(122);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
			canvas.drawBitmap(bitmap, 0, 0, paint);
			{
				// scale color channels by 1.12
				paint = new Paint();
				paint.setFilterBitmap(true);
				ColorMatrix colorMatrixSaturator = new ColorMatrix();
				// A channel of 200 becomes 224 here, then 215 after the minus-9 pass below; the
				// results are clamped to 0..255.
				colorMatrixSaturator.set(new float[]
								{
												1.12f, 0, 0, 0, 0,
												0, 1.12f, 0, 0, 0,
												0, 0, 1.12f, 0, 0,
												0, 0, 0, 1, 0
								});
				paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixSaturator));
				Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				if (result == null) {
					return null;
				} else {
					Canvas resultCanvas = new Canvas(result);
					resultCanvas.drawBitmap(dest, 0, 0, paint);
					dest.recycle();
					dest = result;
				}
				// darken color channels
				{
					paint = new Paint();
					paint.setFilterBitmap(true);
					colorMatrixSaturator = new ColorMatrix();
					colorMatrixSaturator.set(new float[]
									{
													1, 0, 0, 0, -9,
													0, 1, 0, 0, -9,
													0, 0, 1, 0, -9,
													0, 0, 0, 1, 0
									});
					paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixSaturator));
					result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					if (result == null) {
						return null;
					} else {
						Canvas resultCanvas = new Canvas(result);
						resultCanvas.drawBitmap(dest, 0, 0, paint);
						dest.recycle();
						dest = result;
					}
				}
				// apply saturation
				{
					paint = new Paint();
					paint.setFilterBitmap(true);
					ColorMatrix colorMatrixSaturation = new ColorMatrix();
					// A saturation of 100 gives the identity matrix and 0 gives grayscale.
					colorMatrixSaturation.setSaturation(saturation / 100.0f);
					paint.setColorFilter(new ColorMatrixColorFilter(colorMatrixSaturation));
					result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					if (result == null) {
						return null;
					} else {
						Canvas resultCanvas = new Canvas(result);
						resultCanvas.drawBitmap(dest, 0, 0, paint);
						dest.recycle();
						dest = result;
					}
				}
			}
		} else {
			// Without OVERLAY support no image is produced and the caller receives null.
			dest = null;
		}
		return dest;
	}

	private static boolean isOverlayBlendSupported() {
		boolean res = false;
		// OVERLAY needs API 11 or later, and the trial setXfermode call catches NoSuchFieldError
		// in case the enum constant is absent at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				new Paint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
				res = true;
			} catch (NoSuchFieldError nsfe) {
				// OVERLAY mode is not available
			}
		}
		return res;
	}

}
