/*
 * Declares how an EGL10 config is picked for a display, using the older javax.microedition EGL
 * API.
 */
package com.dradarex.media.opengl.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EGLConfigChooser {

	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
