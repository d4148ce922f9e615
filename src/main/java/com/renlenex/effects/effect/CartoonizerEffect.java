/*
 * Turns an image into a cartoon-like picture. A grayscale copy is blurred at two radii into an
 * edge mask, the colors are median-smoothed, and the mask is applied on top before the result is
 * faded back toward the source. apply reads six integer parameters and runs either the
 * RenderScript pipeline in applyCartoonizerOnAllocation or a single native buffer call. The
 * RenderScript passes must run in this order, since each one reads the allocation written by the
 * pass before it.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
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

/**
 * Implementation of <em>Cartoonizer</em> effect algorithm.
 */
class CartoonizerEffect extends MipmapEffect {
	CartoonizerEffect(EffectsContext context) {
		super(context);
	}

	protected CartoonizerEffect(Parcel parcel) {
		super(parcel);
	}

	@Override
	protected void apply(ImageData in, ImageData out,
						 Map<String, Parameter<?>> parameters,
						 CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {

		// Each key must be present and hold a NumberParameter; a missing key yields null, and the
		// getValue call then throws NullPointerException.
		final int fade = ((NumberParameter)parameters.get("fade")).getValue().intValue();
		final int mask1 = ((NumberParameter)parameters.get("mask1")).getValue().intValue();
		final int mask2 = ((NumberParameter)parameters.get("mask2")).getValue().intValue();
		final int magic1 = ((NumberParameter)parameters.get("magic1")).getValue().intValue();
		final int magic2 = ((NumberParameter)parameters.get("magic2")).getValue().intValue();
		final int median = ((NumberParameter)parameters.get("median")).getValue().intValue();

		if (isRenderScriptEnabled(in.getWidth(), in.getHeight())) {
			applyCartoonizerOnAllocation(in.getAllocation(getRenderScript()), out.getAllocation(getRenderScript()),
					mask1, mask2, magic1, magic2, median, fade, token);
			// finish blocks until the queued kernels complete, so out holds the finished pixels
			// when apply returns.
			getRsFactory().getRenderScript().finish();
		} else {
			//jni
			EffectsWrapper.cartoonizer4buf(in.getByteBuffer(), out.getByteBuffer(), in.getWidth(), in.getHeight(),
					in.getWidth(), in.getHeight(), mask1, mask2, magic1, magic2, median, fade, true, taskIDProvider.start());
		}
	}

	public void applyCartoonizerOnAllocation(Allocation source, Allocation destination, int mask1, int mask2, int magic1, int magic2, int median, int fadeValue, CancellationToken token) {
		final RSEffectFactory rsFactory = getRsFactory();
		final int width = source.getType().getX();
		final int height = source.getType().getY();

		if (fadeValue == 100) {
			destination.a(width, height, source);
		} else {
			final int minBound = Math.min(width, height);
			// Radii scale with the shorter side: for a 1000x800 image and mask1 of 10, 800*10/500
			// gives 16, which the OR with 1 below turns into 17.
			final int blurRadia1 = minBound * mask1 / 500;
			final int blurRadia2 = minBound * mask2 / 500;

			Allocation graySourceAllocation = rsFactory.getAllocationElementU8(width, height);
			rsFactory.mScriptUtilsConvertToGrayforEach_root(source, graySourceAllocation, token);
			Allocation bluredSource = rsFactory.getAllocationElementI32(width, height);
			Allocation edgeLineAllocation = rsFactory.getAllocationElementU8(width, height);
			// blur radii are forced to be odd
			rsFactory.mScriptUtilsDiffBlurGrayinvoke_set_params_utils_diff_blur_gray_foreach(blurRadia1 | 0x01,
																  blurRadia2 | 0x01,
																  graySourceAllocation,
																  bluredSource,
																  edgeLineAllocation,
																  token);
			// Only the edge mask is read after the diff blur, so the gray and blurred buffers are
			// released here.
			graySourceAllocation.destroy();
			bluredSource.destroy();

			rsFactory.mScriptCartoonizer_1invoke_set_params_cartoonizer_1_foreach(magic1, magic2,
							edgeLineAllocation, token);

			// Division binds tighter than the OR, so the radius is always odd: median 5 on an
			// 800-pixel side gives 4, then 5; a result of 1 skips the median blur.
			final int medianRadius = minBound * median / 1000 | 0x01;
			if (medianRadius > 1) {
				// The median blur works on a Bitmap, so the source is copied into an ARGB_8888
				// bitmap, blurred there, and copied into destination before the bitmap is
				// recycled.
				Bitmap launder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				source.copyTo(launder);
				rsFactory.medianBlur(launder, 4, medianRadius, token);
				destination.copyFrom(launder);
				launder.recycle();
			} else {
				destination.a(width, height, source);
			}

			rsFactory.mScriptCartoonizer_2forEach_root(destination, edgeLineAllocation, token);
			edgeLineAllocation.destroy();

			// A fade of 0 keeps the cartoon result as it is; otherwise the alpha is (100 - fade) *
			// 255 / 100, so a fade of 30 gives 178.
			if (fadeValue != 0) {
				rsFactory.mScriptUtilsConstAlphaBlendinvoke_set_params_utils_const_alpha_blend_foreach(
								source, destination, (100 - fadeValue) * 255 / 100,
								token);
			}
		}
	}

	@Override
	public boolean hasRenderScript(){
		return true;
	}
}
