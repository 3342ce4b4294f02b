/*
 * Wraps android.util.Log behind one process-wide switch. The static methods pass a tag and message
 * straight to the matching Log level. An instance collects text with append and writes it under
 * its own tag with logError, flushDebug or flushInfo. Each call reads the switch when it runs, so
 * turning it off stops both output and buffering for every caller at once.
 */
package com.dravilia.common.log;

import android.util.Log;

/**
 * SDK日志输出
 * 
 */
public class Logger {

	private static boolean enabled = true;

	private String tag = null;
	private StringBuilder buffer = null;

	/**
	 * buffer is always created, so logging enabled after the instance is built still has one.
	 */
	public Logger(String tag) {
		this.tag = tag;
		this.buffer = new StringBuilder();
	}

	public static void debug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}

	public static void logException(String tag, String message, Throwable th) {
		if (enabled) {
			Log.e(tag, message, th);
		}
	}

	public static void setEnabled(boolean isEnable) {
		// This goes to Log.i directly, not through the switch, so the change is logged even when
		// logging is being turned off.
		Log.i("MsSdkLog", "set MsSdkLog Switch=" + isEnable);
		enabled = isEnable;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void info(String tag, String message) {
		if (enabled) {
			Log.i(tag, message);
		}
	}

	public static void warning(String tag, String message, Throwable th) {
		if (enabled) {
			Log.w(tag, message, th);
		}
	}

	public static void error(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}

	public static void warn(String tag, String message) {
		if (enabled) {
			Log.w(tag, message);
		}
	}

	/**
	 * Appends only while logging is on; text appended while it is off is dropped, not held back
	 * for later.
	 */
	public Logger append(Object message) {
		if (enabled) {
			this.buffer.append(message);
		}
		return this;
	}

	public Logger append(String message) {
		if (enabled) {
			this.buffer.append(message);
		}
		return this;
	}

	/**
	 * The buffer is never cleared, so each write repeats everything appended since construction:
	 * append("a"), flushDebug, append("b"), flushInfo logs "a" and then "ab".
	 */
	public void logError(Throwable th) {
		if (enabled) {
			Log.e(this.tag, this.buffer.toString(), th);
		}
	}

	public void flushDebug() {
		if (enabled) {
			Log.d(this.tag, this.buffer.toString());
		}
	}

	public void flushInfo() {
		if (enabled) {
			Log.i(this.tag, this.buffer.toString());
		}
	}
}
