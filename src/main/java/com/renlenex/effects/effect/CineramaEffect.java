/*
 * Produces the Cinerama look from a grayscale copy of the source plus a downscaled version of that
 * copy used as a mask. apply either runs the RenderScript path or makes one native buffer call.
 * The RenderScript path converts the source to gray, scales the gray image to at most 640 pixels
 * per side, and hands both to the cinerama kernel. A fade of 100 skips all of this processing.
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
 * Implementation of <em>Cinerama</em> effect algorithm.
 */
class CineramaEffect extends MipmapEffect {
	CineramaEffect(EffectsContext context) {
		super(context);
	}

	protected CineramaEffect(Parcel parcel) {
		super(parcel);
	}

	@Override
	protected void apply(ImageData in, ImageData out,
						 Map<String, Parameter<?>> parameters,
						 CancellationToken token, EffectsWrapper.NativeTaskIDProvider taskIDProvider) {

		final int fade = ((NumberParameter)parameters.get("fade")).getValue().intValue();

		if (isRenderScriptEnabled(in.getWidth(), in.getHeight())) {
			applyCineramaOnAllocation(in.getAllocation(getRenderScript()), out.getAllocation(getRenderScript()), fade, token);
			getRsFactory().getRenderScript().finish();
		} else {
			//jni
			EffectsWrapper.cinerama4buf(in.getByteBuffer(), out.getByteBuffer(), in.getWidth(), in.getHeight(),
					in.getWidth(), in.getHeight(), fade, true, taskIDProvider.start());
		}
	}

	private void applyCineramaOnAllocation(Allocation source, Allocation destination, int fade, CancellationToken token) {
		final RSEffectFactory rsFactory = getRsFactory();

		// Each side is capped on its own, so a 1920x1080 source gets a 640x640 mask and loses its
		// aspect ratio.
		final int maxLength = 640;
		final int width = source.getType().getX();
		final int height = source.getType().getY();

		if (fade == 100) {
			destination.a(width, height, source);
		} else {
			// Prepare ALPHA8 allocation holding the grayscale source
			Allocation alloc8 = rsFactory.getAllocationElementUnsigned_8Pixel_A(width, height);
			rsFactory.mScriptUtilsConvertToGrayforEach_root(source, alloc8, token);

			Bitmap alphaMask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
			// The gray pixels go through an ALPHA_8 bitmap so that Bitmap.createScaledBitmap can
			// shrink them.
			alloc8.copyTo(alphaMask);

			final int maskWidth = Math.min(width, maxLength);
			final int maskHeight = Math.min(height, maxLength);
			// Passing false turns off bilinear filtering while scaling.
			Bitmap scaledAlphaMask = Bitmap.createScaledBitmap(alphaMask, maskWidth, maskHeight, false);
			alphaMask.recycle();

			Allocation alphaMaskScaledAllocation = rsFactory.getAllocationFromBitmap(scaledAlphaMask);
			scaledAlphaMask.recycle();

			rsFactory.mScriptCineramainvoke_set_params_cinerama_foreach(
							source, destination, fade, alloc8, alphaMaskScaledAllocation,
							token);
			// Both temporary allocations are freed only after the kernel call that reads them has
			// been issued.
			alloc8.destroy();
			alphaMaskScaledAllocation.destroy();
		}
	}

	@Override
	public boolean hasRenderScript(){
		return true;
	}
}
