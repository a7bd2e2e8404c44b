/*
 * Static logging helpers that route the v, d and e levels through log, which passes the Android
 * priority, the tag and the message to Crashlytics.log.
 */
package net.teldelix.hireme.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Uniform log helper for error reporting.
 */
public final class MyLog {

	public static void v(@NonNull String tag, @Nullable String msg) {
		log(Log.VERBOSE, tag, msg);
	}

	public static void d(@NonNull String tag, @Nullable String msg) {
		log(Log.DEBUG, tag, msg);
	}

	public static void e(@NonNull String tag, @Nullable String msg) {
		log(Log.ERROR, tag, msg);
	}

	public static String getStackTraceString(@Nullable Throwable tr) {
		return Log.getStackTraceString(tr);
	}

	/**
	 * String.valueOf turns a null message into the text "null", so Crashlytics never receives a
	 * null string.
	 */
	public static void log(int priority, @NonNull String tag, @Nullable String msg) {
		Crashlytics.log(priority, tag, String.valueOf(msg));
	}
}
