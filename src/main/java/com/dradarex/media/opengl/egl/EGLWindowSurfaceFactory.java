/*
 * Declares paired creation and destruction of EGL14 window surfaces on a native window, as
 * DefaultWindowSurfaceFactory implements.
 */
package com.dradarex.media.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public interface EGLWindowSurfaceFactory {

	EGLSurface createWindowSurface(EGL14 egl, EGLDisplay display, EGLConfig config, Object nativeWindow);

	void destroySurface(EGL14 egl, EGLDisplay display, EGLSurface surface);
}
