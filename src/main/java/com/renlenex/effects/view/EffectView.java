/*
 * Displays an effect applied to an image, drawing it with a GLView placed inside this FrameLayout.
 * setImageBitmapAsync downscales and copies the bitmap, and setEffectAsync swaps the effect. Both
 * append steps to one serial task chain (mQueueLastTask), run on the GL or UI executor. When the
 * source texture is uploaded, apply() starts a chain of renderEffect passes; each pass calls
 * prepareInstruction and queues the next until it reports 100. Pass results go through
 * postProgress to listeners, and reaching 100 runs save(), which renders the active instruction
 * offscreen and completes a pending bitmap request. setEffectContext must be called before an
 * image is set or an effect applied.
 */
package com.renlenex.effects.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.FrameLayout;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.renlenex.effects.EffectsContext;
import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.effect.MipmapEffect;
import com.renlenex.effects.parameter.EnumParameter;
import com.renlenex.effects.parameter.NumberParameter;
import com.renlenex.effects.parameter.Parameter;
import com.renlenex.effects.renderer.GLBlendInstruction;
import com.renlenex.effects.renderer.GLQuadInstruction;
import com.renlenex.effects.renderer.GLRenderInstruction;
import com.renlenex.effects.renderer.GLView;
import com.renlenex.effects.utils.BlendMode;
import com.renlenex.effects.utils.Color;
import com.renlenex.effects.utils.Debug;
import com.renlenex.effects.utils.MathUtils;
import com.renlenex.effects.utils.Transform2D;
import com.renlenex.effects.utils.gles2.GLHelper;
import com.renlenex.effects.utils.gles2.GLUExt;
import com.renlenex.effects.utils.listeners.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Registered as observer of the current effect in setEffect and onResume and removed in onPause,
 * so parameter changes reach update().
 */
public class EffectView extends FrameLayout implements Observer {
    /**
     * Longest-side limits for the working copy of the image: 1024 on LOW device type, 1536
     * otherwise.
     */
    private static final int MAX_IMAGE_SIDE_FOR_LOW_DEVICES = 1024;
    private static final int MAX_IMAGE_SIDE_FOR_OTHER = 1536;

    private EffectsContext mEffectContext;

    private final GLView mGlView;

    private final ProgressData mProgressData;
    public ProgressListener progressListener;
    /**
     * Size of the bitmap as passed in, before downscaling; requestDestinationImageAsync scales
     * results back to it.
     */
    private int originalWidth;
    private int originalHeight;

    private List<ProgressListener> progressListeners;
    /**
     * Pending destination-bitmap request. save() completes it, cancelSave and cancelled passes
     * cancel it, and failed passes fail it; it is set back to null once handled.
     */
    private Task<Bitmap>.TaskCompletionSource mSaveTaskCompletionSource;

    /**
     * Tail of the serial chain; each queued step starts after the previous one ends, whatever its
     * outcome.
     */
    private Task<Object> mQueueLastTask;

    private ImageData sourceImage;

    /**
     * Token of the pass chain most recently started by apply(); cancelApplying cancels it.
     */
    private CancellationTokenSource mLastEffectCancellationToken;

    /**
     * Volatile because it is written in task continuations and read by apply() on other threads.
     */
    private volatile boolean imageReadyForProcessing = false;

    private Effect mEffect = null;


    public EffectView(Context context) {
        this(context, null);
    }


    public EffectView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public EffectView(Context context,
                      AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);

        mGlView = new GLView(context);
        addView(mGlView);

