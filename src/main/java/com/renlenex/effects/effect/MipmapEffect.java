/*
 * Base for effects that run a CPU or native filter on a pixel buffer and then blend the result
 * with the original, either in one pass for a Bitmap or step by step for the GPU preview. For
 * bitmaps, applyAsync copies the pixels into buffers, calls the subclass's apply, and blends
 * source and result with the fade, the blend mode and any renderer mask before writing back. For
 * the preview, updateRenderInstruction climbs a ladder of sizes from getMipmapLevels. Each call
 * renders one level through the object cache, uploads it to the renderer's dest texture, sets up
 * the blend instruction and resolves to a progress percent. mNeedUpdateBuffer and mLastIndex hold
 * the ladder position; resetState and changes to parameters other than fade and blend mode send it
 * back to the smallest level.
 */
package com.renlenex.effects.effect;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Parcel;

import bolts.CancellationToken;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.EffectsWrapper;
import com.renlenex.effects.cache.CacheNode;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.Hash;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.cache.Node;
import com.renlenex.effects.cache.NodesUseBlock;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLRenderer;
import com.renlenex.effects.utils.BlendMode;
import com.renlenex.effects.utils.Debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public abstract class MipmapEffect extends Effect {
    /**
     * Square sizes from 512 to 4096 in steps of 256. getMipmapLevels refers to them by index 0 to
     * 14, and uses index 3 (1280) and index 6 (2048) as the area limits between small, medium and
     * large sources.
     */
    private static final Point[] MIPMAP_SIZES = {
            new Point(512, 512),
            new Point(768, 768),
            new Point(1024, 1024),
            new Point(1280, 1280),
            new Point(1536, 1536),
            new Point(1792, 1792),
            new Point(2048, 2048),
            new Point(2304, 2304),
            new Point(2560, 2560),
            new Point(2816, 2816),
            new Point(3072, 3072),
            new Point(3328, 3328),
            new Point(3584, 3584),
            new Point(3840, 3840),
            new Point(4096, 4096)
    };

    private static final List<Point> SMALL_IMAGE_MIPMAP_LEVELS = new ArrayList<Point>() {{
        add(MIPMAP_SIZES[0]);
        add(MIPMAP_SIZES[2]);
    }};
    private static final List<Point> MEDIUM_IMAGE_MIPMAP_LEVELS = new ArrayList<Point>() {{
        add(MIPMAP_SIZES[1]);
        add(MIPMAP_SIZES[4]);
    }};
    private static final List<Point> LARGE_IMAGE_MIPMAP_LEVELS = new ArrayList<>(MEDIUM_IMAGE_MIPMAP_LEVELS);

    private static final int SMALL_END_INDEX = 3;
    private static final int MEDIUM_END_INDEX = 6;

    /**
     * Set when the next updateRenderInstruction must restart at level 0; that call clears it.
     */
    private boolean mNeedUpdateBuffer;
    /**
     * Index of the last level whose result reached the renderer. It is written only in the success
     * path, so a cancelled or failed run leaves it as it was.
     */
    private int mLastIndex;

    /**
     * Parameters applied in the GPU blend step, that is fade and blend mode, kept as the live
     * objects; splitParams fills this map lazily.
     */
    private Map<String, Parameter<?>> mGlParams;
    /**
     * Parameters handed to the CPU filter: every parameter, except that fade and blend mode are
     * replaced by copies set to 0, because the blend instruction applies the real values.
     */
    private Map<String, Parameter<?>> mImageParams;

    MipmapEffect(EffectsContext context) {
        super(context);

        // The first preview after construction starts at the smallest level.
        setNeedUpdateBuffer();
    }

    /**
     * Unlike the other constructor, this one does not call setNeedUpdateBuffer. The flag therefore
     * starts false and mLastIndex starts at 0, so the first preview uses index 1 when there are
     * two or more levels.
     */
    protected MipmapEffect(Parcel in) {
        super(in);
    }

    /**
     * Returns the int value of the first GL parameter whose type is kParameterFade, or 0 when
     * there is none. updateRenderInstruction divides it by 100 for the blend instruction, while
     * the bitmap path passes it unchanged to native blending.
     */
    protected int getFadeValue() {
        int fade = 0;

        for (Map.Entry<String, Parameter<?>> entry : getGlParams().entrySet()) {
            Parameter parameter = entry.getValue();

            if ("kParameterFade".equals(parameter.getParameterType())) {
                fade = ((NumberParameter) parameter).getValue().intValue();
                break;
            }
        }
        return fade;
    }

    /**
     * Restarts the ladder, so the next updateRenderInstruction renders level 0.
     */
    private void setNeedUpdateBuffer() {
        mNeedUpdateBuffer = true;
        mLastIndex = 0;
    }

    /**
     * Runs only the subclass filter on the effect executor, with no blending, and resolves to dest
     * itself; the cache node from getEffectNode uses this form.
     */
    @Override
    public Task<ImageData> applyAsync(final ImageData source, final ImageData dest,
                                        final Map<String, Parameter<?>> parameters, final CancellationToken token) {
        return Task.call(new Callable<ImageData>() {
            @Override
            public ImageData call() {
                // apply may call start() on this provider to get an id for native calls, as
                // MotionBlurEffect does; the provider is stopped once apply returns.
                final EffectsWrapper.NativeTaskIDProvider idProvider = new EffectsWrapper.NativeTaskIDProvider(token);

                apply(source, dest, parameters, token, idProvider);
                idProvider.stop();

                return dest;
            }
        }, getContext().getEffectExecutor(), token);
    }

    @Override
    public Task<Bitmap> applyAsync(final Bitmap source, final Bitmap dest,
                                   final Map<String, Parameter<?>> parameters,
                                   final CancellationToken token) {
        // A null or recycled bitmap yields a completed task with a null result rather than an
        // error.
        if ((source == null) || source.isRecycled() || (dest == null) || dest.isRecycled()) {
            return Task.forResult((Bitmap) null);
        }
        final Point sourceSize = new Point(source.getWidth(), source.getHeight());

        // The buffer type follows isRenderScriptEnabled for the source size, so a subclass can
        // take either its Allocation path or its byte-buffer path. Both buffers use the source
        // size and 4 channels.
        final ImageData sourceBuffer = new ImageData(source.getWidth(), source.getHeight(), 4,
                isRenderScriptEnabled(source.getWidth(), source.getHeight()) ? Image.DataType.RS : Image.DataType.BUF, getRenderScript());
        sourceBuffer.copyFrom(source);

        final ImageData destBuffer = new ImageData(source.getWidth(), source.getHeight(), 4,
                isRenderScriptEnabled(source.getWidth(), source.getHeight()) ? Image.DataType.RS : Image.DataType.BUF, getRenderScript());

        return Task.call(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                final EffectsWrapper.NativeTaskIDProvider idProvider = new EffectsWrapper.NativeTaskIDProvider(token);
                apply(sourceBuffer, destBuffer, parameters, token, idProvider);

                idProvider.stop();

                // The blend mode comes from this effect's own "blendmode" parameter, not from the
                // parameters argument; a missing parameter means index 0.
                Parameter paramBlendMode = getParameter("blendmode");
                int index = paramBlendMode == null ? 0 : ((EnumParameter) paramBlendMode).getIndex();

                ImageData maskData = null;

                // mask for blending, if the renderer has one
                if (getContext().getRenderer() != null && getContext().getRenderer().getMaskBitmap() != null) {
                    maskData = new ImageData(getContext().getRenderer().getMaskBitmap());
                }

                // Blends the original pixels with the filtered ones and writes the result back
                // into destBuffer. It uses the mask if there is one, the fade from the GL
                // parameters, and the premultiply and alpha flags from the effect's default JSON.
                final EffectsWrapper.NativeTaskIDProvider blendingIdProvider = new EffectsWrapper.NativeTaskIDProvider(token);
                EffectsWrapper.blending(sourceBuffer.getByteBuffer(), destBuffer.getByteBuffer(),
                        maskData != null ? maskData.getByteBuffer() : null, destBuffer.getByteBuffer(),
                        sourceSize.x, sourceSize.y, premultiplySource(), copySourceAlpha(), premultiplyDest(),
                        index, getFadeValue(), true, blendingIdProvider.start());
                blendingIdProvider.stop();

                // The mask buffer belongs to this call and is freed right after blending.
                if (maskData != null)
                    maskData.dispose();

                Bitmap blended = null;
                // dest may be recycled while the task runs. The result is then null, but both
                // buffers are still disposed below.
                if (!dest.isRecycled()) {
                    destBuffer.copyTo(dest);
                    blended = dest;
                }

                return blended;
            }
        }, getContext().getEffectExecutor(), token).continueWithTask(new Continuation<Bitmap, Task<Bitmap>>() {
            // Returns the same task, so a failure or cancellation still reaches the caller after
            // the buffers are freed.
            @Override
            public Task<Bitmap> then(Task<Bitmap> task) {
                // Also when the run failed, or was cancelled before it started.
                sourceBuffer.dispose();
                destBuffer.dispose();
                return task;
            }
        });
    }


    @Override
    public Task<Number> updateRenderInstruction(final ImageData source, final CancellationToken token) {
        Debug.Warning("Updaterenderinstructionsstart");
        final GLRenderer renderer = getContext().getRenderer();
        final Point sourceSize = new Point(source.getWidth(), source.getHeight());
        List<Point> sizes = getMipmapLevels(sourceSize);
        // Steps one level past the last one shown and stays at the last level once there. For
        // example, with levels [768x768, source] and mLastIndex 0 this gives 1, and later calls
        // stay at 1; mNeedUpdateBuffer forces 0.
        int index = Math.min(sizes.size() - 1, Math.max(0, mLastIndex + 1));
        if (mNeedUpdateBuffer) {
            index = 0;
            mNeedUpdateBuffer = false;
        }

        final Point scaledSize = sizes.get(index);
        // Fits the source inside the largest level first, then inside the chosen one, keeping the
        // aspect ratio. A 4000x3000 source with levels [768x768, 4000x3000] stays 4000x3000 at
        // index 1 and becomes 768x576 at index 0.
        final Point mipmapFitSize = maxFitSize(maxFitSize(sourceSize, sizes.get(sizes.size() - 1)), scaledSize);

        final int finalIndex = index;

        // The node's output is a "Source" buffer at the fitted size. The level index is added as a
        // dependency, so the node's inputs differ per level.
        final List<Node<?>> originalScale = new ArrayList<Node<?>>() {{
            add(CacheNode.nodeForImageData(getContext(), MipmapEffect.this, mipmapFitSize, "Source", getContext().getObjectCache()));
        }};
        final List<Node<?>> levelDeps = new ArrayList<Node<?>>() {{
            add(Node.nodeFor(Hash.with(finalIndex)));
        }};

        CacheNode<ImageData> sourceNode = CacheNode.from(getContext().getObjectCache(),
                originalScale, levelDeps, new Node.Creator<ImageData>() {
                    @Override
                    public Task<ImageData> create(final List<Object> outputs, List<Object> inputs,
                                                  final CancellationToken token) {
                        // Cancellation is checked first, so no scaling happens after a cancel;
                        // otherwise the full-size source is scaled into the cached output buffer.
                        if (token.isCancellationRequested()) {
                            return Task.cancelled();
                        }
                        Debug.Warning("Updaterenderinstrution ORIGINAL SCALE");
                        ImageData scaled = (ImageData) outputs.get(0);
                        source.scaleTo(scaled);
                        return Task.forResult(scaled);
                    }
                });
        sourceNode.name = "mipmap source buffer for index";

        // Effect output at the same fitted size, computed from the scaled source with the image
        // parameters, in which fade and blend mode are zero.
        CacheNode<ImageData> resultNode = getEffectNode(mipmapFitSize, sourceNode,
                Node.nodeFor(getImageParams()), renderer.getExecutor());

        final List<Node<?>> imageBuffers = new ArrayList<Node<?>>() {{
            add(resultNode);
        }};

        // Checked before the nodes are used, so a cancel here skips both the filter run and the
        // upload. mNeedUpdateBuffer has already been cleared by this point.
        if (token.isCancellationRequested()) {

            return Task.cancelled();
        }

        return CacheNode.useNodes(imageBuffers, new NodesUseBlock<ImageData, Number>() {
            @Override
            public Task<Number> useBlock(final List<ImageData> data, CancellationToken token) {
                // Moves onto the renderer executor before asking the renderer to prepare for this
                // effect. onSuccess then runs only if that preparation succeeded.
                return Task.forResult((Object) null).continueWithTask(new Continuation<Object, Task<Number>>() {
                    @Override
                    public Task<Number> then(Task<Object> objectTask) {

                        return getContext().getRenderer().prepareForEffect(MipmapEffect.this).onSuccess(new Continuation<Object, Number>() {
                            @Override
                            public Number then(Task<Object> task) {
                                Debug.Warning("Updaterenderinstrution USENODES");
                                GLTexture postGLBuffer = getRenderer().getDest();
                                // Uploads the effect result into the top-left corner of the
                                // renderer's dest texture, which may be larger than the result.
                                postGLBuffer.updateSubRegion(0, 0, data.get(0));

                                // The active render instruction must be a GLBlendInstruction,
                                // since it is cast without a check.
                                GLBlendInstruction instruction = (GLBlendInstruction) renderer.getActiveRenderInstructions();
                                instruction.blendFade = getFadeValue() / 100F;

                                EnumParameter parameterEnumBlendMode = (EnumParameter) getParameter("blendmode");
                                // The blend mode is set only when the "blendmode" parameter is one
                                // of the GL parameters, which means its type was
                                // kParameterBlendMode. Its enum index then selects from
                                // BlendMode.values().
                                if (parameterEnumBlendMode != null && getGlParams().containsValue(parameterEnumBlendMode)) {
                                    instruction.setBlendMode(BlendMode.values()[parameterEnumBlendMode.getIndex()]);
                                }

                                GLQuadInstruction.GLQuadTexture secondTexture = instruction.quadTextureAtIndex(1);

                                // The fraction of the texture that the result fills; for example,
                                // 768x576 in a 1024x1024 texture gives 0.75 and 0.5625. Entries 0
                                // and 2 get the horizontal fraction, entries 1 and 5 the vertical
                                // one, and the rest are kept.
                                final float ss = mipmapFitSize.x / (float) postGLBuffer.getWidth();
                                final float tt = mipmapFitSize.y / (float) postGLBuffer.getHeight();
                                float[] texCooords = secondTexture.getTexCoords();
                                texCooords[0] = ss;
                                texCooords[1] = tt;
                                texCooords[2] = ss;
                                texCooords[5] = tt;

                                secondTexture.setNeedsUpdate();

                                instruction.setPremultiplyDest(premultiplyDest());
                                instruction.setPremultiplySource(premultiplySource());
                                instruction.setCopySourceAlpha(copySourceAlpha());

                                // Recorded only here, after a successful upload on the renderer
                                // executor, so the next call advances from this level.
                                mLastIndex = finalIndex;

                                Debug.Warning("Updaterenderinstrution USENODES END");
                                // Progress for this level, which is 100 at the last one.
                                return getPercent(finalIndex, 0, sizes.size() - 1);
                            }
                        });
                    }
                }, renderer.getExecutor(), token);
            }
        }, token);

    }

    /**
     * Size class of a source; toString gives the key looked up under "mipmap" in the effect's
     * settings.
     */
    private enum ImageType {
        SMALL("small"),
        MEDIUM("medium"),
        LARGE("large");

        private String value;

        ImageType(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return value;
        }
    }

    /**
     * Subclass filter. It reads the source buffer and writes the dest buffer, which has the same
     * size in both callers, taking its values from parameters. It runs on the effect executor and
     * may use providerID to pass a task id to native code.
     */
    protected abstract void apply(ImageData source,
                                  ImageData dest,
                                  Map<String, Parameter<?>> parameters,
                                  CancellationToken token,
                                  EffectsWrapper.NativeTaskIDProvider providerID);

    /**
     * Orders two sizes by pixel area only, so 1000x100 and 100x1000 compare equal.
     */
    private int compare(Point size, Point with) {
        int s1 = size.x * size.y;
        int s2 = with.x * with.y;
        return s1 > s2 ? 1 : s1 < s2 ? -1 : 0;
    }

    public List<Point> getMipmapLevels(Point sourceSize) {
        // Small means an area up to 1280x1280 and medium up to 2048x2048; anything bigger is
        // large. For example, 1920x1080 (2,073,600 pixels) is medium.
        ImageType imageType = compare(sourceSize, MIPMAP_SIZES[3]) <= 0 ? ImageType.SMALL
                : (compare(sourceSize, MIPMAP_SIZES[6]) <= 0 ? ImageType.MEDIUM : ImageType.LARGE);
        List<Point> levels;

        // The settings list holds indices into MIPMAP_SIZES, from 0 to 14; a negative entry stands
        // for the source size itself.
        List<Number> mipmapLevels = (List<Number>) getValueForKeyPath("mipmap", imageType.toString());

        if (mipmapLevels != null) {
            levels = new ArrayList<>();
            for (Number val : mipmapLevels) {
                int scaleIndex = val.intValue();
                Point pt = scaleIndex >= 0 ? MIPMAP_SIZES[scaleIndex] : null;
                levels.add(pt);
            }
        } else {
            levels = new ArrayList<>();
            // Without settings, LOW devices start at 512 and all others at 768, followed by the
            // source size.
            switch (getContext().getDeviceType()) {
                case LOW:
                    levels.add(MIPMAP_SIZES[0]);
                    levels.add(null);
                    break;
                default:
                    levels.add(MIPMAP_SIZES[1]);
                    levels.add(null);
            }
        }

        // Only the first placeholder is replaced, with a copy of sourceSize. Equal sizes then
        // collapse in order: a 768x768 source with the default [768x768, source] leaves one level,
        // so the ladder has a single step that reports 100.
        int sourceSizePlaceIndex = levels.indexOf(null);
        if (sourceSizePlaceIndex >= 0) {
            levels.set(sourceSizePlaceIndex, new Point(sourceSize));
        }
        // remove duplicates
        return new ArrayList<>(new LinkedHashSet<>(levels));

    }

    @Override
    protected Map<String, Parameter<?>> getDefaultParameters() {
        // If this is the first split, the GL and image maps are built from these default parameter
        // objects.
        Map<String, Parameter<?>> def = super.getDefaultParameters();
        splitParams(def);
        return def;
    }

    @Override
    public void update(Observable o, Object arg) {
        setChanged();

        if (!getGlParams().containsValue(o)) {
            setNeedUpdateBuffer();
        }
        notifyObservers(o);
    }

    /**
     * Returns a new parameter set to 0 for the fade and blend mode types, or null for every other
     * type, which marks that parameter as image-only.
     */
    private Parameter<?> forceValue(Parameter parameter, String name) {

        String type = parameter.getParameterType();

        if ("kParameterFade".equals(type)) {
            parameter = Parameter.parameterFade(0);
        } else if ("kParameterBlendMode".equals(type)) {
            parameter = Parameter.parameterBlendmode(0);
        } else {
            parameter = null;
        }
        return parameter;
    }

    /**
     * Builds both maps once; later calls return at once, so the split keeps the parameter objects
     * from the first map passed in. Fade and blend mode go into the GL map unchanged and into the
     * image map as zeroed copies; every other parameter goes only into the image map.
     */
    private void splitParams(Map<String, Parameter<?>> params) {
        if (mGlParams == null) {
            mGlParams = new HashMap<>();
            mImageParams = new HashMap<>();

            for (Map.Entry<String, Parameter<?>> entry : params.entrySet()) {
                String name = entry.getKey();
                Parameter parameter = entry.getValue();
                Parameter<?> forceParameter = forceValue(parameter, name);
                if (forceParameter != null) {
                    mImageParams.put(name, forceParameter);
                    mGlParams.put(name, parameter);
                } else {
                    mImageParams.put(name, parameter);
                }

            }
        }
    }

    private Map<String, Parameter<?>> getGlParams() {
        splitParams(getParameters());
        return mGlParams;
    }

    private Map<String, Parameter<?>> getImageParams() {
        splitParams(getParameters());
        return mImageParams;
    }

    /**
     * Cache node whose output is a "Destination" buffer of the given size. It depends on the
     * source node, the parameter node and the effect class, and fills the buffer by running the
     * ImageData applyAsync on the source.
     */
    private CacheNode<ImageData> getEffectNode(final Point size, final Node<ImageData> sourceBuffer,
                                              final Node<Map<String, Parameter<?>>> effectParameter, Executor executor) {
        final List<Node<?>> buffers = new ArrayList<Node<?>>() {{
            add(CacheNode.nodeForImageData(getContext(), MipmapEffect.this, size, "Destination", getContext().getObjectCache()));
        }};

        List<Node<?>> deps = new ArrayList<Node<?>>() {{
            add(sourceBuffer);
            add(effectParameter);
            add(CacheNode.nodeFor(MipmapEffect.this.getClass()));
        }};

        CacheNode<ImageData> resultNode = CacheNode.from(getContext().getObjectCache(), buffers, deps,
                new Node.Creator<ImageData>() {
                    @Override
                    public Task<ImageData> create(final List<Object> nodesCreated, final List<Object> dependencyResult,
                                                  CancellationToken token) {
                        if (!token.isCancellationRequested()) {
                            ImageData inputBuffer = (ImageData) dependencyResult.get(0);
                            ImageData outputBuffer = (ImageData) nodesCreated.get(0);

                            // The filter receives the image parameters, where fade and blend mode
                            // are zero.
                            return MipmapEffect.this.applyAsync(inputBuffer, outputBuffer, getImageParams(), token);
                        }
                        return Task.cancelled();
                    }
                });
        resultNode.name = "mipmap effect buffer";
        return resultNode;
    }

    private boolean isMipmapLevelSupported(int type, int index, int count) {
        return true;
    }

    /**
     * Each of these three flags comes from the effect's default JSON and counts as true when the
     * key is absent.
     */
    private boolean premultiplySource() {
        Boolean premultiplySource = (Boolean) getDefaultJsonObject().get("premultiplySource");
        return premultiplySource == null || premultiplySource;
    }

    private boolean premultiplyDest() {
        Boolean premultiplyDest = (Boolean) getDefaultJsonObject().get("premultiplyDest");
        return premultiplyDest == null || premultiplyDest;
    }

    private boolean copySourceAlpha() {
        Boolean copySourceAlpha = (Boolean) getDefaultJsonObject().get("copySourceAlpha");
        return copySourceAlpha == null || copySourceAlpha;
    }

    @Override
    public void resetState() {
        super.resetState();
        // Also restarts the preview ladder at level 0.
        setNeedUpdateBuffer();
    }

    /**
     * Weights level i by 4 to the power i and returns the rounded share of weight up to
     * currentIndex. With three levels the weights are 1, 4 and 16, so indices 0, 1 and 2 give 5,
     * 24 and 100; with two levels they give 20 and 100.
     */
    private int getPercent(int currentIndex, int start, int end) {
        double total = 0;
        double current = 0;
        for (int i = start; i <= end; i++) {
            // i * 2 is evaluated before the shift, giving 1, 4, 16 and so on.
            long w = 1L << i * 2;
            if (currentIndex >= i) current += w;
            total += w;
        }
        current = Math.round(current * 100 / total);

        return (int) current;
    }

    /**
     * Scales source to fit inside destination, keeping its aspect ratio and rounding to the
     * nearest pixel. It never enlarges, and returns source itself when the ratio is 0.99 or more.
     * For example, 4000x3000 into 768x768 gives a ratio of 0.192 and a result of 768x576.
     */
    public static Point maxFitSize(Point source, Point destination) {
        float dw = destination.x / (float) source.x;
        float dh = destination.y / (float) source.y;
        float ratio = Math.min(dw, dh);
        if (ratio >= 0.99)
            return source;
        int w = (int) (source.x * ratio + 0.5);
        int h = (int) (source.y * ratio + 0.5);
        return new Point(w, h);
    }

    @Override
    protected boolean free() {
        return true;
    }
}
