/*
 * Base for GL render passes: it compiles and links a program from the subclass's shader source
 * with macro definitions prepended, allocates the subclass's buffers and remembers which EGL
 * context they were made in. load() runs updateContext(), createProgram() and createBuffers() in
 * that order and sets isLoaded. unload() runs deleteBuffers() and deleteProgram() only when
 * loaded. free() sends unload() to the GL executor while it is live, and otherwise defers to the
 * superclass.
 */
package com.renlenex.effects.renderer;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.support.annotation.Nullable;

import com.renlenex.effects.cache.GLTexture;
import com.renlenex.effects.utils.Debug;
import com.renlenex.effects.utils.ShaderHelper;
import com.renlenex.effects.utils.matrix.Matrix4;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public abstract class GLRenderInstruction extends RenderInstruction {


    protected GLView.GLExecutor glExecutor;
    /**
     * Set to -1 until createProgram() runs and again after deleteProgram().
     */
    public int program;
    protected Map<String, String> userDefinedMacros;
    /**
     * String form of the EGL context that was current at the last updateContext(); null before the
     * first call.
     */
    protected String currentContext;



    /**
     * The executor may be null, in which case free() falls back to the superclass.
     */
    public GLRenderInstruction(@Nullable GLView.GLExecutor executor) {
        this.userDefinedMacros = new HashMap<>();
        this.program = -1;
        this.modelViewProjectionMatrix = new Matrix4().idt();
        this.glExecutor = executor;
    }

    public abstract void setMaskTexture(GLTexture texture);

    public void setShowOriginal(boolean showOriginal) {

    }

    /**
     * Returns true on the first call and whenever the current context's toString() differs from
     * the stored string, which it then replaces; two calls in one context return true, then false.
     */
    protected boolean updateContext() {

        boolean result = false;

        if (currentContext == null) {
            currentContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().toString();
            result = true;
        } else if (!currentContext.equals(((EGL10) EGLContext.getEGL()).eglGetCurrentContext().toString())) {
            currentContext = ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().toString();
            result = true;
        }

        return result;
    }

    protected abstract String getVertexShader();
    protected abstract String getFragmentShader();

    private String vertexShader() {
        return null;
    }

    private String fragmentShader() {
        return null;
    }

    private void bindBuffers() {

    }

    protected abstract void createBuffers();

    protected void bindShaderAttributesLocationsToProgram(int program) {

    }

    public Map<String, String> getUserDefinedMacros() {
        return userDefinedMacros;
    }

    public boolean isLoaded() {

        return isLoaded;
    }

    @Override
    public void load() {

        updateContext();

        createProgram();

        createBuffers();

        isLoaded = true;

        Debug.GLError("instruciton load");
    }

    public void createProgram() {
        Debug.GLError("Shader create program");
        String fragmentShaderFile = fragmentShader();
        String vertexShaderFile = vertexShader();

        Map<String, String> userDefinedMacros = getUserDefinedMacros();
        userDefinedMacros.keySet();

        // For GLQuadInstruction with one texture the header becomes a define of ANDROID 1 followed
        // by a define of QUAD_TEXTURE_COUNT 1; map iteration order sets the order of the macro
        // lines.
        String codeHeader = "#define ANDROID 1\n";
        {
            for (String macroVar : userDefinedMacros.keySet()) {
                String macroVal = userDefinedMacros.get(macroVar);
                codeHeader += "#define ";
                codeHeader += macroVar;
                codeHeader += " ";
                codeHeader += macroVal;
                codeHeader += "\n";
            }
        }

        // The path argument is not used; the header is prepended so the macros are defined before
        // the source refers to them.
        String processedVertexFile = processShaderCode(getVertexShader(), vertexShaderFile, codeHeader);
        String processedFragmentFile = processShaderCode(getFragmentShader(), fragmentShaderFile, codeHeader);

        int vertexShader = ShaderHelper.compileVertexShader(processedVertexFile);
        int fragmentShader = ShaderHelper.compileFragmentShader(processedFragmentFile);

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glAttachShader(program, vertexShader);
        // Attribute locations must be bound before glLinkProgram, since linking is when they take
        // effect.
        bindShaderAttributesLocationsToProgram(program);
        GLES20.glLinkProgram(program);
        // Shaders still attached to a program are only flagged for deletion and stay alive while
        // attached, so deleting them right after linking is allowed.
        GLES20.glDeleteShader(fragmentShader);
        GLES20.glDeleteShader(vertexShader);

        Debug.GLError("Create program");
    }

    private String processShaderCode(String shaderCode, String pathToShader, String codeHeader) {
        return codeHeader + shaderCode;
    }

    protected void deleteProgram() {
        GLES20.glDeleteProgram(program);
        program = -1;
    }

    protected void deleteBuffers() {
    }

    @Override
    protected boolean free() {
        // Queues unload() on the executor while it is live; both branches return true.
        if (glExecutor != null && !glExecutor.isDisposed()) {
            glExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    GLRenderInstruction.this.unload();
                }
            });
        } else {
            super.free();
        }
        return true;
    }

    @Override
    public void unload() {
        if (isLoaded()) {
            Debug.GLError("unload started");
            deleteBuffers();
            deleteProgram();
        }
        // isLoaded is cleared even when nothing was loaded, so a second call deletes nothing.
        isLoaded = false;
        Debug.GLError("unload");
    }

    private void useProgram() {
        GLES20.glUseProgram(program);
    }

    private RectF boundingRect() {
        return null;
    }
}
