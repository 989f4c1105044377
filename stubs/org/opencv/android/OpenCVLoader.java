// Stand-in for OpenCV's Android-only loader, which the desktop OpenCV package lacks: it loads the
// native library that org.openpnp:opencv ships for this machine.
package org.opencv.android;

public class OpenCVLoader {
    /** Loads OpenCV's native library; true on success. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
