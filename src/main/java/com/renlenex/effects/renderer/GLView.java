/*
 * A GLSurfaceView that is its own ES 2.0 renderer and draws only when asked, showing a source
 * image either plainly or blended with a second texture and an optional mask. A caller sets the
 * image with setSourceTexture, optionally updates the mask with updateMaskBuffer, then calls
 * prepareForEffect to choose the quad or blend instruction. prepareForEffect returns a task whose
 * result onDrawFrame sets on the next frame. Work for the GL thread goes through smartQueue:
 * queueEvent when the context is ready, otherwise onDrawQueue, which the next onDrawFrame drains
 * first. GLExecutor gives bolts continuations the same route, and surfaceDestroyed releases the
 * textures and executor.
 */
package com.renlenex.effects.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import bolts.Task;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.cache.Image;
import com.renlenex.effects.cache.ImageData;
import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.effect.Effect;
import com.renlenex.effects.effect.NoneEffect;
import com.renlenex.effects.utils.Color;
import com.renlenex.effects.utils.Debug;
import com.renlenex.effects.utils.RunnableQueue;
import com.renlenex.effects.utils.Transform2D;
import com.renlenex.effects.utils.listeners.ContextInitializedListener;
import com.renlenex.effects.utils.matrix.Matrix4;

import java.util.concurrent.Executor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLView extends GLSurfaceView implements GLRenderer {
    /**
     * Built on the GL thread from the source image; destTexture is a blank texture of the same
     * size, and the blend instruction reads them at quad indices 0 and 1.
     */
    private GLTexture sourceTexture;
    private GLTexture destTexture;
    /**
     * Copy of the last mask bitmap, filled on the caller's thread; maskTexture is its GL upload
     * and is rebuilt when the size changes.
     */
    private ImageData maskBuffer;
    private GLTexture maskTexture;
    /**
     * Guards maskBuffer and maskTexture between updateMaskBuffer on the caller's thread and its
     * upload runnable on the GL thread.
     */
    final Object maskSync = new Object();

    private boolean showOriginal;

    private InstructionRenderer instructionRenderer;
    private GLExecutor glExecutor;
    private Effect currentEffect;
    /**
     * Compared by reference with currentEffect in prepareForEffect; a different effect forces a
     * fresh blend instruction.
     */
    private Effect lastEffect;
    private GLQuadInstruction mNoneInstruction;

    private GLBlendInstruction blendInstruction;
    /**
     * Set by both surface callbacks and cleared by onPause; smartQueue and smartRun choose their
     * path by it.
     */
    private boolean mContextReady;
    private Task<Object>.TaskCompletionSource idleTaskSourceForGl;
    private Color backgroundColor;

    /**
     * Reuses the pending task, but replaces it once it has finished (with a result, cancelled or
     * faulted), so the caller never gets a task that is already done.
     */
    public Task<Object> initIdleTaskForGL() {
        if (idleTaskSourceForGl != null && idleTaskSourceForGl.getTask().isCompleted()) {
            idleTaskSourceForGl = null;
        }

        if (idleTaskSourceForGl == null) {
            idleTaskSourceForGl = Task.create();
        }
        return idleTaskSourceForGl.getTask();
    }

    /**
     * Holds runnables queued while the context is not ready; onDrawFrame drains it under its own
     * lock before drawing.
     */
    private final RunnableQueue onDrawQueue = new RunnableQueue();
    private final RunnableQueue onContextInitializedQueue = new RunnableQueue();
    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();

    /**
     * Called by the surface callbacks only when mContextReady goes from false to true, so
     * onContextInitializedQueue runs once per startup or resume.
     */
    public ContextInitializedListener contextInitializedListener = new ContextInitializedListener() {
        @Override
        public void contextInitialized() {
            onContextInitializedQueue.executeAll();
        }
    };
    private double aspectRatio = 1.0;   // ratio = W / H;
    private Transform2D contentTransform = Transform2D.create();
    /**
     * Both stay -1 until onSurfaceChanged, which makes the ratio below -1/-1 = 1.
     */
    private int viewportWidth = -1;
    private int viewportHeight = -1;

    public GLView(Context context) {
        super(context);
        backgroundColor = Color.DARK_GRAY;
        maskTexture = null;
        mContextReady = false;
        setPreserveEGLContextOnPause(true);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Fits the content into the viewport without stretching by shrinking the longer axis, then
     * multiplies by the content transform. Example: viewport 1080x1920 gives 0.5625 < aspectRatio
     * 1.0, so y is scaled by 0.5625 and a square image fills the width and 56.25% of the height.
     */
    public Matrix4 calculateModelViewProjectionMatrix() {
        float projectionRatio = viewportWidth / (float) viewportHeight;
        Matrix4 mvp = this.projectionMatrix;
        if (projectionRatio < aspectRatio) {
            mvp.setScale(1, (float) (projectionRatio / aspectRatio));
        } else if (projectionRatio > aspectRatio) {
            mvp.setScale((float) (aspectRatio / projectionRatio), 1);
        } else {
            mvp.setScale(1, 1);
        }

        float[] dst = new float[16];
        Matrix.multiplyMM(dst, 0, this.contentTransform.getMatrixValues(), 0, mvp.getValues(), 0);

        return transformMatrix.set(dst);
    }

    public Transform2D getContentTransform() {
        return contentTransform;
    }

    /**
     * Only the blend instruction's matrix is refreshed here, and no render is requested while it
     * is null; the quad instruction gets its matrix in prepareForEffect, or every frame when it
     * draws the plain source.
     */
    public void setContentTransform(Transform2D transform) {
        this.contentTransform.set(transform);
        if (blendInstruction != null) {
            blendInstruction.modelViewProjectionMatrix = calculateModelViewProjectionMatrix();
            this.requestRender();
        }
    }

    @Override
    public Task<Object> prepareForEffect(Effect effect) {
        // Clearing this lets onDrawFrame draw the active instruction instead of falling back to
        // the plain source.
        needInitialize = false;
        if (!mContextReady) {
            Debug.Warning("Prepare effect called without initialized context");
        }
        // Any caller still waiting on the earlier task sees it cancelled, not completed by a frame
        // of the new effect.
        if (idleTaskSourceForGl != null) {
            idleTaskSourceForGl.trySetCancelled();
        }
        idleTaskSourceForGl = null;
        this.currentEffect = effect;

        if (mNoneInstruction == null || mNoneInstruction.isDisposed()) {
            mNoneInstruction = new GLQuadInstruction(getExecutor());
        }

        if (blendInstruction == null || blendInstruction.isDisposed()) {
            blendInstruction = new GLBlendInstruction(getExecutor());
        } else {
            // A reference comparison: preparing the same effect object again keeps the existing
            // blend instruction.
            if (currentEffect != lastEffect) {
                blendInstruction.release();
                blendInstruction = new GLBlendInstruction(getExecutor());
            }
        }

        if (currentEffect instanceof NoneEffect) {
            mNoneInstruction.quadTextureAtIndex(0).setTexture(getSource());
            mNoneInstruction.resetTexCoords();
            activeInstructions = mNoneInstruction;
        } else {
            blendInstruction.quadTextureAtIndex(0).setTexture(getSource());
            blendInstruction.quadTextureAtIndex(1).setTexture(getDest());
            blendInstruction.resetTexCoords();
            activeInstructions = blendInstruction;
        }

        activeInstructions.modelViewProjectionMatrix = calculateModelViewProjectionMatrix();

        // The source was just cleared, so this always creates a fresh task.
        Task<Object> task = initIdleTaskForGL();

        requestRender();
        Debug.Warning("Prepare for effect done");
        Debug.GLError("Prepare effect end");
        lastEffect = currentEffect;
        return task;
    }

    private GLRenderInstruction activeInstructions = null;

    @Override
    public RenderInstruction getActiveRenderInstructions() {
        return activeInstructions;
    }

    @Override
    public GLExecutor getExecutor() {
        if (glExecutor == null || glExecutor.isDisposed()) {
            glExecutor = new GLExecutor(this);
        }
        return glExecutor;
    }

    private boolean needInitialize = false;

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        glExecutor = new GLExecutor(this);
        if (!mContextReady) {
            contextInitializedListener.contextInitialized();
        }
        mContextReady = true;
        needInitialize = true;
        mNoneInstruction = new GLQuadInstruction(getExecutor());
        blendInstruction = new GLBlendInstruction(getExecutor());
        needInitialize = true;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        viewportWidth = width;
        viewportHeight = height;

        if (!mContextReady) {
            contextInitializedListener.contextInitialized();
        }
        mContextReady = true;
        if (blendInstruction != null) {
            blendInstruction.modelViewProjectionMatrix = calculateModelViewProjectionMatrix();
        }
        needInitialize = true;
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        synchronized (onDrawQueue) {
            onDrawQueue.executeAll();
        }
        Debug.Warning("OnDrAW");
        GLES20.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Loading is lazy: the active instruction is loaded on the first frame that draws it.
        if (activeInstructions != null && !activeInstructions.isLoaded) {
            activeInstructions.load();
        }

        if (idleTaskSourceForGl != null) {
            Debug.Warning("Result Set");
            idleTaskSourceForGl.setResult(null);
        }

        GLRenderInstruction instruction = null;
        // needInitialize is set by the surface callbacks and setSourceTexture and cleared only by
        // prepareForEffect, so until an effect is prepared every frame shows the plain source.
        if (showOriginal || needInitialize) {
            if (mNoneInstruction == null || mNoneInstruction.isDisposed()) {
                mNoneInstruction = new GLQuadInstruction(getExecutor());
            }
            instruction = mNoneInstruction;
            mNoneInstruction.quadTextureAtIndex(0).setTexture(getSource());
            mNoneInstruction.resetTexCoords();
            mNoneInstruction.modelViewProjectionMatrix = calculateModelViewProjectionMatrix();
        } else {
            instruction = activeInstructions;
        }


        if (instruction != null) {
            Debug.Warning("Drawing with mask = " + maskTexture);
            // InstructionRenderer binds its own framebuffer and sets the viewport to a texture's
            // size, so both are restored before drawing to the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
            instruction.setMaskTexture(maskTexture);
            instruction.draw(true, backgroundColor);
            idleTaskSourceForGl = null;
        } else {
            Debug.Error("Null instrcution, current frame was not drawn");
        }

        Debug.GLError("Drawframe end");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (sourceTexture != null && !sourceTexture.isDisposed()) {
            sourceTexture.release();
        }
        sourceTexture = null;
        if (destTexture != null && !destTexture.isDisposed()) {
            destTexture.release();
        }
        destTexture = null;
        if (maskBuffer != null && !maskBuffer.isDisposed()) {
            maskBuffer.release();
        }
        maskBuffer = null;
        if (maskTexture != null && !maskTexture.isDisposed()) {
            maskTexture.release();
        }
        maskTexture = null;
        if (glExecutor != null && !glExecutor.isDisposed()) {
            glExecutor.release();
        }
        glExecutor = null;
        Debug.GLError("OnPause");
        Debug.GLError("destroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextReady = false;
        if (idleTaskSourceForGl != null) {
            idleTaskSourceForGl.trySetCancelled();
        }
        idleTaskSourceForGl = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Neither overload rebuilds the matrix or requests a render; the new ratio applies at the next
     * matrix calculation.
     */
    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    /**
     * When the context is ready the runnable runs at once on the calling thread, not on the GL
     * thread.
     */
    public void smartRun(Runnable runnable) {
        if (mContextReady) {
            runnable.run();
        } else {
            smartQueue(runnable);
        }
    }

    @Override
    public void smartQueue(Runnable runnable) {
        if (mContextReady) {
            queueEvent(runnable);
        } else {
            synchronized (onDrawQueue) {
                onDrawQueue.queue(runnable);
            }
            requestRender();
        }
    }

    private void runOnInitialize(Runnable runnable) {
        onContextInitializedQueue.queue(runnable);
    }

    @Override
    public InstructionRenderer getInstructionRenderer() {
        if (instructionRenderer == null || instructionRenderer.isDisposed()) {
            instructionRenderer = new InstructionRenderer(getExecutor());
        }
        return instructionRenderer;
    }

    @Override
    public GLTexture getSource() {
        return sourceTexture;
    }

    @Override
    public GLTexture getDest() {
        return destTexture;
    }

    public ImageData getMaskBuffer() {
        return maskBuffer;
    }

    @Override
    public Bitmap getMaskBitmap() {
        return null;
    }

    public void updateMaskRegion(Rect rect) {
    }

    /**
     * mask must not be null. The bitmap is copied right away under maskSync, reallocating the
     * buffer only when its size changes; the upload to maskTexture happens later on the GL thread.
     */
    public void updateMaskBuffer(Bitmap mask) {
        synchronized (maskSync) {
            if (maskBuffer != null && (
                    maskBuffer.getWidth() != mask.getWidth()
                            || maskBuffer.getHeight() != mask.getHeight())) {
                maskBuffer.dispose();
                maskBuffer = null;
            }
            if (maskBuffer == null) {
                // The 1 here matches the getChannels() == 1 check passed to the GLTexture built in
                // the upload.
                maskBuffer = new ImageData(mask.getWidth(), mask.getHeight(), 1, Image.DataType.BUF);
            }
            maskBuffer.copyFrom(mask);
        }

        smartQueue(new Runnable() {
            @Override
            public void run() {
                synchronized (maskSync) {
                    // surfaceDestroyed can release and clear maskBuffer before this runnable runs.
                    if (maskBuffer == null || maskBuffer.isDisposed()) {
                        return;
                    }
                    // A texture of the same size is updated in place; any other case disposes it
                    // and builds a new one.
                    if (maskTexture != null && !maskBuffer.isDisposed() && !maskTexture.isDisposed() &&
                            maskTexture.getWidth() == maskBuffer.getWidth() &&
                            maskTexture.getHeight() == maskBuffer.getHeight()) {
                        maskTexture.updateSubRegion(0, 0, maskBuffer);
                    } else {
                        if (maskTexture != null && !maskTexture.isDisposed()) {
                            maskTexture.dispose();
                        }
                        maskTexture = new GLTexture(getExecutor(), maskBuffer.getWidth(),
                                maskBuffer.getHeight(), maskBuffer.getChannels() == 1, maskBuffer.getByteBuffer());
                        maskTexture.updateSubRegion(0, 0, maskBuffer);
                    }
                }
            }
        });
        requestRender();
    }


    /**
     * Returns a task whose result is set on the GL thread once both textures exist. If the context
     * is not ready, this waits in onDrawQueue until the next frame.
     */
    public Task<Object> setSourceTexture(final ImageData source) {
        final Task<Object>.TaskCompletionSource imageSetTask = Task.create();

        smartQueue(new Runnable() {
            @Override
            public void run() {
                if (sourceTexture != null)
                    sourceTexture.release();
                if (destTexture != null)
                    destTexture.release();

                sourceTexture = new GLTexture(getExecutor(), source);
                destTexture = new GLTexture(getExecutor(), source.getWidth(), source.getHeight());

                // The blend instruction is rebound here; the quad instruction is rebound each
                // frame while needInitialize is set.
                if (blendInstruction != null && !blendInstruction.isDisposed()) {
                    blendInstruction.quadTextureAtIndex(0).setTexture(sourceTexture);
                    blendInstruction.quadTextureAtIndex(1).setTexture(destTexture);
                }

                imageSetTask.setResult(null);
                // Frames go back to the plain source until prepareForEffect runs again.
                needInitialize = true;
            }
        });


        return imageSetTask.getTask();
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        requestRender();
    }

    /**
     * Lets bolts continuations run through smartQueue; after free() clears the view, execute drops
     * commands silently.
     */
    public class GLExecutor extends RCObject implements Executor {
        private GLView glSurfaceView;

        public GLExecutor(GLView glSurfaceView) {
            this.glSurfaceView = glSurfaceView;
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Run only on gl thread
            if (glSurfaceView != null) {
                glSurfaceView.smartQueue(command);
            }
        }

        @Override
        protected boolean free() {
            glSurfaceView = null;
            return true;
        }
    }
}
