/*
 * Stand-in: the GPU host of a GLSurfaceView. Under Robolectric no EGL surface is ever made, so the
 * view's Renderer is never called. This shadow plays the GL thread: one thread per view that runs
 * onSurfaceCreated and onSurfaceChanged (display size) after setRenderer and again on resume,
 * queued events in order, and onDrawFrame once per requestRender (requests made before the frame
 * starts share it). It only draws on request, whatever the render mode. An exception thrown on
 * the GL thread ends it, as it ends a real GL thread: nothing queued later runs. GLES20 stays
 * Robolectric's no-op, so nothing is drawn and pixels read back from GL are blank.
 */
package glhost;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceViewHost extends ShadowGLSurfaceView {

    /**
     * The real view. It is used only to read the display size that the renderer gets as its
     * surface size.
     */
    @RealObject
    private GLSurfaceView view;

    /**
     * Null until setRenderer. onResume checks it, so resuming a view that has no renderer queues
     * nothing.
     */
    private GLSurfaceView.Renderer renderer;
    /**
     * One thread runs the tasks in submission order. It is a daemon, so a thread left running does
     * not keep the JVM from exiting after the tests. queueEvent and requestRender need it, so
     * setRenderer must come first.
     */
    private ExecutorService glThread;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * True while a frame is queued but not yet started. Three requestRender calls before the
     * thread reaches the frame give one onDrawFrame. A call made during onDrawFrame queues a
     * second frame.
     */
    private final AtomicBoolean renderRequested = new AtomicBoolean();
    /**
     * Set on the first failure and never cleared, so every task after it on this view returns at
     * once.
     */
    private volatile boolean ended;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        glThread = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "GLThread host");
            thread.setDaemon(true);
            return thread;
        });
        surfaceReady();
    }

    @Implementation
    protected void queueEvent(Runnable runnable) {
        run(runnable);
    }

    @Implementation
    protected void requestRender() {
        // Only the call that flips the flag from false to true queues a frame. The others join it.
        if (renderRequested.compareAndSet(false, true)) {
            run(() -> {
                // The flag is cleared before drawing, so a request that arrives mid-frame
                // schedules a new frame and is not lost.
                renderRequested.set(false);
                // The GL10 argument is null here, as in surfaceReady and onResume. A renderer that
                // uses it throws, and that ends the thread.
                renderer.onDrawFrame(null);
            });
        }
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // Only stored and reported back. It never changes when frames are drawn.
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    /**
     * Does nothing, so destroying the holder neither stops the GL thread nor tells the renderer.
     */
    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Implementation
    @Override
    protected void onResume() {
        if (renderer != null) {
            // On resume only onSurfaceChanged runs, with the display size at that moment.
            // onSurfaceCreated is not repeated.
            run(() -> {
                DisplayMetrics metrics = view.getResources().getDisplayMetrics();
                renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
            });
        }
    }

    /**
     * Created always comes before changed. The metrics are read on the GL thread when the task
     * runs, so a 480 by 800 display gives onSurfaceChanged(null, 480, 800).
     */
    private void surfaceReady() {
        run(() -> {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
        });
    }

    /**
     * The exception is rethrown inside the executor and is never seen by the caller, which has
     * already returned. ended is what stops later tasks, because the executor would otherwise
     * carry on with them on a new thread.
     */
    private void run(Runnable runnable) {
        glThread.execute(() -> {
            if (ended) {
                return;
            }
            try {
                runnable.run();
            } catch (RuntimeException | Error e) {
                ended = true;
                throw e;
            }
        });
    }
}
