/*
 * Extends GLSurfaceView.Renderer with access to the active instruction, GL executor, source and
 * destination textures and mask bitmap, work queuing, and effect preparation returning a bolts
 * Task.
 */
package com.renlenex.effects.renderer;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import bolts.Task;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.effect.Effect;

public interface GLRenderer extends GLSurfaceView.Renderer {

    RenderInstruction getActiveRenderInstructions();

    GLView.GLExecutor getExecutor();

    void smartQueue(Runnable runnable);

    GLTexture getSource();

    GLTexture getDest();

    Bitmap getMaskBitmap();

    InstructionRenderer getInstructionRenderer();

    Task<Object> prepareForEffect(Effect effect);


}
