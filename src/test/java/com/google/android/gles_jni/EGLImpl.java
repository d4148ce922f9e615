/*
 * Stand-in: the EGL behind javax.microedition.khronos.egl.EGLContext.getEGL(). The platform's
 * EGLImpl needs its native library, which Robolectric has not, so getEGL() fails. This class, on
 * the test classpath ahead of android-all, takes its place. It has one context, current on every
 * thread (the GL host runs a single one); everything else is refused.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Implements EGL10 directly, but never produces a display, config or surface. Callers can only
 * obtain the current context and compare it by identity.
 */
public class EGLImpl implements EGL10 {

    /**
     * A single instance held in a static field, so identity comparisons against it hold on every
     * thread. It is an anonymous subclass because getGL is the only method that needs a body.
     */
    private static final EGLContext CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            // Even fetching a GL object from the context is refused, so only the context's
            // identity is usable.
            throw unavailable();
        }
    };

    /**
     * Built and returned rather than thrown here, so every override can write throw unavailable().
     * That statement satisfies the compiler for boolean, int and object return types without a
     * dummy return value.
     */
    private static UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("no EGL display under the GL host stand-in");
    }

    @Override
    public EGLContext eglGetCurrentContext() {
        // Returns the same object on every call; nothing tracks make-current or release, since
        // eglMakeCurrent and eglReleaseThread throw.
        return CONTEXT;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // Refusals throw instead of returning false or an EGL_NO_* value, so a caller cannot
        // mistake them for an ordinary EGL failure and carry on.
        throw unavailable();
    }

    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        throw unavailable();
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        throw unavailable();
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        throw unavailable();
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        throw unavailable();
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        throw unavailable();
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        throw unavailable();
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        throw unavailable();
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        throw unavailable();
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        throw unavailable();
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay() {
        // There is no display, so even the current display is refused while the current context is
        // answered.
        throw unavailable();
    }

    @Override
    public EGLSurface eglGetCurrentSurface(int readdraw) {
        throw unavailable();
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        throw unavailable();
    }

    @Override
    public int eglGetError() {
        // Error polling is refused as well; apart from eglGetCurrentContext, no call returns
        // normally, so there is never an error state to report.
        throw unavailable();
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        throw unavailable();
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Making a context current is refused, so the single context can never be swapped out or
        // cleared.
        throw unavailable();
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        throw unavailable();
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name) {
        throw unavailable();
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        throw unavailable();
    }

    @Override
    public boolean eglReleaseThread() {
        throw unavailable();
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        throw unavailable();
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
        throw unavailable();
    }

    @Override
    public boolean eglWaitGL() {
        throw unavailable();
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget) {
        throw unavailable();
    }
}
