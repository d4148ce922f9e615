package com.renlenex.effects.renderer;

import android.app.Application;

import com.renlenex.effects.EffectsContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bolts.Task;

import static org.junit.Assert.assertTrue;

/**
 * A GLView on the GL host stand-in (see robolectric.properties), before any image is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GLViewTest {
    private GLView view;

    @Before
    public void setUp() throws InterruptedException {
        view = new GLView(RuntimeEnvironment.getApplication());
        assertTrue(glThreadRuns());
    }

    /**
     * Whether an event queued now runs on the GL thread.
     */
    private boolean glThreadRuns() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        view.queueEvent(ran::countDown);
        return ran.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void aFrameLoadsTheQuadInstructionOfTheNoneEffect() throws Exception {
        EffectsContext context = new EffectsContext(RuntimeEnvironment.getApplication(), null);
        Task<Object> frame = view.prepareForEffect(context.createEffect("None"));
        assertTrue(frame.waitForCompletion(5, TimeUnit.SECONDS));

        assertTrue(((GLRenderInstruction) view.getActiveRenderInstructions()).isLoaded());
    }

    @Test
    public void aFrameAfterPausingWithAnIdleTaskPendingLeavesTheGLThreadRunning() throws Exception {
        Task<Object> idle = view.initIdleTaskForGL();
        view.onPause();
        assertTrue(idle.isCancelled());
        view.onResume();
        view.requestRender();

        assertTrue(glThreadRuns());
    }
}
