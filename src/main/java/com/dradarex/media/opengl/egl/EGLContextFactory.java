/*
 * Declares how an EGL14 context is made for a display and config, and how that context is later
 * destroyed.
 */
package com.dradarex.media.opengl.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

public interface EGLContextFactory {

	EGLContext createContext(EGL14 egl, EGLDisplay display, EGLConfig eglConfig);

	void destroyContext(EGL14 egl, EGLDisplay display, EGLContext context);
}
