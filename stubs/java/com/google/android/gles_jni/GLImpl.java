package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** Stand-in for the device's GL driver binding (no GL calls): the GL of the EGL stand-in. */
public class GLImpl implements GL {
}
