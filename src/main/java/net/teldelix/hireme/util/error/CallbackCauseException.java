/*
 * Marker exception appended to the end of another exception's cause chain, so that a logged
 * failure also shows where the asynchronous callback that received it was set up, with its leading
 * error-package frames cut off.
 */
package net.teldelix.hireme.util.error;

import android.support.annotation.Nullable;

import java.util.Arrays;

public class CallbackCauseException extends Exception {
    private CallbackCauseException(String what) {
        super(what);
    }

    /**
     * Drops leading frames whose class is in LegacyCleverCallback's package, stopping at the first
     * frame outside it or whose class cannot be loaded; later frames stay even if they are in that
     * package.
     */
    public void removeErrorPkgFromStacktrace() {
        StackTraceElement[] trace = this.getStackTrace();
        Package errorPkg = LegacyCleverCallback.class.getPackage();
        int i = 0;
        for (; i < trace.length; ++i) {
            try {
                StackTraceElement ste = trace[i];
                Class<?> tclass = Class.forName(ste.getClassName());
                if (tclass.getPackage() != errorPkg) {
                    break;
                }
            } catch (ClassNotFoundException e) {
                break;
            }
        }
        this.setStackTrace(Arrays.copyOfRange(trace, i, trace.length));
    }

    /**
     * Walks to the deepest cause and attaches a new marker there. Returns null when the chain
     * already ends in a marker, or when initCause refuses because a cause, possibly null, was
     * already set.
     */
    @Nullable
    public static CallbackCauseException addAsRootCause(Throwable exc, String msg) {
        CallbackCauseException rootCause = null;

        Throwable t = exc;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        if (!(t instanceof CallbackCauseException)) {
            rootCause = new CallbackCauseException(msg);
            try {
                t.initCause(rootCause);
            } catch (IllegalStateException e) { // cause already initialized
                return null;
            }
        }

        return rootCause;
    }
}
