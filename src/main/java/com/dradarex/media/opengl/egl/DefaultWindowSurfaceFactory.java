/*
 * Creates EGL window surfaces for a display, config and native window through the static EGL14
 * calls, and destroys them the same way.
 */
package com.dradarex.media.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

public class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	public static final String TAG = DefaultWindowSurfaceFactory.class.getSimpleName();

	@Override
	public EGLSurface createWindowSurface(EGL14 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		try {
			// Only the EGL_NONE terminator is passed, so the surface takes default attributes.
			int[] surfaceAttribs = {EGL14.EGL_NONE};
			result = EGL14.eglCreateWindowSurface(display, config, nativeWindow, surfaceAttribs,0);
		} catch (IllegalArgumentException e) {
			// On this exception null is returned, so callers must check the result.
			Log.e(TAG, "eglCreateWindowSurface", e);
		}
		return result;
	}

	@Override
	public void destroySurface(EGL14 egl, EGLDisplay display, EGLSurface surface) {
		EGL14.eglDestroySurface(display, surface);
	}
}
