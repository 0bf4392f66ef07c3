/*
 * Opens the default EGL display, reads EGL_MAX_PBUFFER_WIDTH from each config it reports and
 * returns the largest. It terminates the display afterwards, and it returns 0 when EGL or its
 * display cannot be had.
 */
package com.mivorio.dev623844.app721507;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/** Asks EGL for the largest surface the device's graphics can hold. */
public final class SizeProbe {
    private SizeProbe() {
    }

    /** The largest pbuffer width of any EGL config, or 0 when EGL gives no answer. */
    public static int getMaxSize() {
        EGL10 egl;
        try {
            egl = (EGL10) EGLContext.getEGL();
        } catch (LinkageError noNativeEgl) {
            return 0;
        }
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            return 0;
        }
        try {
            int[] count = new int[1];
            // This first call, with a null array, only fills count. The second call fills an array
            // of that size.
            egl.eglGetConfigs(display, null, 0, count);
            EGLConfig[] configs = new EGLConfig[count[0]];
            egl.eglGetConfigs(display, configs, configs.length, count);
            int maxSize = 0;
            int[] value = new int[1];
            for (EGLConfig config : configs) {
                if (egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value)) {
                    maxSize = Math.max(maxSize, value[0]);
                }
            }
            return maxSize;
        } finally {
            // Runs after both the return and any exception, so the display initialized above is
            // released either way.
            egl.eglTerminate(display);
        }
    }
}
