/*
 * Base for drawable instructions: an MVP matrix, a loaded flag and abstract load, unload and draw.
 * GLView calls load whenever the active instruction's isLoaded is false.
 */
package com.renlenex.effects.renderer;

import android.support.annotation.Nullable;

import com.renlenex.effects.cache.RCObject;
import com.renlenex.effects.utils.Color;
import com.renlenex.effects.utils.matrix.Matrix4;

public abstract class RenderInstruction extends RCObject {
    protected Matrix4 modelViewProjectionMatrix;
    protected boolean isLoaded;

    public abstract void load();

    public abstract void unload();

    /**
     * GLView passes true with its background colour to draw to the screen; InstructionRenderer
     * passes false and null to draw into a texture.
     */
    public abstract void draw(boolean onMainFramebuffer, @Nullable Color clearColor);

    @Override
    protected boolean free() {
        return true;
    }
}
