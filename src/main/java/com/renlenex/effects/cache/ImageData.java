/*
 * Holds one image's pixels in one of three backings (an Android Bitmap, a native ByteBuffer from
 * EffectsWrapper, or a RenderScript Allocation) and converts between them on demand. The getters
 * getBitmap, getByteBuffer and getAllocation all go through castToType, which allocates the target
 * backing (empty if nothing is held yet), copies the pixels, and records the new current type; BUF
 * and RS convert to each other by way of a bitmap. The copyFrom, copyTo and scaleTo methods check
 * width, height and channel count, or byte length, and then choose a transfer path from the
 * current type. Each backing created or released is paired with addSelfMemorySize or
 * freeSelfMemorySize, and the GL type is refused throughout.
 */
package com.renlenex.effects.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RSIllegalArgumentException;
import android.support.v8.renderscript.RSInvalidStateException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicResize;
import android.support.v8.renderscript.Type;

import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.utils.Debug;

import java.nio.ByteBuffer;
import java.util.Locale;

 /**
  * The type field names the backing that holds the current pixels. After a BMP to RS conversion
  * the bitmap stays alive next to the allocation, so both fields can be non-null at once.
  */
 public final class ImageData extends Image {
	private Bitmap bitmap;
	private ByteBuffer byteBuffer;

	/**
	 * Context that owns the allocation. When a different context is passed in, getAllocation and
	 * copyTo(Allocation) first route the pixels through a bitmap.
	 */
	private RenderScript renderScript;
	private Allocation allocation;

	/**
	 * Can be set while no backing exists (isNull true); castToType then allocates an empty backing
	 * of this type on first use.
	 */
	private DataType type;


	@Override
	public final DataType getDataType() {
		return type;
	}

	/**
	 * Allocates nothing. RS is refused here because castToType would later need a context to build
	 * the allocation.
	 */
	public ImageData(int width, int height, int channels, DataType dataType) {
		if (dataType == DataType.GL)
			throw new UnsupportedOperationException("cant create ImageData with GL type");
		else if (dataType == DataType.RS)
			throw new UnsupportedOperationException("cant create ImageData with RS type without render script object");
		create(width, height, channels, dataType);
	}

	private void create(int width, int height, int channels, ImageData.DataType dataType) {
		type = dataType;

		create(width, height, channels);
	}

	public ImageData(Bitmap bitmap) {
		type = DataType.BMP;
		this.bitmap = bitmap;
		// Only ALPHA_8 counts as one channel; every other config, RGB_565 included, counts as
		// four.
		create(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 4);
		addSelfMemorySize(getSizeInBytes());
	}

	public ImageData(ByteBuffer bf, int width, int height, int channels) {
		type = DataType.BUF;
		byteBuffer = bf;
		// Resets position and limit so that later full-capacity reads and writes start at byte 0.
		bf.clear();
		create(width, height, channels);
		addSelfMemorySize(getSizeInBytes());
	}

	public ImageData(Allocation allocation, RenderScript renderScript) {
		type = DataType.RS;
		this.renderScript = renderScript;
		this.allocation = allocation;
		create(allocation.getType().getX(), allocation.getType().getY(), getAllocationChannels(allocation));
		addSelfMemorySize(getSizeInBytes());
	}

	/**
	 * RS is allowed here because the context is supplied; the allocation itself is created lazily
	 * by castToType.
	 */
	public ImageData(int width, int height, int channels, DataType dataType, RenderScript renderScript) {
		if (dataType == DataType.GL)
			throw new UnsupportedOperationException("cant create ImageData with GL type");
		this.renderScript = renderScript;
		create(width, height, channels, dataType);
	}

	public final boolean canConvert(DataType t) {
		return t != DataType.GL;
	}

	/**
	 * PIXEL_A maps to 1 and PIXEL_RGBA to 4. Any other element kind throws, so such allocations
	 * can be neither wrapped nor copied.
	 */
	private int getAllocationChannels(Allocation alloc) {
		if (alloc.getType().getElement().getDataKind() == Element.DataKind.PIXEL_A) {
			return 1;
		} else if (alloc.getType().getElement().getDataKind() == Element.DataKind.PIXEL_RGBA) {
			return 4;
		}
		throw new RuntimeException("unsupported allocation element type: " + alloc.getType().getElement().getDataKind());
	}

	private Allocation createAllocation(RenderScript rs) {
		Element element = getConfig() == Bitmap.Config.ALPHA_8 ? Element.createAlpha8(rs) : Element.createRgba8888(rs);
		Type.Builder typeBuilder = new Type.Builder(rs, element);
		Type allocationType = typeBuilder.setX(getWidth()).setY(getHeight()).create();
		Allocation result = Allocation.createTyped(rs, allocationType);
		// An alpha element is only consistent with a one-channel image.
		if (result.getType().getElement().getDataKind() == Element.DataKind.PIXEL_A && getChannels() != 1) {
			throw new RuntimeException("Undefined error");
		}
		return result;
	}

	public final void castToType(DataType toType) {

		if (!canConvert(toType))
			throw new UnsupportedOperationException("cant cast ImageData into GLTexture");

		// With no backing there is nothing to copy, so only an empty target is made and its size
		// is counted once. The RS case relies on renderScript having been set beforehand.
		if (isNull()) {
			addSelfMemorySize(getSizeInBytes());
			switch (toType) {
				case BMP:
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(), getConfig());
					break;
				case BUF:
					byteBuffer = EffectsWrapper.allocNativeBuffer(getSizeInBytes());
					break;
				case RS:
					allocation = createAllocation(renderScript);
					renderScript.finish();
					break;
			}

		} else {
			if (toType == getDataType())
				return;
			// The bitmap is kept, so a later RS to BMP conversion can reuse it and
			// copyFrom(Bitmap) can keep the two in step.
			if (getDataType() == DataType.BMP && toType == DataType.RS) {
				addSelfMemorySize(getSizeInBytes());
				allocation = createAllocation(renderScript);
				allocation.copyFrom(bitmap);
				renderScript.finish();
			} else if (getDataType() == DataType.BMP && toType == DataType.BUF) {
				// The size is added for the new buffer and freed for the recycled bitmap, so the
				// net tracked size does not change.
				addSelfMemorySize(getSizeInBytes());
				byteBuffer = EffectsWrapper.allocNativeBuffer(getSizeInBytes());
				copyBitmapToBuffer(bitmap, byteBuffer);
				byteBuffer.clear();
				bitmap.recycle();
				freeSelfMemorySize(getSizeInBytes());
				bitmap = null;
			} else if (getDataType() == DataType.RS && toType == DataType.BMP) {
				// Reuses a bitmap left over from an earlier BMP to RS conversion when one exists.
				// The allocation is then destroyed and the context dropped.
				if (bitmap == null) {
					addSelfMemorySize(getSizeInBytes());
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(), getConfig());
				}
				allocation.copyTo(bitmap);
				allocation.destroy();
				renderScript.finish();
				freeSelfMemorySize(getSizeInBytes());
				allocation = null;
				renderScript = null;
			} else if (getDataType() == DataType.RS && toType == DataType.BUF) {
				// The first call ends by setting type to BMP, so the second call takes the BMP to
				// BUF branch.
				castToType(DataType.BMP);
				castToType(DataType.BUF);
			} else if (getDataType() == DataType.BUF && toType == DataType.BMP) {
				addSelfMemorySize(getSizeInBytes());
				bitmap = Bitmap.createBitmap(getWidth(), getHeight(), getConfig());
				byteBuffer.clear();
				copyBufferToBitmap(byteBuffer, bitmap);
				EffectsWrapper.freeNativeBuffer(byteBuffer);
				freeSelfMemorySize(getSizeInBytes());
				byteBuffer = null;
			} else {
				// BUF to RS goes through a bitmap
				castToType(DataType.BMP);
				castToType(DataType.RS);
			}
		}
		type = toType;
	}

	/**
	 * Rewinds the buffer so the caller reads from the start.
	 */
	public final ByteBuffer getByteBuffer() {
		castToType(DataType.BUF);
		byteBuffer.clear();
		return byteBuffer;
	}

	public final Allocation getAllocation(RenderScript rs) {
		if (rs == null) {
			throw new RuntimeException("Null pointer passed in place of renderscript");
		}
		// An allocation tied to another context is first pulled into a bitmap, so that
		// castToType(RS) builds a fresh one under rs.
		if (renderScript != null) {
			if (rs != renderScript) {
				castToType(DataType.BMP);
			}
		}
		// Must be assigned before castToType, because createAllocation reads this field.
		renderScript = rs;
		castToType(DataType.RS);
		return allocation;
	}

	public final Bitmap getBitmap() {
		castToType(DataType.BMP);
		return bitmap;
	}

	public final boolean isNull() {
		return bitmap == null && byteBuffer == null && allocation == null;
	}

	private boolean isValidSize(int width, int height, int channels) {
		return getWidth() == width && getHeight() == height && getChannels() == channels;
	}

	private void checkSize(int width, int height, int channels) {
		if (!isValidSize(width, height, channels)) {
			String message = String.format(Locale.US, "improper sizes. my: %dx%dx%d | your: %dx%dx%d", getWidth(), getHeight(), getChannels(), width, height, channels);
			throw new RuntimeException(message);
		}
	}

	private void checkSize(int bufferSizeInBytes) {
		if (getSizeInBytes() != bufferSizeInBytes) {
			throw new RuntimeException(String.format(Locale.US, "improper sizing. my length: %d | your length: %d", getSizeInBytes(), bufferSizeInBytes));
		}
	}

	/**
	 * Dispatches on the source's type and reads through the source's own getter. For RS the
	 * source's own context is passed, so the source is not converted. An empty source leaves this
	 * object unchanged.
	 */
	public final void copyFrom(ImageData imageData) {
		if (canConvert(imageData.getDataType())) {
			if (!imageData.isNull())
				switch (imageData.getDataType()) {
					case BMP:
						copyFrom(imageData.getBitmap());
						break;
					case BUF:
						copyFrom(imageData.getByteBuffer());
						break;
					default:
						copyFrom(imageData.getAllocation(imageData.renderScript), imageData.renderScript);
						break;
				}
		} else {
			throw new RuntimeException("cannot copy from other data type: " + imageData.getDataType());
		}
	}

	public final void copyFrom(Bitmap other) {
		checkSize(other.getWidth(), other.getHeight(), other.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 4);
		if (getDataType() == DataType.BMP || getDataType() == DataType.RS) {
			if (bitmap != null) {
				// Cleared first, so the drawn pixels replace the old ones instead of blending over them.
				bitmap.eraseColor(Color.TRANSPARENT);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(other, 0, 0, null);
				// When an allocation coexists with the bitmap, it is refreshed so both hold the
				// same pixels; otherwise the bitmap becomes the current backing.
				if (allocation != null) {
					allocation.copyFrom(bitmap);
				} else {
					type = DataType.BMP;
				}
			} else {
				addSelfMemorySize(getSizeInBytes());
				// Copies into this object's own config as a mutable bitmap, so later draws into it
				// are possible.
				bitmap = other.copy(getConfig(), true);
				if (allocation != null) {
					allocation.copyFrom(bitmap);
				} else {
					type = DataType.BMP;
				}
			}
		} else {
			// getByteBuffer turns this object into a buffer-backed one if needed. For ARGB_8888
			// sources the pixels pass through the unpremultiply helper.
			copyBitmapToBuffer(other, getByteBuffer());
			getByteBuffer().clear();
		}
	}

	public final void copyFrom(Allocation other, RenderScript rs) {
		checkSize(other.getType().getX(), other.getType().getY(), getAllocationChannels(other));
		if (getDataType() == DataType.RS) {
			// A bitmap or a foreign context is dropped entirely, so castToType then sees isNull
			// and builds an empty allocation under rs.
			if ((renderScript != null && renderScript != rs) || bitmap != null) {
				free();
			}
			renderScript = rs;
			castToType(DataType.RS);
			allocation.copyFrom(other);
			renderScript.finish();
		} else {   // else for BMP and for BUF types
			// A buffer backing is released first, so the next castToType allocates an empty bitmap
			// rather than converting stale buffer pixels.
			if (getDataType() == DataType.BUF) {
				free();
			}
			castToType(DataType.BMP);
			other.copyTo(bitmap);
			rs.finish();
		}
	}

	public final void copyFrom(ByteBuffer other) {
		other.clear();
		checkSize(other.capacity());
		// RS without a bitmap becomes an empty buffer (free, then an empty castToType). RS with a
		// bitmap drops only the allocation and keeps the bitmap as the BMP backing.
		if (getDataType() == DataType.RS) {
			if (bitmap == null) {
				free();
				castToType(DataType.BUF);
			} else {
				if (allocation != null) {
					allocation.destroy();
					renderScript.finish();
					freeSelfMemorySize(getSizeInBytes());
					allocation = null;
				}
				type = DataType.BMP;
			}

		}
		if (getDataType() == DataType.BUF) {
			// put consumes the remaining bytes of other. Both buffers are rewound afterwards so
			// their positions end at 0.
			getByteBuffer().put(other);
			other.clear();
			getByteBuffer().clear();
		} else {
			castToType(DataType.BMP);
			copyBufferToBitmap(other, bitmap);
			other.clear();
		}
	}

	public final void copyTo(Bitmap other) {
		checkSize(other.getWidth(), other.getHeight(), other.getConfig() == Bitmap.Config.ALPHA_8 ? 1 : 4);
		// An empty source leaves the target bitmap untouched. The BMP path erases the target
		// before drawing so old pixels do not blend through.
		if (!isNull()) {
			if (getDataType() == DataType.BMP) {
				other.eraseColor(Color.TRANSPARENT);
				Canvas canvas = new Canvas(other);
				canvas.drawBitmap(bitmap, 0, 0, null);
			} else if (getDataType() == DataType.BUF) {
				copyBufferToBitmap(byteBuffer, other);
			} else {
				allocation.copyTo(other);
				renderScript.finish();
			}
		}
	}

	public final void copyTo(ByteBuffer other) {
		other.clear();
		checkSize(other.capacity());
		if (!isNull()) {
			// Reading converts this object to BMP as a side effect, destroying any allocation it
			// held.
			if (getDataType() == DataType.BMP || getDataType() == DataType.RS) {
				castToType(DataType.BMP);
				copyBitmapToBuffer(bitmap, other);
			} else {
				other.put(getByteBuffer());
				getByteBuffer().clear();
				other.clear();
			}
		}
	}

	/**
	 * ARGB_8888 goes through the native premultiply helper. Other configs are raw byte copies,
	 * with the buffer rewound before and after.
	 */
	private static void copyBufferToBitmap(ByteBuffer bf, Bitmap bit) {
		if (bit.getConfig().compareTo(Bitmap.Config.ARGB_8888) == 0) {
			EffectsWrapper.premultiplyBufferToBitmap(bf, bit);
		} else {
			bf.clear();
			bit.copyPixelsFromBuffer(bf);
			bf.clear();
		}
	}

	private static void copyBitmapToBuffer(Bitmap bit, ByteBuffer bf) {
		if (bit.getConfig().compareTo(Bitmap.Config.ARGB_8888) == 0) {
			EffectsWrapper.unpremultiplyBitmapToBuffer(bit, bf);
		} else {
			bf.clear();
			bit.copyPixelsToBuffer(bf);
			bf.clear();
		}
	}

	public final void copyTo(Allocation other, RenderScript rs) {
		checkSize(other.getType().getX(), other.getType().getY(), getAllocationChannels(other));
		if (!isNull()) {
			// Pixels held under a different context are moved into a bitmap first, so the target
			// is filled from that bitmap rather than from a foreign allocation.
			if (renderScript != null && renderScript != rs) {
				castToType(DataType.BMP);
			}
			if (getDataType() == DataType.BMP || getDataType() == DataType.BUF) {
				castToType(DataType.BMP);
				other.copyFrom(bitmap);
				rs.finish();
			} else {
				other.copyFrom(allocation);
				rs.finish();
			}
		}
	}

	public final void copyTo(ImageData other) {
		other.copyFrom(this);
	}


	public final void scaleTo(ImageData other) {
		if (!canConvert(other.getDataType()))
			throw new RuntimeException("cannot copy from other data type: " + other.getDataType());
		if (!isNull()) {
			// Same-type scaling is native for buffers and RenderScript for allocations on Lollipop and
			// up. Every other pair, bitmaps included, goes through a scaled bitmap below.
			if (getDataType() == other.getDataType() && (getDataType() == DataType.BUF
					|| (getDataType() == DataType.RS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))) {
				if (getDataType() == DataType.BUF) {
					// Makes sure the destination has a buffer before the native resize writes into
					// it.
					other.castToType(DataType.BUF);
					ByteBuffer src = getByteBuffer();
					ByteBuffer dst = other.getByteBuffer();
					EffectsWrapper.resize(src, getWidth(), getHeight(), dst, other.getWidth(), other.getHeight(), 0);
				} else if (getDataType() == DataType.RS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					ScriptIntrinsicResize scaler = ScriptIntrinsicResize.create(renderScript);
					Allocation in = allocation;
					Element ein = in.getType().getElement();
					// Only 8-bit and float elements with one to four components are accepted by
					// the resize intrinsic.
					if (!ein.isCompatible(Element.U8(scaler.mRS))
							&& !ein.isCompatible(Element.U8_2(scaler.mRS))
							&& !ein.isCompatible(Element.U8_3(scaler.mRS))
							&& !ein.isCompatible(Element.U8_4(scaler.mRS))
							&& !ein.isCompatible(Element.F32(scaler.mRS))
							&& !ein.isCompatible(Element.F32_2(scaler.mRS))
							&& !ein.isCompatible(Element.F32_3(scaler.mRS))
							&& !ein.isCompatible(Element.F32_4(scaler.mRS))) {
						throw new RSIllegalArgumentException("Unsuported element type.");
					}
					scaler.inputAllocation = in;
					scaler.setVar(0, in);
					Allocation out = other.getAllocation(renderScript);
					if (out == scaler.inputAllocation) {
						throw new RSIllegalArgumentException("Output cannot be same as Input.");
					}
					scaler.forEach(0, null, out, null, null);
					scaler.destroy();
					renderScript.finish();
				}
				return;
			} else {
				castToType(DataType.BMP);

				// The scaled bitmap is counted on this object while it is temporary. Each branch
				// below frees that count here and, where other takes ownership, adds it on other.
				addSelfMemorySize(other.getSizeInBytes());

				// On equal sizes a copy is made explicitly, so converted never aliases this
				// object's bitmap, which a later recycle would break.
				Bitmap converted = bitmap.getWidth() == other.getWidth() && bitmap.getHeight() == other.getHeight() ? bitmap.copy(getConfig(), true) : Bitmap.createScaledBitmap(bitmap, other.getWidth(), other.getHeight(), true);

				switch (other.getDataType()) {
					case BMP:
						// Releases all of other's old backings before it adopts converted.
						other.free();
						other.bitmap = converted;
						freeSelfMemorySize(other.getSizeInBytes());

						other.addSelfMemorySize(other.getSizeInBytes());
						break;
					case RS:
						// Other already holds both a bitmap and an allocation, so the pixels are
						// copied into them and the temporary is recycled.
						if (other.bitmap != null && other.allocation != null) {
							other.copyFrom(converted);
							converted.recycle();
							freeSelfMemorySize(other.getSizeInBytes());
						} else {

							other.bitmap = converted;
							freeSelfMemorySize(other.getSizeInBytes());
							other.addSelfMemorySize(other.getSizeInBytes());

							if (other.allocation != null) {
								other.allocation.copyFrom(other.bitmap);
								other.renderScript.finish();
							} else {
								other.type = DataType.BMP;
							}
						}
						break;
					case BUF:
						// getByteBuffer gives other a buffer backing if it lacks one. The
						// temporary bitmap is recycled once its pixels are written.
						other.getByteBuffer().clear();
						copyBitmapToBuffer(converted, other.getByteBuffer());
						other.getByteBuffer().clear();
						converted.recycle();
						freeSelfMemorySize(other.getSizeInBytes());
						break;
				}
			}
		}
	}

	@Override
	protected final boolean free() {
		if (allocation != null) {
			try {
				allocation.destroy();
				renderScript.finish();
			} catch (RSInvalidStateException e) {
				Debug.Warning("trying to destroy already destroyed object: " + toString());
			} finally {
				freeSelfMemorySize(getSizeInBytes());
				allocation = null;
			}
		}
		if (bitmap != null) {
			if (!bitmap.isRecycled())
				bitmap.recycle();
			freeSelfMemorySize(getSizeInBytes());
			bitmap = null;
		}
		if (byteBuffer != null) {
			EffectsWrapper.freeNativeBuffer(byteBuffer);
			freeSelfMemorySize(getSizeInBytes());
			byteBuffer = null;
		}

		return true;
	}

	@Override
	protected final void finalize() throws Throwable {
		if (!isDisposed())
			Debug.Warning("Not dispose dimagedata finalized");
		super.finalize();
	}
}
