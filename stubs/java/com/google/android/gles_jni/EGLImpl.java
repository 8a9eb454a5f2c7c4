/*
 * Imitates Android's EGL10 class with one fixed display and config. Unlike the real class, it
 * never makes a context or surface (those calls give null or false), and it always reports version
 * 1.4 and EGL_SUCCESS.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the device's EGL driver (EGLContext.getEGL()), for Robolectric, which has none: a
 * display that initializes and offers one config, so libGDX's GL ES 2.0 check passes; no surface or
 * context is ever made (the rest answer false, null or nothing).
 */
public class EGLImpl implements EGL10 {
	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return DISPLAY;
	}

	public boolean eglInitialize(EGLDisplay display, int[] version) {
		if (version != null && version.length >= 2) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		// Ignores attribs and always reports one config, where a real driver returns only the
		// configs that match.
		if (configs != null && size > 0) configs[0] = CONFIG;
		if (count != null) count[0] = 1;
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return false; }
	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) { return null; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) { return null; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) { return null; }
	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) { return null; }
	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return false; }
	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return false; }
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) { return false; }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	public EGLContext eglGetCurrentContext() { return null; }
	public EGLDisplay eglGetCurrentDisplay() { return null; }
	public EGLSurface eglGetCurrentSurface(int readdraw) { return null; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	public String eglQueryString(EGLDisplay display, int name) { return null; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	public boolean eglReleaseThread() { return false; }
	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return false; }
	public boolean eglWaitGL() { return false; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return false; }
}
