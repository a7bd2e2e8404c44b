/*
 * Injectable logger whose methods each pass their arguments straight to the matching static MyLog
 * call, letting Dagger supply logging to other classes.
 */
package net.teldelix.hireme.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Injectable wrapper around static Android logger.
 */
@Singleton
public class DiLog {
	public void v(@NonNull String tag, @Nullable String msg) {
		MyLog.v(tag, msg);
	}

	public void d(@NonNull String tag, @Nullable String msg) {
		MyLog.d(tag, msg);
	}

	public void e(@NonNull String tag, @Nullable String msg) {
		MyLog.e(tag, msg);
	}

	public String getStackTraceString(@Nullable Throwable tr) {
		return MyLog.getStackTraceString(tr);
	}

	@Inject
	public DiLog() {

	}
}