        // The chain starts from a completed task, so the first queued step runs at once.
        mQueueLastTask = Task.forResult((Object) null);
        mProgressData = new ProgressData();
        progressListeners = new ArrayList<>();
    }


    public void addProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }


    public boolean hasImageBitmap() {
        return sourceImage != null && !sourceImage.isDisposed();
    }


    /**
     * Sets image that will be passed to effect pipeline
     *
     * @param bitmap input image
     */
    public Task<Object> setImageBitmapAsync(Bitmap bitmap) {
        // Passes and pending saves belong to the old image, so both are stopped before it is
        // replaced.
        cancelApplying();
        cancelSave();

        originalWidth = bitmap.getWidth();
        originalHeight = bitmap.getHeight();

        int maxSide = (getEffectContext().getDeviceType() == EffectsContext.DeviceType.LOW) ?
                MAX_IMAGE_SIDE_FOR_LOW_DEVICES : MAX_IMAGE_SIDE_FOR_OTHER;

        // The scaled copy takes the size maxFitSize returns for the bitmap against a maxSide
        // square.
        Point maxFitSize = MipmapEffect.maxFitSize(
                new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(maxSide, maxSide));
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxFitSize.x, maxFitSize.y, true);


        // createScaledBitmap can hand back the same object when no resize is needed; a mutable
        // copy keeps ImageData from sharing the caller's bitmap.
        if (scaledBitmap == bitmap) {
            scaledBitmap = bitmap.copy(bitmap.getConfig(), true);
        }

        // Only logged; an ImageData is still built around the null bitmap.
        if (scaledBitmap == null) {
            Debug.Warning("Null image was set");
        }

        final ImageData imageData = new ImageData(scaledBitmap);

        // Queued on the GL executor behind earlier steps, so the texture swap waits for any queued
        // pass.
        return queueAsyncTaskOnExecutor(mGlView.getExecutor(), new Callable<Task<Object>>() {
            @Override
            public Task<Object> call() {
                setImageData(imageData);
                return Task.forResult((Object) null);
            }
        });
    }


    /**
     * Runs setImageData on the GL executor through Task.call, outside the mQueueLastTask chain,
     * and leaves any pending save alone.
     */
    private Task<Object> setImageDataAsync(final ImageData imageData) {
        cancelApplying();
        return Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                setImageData(imageData);
                return null;
            }
        }, mGlView.getExecutor());
    }


    /**
     * Sets new effect
     *
     * @param effect effects to apply
     */
    public Task<Object> setEffectAsync(final Effect effect) {
        cancelApplying();
        cancelSave();
        // Progress 0 clears the interval lists and lastTick before the new effect's passes report.
        postProgress(0);
        // setEffect runs on the UI thread, but only after all queued steps.
        return queueAsyncTaskOnExecutor(Task.UI_THREAD_EXECUTOR, new Callable<Task<Object>>() {
            @Override
            public Task<Object> call() {
                setEffect(effect);
                return Task.forResult((Object) null);
            }
        });
    }


    public Effect getEffect() {
        return mEffect;
    }


    private long lastTick;
    /**
     * Count of passes finished since the last apply(); also the mipmap level index used as a
     * timing key.
     */
    private int index;
    private long lastIndexStartTime;
    private long lastIndexEndTime;
    /**
     * Per effect name, pass duration in milliseconds keyed by pass index or, for a MipmapEffect,
     * by that level's width.
     */
    public Map<String, SparseArray<Long>> timings = new ConcurrentHashMap<>();

    /**
     * Static scratch objects reused by the coordinate conversions, shared by every instance.
     */
    private static PointF tmpCalcPoint = new PointF();
    private static RectF tmpCalcRect = new RectF();


    /**
     * Value 0 starts a new series; any other value records seconds since the last tick and, unless
     * it is -1, updates velocity and notifies listeners.
     */
    public void postProgress(final int currentProgress) {
        long curTime = System.currentTimeMillis();
        if (currentProgress == 0) {
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    // uiProgressIntervals is only touched on the UI executor, while
                    // progressIntervals is synchronized and appended here on the caller's thread.
                    uiProgressIntervals.clear();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            progressIntervals.clear();
            lastTick = curTime;
        } else {
            // Example: lastTick 1000 ms and now 1250 ms give 0.25 seconds.
            final float diff = (curTime - lastTick) / 1000f;
            progressIntervals.add(diff);
            Task.call(new Callable<Object>() {
                @Override
                public Object call() {
                    uiProgressIntervals.add(diff);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
        if (currentProgress == 100) {
            Debug.Warning("end");
        }
        if (currentProgress == -1) {
            double progress = System.currentTimeMillis() - mProgressData.timeOfLastCalculation;
            double newProgress = mProgressData.lastPercent + mProgressData.velocity * progress;
            Math.atan2(newProgress, 100);
        } else {
            double curPublishProgressTimestamp = System.currentTimeMillis();
            // Percent per millisecond; from 20 at 1000 ms to 50 at 1600 ms gives 30 / 600 = 0.05.
            mProgressData.velocity = (currentProgress - mProgressData.lastPercent) / (curPublishProgressTimestamp - mProgressData.timeOfLastCalculation);
            mProgressData.timeOfLastCalculation = curPublishProgressTimestamp;
            mProgressData.lastPercent = currentProgress;
            final int newPercent = Math.min(currentProgress, 100);
            Debug.Warning("CurrentProgress = " + newPercent);
            // Listeners run on the UI thread, both the list and the single progressListener field.
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < progressListeners.size(); i++) {
                        progressListeners.get(i).onChanged(newPercent);
                    }
                    if (progressListener != null) progressListener.onChanged(newPercent);
                }
            });

            // Only 100 maps to COMPLETED, which runs save() when a request is waiting.
            postEffectProgressStatus(newPercent == 100 ? EffectProgressStatus.COMPLETED : EffectProgressStatus.IN_PROGRESS,
                    newPercent);
            lastTick = System.currentTimeMillis();
        }
    }


    /**
     * Progress 0 resets ProgressData with a small non-zero velocity; COMPLETED with an uncancelled
     * pending request renders the bitmap.
     */
    public void postEffectProgressStatus(EffectProgressStatus status, float progress) {
        if (progress == 0) {
            mProgressData.velocity = 0.0001;
            mProgressData.timeOfLastCalculation = System.currentTimeMillis();
            mProgressData.lastPercent = 0;
        }
        if (status == EffectProgressStatus.COMPLETED) {
            if (mSaveTaskCompletionSource != null && !mSaveTaskCompletionSource.getTask().isCancelled()) {
                save();
            }
        }
    }


    /**
     * Sets the destination image as a source image.
     */

    public Task<Object> setDestinationAsSource(CancellationToken ct) {
        // setImageBitmapAsync builds its scaled or copied bitmap before it returns, so the
        // rendered bitmap can be recycled right after.
        return requestDestinationTextureImageAsync(ct)
                .onSuccess(new Continuation<Bitmap, Object>() {
                    @Override
                    public Object then(Task<Bitmap> task) {
                        setImageBitmapAsync(task.getResult());
                        task.getResult().recycle();
                        return Task.forResult((Object) null);
                    }
                });
    }


    /**
     * Brings the render back to the size the caller passed in; with a 3000x2000 original rendered
     * at 1536x1024, a 3000x2000 bitmap is made and the smaller one recycled.
     */
    public Task<Bitmap> requestDestinationImageAsync(CancellationToken ct) {
        return requestDestinationTextureImageAsync(ct)
                .onSuccess(new Continuation<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap then(Task<Bitmap> task) {
                        Bitmap result = task.getResult();
                        if (result == null) {
                            return null;
                        }
                        if (result.getWidth() != originalWidth || result.getHeight() != originalHeight) {
                            Bitmap scaledDst = Bitmap.createScaledBitmap(result,
                                    originalWidth, originalHeight, true);
                            result.recycle();
                            result = scaledDst;
                        }
                        return result;
                    }
                });
    }


    /**
     * Requests for destination image
     *
     * @return Task of destination image
     */
    private Task<Bitmap> requestDestinationTextureImageAsync(CancellationToken ct) {
        // An already cancelled token returns a cancelled task without touching the save state.
        if (ct != null && ct.isCancellationRequested()) {
            return Task.cancelled();
        }

        // Callers share one pending request; a new one is made only when none exists or the
        // previous one is done.
        if (mSaveTaskCompletionSource != null && !mSaveTaskCompletionSource.getTask().isCompleted()) {
            return mSaveTaskCompletionSource.getTask();
        } else {
            mSaveTaskCompletionSource = Task.create();
        }
        // Taken before save(), whose GL thread may clear the field before this returns.
        Task<Bitmap> saveTask = mSaveTaskCompletionSource.getTask();

        // lastPercent 100 means the current passes have finished, so the render happens now;
        // otherwise postEffectProgressStatus runs save() when a pass reaches 100.
        if (mProgressData.lastPercent == 100) {
            save();
        }

        return saveTask;
    }


    private void save() {
        // Captured so the GL runnable completes the request it was queued for even if the field is
        // replaced or cleared meanwhile.
        final Task<Bitmap>.TaskCompletionSource saveTaskCompletionSource = mSaveTaskCompletionSource;
        mGlView.smartQueue(new Runnable() {
            @Override
            public void run() {
                EffectView.this.getEffectContext().getObjectCache().removeAll();
                GLRenderInstruction instruction = (GLRenderInstruction) mGlView.getActiveRenderInstructions();

                // The output texture takes the size of the texture at quad index 0 of the active
                // instruction.
                GLTexture texture = ((GLQuadInstruction) instruction).quadTextureAtIndex(0).getTexture();
                GLTexture resultSurface = new GLTexture(EffectView.this.mGlView.getExecutor(),
                        texture.getWidth(),
                        texture.getHeight());

                EffectView.this.mGlView.getInstructionRenderer().drawInstructionOnGLTexture(instruction, resultSurface);
                Bitmap resultBitmap = GLHelper.createBitmap(resultSurface);
                // The offscreen texture is released once its pixels are read into the bitmap.
                resultSurface.release();
                saveTaskCompletionSource.trySetResult(resultBitmap);

                // Cleared only if the field still refers to this request, so a newer one made
                // meanwhile is kept.
                if (saveTaskCompletionSource == mSaveTaskCompletionSource) {
                    mSaveTaskCompletionSource = null;
                }
            }
        });
    }


    /**
     * Use this method to temporarily disable application of effect and preview the original image
     * instead
     *
     * @param originalImage whether the original image is shown
     */
    public void setShowOriginal(boolean originalImage) {
        mGlView.setShowOriginal(originalImage);
    }


    /**
     * Runs on the GL executor. Replaces the source image, resets progress and uploads the texture,
     * which in turn starts apply().
     */
    private void setImageData(final ImageData sourceImage) {
        if (mEffectContext != null) {
            mEffectContext.getObjectCache().removeAll();
        }

        // The previous image is disposed only if it is a different object, so setting the same
        // image again keeps it.
        if (this.sourceImage != null && this.sourceImage != sourceImage) {
            this.sourceImage.dispose();
        }

        // Stays false until the upload finishes, so apply() calls made in between return early.
        imageReadyForProcessing = false;
        this.sourceImage = sourceImage;
        this.sourceImage.retain();

        mProgressData.lastPercent = 0;
        mProgressData.timeOfLastCalculation = 0;
        mProgressData.velocity = 0;
        mGlView.setAspectRatio((double) sourceImage.getWidth() / sourceImage.getHeight());
        // onSuccess means a failed upload leaves the flag false and starts no pass.
        mGlView.setSourceTexture(this.sourceImage).onSuccess(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) {
                imageReadyForProcessing = true;
                apply();
                return null;
            }
        });
        // A mask buffer is only created if none exists yet.
        reallocateMaskBuffer();
    }


    /**
     * Fade only updates the blend instruction and redraws, without re-running the effect;
     * BlendMode is set on the GL thread; any other parameter runs apply() again.
     */
    @Override
    public void update(Observable observable, final Object data) {
        if ("kParameterFade".equals(((Parameter) data).getParameterType())) {
            if (mGlView.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                ((GLBlendInstruction) mGlView.getActiveRenderInstructions()).blendFade =
                        ((NumberParameter) data).getValue().floatValue() / 100f;
                mGlView.requestRender();
            }
        } else if ("kParameterBlendMode".equals(((Parameter) data).getParameterType())) {
            if (mGlView.getActiveRenderInstructions() instanceof GLBlendInstruction) {
                mGlView.smartQueue(new Runnable() {
                    @Override
                    public void run() {
                        // The enum parameter's index selects the BlendMode constant in declaration
                        // order.
                        BlendMode blendMode = BlendMode.values()[((EnumParameter) data).getIndex()];
                        ((GLBlendInstruction) mGlView.getActiveRenderInstructions()).setBlendMode(blendMode);
                        mGlView.requestRender();
                    }
                });
            }
        } else {
            apply();
        }
    }


    private void reallocateMaskBuffer() {
        if (mGlView.getMaskBuffer() == null) {
            // Default mask is 512x512 with alpha 255 everywhere; updateMaskRegion later rescales
            // it to the source size.
            Bitmap maskData = Bitmap.createBitmap(512, 512, Bitmap.Config.ALPHA_8);
            maskData.eraseColor(0xFFFFFFFF);
            setMaskBitmap(maskData);
        }
    }


    /**
     * Sets new effect
     *
     * @param effect effect to apply
     */
    private void setEffect(Effect effect) {
        // The old effect is detached and released first, so its parameter changes can no longer
        // call update() and trigger apply(). Setting the current effect again keeps it.
        if (mEffect != null && mEffect != effect) {
            // Observers are removed before release so the old effect no longer calls update().
            mEffect.deleteObservers();
            mEffect.release();
        }
        mEffect = effect;
        if (mEffect != null) {
            mEffect.addObserver(this);
        }
        // Progress starts over for the new effect before its first pass.
        mProgressData.lastPercent = 0;
        mProgressData.timeOfLastCalculation = 0;
        mProgressData.velocity = 0;
        apply();
    }


    /**
     * Applies currently assigned effects and displays result. Synchronized: the GL thread (image
     * upload done) and the UI thread (setEffect, parameters) both call it, and each call must
     * cancel the other's token, or two pass chains share index and fail past the last level.
     */
    private synchronized void apply() {
        Debug.Warning("ApplyStart");
        if (getEffectContext() == null) {
            throw new RuntimeException("Effects cannot be applied without setting effect context");
        }

        // Returns without work until the upload continuation in setImageData calls apply() again.
        if (!imageReadyForProcessing) {
            return;
        }

        if (sourceImage == null || sourceImage.isNull() || sourceImage.isDisposed()) {
            Log.e("EffectView", "sourceImage is bad. " + String.format(
                    "null %s", (sourceImage == null)));
            if (sourceImage != null)
                Log.e("EffectView", "sourceImage is bad. " + String.format("isNull %s | isDisposed %s", sourceImage.isNull(), sourceImage.isDisposed()));
            return;
        }

        // The previous chain is cancelled before the new token exists, so only one pass chain
        // advances index.
        cancelApplying();
        final CancellationTokenSource lastEffectCancellationToken = new CancellationTokenSource();
        // Progress 0 resets ProgressData before the first pass.
        postEffectProgressStatus(EffectProgressStatus.IDLE, 0);
        // Timing keys start again at level 0.
        index = 0;
        queueAsyncTaskOnExecutor(mGlView.getExecutor(), new Callable<Task<Object>>() {
            @Override
            public Task<Object> call() {
                // Checked again on the GL thread, because a newer apply() may have cancelled this
                // chain while it waited in the queue.
                if (lastEffectCancellationToken.isCancellationRequested()) {
                    return Task.cancelled();
                }
                // A MipmapEffect's state is reset before its first pass.
                if (getEffect() != null && getEffect() instanceof MipmapEffect) {
                    getEffect().resetState();
                }
                return renderEffect(getEffect(), lastEffectCancellationToken.getToken());
            }
        });
        Debug.Warning("ApplyEnd");
        mLastEffectCancellationToken = lastEffectCancellationToken;
    }


    /**
     * Runs one pass, then records its timing and progress; below 100 it queues the next pass,
     * otherwise the chain ends.
     */
    private Task<Object> renderEffect(final Effect effect, final CancellationToken ct) {
        if (effect == null) {
            return Task.forResult((Object) null);
        } else if (ct != null && ct.isCancellationRequested()) {
            return Task.cancelled();
        }

        // The pending request is captured when the pass starts, so cancel or failure reaches that
        // same request.
        final Task<Bitmap>.TaskCompletionSource saveTaskCompletionSource = mSaveTaskCompletionSource;
        lastIndexStartTime = System.currentTimeMillis();
        return effect.prepareInstruction(sourceImage, ct).continueWith(new Continuation<Number, Object>() {
            @Override
            public Number then(Task<Number> task) {
                if (task.isCompleted() && !task.isFaulted() && !task.isCancelled()) {
                    lastIndexEndTime = System.currentTimeMillis();
                    long time = lastIndexEndTime - lastIndexStartTime;
                    SparseArray<Long> effectTimings = timings.get(effect.getName());
                    effectTimings = effectTimings == null ?
                            new SparseArray<Long>() :
                            effectTimings;
                    int key = index;
                    if (effect instanceof MipmapEffect) {
                        MipmapEffect mipmapEffect = (MipmapEffect) effect;
                        List<Point> mipmapLevels = mipmapEffect.getMipmapLevels(new Point(sourceImage.getWidth(), sourceImage.getHeight()));
                        // For a mipmap effect the key is the width of the level; index 2 uses the
                        // width of the third level.
                        key = mipmapLevels.get(key).x;
                    }
                    effectTimings.put(key, time);
                    timings.put(effect.getName(), effectTimings);
                    index++;
                    postProgress(task.getResult().intValue());

                    if (task.getResult().intValue() < 100) {
                        // The next pass goes through the serial chain on the renderer's executor,
                        // behind any step queued meanwhile.
                        queueAsyncTaskOnExecutor(getEffectContext().getRenderer().getExecutor(), new Callable<Task<Object>>() {
                            @Override
                            public Task<Object> call() {
                                return renderEffect(effect, ct);
                            }
                        });
                    }
                    return task.getResult();
                } else if (task.isCancelled() || (ct != null && ct.isCancellationRequested())) {
                    // On cancellation progress drops to 0 and the waiting request is cancelled,
                    // since no pass will reach 100.
                    postProgress(0);
                    if (saveTaskCompletionSource != null) {
                        saveTaskCompletionSource.trySetCancelled();
                        if (mSaveTaskCompletionSource == saveTaskCompletionSource) {
                            mSaveTaskCompletionSource = null;
                        }
                    }
                } else if (task.isFaulted()) {
                    if (saveTaskCompletionSource != null) {
                        saveTaskCompletionSource.trySetError(task.getError());
                        if (mSaveTaskCompletionSource == saveTaskCompletionSource) {
                            mSaveTaskCompletionSource = null;
                        }
                    }
                    // Rethrown so the task fails and the chain's second continuation reports it
                    // through reportException.
                    throw sneakyThrow(task.getError());
                }
                return null;
            }
        }, getEffectContext().getEffectExecutor());
    }


    public void cancelApplying() {
        // A token is cancelled at most once; an already cancelled one is skipped.
        if (mLastEffectCancellationToken != null && !mLastEffectCancellationToken.isCancellationRequested()) {
            mLastEffectCancellationToken.cancel();
        }
    }


    public void cancelSave() {
        if (mSaveTaskCompletionSource != null) {
            mSaveTaskCompletionSource.trySetCancelled();
            mSaveTaskCompletionSource = null;
        }
    }


    // Synchronized: the UI, GL and effect threads all append to mQueueLastTask, and an append lost
    // to another thread's leaves two chains running side by side.
    /**
     * @param executor executor for current QueueChain
     * @param callable async effect application
     * @return QueueChain's last AsyncTask
     */
    private synchronized Task<Object> queueAsyncTaskOnExecutor(final Executor executor, final Callable<Task<Object>> callable) {
        return callable == null ?
                mQueueLastTask : (mQueueLastTask = mQueueLastTask.continueWithTask(new Continuation<Object, Task<Object>>() {
            @Override
            public Task<Object> then(Task<Object> task) {
                try {
                    return callable.call();
                } catch (Exception e) {
                    throw sneakyThrow(e);
                }
            }
        }, executor, null).continueWithTask(new Continuation<Object, Task<Object>>() {
            @Override
            public Task<Object> then(final Task<Object> task) {
                if (task.isFaulted()) {
                    getEffectContext().reportException(task.getError());
                }

                return task;
            }
        }));
    }


    // Rethrows any throwable unchanged, so continuations can propagate checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Read on the GL thread, where the GL context is in use; the task completes from there.
     */
    public Task<Integer> requestMaxTextureSize() {
        final Task<Integer>.TaskCompletionSource task = Task.create();

        mGlView.smartQueue(new Runnable() {
            @Override
            public void run() {
                final int[] maxSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
                task.setResult(maxSize[0]);
            }
        });
        return task.getTask();
    }


    /**
     * Pauses current GLView
     */
    public void onPause() {
        try {
            cancelApplying();
        } catch (Throwable e) {
            Debug.Warning("Pausing EffectView has thrown error");
            e.printStackTrace();
        }
        // A pending save waits for a pass that the cancel above stops; a pass stopped before it
        // starts never reports back, so the save is dropped here.
        cancelSave();
        // The cache is cleared, the effect state is reset and its observers are dropped, so
        // parameter changes while paused start no pass.
        getEffectContext().getObjectCache().removeAll();
        if (mEffect != null) {
            mEffect.resetState();
            mEffect.deleteObservers();
        }
        mGlView.onPause();
        // The source image is disposed; apply() then finds it disposed until a new image is set.
        if (sourceImage != null) sourceImage.dispose();
    }


    /**
     * Resumes current GLView
     */
    public void onResume() {
        if (mEffect != null) {
            // Observers are cleared first so this view is not registered twice.
            mEffect.deleteObservers();
            mEffect.addObserver(this);
        }
        mGlView.onResume();
        // A fresh chain, so new steps do not wait on tasks from before the pause.
        mQueueLastTask = Task.forResult((Object) null);
    }


    public void setMaskBitmap(Bitmap maskBitmap) {
        mGlView.updateMaskBuffer(maskBitmap);
    }


    /**
     * If the mask matches the source size, only the region is updated; otherwise the whole mask is
     * rescaled without filtering, as with the 512x512 default against a 1536x1024 source.
     */
    public void updateMaskRegion(Rect rect) {
        if (mGlView.getMaskBitmap().getWidth() == sourceImage.getWidth() &&
                mGlView.getMaskBitmap().getHeight() == sourceImage.getHeight()) {
            mGlView.updateMaskRegion(rect);
        } else {
            setMaskBitmap(Bitmap.createScaledBitmap(mGlView.getMaskBitmap(), sourceImage.getWidth(),
                    sourceImage.getHeight(), false));
        }
    }


    public Transform2D getContentTransform() {
        return mGlView.getContentTransform();
    }


    public void setContentTransform(Transform2D contentTransform) {
        mGlView.setContentTransform(contentTransform);
    }


    public EffectsContext getEffectContext() {
        return mEffectContext;
    }


    /**
     * Also makes the GLView the renderer whose executor runs the later passes.
     */
    public void setEffectContext(EffectsContext context) {
        mEffectContext = context;

        mEffectContext.getObjectCache().removeAll();
        mEffectContext.setRenderer(mGlView);
    }


    @Override
    public void setBackgroundColor(int color) {
        mGlView.setBackgroundColor(Color.getColorFromInt(color));
    }


    /**
     * location is in percent of the source image, clamped to 0..100; at 50,50 on 1536x1024 it
     * reads pixel round(767.5)=768, round(511.5)=512. The task is already complete on return.
     */
    public Task<Integer> requestSourcePixelColor(PointF location, CancellationToken ct) {
        Task<Integer>.TaskCompletionSource t = Task.create();
        float normalizedX = MathUtils.clamp(location.x, 0, 100);
        float normalizedY = MathUtils.clamp(location.y, 0, 100);

        int sourceX = Math.round(normalizedX * (sourceImage.getWidth() - 1) / 100f);
        int sourceY = Math.round(normalizedY * (sourceImage.getHeight() - 1) / 100f);

        t.setResult(sourceImage.getBitmap().getPixel(sourceX, sourceY));
        return t.getTask();
    }


    /**
     * Projects a view point into world space, where the content spans -1..1, then maps it to
     * 0..100 percent; world x 0 gives 50. The result is written into location when the runnable
     * runs.
     */
    public void convertPointToContentSpace(final PointF location) {
        mGlView.smartRun(new Runnable() {
            @Override
            public void run() {
                tmpCalcPoint.set(location);

                GLUExt.convertToWorldSpace(tmpCalcPoint,
                        0,
                        0,
                        mGlView.getWidth(),
                        mGlView.getHeight(),
                        mGlView.calculateModelViewProjectionMatrix().getValues());

                float x = MathUtils.clamp(tmpCalcPoint.x + 1, 0, 2) * 100 / 2;
                float y = MathUtils.clamp(tmpCalcPoint.y + 1, 0, 2) * 100 / 2;
                location.set(x, y);
            }
        });
    }


    /**
     * Percent to view pixels using the content rect; with left 100 and width 800, x 25 becomes 25
     * * 800 / 100 + 100 = 300.
     */
    public void convertPointFromContentSpace(final PointF location) {
        mGlView.smartRun(new Runnable() {
            @Override
            public void run() {

                float x = location.x;
                float y = location.y;
                getContentRectF(tmpCalcRect);
                x = x * tmpCalcRect.width() / 100f;
                y = y * tmpCalcRect.height() / 100f;
                location.x = x + tmpCalcRect.left;
                location.y = y + tmpCalcRect.top;
            }
        });
    }


    /**
     * The world corners (-1, 1) and (1, -1) are projected into view coordinates to give the
     * top-left and bottom-right of the drawn content.
     */
    public void getContentRectF(final RectF rectF) {
        mGlView.smartRun(new Runnable() {
            @Override
            public void run() {

                tmpCalcPoint.set(-1, 1);

                GLUExt.convertToViewSpace(tmpCalcPoint,
                        0,
                        0,
                        mGlView.getWidth(),
                        mGlView.getHeight(),
                        mGlView.calculateModelViewProjectionMatrix().getValues());
                rectF.left = tmpCalcPoint.x;
                rectF.top = tmpCalcPoint.y;

                tmpCalcPoint.set(1, -1);

                GLUExt.convertToViewSpace(tmpCalcPoint,
                        0,
                        0,
                        mGlView.getWidth(),
                        mGlView.getHeight(),
                        mGlView.calculateModelViewProjectionMatrix().getValues());
                rectF.right = tmpCalcPoint.x;
                rectF.bottom = tmpCalcPoint.y;
            }
        });
    }


    /**
     * lastPercent is the last reported percent, timeOfLastCalculation is in milliseconds, and
     * velocity is percent per millisecond.
     */
    private static class ProgressData {
        private double timeOfLastCalculation;
        private double velocity;
        private float lastPercent;
    }


    /**
     * Static, so these interval lists are shared by every instance.
     */
    public static final List<Float> uiProgressIntervals = new ArrayList<>();
    public static final List<Float> progressIntervals = Collections.synchronizedList(new ArrayList<Float>());


    /**
     * IDLE is posted with 0 at the start of apply(), IN_PROGRESS for values below 100 and
     * COMPLETED at 100.
     */
    public enum EffectProgressStatus {
        IDLE,
        IN_PROGRESS,
        COMPLETED

    }
}
