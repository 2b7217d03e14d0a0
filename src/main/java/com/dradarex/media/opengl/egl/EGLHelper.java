/*
 * Owns one EGL display, config, context and window surface, each starting at its EGL14 "no" value.
 * start throws RuntimeException on any failure. createSurface needs the display and config set by
 * start, then binds the native window and makes it current. destroySurface keeps the context, so
 * createSurface can run again without a new start.
 */
package com.dradarex.media.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * EGL14 set-up for one output surface: start() opens the display and a GLES 2.0 context,
 * createSurface() makes the window surface current, swap() shows the frame, destroySurface() and
 * finish() undo them.
 */
public class EGLHelper {
    private static final String TAG = EGLHelper.class.getSimpleName();
    /**
     * The Android EGL attribute that asks for a config whose surfaces can feed a video encoder; it
     * is set to 1 in the config list.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final Object mNativeWindow;
    private final EGLWindowSurfaceFactory mWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLConfig mEglConfig;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    public EGLHelper(Object nativeWindow) {
        mNativeWindow = nativeWindow;
    }

    public void start() {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1], and neither is used afterwards.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested, and a true return with zero matches also counts as a
        // failure.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        mEglConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // The field is reset to EGL_NO_CONTEXT before the throw, so finish does not try to destroy
        // an invalid context.
        if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
            mEglContext = EGL14.EGL_NO_CONTEXT;
            throw new RuntimeException("eglCreateContext failed");
        }
    }

    /**
     * @return false when no window surface can be made or made current
     */
    public boolean createSurface() {
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY || mEglConfig == null) {
            Log.e(TAG, "createSurface before start");
            return false;
        }
        // Any earlier surface is released first, so a repeated createSurface never leaves two
        // surfaces alive.
        destroySurfaceImp();
        EGLSurface surface = mWindowSurfaceFactory.createWindowSurface(null, mEglDisplay, mEglConfig, mNativeWindow);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "createWindowSurface failed: " + EGL14.eglGetError());
            return false;
        }
        mEglSurface = surface;
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            Log.e(TAG, "eglMakeCurrent failed: " + EGL14.eglGetError());
            return false;
        }
        return true;
    }

    public boolean swap() {
        // With no surface there is nothing to present, so false is returned without calling EGL.
        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            return false;
        }
        return EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
    }

    public void destroySurface() {
        destroySurfaceImp();
    }

    private void destroySurfaceImp() {
        if (mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
            // The surface is unbound from the current thread before it is destroyed, and the field
            // is reset so that swap then returns false.
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            mWindowSurfaceFactory.destroySurface(null, mEglDisplay, mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * The context is destroyed before the display is terminated, and each field is reset, so a
     * second call does nothing.
     */
    public void finish() {
        if (mEglContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            mEglContext = EGL14.EGL_NO_CONTEXT;
        }
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglTerminate(mEglDisplay);
            mEglDisplay = EGL14.EGL_NO_DISPLAY;
        }
    }
}
